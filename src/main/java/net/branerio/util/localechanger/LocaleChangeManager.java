package net.branerio.util.localechanger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Singleton that holds the current locale of the application and tells every registered
 * listener when it changes.
 */
public class LocaleChangeManager {

    private static final LocaleChangeManager INSTANCE = new LocaleChangeManager();

    // the JVM default until the first change
    private static Locale locale = Locale.getDefault();

    /**
     * A listener added twice is told twice, and each remove takes out one entry.
     */
    private ArrayList<LocaleChangeListener> listeners = new ArrayList<LocaleChangeListener>();

    private LocaleChangeManager() {
    }

    public static LocaleChangeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Static, so it can be read without the instance. It returns the same value that localeChanged
     * sets.
     */
    public static Locale getLocale() {
        return locale;
    }

    public void addLocaleChangeListener(LocaleChangeListener listener) {
        listeners.add(listener);
    }

    public void removeLocaleChangeListener(LocaleChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Makes the event's locale current, also as the JVM default, so that bundle look-ups fall
     * back to it rather than to the locale the JVM started with, and tells every listener.
     */
    public void localeChanged(LocaleChangeEvent localeChangeEvent) {
        locale = localeChangeEvent.getLocale();
        // This also changes the default locale for all other code in the same JVM.
        Locale.setDefault(locale);
        // a copy, since listeners may register further listeners while being told
        for (LocaleChangeListener listener : new ArrayList<LocaleChangeListener>(listeners)) {
            // Listeners added during this loop are not told of this change. A listener that
            // removes itself does not disturb the loop.
            listener.localeChanged(localeChangeEvent);
        }
    }
}
