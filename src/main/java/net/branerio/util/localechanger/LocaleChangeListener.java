package net.branerio.util.localechanger;

import java.util.EventListener;

/**
 * Implemented by every part that relabels itself when the locale changes.
 */
public interface LocaleChangeListener extends EventListener {

    /**
     * Called on every change, even when the locale stays the same. Take the locale from the event.
     */
    public void localeChanged(LocaleChangeEvent localeChangeEvent);
}
