/*
 * Turns SAX callbacks for the configuration document into settings in Preferences. startElement
 * records each element's name and, for five container elements, the group that later x, y, width
 * and height values belong to. characters trims the current element's text and either writes it
 * straight into Preferences or keeps it in a field of this handler. endDocument builds the size,
 * the three window bounds and the clamped content pane size from those fields, so these values
 * appear only after the whole parse. Non-numeric text in a numeric element makes Integer.parseInt
 * throw NumberFormatException out of the parse.
 */
package net.branerio.jinbean.configmanager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Locale;

import net.branerio.jinbean.ConfigManager;
import net.branerio.jinbean.propertysheet.Filter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XMLHandler class is used to parse the configuration file.
 * The file is in XML format. Each time it encounters an element,
 * it checks for the element name and, if recognized, sets the
 * appropriate value in the Preferences class.
 */
public class XMLHandler extends DefaultHandler
{
  /**
   * Values gathered per container until endDocument; any value the document lacks stays 0.
   */
  private int assistantHeight;
  private int assistantWidth;
  private int assistantX;
  private int assistantY;

  private int contentPaneHeight;
  private int contentPaneWidth;
  private int paletteHeight;
  private int paletteWidth;

  private int paletteX;
  private int paletteY;
  private int propSheetHeight;
  private int propSheetWidth;

  private int propSheetX;
  private int propSheetY;
  private int sizeHeight;
  private int sizeWidth;

  /**
   * Name of the last container started; endElement does not clear it, so a coordinate counts for
   * the most recently opened container.
   */
  private String boundsName;
  /**
   * Set for every element and never cleared, so text after a closing tag is still matched against
   * that element's name.
   */
  private String currentElement;
  private Preferences prefs;


  /**
   * All Preferences fields are static, so writes through prefs reach the shared class-wide values.
   */
  public XMLHandler(Preferences preferences)
  {
    prefs = preferences;
  }


  /*
    endDocument
    Description from parent class (DefaultHandler):
    Receive a notification of the end of the document.
  */
  public void endDocument()
  {
    // Runs once after the last element, when every coordinate has been read.
    prefs.size = new Dimension(sizeWidth, sizeHeight);
    prefs.paletteUIBounds = new Rectangle(paletteX, paletteY,
      paletteWidth, paletteHeight);
    prefs.assistantUIBounds = new Rectangle(assistantX, assistantY,
      assistantWidth, assistantHeight);
    prefs.propertySheetUIBounds = new Rectangle(propSheetX, propSheetY,
      propSheetWidth, propSheetHeight);

    // The content pane size is held within ConfigManager's limits; for example a width left at 0
    // because its element was missing is raised to CONTENT_PANE_WIDTH_MIN.
    if(contentPaneWidth < ConfigManager.CONTENT_PANE_WIDTH_MIN) contentPaneWidth = ConfigManager.CONTENT_PANE_WIDTH_MIN;
    else if(contentPaneWidth > ConfigManager.CONTENT_PANE_WIDTH_MAX) contentPaneWidth = ConfigManager.CONTENT_PANE_WIDTH_MAX;
    if(contentPaneHeight < ConfigManager.CONTENT_PANE_HEIGHT_MIN) contentPaneHeight = ConfigManager.CONTENT_PANE_HEIGHT_MIN;
    else if(contentPaneHeight > ConfigManager.CONTENT_PANE_HEIGHT_MAX) contentPaneHeight = ConfigManager.CONTENT_PANE_HEIGHT_MAX;
    prefs.defaultContentPaneSize = new Dimension(contentPaneWidth,
      contentPaneHeight);
  }

  /*
    endElement
    Description from parent class (DefaultHandler):
    Receive a notification of the end of an element.
  */
  public void endElement(String uri, String localName, String qName)
  {
  }

  /*
    startDocument
    Description from parent class (DefaultHandler):
    Receive a notification of the beginning of the document.
  */
  public void startDocument()
  {
  }

  /*
    startElement
    Description from parent class (DefaultHandler):
    Receive a notification of the beginning of an element.
  */
  public void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    currentElement = qName;

