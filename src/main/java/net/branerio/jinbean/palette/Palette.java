package net.branerio.jinbean.palette;

/**
 * One palette tab: its caption and the class names of its beans.
 */
public class Palette {

    private String paletteCaption;
    private String[] paletteBeans;

    public Palette(String caption, String[] beans) {
        paletteCaption = caption;
        // The array is kept as given, not copied, and the getter hands out that same array.
        paletteBeans = beans;
    }

    public String getPaletteCaption() {
        return paletteCaption;
    }

    public String[] getPaletteBeans() {
        return paletteBeans;
    }
}
