/*
 * Checks that the language menu relabels the menus and the internal frame titles in both
 * directions. It also checks that a default language picked in the options dialog is written to
 * the config file at exit. choose clicks the language menu item at the given index: index 0 gives
 * English and index 1 German, as the labels asserted below show.
 */
package net.branerio.jinbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;

import net.branerio.util.localechanger.LocaleChangeManager;

import org.junit.Test;

/** The language switch and the languages of the options dialog. */
public class LanguageTest {

    /**
     * Clicks the check box item at that index of the main window's "languageItems" array on the
     * event thread; an index past the array's end throws.
     */
    private static void choose(MainUI mainUI, int language) throws Exception {
        JCheckBoxMenuItem[] items = Gui.get(mainUI, "languageItems");
        Gui.run(items[language]::doClick);
    }

    @Test
    public void switchingRelabelsBothWays() throws Exception {
        MainUI mainUI = Gui.start();
        JMenuBar menus = mainUI.getJMenuBar();
        JInternalFrame sheet = Gui.get(mainUI, "propertySheetFrame");
        JInternalFrame assistant = Gui.get(mainUI, "assistantFrame");
        // a JVM started in German
        Locale.setDefault(Locale.GERMAN);
        try {
            choose(mainUI, 0);
            assertEquals("File", menus.getMenu(0).getText());
            choose(mainUI, 1);
            assertEquals("Datei", menus.getMenu(0).getText());
            // Menu 4 is Help, so the last menu is relabelled too, not only the first, and the
            // internal frame titles follow.
            assertEquals("Hilfe", menus.getMenu(4).getText());
            assertEquals("Eigenschaften", sheet.getTitle());
            assertEquals("Assistent", assistant.getTitle());
            assertTrue(((JCheckBoxMenuItem[]) Gui.get(mainUI, "languageItems"))[1].getState());
        } finally {
            // Switching back in finally leaves English labels for the checks below and for later
            // tests.
            choose(mainUI, 0);
        }
        // LocaleChangeManager must hold English after the switch back, and each relabelled text
        // must return to its English form.
        assertEquals(Locale.ENGLISH.getLanguage(), LocaleChangeManager.getLocale().getLanguage());
        assertEquals("File", menus.getMenu(0).getText());
        assertEquals("Property Sheet", sheet.getTitle());
        assertEquals("Assistant", assistant.getTitle());
    }

    @Test
    public void defaultLanguageIsKeptAtExit() throws Exception {
        MainUI mainUI = Gui.start();
        try {
            Gui.clickLater(mainUI, "extrasOptionsItem");
            DialogPreferencesUI dialog = Gui.window(DialogPreferencesUI.class);
            JList list = Gui.get(dialog, "localeList");
            // Index 0 is the current default and is marked as such in the list; index 1 is
            // selected and made the new default before OK.
            assertEquals("English (Default)", list.getModel().getElementAt(0));
            Gui.run(() -> {
                list.setSelectedIndex(1);
                ((JButton) Gui.get(dialog, "setAsDefaultButton")).doClick();
                ((JButton) Gui.get(dialog, "buttonOk")).doClick();
            });
            // Clearing Gui.exit first means the status checked below can only come from this exit.
            Gui.exit = null;
            Gui.clickLater(mainUI, "exitItem");
            Gui.sync();
            assertEquals(0, Gui.exit.status);
            String config = new String(Files.readAllBytes(new File(Gui.dataDir, "JinBeanConfig.xml").toPath()));
            assertTrue(config, config.contains("<DefaultLocale>de</DefaultLocale>"));
        } finally {
            // The default is set back to English and saved, so the next start doesn't open in
            // German.
            ConfigManager.getInstance().PREFERENCES.defaultLocale = new Locale("en");
            ConfigManager.saveConfigFile();
        }
    }
}
