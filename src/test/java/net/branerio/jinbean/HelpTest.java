/*
 * Checks the help menu item and toolbar button, the pages of the help set, and the licence dialog,
 * both with its file in place and with it moved away. Each test starts a fresh main window through
 * Gui.start. Clicks that open a dialog or message go through Gui.clickLater, so the test can then
 * fetch the dialog with Gui.window or read the message with Gui.answer.
 */
package net.branerio.jinbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

/** The help topics and the licence. */
public class HelpTest {

    private MainUI mainUI;

    @Before
    public void start() throws Exception {
        mainUI = Gui.start();
    }

    @Test
    public void helpOpensOnTheHomePage() throws Exception {
        JMenuItem item = Gui.get(mainUI, "helpItem");
        JButton button = Gui.get(mainUI, "helpButton");
        assertTrue(item.isEnabled());
        assertTrue(button.isEnabled());
        HelpBroker broker = Gui.get(mainUI, "helpBroker");
        try {
            // Clicking the button must open the broker on the "home" ID, whose URL ends in
            // help/home.html.
            Gui.run(button::doClick);
            assertTrue(broker.isDisplayed());
            assertEquals("home", broker.getCurrentID().id);
            assertTrue(broker.getCurrentURL().toString().endsWith("help/home.html"));
            // read() returns -1 on an empty page, so read() > 0 fails there; each menu's page must
            // both map to a valid ID and have content.
            for (String page : new String[] {"file", "edit", "view", "extras", "help"}) {
                assertTrue(page, broker.getHelpSet().getCombinedMap().isValidID(page, broker.getHelpSet()));
                assertTrue(page, broker.getHelpSet().getCombinedMap().getURLFromID(
                        javax.help.Map.ID.create(page, broker.getHelpSet())).openStream().read() > 0);
            }
        } finally {
            // Hiding the help window in finally keeps it from lingering into later tests, even
            // when an assertion above fails.
            Gui.run(() -> broker.setDisplayed(false));
        }
    }

    @Test
    public void licenseShowsTheFile() throws Exception {
        Gui.clickLater(mainUI, "helpLicenseItem");
        DialogLicenseUI dialog = Gui.window(DialogLicenseUI.class);
        // The dialog must show the file's exact text, which is read here with the platform
        // charset.
        String text = new String(Files.readAllBytes(new File(Gui.dataDir, "LICENSE.txt").toPath()));
        assertEquals(text, ((JTextArea) Gui.get(dialog, "licenseArea")).getText());
        assertTrue(text.contains("OSI Certified Open Source Software"));
        Gui.run(((JButton) Gui.get(dialog, "buttonOk"))::doClick);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void missingLicenseIsReported() throws Exception {
        File license = new File(Gui.dataDir, "LICENSE.txt");
        File moved = new File(Gui.dataDir, "LICENSE.moved");
        // The licence is renamed rather than deleted, and it is put back in finally so that later
        // tests still find it.
        assertTrue(license.renameTo(moved));
        try {
            Gui.clickLater(mainUI, "helpLicenseItem");
            // Only the start of the message is compared, so any text after the LICENSE_NOT_FOUND
            // message doesn't matter.
            assertTrue(Gui.answer(null).startsWith(Gui.error("LICENSE_NOT_FOUND")));
        } finally {
            moved.renameTo(license);
        }
    }
}
