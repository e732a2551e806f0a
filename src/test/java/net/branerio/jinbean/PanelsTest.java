/*
 * Checks the parts around the projects: the palette tabs and buttons and the assistant they fill,
 * the Apply, OK and Cancel buttons of the options dialog, the view menu's showing and hiding of
 * internal frames, and the about box with and without an owner. Each test starts a fresh main
 * window. The options test restores the property filter in finally because it changes the shared
 * preferences.
 */
package net.branerio.jinbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

/** The panels and dialogs around the projects: the palette, the options, the view menu and the about box. */
public class PanelsTest {

    private MainUI mainUI;

    @Before
    public void start() throws Exception {
        mainUI = Gui.start();
    }

    @Test
    public void paletteButtonPutsABeanOnTheClipboard() throws Exception {
        JTabbedPane paletteTabs = Gui.get(mainUI, "paletteTabs");
        assertEquals(2, paletteTabs.getTabCount());
        assertEquals("Swing", paletteTabs.getTitleAt(0));
        assertEquals("Containers", paletteTabs.getTitleAt(1));
        // The Swing tab's buttons panel holds 8 buttons; the first stays disabled until a project
        // exists to take its component.
        Component[] buttons = ((JPanel) Gui.get(paletteTabs.getComponentAt(0), "buttonsPanel")).getComponents();
        assertEquals(8, buttons.length);
        JButton first = (JButton) buttons[0];
        assertFalse(first.isEnabled());

        Gui.click(mainUI, "projectNewItem");
        assertTrue(first.isEnabled());
        Gui.run(first::doClick);
        // Clicking the first palette button puts a JButton on the clipboard. It also fills the
        // assistant with that class, its package, its superclass, an icon and a help text.
        assertTrue(Gui.get(mainUI, "clipboardComponent") instanceof JButton);
        AssistantUI assistant = Gui.get(mainUI, "assistantUI");
        assertEquals("JButton", ((JLabel) Gui.get(assistant, "classValueLabel")).getText());
        assertEquals("javax.swing", ((JLabel) Gui.get(assistant, "packageValueLabel")).getText());
        assertEquals("AbstractButton", ((JLabel) Gui.get(assistant, "superclassValueLabel")).getText());
        assertTrue(((JLabel) Gui.get(assistant, "iconLabel")).getIcon() != null);
        assertTrue(((JTextArea) Gui.get(assistant, "helpTextArea")).getText().startsWith("The component is on the clipboard"));
    }

    @Test
    public void optionsApplyOnOkAndDropOnCancel() throws Exception {
        try {
            Gui.clickLater(mainUI, "extrasOptionsItem");
            DialogPreferencesUI dialog = Gui.window(DialogPreferencesUI.class);
            JComboBox filter = Gui.get(dialog, "propertyFilterCombo");
            JButton apply = Gui.get(dialog, "buttonApply");
            // Index 7 is the filter at start. Apply stays off until something changes, and the
            // title gains " *" once a change is pending.
            assertEquals(7, filter.getSelectedIndex());
            assertFalse(apply.isEnabled());
            Gui.run(() -> filter.setSelectedIndex(0));
            assertTrue(apply.isEnabled());
            assertEquals("Options *", dialog.getTitle());
            Gui.run(apply::doClick);
            // Apply stores the choice at once, while the dialog stays open for a further change.
            assertEquals(0, ConfigManager.getInstance().PREFERENCES.propertyFilter);
            Gui.run(() -> filter.setSelectedIndex(2));
            Gui.run(((JButton) Gui.get(dialog, "buttonOk"))::doClick);
            assertFalse(dialog.isShowing());
            // OK both closes the dialog and stores the newer choice, 2.
            assertEquals(2, ConfigManager.getInstance().PREFERENCES.propertyFilter);

            Gui.clickLater(mainUI, "extrasOptionsItem");
            DialogPreferencesUI again = Gui.window(DialogPreferencesUI.class);
            Gui.run(() -> {
                ((JComboBox) Gui.get(again, "propertyFilterCombo")).setSelectedIndex(5);
                ((JButton) Gui.get(again, "buttonCancel")).doClick();
            });
            // Cancel drops the 5 picked in the reopened dialog, so the stored value stays 2.
            assertEquals(2, ConfigManager.getInstance().PREFERENCES.propertyFilter);
        } finally {
            // Only the in-memory preference is reset here, back to the 7 seen at start, so that
            // later tests start from it.
            ConfigManager.getInstance().PREFERENCES.propertyFilter = 7;
        }
    }

    @Test
    public void viewMenuShowsAndHidesTheFrames() throws Exception {
        JInternalFrame palette = Gui.get(mainUI, "paletteFrame");
        JCheckBoxMenuItem item = Gui.get(mainUI, "viewPaletteItem");
        // The palette item starts ticked, and each click flips both the frame's visibility and the
        // tick.
        assertTrue(item.getState());
        Gui.click(mainUI, "viewPaletteItem");
        assertFalse(palette.isVisible());
        assertFalse(item.getState());
        Gui.click(mainUI, "viewPaletteItem");
        assertTrue(palette.isVisible());

        JInternalFrame sheet = Gui.get(mainUI, "propertySheetFrame");
        // Closing the frame itself, not through the menu, must also untick its menu item and leave
        // the other frames visible.
        Gui.run(sheet::doDefaultCloseAction);
        assertFalse(sheet.isVisible());
        assertFalse(((JCheckBoxMenuItem) Gui.get(mainUI, "viewPropertySheetItem")).getState());
        assertTrue(((JInternalFrame) Gui.get(mainUI, "assistantFrame")).isVisible());
    }

    @Test
    public void aboutBoxShowsAndCloses() throws Exception {
        // made without an owner, the box is as large as its background too
        DialogAboutUI alone = Gui.edt(DialogAboutUI::new);
        // Both ways of making the box, alone here and from the menu below, must give it a width of
        // at least 560.
        assertTrue(alone.getWidth() >= 560);
        Gui.run(alone::dispose);
        Gui.clickLater(mainUI, "helpAboutItem");
        DialogAboutUI dialog = Gui.window(DialogAboutUI.class);
        assertEquals("About JinBean", dialog.getTitle());
        assertTrue(dialog.getWidth() >= 560);
        Gui.run(((JButton) Gui.get(dialog, "buttonOk"))::doClick);
        assertFalse(dialog.isShowing());
    }
}