    // Only these five names start a new group; x, y, width and height leave boundsName unchanged.
    if(qName.equals("Size") ||
        qName.equals("PaletteUIBounds") ||
        qName.equals("AssistantUIBounds") ||
        qName.equals("PropertySheetUIBounds")||
        qName.equals("DefaultContentPane"))
      boundsName = qName;
  }

  /*
    characters
    Description from parent class (DefaultHandler):
    Receive notification of character data inside an element.
  */
  public void characters(char[] ch, int start, int length)
  {
    // SAX may deliver one element's text over several calls; each call is handled on its own.
    String elementContent = new String(ch, start, length);
    elementContent = elementContent.trim();
    // Whitespace-only text, such as indentation between tags, is skipped, so the stale
    // currentElement is not used for it.
    if(!elementContent.equals(""))
    {
      if(currentElement.equals("SaveSizeOnExit"))
      {
        // Only the exact text "true" sets the flag; any other value leaves it as it was.
        if(elementContent.equals("true"))
          prefs.saveSizeOnExit = true;
      }
      else
        if(currentElement.equals("AlwaysStartMaximized"))
        {
          if(elementContent.equals("true"))
            prefs.alwaysStartMaximized = true;
        }
      else
        if(currentElement.equals("x"))
        {
          // x and y are taken only for the three window bounds; under Size or DefaultContentPane
          // they are ignored.
          if(boundsName.equals("PaletteUIBounds"))
            paletteX = Integer.parseInt(elementContent);
          else
            if(boundsName.equals("AssistantUIBounds"))
              assistantX = Integer.parseInt(elementContent);
          else
            if(boundsName.equals("PropertySheetUIBounds"))
              propSheetX = Integer.parseInt(elementContent);
        }
      else
        if(currentElement.equals("y"))
        {
          if(boundsName.equals("PaletteUIBounds"))
            paletteY = Integer.parseInt(elementContent);
          else
            if(boundsName.equals("AssistantUIBounds"))
              assistantY = Integer.parseInt(elementContent);
          else
            if(boundsName.equals("PropertySheetUIBounds"))
              propSheetY = Integer.parseInt(elementContent);
        }

      else if(currentElement.equals("width"))
      {
        // width and height are taken for all five containers.
        if(boundsName.equals("PaletteUIBounds"))
          paletteWidth = Integer.parseInt(elementContent);
        else
          if(boundsName.equals("AssistantUIBounds"))
            assistantWidth = Integer.parseInt(elementContent);
        else
          if(boundsName.equals("PropertySheetUIBounds"))
            propSheetWidth = Integer.parseInt(elementContent);
          else
            if(boundsName.equals("DefaultContentPane"))
              contentPaneWidth = Integer.parseInt(elementContent);
            else
              if(boundsName.equals("Size")) sizeWidth = Integer.parseInt(
                elementContent);
      }
      else if(currentElement.equals("height"))
      {
        if(boundsName.equals("PaletteUIBounds"))
          paletteHeight = Integer.parseInt(elementContent);
        else
          if(boundsName.equals("AssistantUIBounds"))
            assistantHeight = Integer.parseInt(elementContent);
        else
          if(boundsName.equals("PropertySheetUIBounds"))
            propSheetHeight = Integer.parseInt(elementContent);
          else
            if(boundsName.equals("DefaultContentPane"))
              contentPaneHeight = Integer.parseInt(elementContent);
            else
              if(boundsName.equals("Size")) sizeHeight = Integer.parseInt(
                elementContent);
      }

      else
        if(currentElement.equals("DividerLocation"))
          prefs.dividerLocation = Integer.parseInt(elementContent);
      else
        if(currentElement.equals("GridSize"))
      {
        // The grid size is clamped, so a value below GRIDSIZE_MIN becomes GRIDSIZE_MIN and one
        // above GRIDSIZE_MAX becomes GRIDSIZE_MAX.
        int gridsize = Integer.parseInt(elementContent);
        if(gridsize < ConfigManager.GRIDSIZE_MIN) gridsize = ConfigManager.GRIDSIZE_MIN;
        if(gridsize > ConfigManager.GRIDSIZE_MAX) gridsize = ConfigManager.GRIDSIZE_MAX;
        prefs.gridSize = gridsize;
      }
      else
        if(currentElement.equals("DefaultLocale"))
      {
        // Locale(String) takes the whole text as the language without splitting off a country;
        // each Locale element after this is appended to the list in document order, duplicates
        // included.
        prefs.defaultLocale = new Locale(elementContent);
      }
      else if(currentElement.equals("Locale")) prefs.addLocale(new Locale(elementContent));
      else if(currentElement.equals("SaveLocaleOnExit"))
      {
        if(elementContent.equals("true")) prefs.saveLocaleOnExit = true;
      }
      else if(currentElement.equals("PropertyFilter"))
      {
        // A negative value, or one that is no filter index (0 to getNumberOfFilters() - 1), is
        // replaced by 7.
        prefs.propertyFilter = Integer.parseInt(elementContent);
        if((prefs.propertyFilter < 0) ||
            (prefs.propertyFilter >= Filter.getNumberOfFilters()))
          prefs.propertyFilter = Filter.VIEW_DEFAULT;
      }
      else if(currentElement.equals("GenerateActionListener"))
      {
        // Defaults to true: any text other than the exact "false", such as "no", leaves the option
        // on.
        prefs.generateActionListener = true;
        if(elementContent.equals("false")) prefs.generateActionListener = false;
      }
      else if(currentElement.equals("GenerateMainMethod"))
      {
        // Defaults to false: only the exact "true" turns it on, so "True" leaves it off because
        // equals is case-sensitive.
        prefs.generateMainMethod = false;
        if(elementContent.equals("true")) prefs.generateMainMethod = true;
      }
    }
  }

}
