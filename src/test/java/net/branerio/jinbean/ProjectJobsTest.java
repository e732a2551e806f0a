/*
 * Drives whole project jobs through the main window and checks the results on the project's
 * components, tabs, files and messages. The jobs are new projects and their properties dialog,
 * pasting from the palette, selection and the property sheet, dragging and resizing, cut, copy and
 * delete, and save, open and close. Each test starts a fresh main window and keeps its project
 * tabs. The helpers work as follows: newProject creates a project through the menu, handle finds a
 * selection handle, dragTo ends a drag, edit types into the property sheet, and designAndSave
 * builds a small form and saves it. In every case checked below, positions and sizes snap to the
 * nearest multiple of 10.
 */
package net.branerio.jinbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.branerio.jinbean.project.ButtonBuffer;
import net.branerio.jinbean.project.SelectionButton;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs on a project: new, project properties, paste, select, move and resize, cut, copy and
 * delete, the property sheet, save, open and close.
 */
public class ProjectJobsTest {

    private MainUI mainUI;
    /**
     * The tab pane of open projects, whose titles carry the project title plus a trailing " *"
     * while there are unsaved changes.
     */
    private JTabbedPane tabs;

    @Before
    public void start() throws Exception {
        mainUI = Gui.start();
        tabs = Gui.get(mainUI, "projectTabs");
    }

    /**
     * Creates a project with the New menu item and returns the project that Gui.project picks from
     * the main window.
     */
    private ProjectUI newProject() throws Exception {
        Gui.click(mainUI, "projectNewItem");
        return Gui.project(mainUI);
    }

    /**
     * Scans the glass pane for the handle that ButtonBuffer ties to this component at this
     * position. Every child is cast to SelectionButton, so a child of another type throws
     * ClassCastException, and finding no match throws AssertionError.
     */
    private SelectionButton handle(ProjectUI project, JComponent component, int position) {
        for (Component c : project.getGlassPane().getComponents()) {
            SelectionButton button = (SelectionButton) c;
            if (ButtonBuffer.getInstance().getComponent(button) == component
                    && ButtonBuffer.getInstance().getPosition(button) == position) {
                return button;
            }
        }
        throw new AssertionError("no handle " + position);
    }

    @Test
    public void newProjectIsUntitledWithGrid() throws Exception {
        ProjectUI project = newProject();
        // A new project is named Untitled0 and marked " *" at once, and its content pane starts at
        // 400 by 300.
        assertEquals("Untitled0 *", tabs.getTitleAt(0));
        assertEquals(new Dimension(400, 300), project.getContentPane().getSize());
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        // The glass pane is painted into an image so the grid can be read: (50,50) lies on a dark
        // gray grid dot, while (55,55), between dots, stays fully transparent.
        Gui.run(() -> project.getGlassPane().paint(image.getGraphics()));
        assertEquals(Color.darkGray.getRGB(), image.getRGB(50, 50));
        assertEquals(0, image.getRGB(55, 55));
    }

