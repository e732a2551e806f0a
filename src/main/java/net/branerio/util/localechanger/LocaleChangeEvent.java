package net.branerio.util.localechanger;

import java.util.EventObject;
import java.util.Locale;

/**
 * Tells the listeners of the LocaleChangeManager which locale is to be used from now on.
 */
public class LocaleChangeEvent extends EventObject {

    private Locale locale;

    /**
     * source must not be null, since EventObject throws IllegalArgumentException on a null source.
     */
    public LocaleChangeEvent(Object source, Locale locale) {
        super(source);
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
