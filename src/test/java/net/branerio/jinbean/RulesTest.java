/*
 * Tests the rules the editor keeps on its input and its edits. Config values read through the SAX
 * handler are clamped into ranges, and components snap to the grid. A project title is turned into
 * a class name, the property filter picks the property-sheet rows, each of eight selection handles
 * resizes its own edges, and project options survive a properties round trip. Most tests start
 * with Gui.start and run Swing calls through the Gui helpers. readConfig saves and restores the
 * static Preferences fields so that parsed values stay inside one check.
 */
package net.branerio.jinbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.xml.parsers.SAXParserFactory;

import net.branerio.jinbean.configmanager.Preferences;
import net.branerio.jinbean.configmanager.XMLHandler;
import net.branerio.jinbean.project.ButtonBuffer;
import net.branerio.jinbean.project.DragTracker;
import net.branerio.jinbean.project.SelectionButton;
import net.branerio.jinbean.propertysheet.Filter;
import net.branerio.jinbean.propertysheet.PropertySheetTableModel;

import org.junit.Test;
import org.xml.sax.InputSource;

/** The rules the jobs rest on. */
public class RulesTest {

    /** Reads a config text into the shared preferences and puts the old values back after. */
    private static void readConfig(String ui, String filter, Runnable check) throws Exception {
        // A snapshot of the static fields of Preferences is taken by reflection, so every such
        // field is covered without being named; locales is left out of both the snapshot and the
        // restore.
        Map<Field, Object> saved = new HashMap<Field, Object>();
        for (Field field : Preferences.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getName().equals("locales")) {
                field.setAccessible(true);
                saved.put(field, field.get(null));
            }
        }
        try {
            // Builds a minimal config document: ui goes inside the UI element and filter becomes
            // the PropertyFilter text.
            String xml = "<JinBeanConfig><UI>" + ui + "</UI><Properties><PropertyFilter>" + filter
                    + "</PropertyFilter></Properties></JinBeanConfig>";
            // The checks read static Preferences fields, so this parse is expected to set those
            // rather than anything on the new instance passed to the handler.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)),
                    new XMLHandler(new Preferences()));
            // check runs before the restore, while the parsed values are still in place.
            check.run();
        } finally {
            // The restore sits in finally, so the old values come back even when an assertion in
            // check fails.
            for (Map.Entry<Field, Object> entry : saved.entrySet()) {
                entry.getKey().set(null, entry.getValue());
            }
        }
    }

    @Test
    public void configValuesAreClamped() throws Exception {
        Gui.start();
        // Too-low and too-high values mixed: grid 3 rises to 5, width 50 rises to 100, height 2000
        // drops to 1000.
        readConfig("<GridSize>3</GridSize><DefaultContentPane><width>50</width><height>2000</height></DefaultContentPane>", "8", () -> {
            assertEquals(5, Preferences.gridSize);
            assertEquals(100, Preferences.defaultContentPaneSize.width);
            assertEquals(1000, Preferences.defaultContentPaneSize.height);
            // 8 is no filter: the Options dialog could not show it
            assertEquals(7, Preferences.propertyFilter);
        });
        // The other ends: grid 80 drops to 50, width 1500 to 1200, height 20 rises to 50, and a
        // negative filter also falls back to 7; so the ranges are grid 5 to 50, width 100 to 1200,
        // height 50 to 1000.
        readConfig("<GridSize>80</GridSize><DefaultContentPane><width>1500</width><height>20</height></DefaultContentPane>", "-1", () -> {
            assertEquals(50, Preferences.gridSize);
            assertEquals(1200, Preferences.defaultContentPaneSize.width);
            assertEquals(50, Preferences.defaultContentPaneSize.height);
            assertEquals(7, Preferences.propertyFilter);
        });
        // In-range values pass unchanged, and 0 is a valid filter that is kept.
        readConfig("<GridSize>20</GridSize>", "0", () -> {
            assertEquals(20, Preferences.gridSize);
            assertEquals(0, Preferences.propertyFilter);
        });
    }

    /**
     * Opens a new project through the projectNewItem menu entry and returns its ProjectUI.
     */
    private static ProjectUI project() throws Exception {
        MainUI mainUI = Gui.start();
        Gui.click(mainUI, "projectNewItem");
        return Gui.project(mainUI);
    }

    @Test
    public void fitToGridRoundsLocationAndSize() throws Exception {
        ProjectUI project = project();
        JPanel panel = new JPanel();
        // The cases pin down the rounding: a location exactly halfway (15, 25) goes down to 10 and
        // 20, while a width of 15 goes up to 20, and a width of 4 becomes 10, not 0.
        int[][] cases = {
            // x, y, width, height -> x, y, width, height (grid 10)
            {15, 16, 15, 14, 10, 20, 20, 10},
            {24, 25, 4, 26, 20, 20, 10, 30},
        };
        for (int[] c : cases) {
            Gui.run(() -> {
                panel.setBounds(c[0], c[1], c[2], c[3]);
                // modified is cleared first so the assertion shows that fitToGrid itself marked
                // the project changed.
                project.setModified(false);
                project.fitToGrid(panel);
            });
            assertEquals(new Rectangle(c[4], c[5], c[6], c[7]), panel.getBounds());
            assertTrue(project.isModified());
            // The preferred size is expected to follow the snapped size.
            assertEquals(panel.getSize(), panel.getPreferredSize());
        }
        // Bounds already on the grid must not count as an edit, so a second fit leaves modified
        // false.
        Gui.run(() -> {
            project.setModified(false);
            project.fitToGrid(panel);
        });
        assertFalse(project.isModified());
    }

    /**
     * setTitle is queued with Gui.later so that a modal error dialog cannot block this thread.
     * When error names a message key, the dialog text from Gui.answer must equal Gui.error for
     * that key. Gui.sync then waits for the call to finish before its result is read.
     */
    private static String setTitle(ProjectUI project, String title, String error) throws Exception {
        AtomicReference<String> result = new AtomicReference<String>();
        Gui.later(() -> result.set(project.setTitle(title)));
        if (error != null) {
            assertEquals(Gui.error(error), Gui.answer(null));
        }
        Gui.sync();
        return result.get();
    }

    @Test
    public void titleMustBeAClassName() throws Exception {
        ProjectUI project = project();
        // setTitle returns the derived class name even when it rejects the title.
        assertEquals("Form", setTitle(project, "Form", null));
        assertEquals("Form", project.getTitle());
        // myForm-2 becomes MyForm2, with the first letter upper-cased and the hyphen dropped, yet
        // the title stays Form because the malformed-title error keeps the old one.
        assertEquals("MyForm2", setTitle(project, "myForm-2", "PROJECT_TITLE_MALFORMED"));
        assertEquals("Form", project.getTitle());
        // An empty title yields an empty name and also leaves Form in place.
        assertEquals("", setTitle(project, "", "PROJECT_TITLE_EMPTY"));
        assertEquals("Form", project.getTitle());
    }

    @Test
    public void propertyFilterChoosesTheRows() throws Exception {
        Gui.start();
        PropertySheetTableModel model = new PropertySheetTableModel();
        // Counts every event that is not an INSERT; it is an array so the lambda can change it.
        int[] changes = {0};
        model.addTableModelListener(e -> {
            if (e.getType() != TableModelEvent.INSERT) {
                changes[0]++;
            }
        });
        int all = 0;
        try {
            // Each filter index is set on the shared preferences before setBean, so the model
            // reads that filter when it builds its rows.
            for (int filter = 0; filter < Filter.getNumberOfFilters(); filter++) {
                ConfigManager.getInstance().PREFERENCES.propertyFilter = filter;
                model.setBean(new JButton());
                // a button has no constrained properties
                assertEquals(Filter.getFilterName(filter), filter != Filter.VIEW_CONSTRAINED, model.getRowCount() > 0);
                for (int row = 0; row < model.getRowCount(); row++) {
                    PropertyDescriptor d = model.getPropertyDescriptor(row);
                    // expected is indexed by filter number, so its order must match the filter
                    // numbers: all, neither expert nor hidden, expert, read-only, bound,
                    // constrained, hidden, preferred.
                    boolean[] expected = {true, !d.isExpert() && !d.isHidden(), d.isExpert(), d.getWriteMethod() == null,
                        d.isBound(), d.isConstrained(), d.isHidden(), d.isPreferred()};
                    assertTrue(Filter.getFilterName(filter) + " " + d.getName(), expected[filter]);
                }
                // Filter 0 is VIEW_ALL, so all is set before any other filter is compared with it,
                // and each narrower filter must show strictly fewer rows.
                if (filter == Filter.VIEW_ALL) {
                    all = model.getRowCount();
                } else {
                    assertTrue(model.getRowCount() < all);
                }
            }
        } finally {
            // Puts back 7, the same value the config tests fall back to, so the shared preference
            // does not stay at the last index.
            ConfigManager.getInstance().PREFERENCES.propertyFilter = 7;
        }
        // showing a bean is no edit
        assertEquals(0, changes[0]);
    }

    @Test
    public void eachHandleMovesItsEdges() {
        JPanel panel = new JPanel();
        // The position of each handle in the registered array is its orientation index, which is
        // checked against dragOrientation below.
        SelectionButton[] handles = new SelectionButton[8];
        for (int i = 0; i < 8; i++) {
            handles[i] = new SelectionButton(null, java.awt.Color.black);
        }
        // getInstance returns shared state, so the buffer is cleared before this panel's handles
        // are registered.
        ButtonBuffer.getInstance().clear();
        ButtonBuffer.getInstance().addComponent(panel, handles);
        // Rows follow the handle index. Handle 0 moves the left and top edges, so x and y grow by
        // 10 and 5 and the size shrinks by the same. Then 1 moves top and right, 2 left and
        // bottom, 3 right and bottom, 4 top only, 5 bottom only, 6 left only and 7 right only.
        int[][] expected = {
            // bounds after dragging the handle by (10, 5) from (100, 100, 50, 40)
            {110, 105, 40, 35}, {100, 105, 60, 35}, {110, 100, 40, 45}, {100, 100, 60, 45},
            {100, 105, 50, 35}, {100, 100, 50, 45}, {110, 100, 40, 40}, {100, 100, 60, 40},
        };
        for (int i = 0; i < 8; i++) {
            // The bounds are reset before each handle, so every case starts from the same
            // rectangle.
            panel.setBounds(100, 100, 50, 40);
            DragTracker tracker = new DragTracker(handles[i]);
            assertEquals(i, tracker.dragOrientation);
            // resize takes the drag offset, not an absolute point.
            tracker.resize(new Point(10, 5));
            int[] e = expected[i];
            assertEquals("handle " + i, new Rectangle(e[0], e[1], e[2], e[3]), panel.getBounds());
        }
        // a move keeps the point at which the component was grabbed
        JComponent button = new JButton();
        button.setBounds(20, 30, 40, 20);
        // Grabbed at (25, 35), which is 5 right of and 5 below the top-left corner (20, 30);
        // dropping at (60, 90) puts the corner at (55, 85), keeping that offset.
        DragTracker move = new DragTracker(button, new Point(25, 35));
        move.move(new Point(60, 90));
        assertEquals(new Point(55, 85), button.getLocation());
    }

    @Test
    public void projectOptionsSurviveTheProjectFile() throws Exception {
        Gui.start();
        net.branerio.jinbean.project.Preferences options = new net.branerio.jinbean.project.Preferences();
        // A new options object generates a main method by default.
        assertTrue(options.getGenerateMainMethod());
        options.setGenerateActionListenerJComboBox(false);
        options.setGenerateMainMethod(false);
        java.io.StringWriter file = new java.io.StringWriter();
        // The persistent properties go through the Properties text format and back, as a project
        // file would.
        options.getPersistentProperties().store(file, "test");
        Properties read = new Properties();
        read.load(new StringReader(file.toString()));
        net.branerio.jinbean.project.Preferences back = new net.branerio.jinbean.project.Preferences(read);
        // The JButton listener option was never changed, so it keeps its default of true.
        assertTrue(back.getGenerateActionListenerJButton());
        assertFalse(back.getGenerateActionListenerJComboBox());
        assertFalse(back.getGenerateMainMethod());
        // keys the file lacks keep the defaults
        assertTrue(new net.branerio.jinbean.project.Preferences(new Properties()).getGenerateMainMethod());
    }
}
