/*
 * Holds settings as static fields shared by all users of the class, plus an ordered list of
 * locales that addLocale appends to and getLocale reads back by position; XMLHandler fills these
 * while parsing the configuration document.
 */
package net.branerio.jinbean.configmanager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.Locale;

public class Preferences
{
  public static boolean alwaysStartMaximized;
  public static Rectangle assistantUIBounds;
  public static Locale defaultLocale;
  public static Rectangle paletteUIBounds;
  public static Rectangle propertySheetUIBounds;

  public static Dimension defaultContentPaneSize;
  public static Dimension size;

  public static boolean generateActionListener;
  public static boolean generateMainMethod;
  public static boolean saveLocaleOnExit;
  public static boolean saveSizeOnExit;

  public static int dividerLocation;
  public static int gridSize;
  public static int propertyFilter;

  /**
   * Keeps insertion order and duplicates; getLocale throws IndexOutOfBoundsException for an index
   * outside 0 to getLocaleCount() - 1.
   */
  private static LinkedList<Locale> locales = new LinkedList<Locale>();


  public static void addLocale(Locale loc)
  {
    locales.add(loc);
  }

  public static Locale getLocale(int index)
  {
    return locales.get(index);
  }

  public static int getLocaleCount()
  {
    return locales.size();
  }
}