    @Test
    public void wizardOpensProjectProperties() throws Exception {
        // The wizard button both opens a project, counted as the one tab below, and shows its
        // properties dialog.
        Gui.clickLater(mainUI, "newWizardButton");
        DialogProjectPropertiesUI dialog = Gui.window(DialogProjectPropertiesUI.class);
        assertEquals(1, tabs.getTabCount());
        Gui.run(((JButton) Gui.get(dialog, "buttonCancel"))::doClick);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void projectPropertiesCheckTheTitleAndApplyOnOk() throws Exception {
        ProjectUI project = newProject();
        Gui.clickLater(mainUI, "projectWizardItem");
        DialogProjectPropertiesUI dialog = Gui.window(DialogProjectPropertiesUI.class);
        JTextField title = Gui.get(dialog, "titleField");
        JButton ok = Gui.get(dialog, "buttonOk");

        // An empty title is refused with PROJECT_TITLE_EMPTY. OK is clicked through Gui.later,
        // which leaves the test free to answer the message.
        Gui.run(() -> title.setText(""));
        Gui.later(ok::doClick);
        assertEquals(Gui.error("PROJECT_TITLE_EMPTY"), Gui.answer(null));

        Gui.run(() -> title.setText("my form"));
        Gui.later(ok::doClick);
        // "my form" is refused as malformed. After the message, the dialog has rewritten the field
        // to "Myform" and stays open.
        assertEquals(Gui.error("PROJECT_TITLE_MALFORMED"), Gui.answer(null));
        Gui.sync();
        assertEquals("Myform", title.getText());
        assertTrue(dialog.isShowing());

        Gui.run(() -> {
            ((JTextField) Gui.get(dialog, "frameTitleField")).setText("Hello");
            ((JCheckBox) Gui.get(dialog, "mainMethodCheckBox")).setSelected(false);
            ((JCheckBox) Gui.get(dialog, "actionListenerJComboBoxCheckBox")).setSelected(false);
            // Only the two cleared check boxes change, so the JButton action listener option keeps
            // its ticked state, as checked below.
            ok.doClick();
        });
        assertFalse(dialog.isShowing());
        assertEquals("Myform", project.getTitle());
        // The new title shows on the tab with " *", since the changes aren't saved yet.
        assertEquals("Myform *", tabs.getTitleAt(0));
        assertEquals("Hello", project.getFrameTitle());
        assertFalse(project.getGenerateMainMethod());
        assertFalse(project.getGenerateActionListenerJComboBox());
        assertTrue(project.getGenerateActionListenerJButton());

        // Cancel drops what was entered
        Gui.clickLater(mainUI, "projectWizardItem");
        DialogProjectPropertiesUI again = Gui.window(DialogProjectPropertiesUI.class);
        Gui.run(() -> {
            ((JTextField) Gui.get(again, "frameTitleField")).setText("Other");
            ((JButton) Gui.get(again, "buttonCancel")).doClick();
        });
        // The frame title typed before Cancel is not applied, so the earlier "Hello" remains.
        assertEquals("Hello", project.getFrameTitle());
    }

    @Test
    public void pasteAtTheCornerOrIntoTheContainerClicked() throws Exception {
        ProjectUI project = newProject();
        // The flag is cleared first, so the isModified check below proves that pasting sets it.
        Gui.run(() -> project.setModified(false));
        Gui.pick(mainUI, "javax.swing.JButton");
        Gui.click(mainUI, "editPasteItem");
        JComponent button = project.getSelectedComponent();
        assertTrue(button instanceof JButton);
        assertSame(project.getContentPane(), button.getParent());
        Rectangle bounds = button.getBounds();
        // With no point given, paste puts the component in the pane's bottom right corner, so its
        // right and bottom edges meet 400 and 300. The clipboard is empty after the paste.
        assertEquals(400, bounds.x + bounds.width);
        assertEquals(300, bounds.y + bounds.height);
        assertTrue(project.isModified());
        assertNull(Gui.get(mainUI, "clipboardComponent"));

        // the corner is taken now
        Gui.pick(mainUI, "javax.swing.JButton");
        Gui.clickLater(mainUI, "editPasteItem");
        // A second button finds that corner taken and gets PASTE_NOLOCATION.
        assertEquals(Gui.error("PASTE_NOLOCATION"), Gui.answer(null));
        // nor is there a place for a component larger than the pane
        Gui.run(() -> ((JComponent) Gui.get(mainUI, "clipboardComponent")).setSize(500, 20));
        Gui.clickLater(mainUI, "editPasteItem");
        assertEquals(Gui.error("PASTE_NOLOCATION"), Gui.answer(null));

        // the popup pastes at the point clicked, snapped, inside the container there
        JComponent panel = Gui.pasteAt(mainUI, project, "javax.swing.JPanel", 103, 98);
        // The popup point 103,98 snaps to 100,100.
        assertEquals(new Point(100, 100), panel.getLocation());
        Gui.run(() -> panel.setSize(100, 80));
        JComponent label = Gui.pasteAt(mainUI, project, "javax.swing.JLabel", 131, 122);
        assertTrue(label instanceof JLabel);
        assertSame(panel, label.getParent());
        // The point 131,122 lies inside the 100 by 80 panel at 100,100. The label therefore goes
        // into that panel at 31,22 in the panel's coordinates, which snaps to 30,20.
        assertEquals(new Point(30, 20), label.getLocation());

        // a panel inside that panel takes the point in its own coordinates
        JComponent inner = Gui.pasteAt(mainUI, project, "javax.swing.JPanel", 150, 140);
        assertSame(panel, inner.getParent());
        Gui.run(() -> inner.setSize(40, 30));
        JComponent nested = Gui.pasteAt(mainUI, project, "javax.swing.JButton", 162, 151);
        assertSame(inner, nested.getParent());
        // The inner panel sits at 50,40 in the outer one, which is 150,140 on the pane. So 162,151
        // is 12,11 inside the inner panel and snaps to 10,10.
        assertEquals(new Point(10, 10), nested.getLocation());
    }

    @Test
    public void selectingShowsTheFilteredProperties() throws Exception {
        ProjectUI project = newProject();
        JComponent button = Gui.pasteAt(mainUI, project, "javax.swing.JButton", 50, 50);
        // Clicking at 5,5, outside any pasted component, selects the content pane itself.
        Gui.mouse(project.getGlassPane(), MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1);
        assertSame(project.getContentPane(), project.getSelectedComponent());
        Gui.run(() -> project.setModified(false));

        // The point 52,52 lies on the button pasted at 50,50.
        Gui.mouse(project.getGlassPane(), MouseEvent.MOUSE_CLICKED, 52, 52, MouseEvent.BUTTON1);
        assertSame(button, project.getSelectedComponent());
        // The property sheet frame names the selected class at the end of its title.
        assertTrue(((JInternalFrame) Gui.get(mainUI, "propertySheetFrame")).getTitle().endsWith(" - javax.swing.JButton"));
        JTable table = Gui.find(Gui.get(mainUI, "propertySheet"), JTable.class);
        boolean text = false;
        for (int row = 0; row < table.getRowCount(); row++) {
            net.branerio.jinbean.propertysheet.PropertySheetTableModel model =
                    (net.branerio.jinbean.propertysheet.PropertySheetTableModel) table.getModel();
            // Every row shown must be a preferred property, and "text" must be among them.
            assertTrue(model.getPropertyDescriptor(row).isPreferred());
            text |= model.getPropertyDescriptor(row).getName().equals("text");
        }
        assertTrue(text);
        // Selecting alone leaves the project unmodified, since the flag was cleared after the
        // first click.
        assertFalse(project.isModified());
    }

    /** Drags the mouse on the component to the point and lets go there. */
    private static void dragTo(Component target, int x, int y) throws Exception {
        // Both events carry the same point, so the release ends the drag where it last moved.
        Gui.mouse(target, MouseEvent.MOUSE_DRAGGED, x, y, MouseEvent.BUTTON1);
        Gui.mouse(target, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
    }

    @Test
    public void dragMovesAndHandlesResizeOnTheGrid() throws Exception {
        ProjectUI project = newProject();
        JComponent button = Gui.pasteAt(mainUI, project, "javax.swing.JButton", 20, 20);
        Gui.run(() -> {
            // The bounds are set directly and the selection redrawn, so that the handles match the
            // 50 by 30 size before they are dragged.
            button.setBounds(20, 20, 50, 30);
            project.drawComponentSelection();
        });

        JPanel glass = project.getGlassPane();
        // The first drag event at 30,30, inside the button, starts the move; the later events
        // carry the point it is moved to.
        Gui.mouse(glass, MouseEvent.MOUSE_DRAGGED, 30, 30, MouseEvent.BUTTON1);
        dragTo(glass, 67, 53);
        // The pointer moved by 37,23 from 30,30, so the origin 20,20 goes to 57,43 and snaps to
        // 60,40, while the size is unchanged.
        assertEquals(new Rectangle(60, 40, 50, 30), button.getBounds());

        SelectionButton corner = handle(project, button, 3);
        // Handle points are in the handle's own coordinates. Dragging handle 3 by 23,14 grows the
        // 50 by 30 button to 73 by 44, which snaps to 70 by 40, and the origin stays put.
        dragTo(corner, 23, 14);
        assertEquals(new Rectangle(60, 40, 70, 40), button.getBounds());

        // the root pane takes only its bottom and right handles
        JPanel root = project.getContentPane();
        SelectionButton topLeft = handle(project, root, 0);
        dragTo(topLeft, 30, 30);
        // Dragging the root pane's top left handle, position 0, leaves the pane at 0,0 and 400 by
        // 300.
        assertEquals(new Rectangle(0, 0, 400, 300), root.getBounds());
        SelectionButton right = handle(project, root, 7);
        dragTo(right, 42, 0);
        // The right handle, position 7, widens the pane by 42 to 442, which snaps to 440.
        assertEquals(new Dimension(440, 300), root.getSize());
    }

    @Test
    public void cutCopyDeleteAndTheRootPane() throws Exception {
        ProjectUI project = newProject();
        JComponent button = Gui.pasteAt(mainUI, project, "javax.swing.JButton", 20, 20);
        JComponent label = Gui.pasteAt(mainUI, project, "javax.swing.JLabel", 100, 100);

        Gui.click(mainUI, "editCopyItem");
        JComponent copy = Gui.get(mainUI, "clipboardComponent");
        // Copy leaves the label where it is and puts a new JLabel on the clipboard rather than the
        // label itself.
        assertTrue(copy instanceof JLabel);
        assertTrue(copy != label);
        assertSame(project.getContentPane(), label.getParent());

        Gui.run(() -> project.setSelectedComponent(button));
        Gui.click(mainUI, "editCutItem");
        // Cut moves the button object itself onto the clipboard and takes it out of its parent.
        assertSame(button, Gui.get(mainUI, "clipboardComponent"));
        assertNull(button.getParent());

        // a component inside a panel is deleted from that panel
        JComponent panel = Gui.pasteAt(mainUI, project, "javax.swing.JPanel", 200, 200);
        Gui.run(() -> panel.setSize(100, 80));
        JComponent inner = Gui.pasteAt(mainUI, project, "javax.swing.JButton", 220, 220);
        assertSame(panel, inner.getParent());
        // The popup at 222,222 deletes the button inside the panel, the deepest component under
        // that point.
        Gui.popup(mainUI, project, 222, 222, "popupDeleteItem");
        assertNull(inner.getParent());
        // The popup at 202,202 then hits the now empty panel and deletes it.
        Gui.popup(mainUI, project, 202, 202, "popupDeleteItem");

        Gui.popup(mainUI, project, 102, 102, "popupDeleteItem");
        // With the label deleted too, and the button already cut, the pane is left empty.
        assertEquals(0, project.getContentPane().getComponentCount());

        // with nothing selected a handle still resizes, and the next drag starts anew
        assertNull(project.getSelectedComponent());
        // Dragging the right handle by 40 gives a width of 440, that is 400 plus 40. Afterwards,
        // no dragTracker is left over for the next drag.
        dragTo(handle(project, project.getContentPane(), 7), 40, 0);
        assertEquals(new Dimension(440, 300), project.getContentPane().getSize());
        assertNull(Gui.get(mainUI, "dragTracker"));

        // deleteComponent is called by name on the content pane, and it must refuse with
        // DELETE_ROOT.
        Gui.later(() -> Gui.call(mainUI, "deleteComponent", project.getContentPane()));
        assertEquals(Gui.error("DELETE_ROOT"), Gui.answer(null));
    }

    @Test
    public void propertySheetEditsMarkModifiedSelectingDoesNot() throws Exception {
        ProjectUI project = newProject();
        JButton button = (JButton) Gui.pasteAt(mainUI, project, "javax.swing.JButton", 20, 20);
        Gui.run(() -> project.setModified(false));
        JTable table = Gui.find(Gui.get(mainUI, "propertySheet"), JTable.class);
        // Selecting another component and then the button reloads the sheet twice without marking
        // the project modified.
        Gui.run(() -> project.setSelectedComponent(project.getContentPane()));
        Gui.run(() -> project.setSelectedComponent(button));
        assertFalse(project.isModified());

        edit(table, "text", "Press");
        // The text "255,0,0" is typed as the background value and must become Color.red.
        edit(table, "background", "255,0,0");
        assertEquals("Press", button.getText());
        assertEquals(Color.red, button.getBackground());
        // Edits through the sheet, unlike selection, set the modified flag.
        assertTrue(project.isModified());
    }

    /**
     * Finds the row for the property by name and edits its value cell, column 1, on the event
     * thread. The editor must be a JTextField, and stopCellEditing must accept the text. If no
     * such row exists, an AssertionError is thrown.
     */
    private static void edit(JTable table, String property, String text) throws Exception {
        Gui.run(() -> {
            net.branerio.jinbean.propertysheet.PropertySheetTableModel model =
                    (net.branerio.jinbean.propertysheet.PropertySheetTableModel) table.getModel();
            for (int row = 0; row < table.getRowCount(); row++) {
                if (model.getPropertyDescriptor(row).getName().equals(property)) {
                    assertTrue(table.editCellAt(row, 1));
                    ((JTextField) table.getEditorComponent()).setText(text);
                    assertTrue(table.getCellEditor().stopCellEditing());
                    return;
                }
            }
            throw new AssertionError(property);
        });
    }

    /**
     * Builds a button at 20,20 and a 100 by 80 panel at 100,100 with a label inside it. It then
     * sets the button text, the frame title and main method generation off, and saves to the file
     * picked in the save dialog.
     */
    private ProjectUI designAndSave(File file) throws Exception {
        ProjectUI project = newProject();
        JButton button = (JButton) Gui.pasteAt(mainUI, project, "javax.swing.JButton", 20, 20);
        JPanel panel = (JPanel) Gui.pasteAt(mainUI, project, "javax.swing.JPanel", 100, 100);
        Gui.run(() -> panel.setSize(100, 80));
        // The point 120,120 lies inside the panel, so the label becomes the panel's child.
        Gui.pasteAt(mainUI, project, "javax.swing.JLabel", 120, 120);
        Gui.run(() -> {
            button.setText("Press");
            project.setFrameTitle("My frame");
            project.setGenerateMainMethod(false);
        });
        Gui.clickLater(mainUI, "projectSaveItem");
        Gui.choose(file);
        Gui.sync();
        return project;
    }

    @Test
    public void saveSaveAsAndOpenBringEverythingBack() throws Exception {
        File dir = Files.createTempDirectory("projects").toFile();
        ProjectUI project = designAndSave(new File(dir, "Form1.jbp"));
        // Saving to Form1.jbp also writes Form1.xml beside it. The title becomes the file name
        // without its extension, and the " *" is gone.
        assertTrue(new File(dir, "Form1.xml").isFile());
        assertTrue(new File(dir, "Form1.jbp").isFile());
        assertEquals("Form1", project.getTitle());
        assertEquals("Form1", tabs.getTitleAt(tabs.getSelectedIndex()));
        assertFalse(project.isModified());

        Gui.clickLater(mainUI, "projectSaveAsItem");
        // Save As with Form2.xml picked still writes Form2.jbp as well.
        Gui.choose(new File(dir, "Form2.xml"));
        Gui.sync();
        assertEquals("Form2", project.getTitle());
        assertTrue(new File(dir, "Form2.jbp").isFile());

        Gui.clickLater(mainUI, "projectLoadItem");
        Gui.choose(new File(dir, "Form1.jbp"));
        Gui.sync();
        ProjectUI opened = Gui.project(mainUI);
        assertEquals("Form1", opened.getTitle());
        assertEquals("My frame", opened.getFrameTitle());
        assertFalse(opened.getGenerateMainMethod());
        assertTrue(opened.getGenerateActionListenerJButton());
        JPanel root = opened.getContentPane();
        assertEquals(new Dimension(400, 300), root.getSize());
        // The reopened pane holds only the button and the panel, because the label stays inside
        // the panel.
        assertEquals(2, root.getComponentCount());
        JButton button = Gui.find(root, JButton.class);
        assertEquals("Press", button.getText());
        // After loading, the panel is component 0 and keeps its saved bounds.
        JPanel panel = (JPanel) root.getComponent(0);
        assertEquals(new Rectangle(100, 100, 100, 80), panel.getBounds());
        assertTrue(panel.getComponent(0) instanceof JLabel);
        assertFalse(opened.isModified());
        // Clicking on the button after loading selects it without marking the project modified.
        Gui.mouse(opened.getGlassPane(), MouseEvent.MOUSE_CLICKED, 25, 25, MouseEvent.BUTTON1);
        assertSame(button, opened.getSelectedComponent());
        assertFalse(opened.isModified());

        // the bean file is a JFrame holding the content pane
        Object bean = new java.beans.XMLDecoder(Files.newInputStream(new File(dir, "Form2.xml").toPath())).readObject();
        assertEquals("My frame", ((JFrame) bean).getTitle());

        // a bean file that calls more than a frame's statements is refused before anything runs
        File called = new File(dir, "Called.xml");
        // A System.setProperty object is put before the JFrame in a copy of Form1.xml, and the
        // matching .jbp file is copied next to it.
        Files.write(called.toPath(), new String(Files.readAllBytes(new File(dir, "Form1.xml").toPath()))
                .replace("<object class=\"javax.swing.JFrame\"", "<object class=\"java.lang.System\" method=\"setProperty\">"
                        + "<string>jinbean.called</string><string>yes</string></object><object class=\"javax.swing.JFrame\"")
                .getBytes());
        Files.copy(new File(dir, "Form1.jbp").toPath(), new File(dir, "Called.jbp").toPath());
        int count = tabs.getTabCount();
        Gui.later(() -> mainUI.createProjectUIFromFile(called));
        // Loading must fail with a message starting with LOADBEAN_SAXEX, and a second message is
        // answered as well.
        assertTrue(Gui.answer(null).startsWith(Gui.error("LOADBEAN_SAXEX")));
        Gui.answer(null);
        // The property is still unset, which shows the statement never ran, and no tab was added.
        assertNull(System.getProperty("jinbean.called"));
        assertEquals(count, tabs.getTabCount());

        // other files are refused
        File text = new File(dir, "notes.txt");
        Files.write(text.toPath(), "x".getBytes());
        Gui.clickLater(mainUI, "projectLoadItem");
        Gui.choose(text);
        // A plain text file is refused with LOADBEAN_NOXML.
        assertEquals(Gui.error("LOADBEAN_NOXML"), Gui.answer(null));
    }

    @Test
    public void saveAllSavesEachModifiedProject() throws Exception {
        File dir = Files.createTempDirectory("projects").toFile();
        // The first project has a file and the second has none, so Save All asks for a file only
        // once, for Second.jbp.
        ProjectUI first = designAndSave(new File(dir, "First.jbp"));
        ProjectUI second = newProject();
        Gui.run(() -> first.setModified(true));
        Gui.clickLater(mainUI, "projectSaveAllItem");
        Gui.choose(new File(dir, "Second.jbp"));
        Gui.sync();
        assertFalse(first.isModified());
        assertFalse(second.isModified());
        // Both modified flags are cleared, and the new project is written to Second.xml.
        assertTrue(new File(dir, "Second.xml").isFile());
    }

    @Test
    public void closeAsksAboutUnsavedProjects() throws Exception {
        File dir = Files.createTempDirectory("projects").toFile();
        ProjectUI saved = designAndSave(new File(dir, "Kept.jbp"));
        newProject();

        // Close acts on the selected project, the new unsaved one, and Cancel keeps both tabs.
        Gui.clickLater(mainUI, "projectCloseItem");
        Gui.answer("Cancel");
        Gui.sync();
        assertEquals(2, tabs.getTabCount());
        // closing the question's window is no answer either
        Gui.clickLater(mainUI, "projectCloseItem");
        Gui.answer(JOptionPane.CLOSED_OPTION);
        Gui.sync();
        assertEquals(2, tabs.getTabCount());

        Gui.clickLater(mainUI, "projectCloseItem");
        // Only No closes the project, without saving it, which leaves the saved project open.
        Gui.answer("No");
        Gui.sync();
        assertEquals(1, tabs.getTabCount());

        // Close All asks for each project; Yes saves before closing
        JButton button = Gui.find(saved.getContentPane(), JButton.class);
        Gui.run(() -> {
            button.setText("Changed");
            saved.setModified(true);
        });
        Gui.click(mainUI, "projectNewItem");
        // With the saved project selected first, the first question from Close All is about it and
        // the second is about the new project.
        Gui.run(() -> tabs.setSelectedIndex(0));
        Gui.clickLater(mainUI, "projectCloseAllItem");
        // Yes saves the changed button text to Kept.xml before closing, and No closes the new
        // project unsaved.
        Gui.answer("Yes");
        Gui.answer("No");
        Gui.sync();
        assertEquals(0, tabs.getTabCount());
        String xml = new String(Files.readAllBytes(new File(dir, "Kept.xml").toPath()));
        assertTrue(xml.contains("Changed"));
    }
}
