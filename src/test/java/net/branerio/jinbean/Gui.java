package net.branerio.jinbean;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts JinBean on copies of the data files, runs actions on the event thread and
 * answers the modal dialogs they open, so that none stays open.
 */
final class Gui {

    /**
     * Made once per JVM by start. It holds the copies of the data files.
     */
    static File dataDir;

    /** The exit that an action started with later ended in. */
    static volatile Exit exit;

    /** Thrown instead of leaving the JVM; carries the exit status. */
    static final class Exit extends SecurityException {
        /**
         * checkExit refuses an exit by throwing SecurityException, so Exit has to be one.
         */
        final int status;

        Exit(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    private Gui() {
    }

    /**
     * Starts the program as JinBean's constructor does, once per JVM, and returns a new main
     * window for each call.
     */
    static synchronized MainUI start() throws Exception {
        // The data copy, the security manager and the program start happen only on the first call.
        // start is synchronized so two tests cannot both do them.
        if (dataDir == null) {
            dataDir = Files.createTempDirectory("jinbean").toFile();
            // The files are copied so the tests never write to the files under src/main/data.
            for (String name : new String[] {"JinBeanConfig.xml", "palette.xml", "Java.xslt", "LICENSE.txt"}) {
                Files.copy(new File("src/main/data", name).toPath(), new File(dataDir, name).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            System.setSecurityManager(new SecurityManager() {
                // Every permission is granted; only exits are checked.
                public void checkPermission(Permission perm) {
                }

                // only the program's own exits are stopped, not the test runner's
                public void checkExit(int status) {
                    boolean exiting = false;
                    // Walks from the innermost frame outward. Once a java.lang.Runtime frame is
                    // seen, the next program class further out that is not Gui is the caller of
                    // exit.
                    for (StackTraceElement element : new Throwable().getStackTrace()) {
                        exiting |= element.getClassName().equals("java.lang.Runtime");
                        if (exiting && element.getClassName().startsWith("net.branerio.jinbean.")
                                && !element.getClassName().startsWith(Gui.class.getName())) {
                            throw new Exit(status);
                        }
                    }
                }
            });
            Field splash = JinBean.class.getDeclaredField("splashScreen");
            splash.setAccessible(true);
            splash.set(null, new JDialog());
            // Constructed on the event thread, where Swing requires windows to be created.
            edt(() -> new JinBean(dataDir, dataDir, null, false, false));
            // The main windows the constructor opened are disposed; each test gets its own from
            // the code below.
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainUI) {
                    frame.dispose();
                }
            }
        }
        // Each call gets a fresh, showing MainUI made on the event thread.
        return edt(() -> {
            MainUI mainUI = new MainUI();
            mainUI.setVisible(true);
            return mainUI;
        });
    }

    /**
     * Runs the action on the event thread and waits, rethrowing its exception here on the calling
     * thread. It must not be called from the event thread itself, where invokeAndWait throws an
     * Error.
     */
    static <T> T edt(Callable<T> action) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(action.call());
            } catch (Exception e) {
                // Errors such as AssertionError are not caught here; invokeAndWait reports them as
                // InvocationTargetException.
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    interface Action {
        void run() throws Exception;
    }

    /**
     * This blocks until the action returns, so an action that opens a modal dialog would hang the
     * test. Use later for those.
     */
    static void run(Action action) throws Exception {
        edt(() -> {
            action.run();
            return null;
        });
    }

    /** Starts an action that opens a modal dialog; it goes on while the test answers it. */
    static void later(Action action) {
        // Returns at once, so the test thread can go on to answer or choose while the action waits
        // in its dialog.
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Exit e) {
                // An exit refused by the security manager ends the action, and the test reads it
                // from exit.
                exit = e;
            } catch (Exception e) {
                // Other failures are rethrown on the event thread and reported there; the test
                // thread does not see them.
                throw new RuntimeException(e);
            }
        });
    }

    /** Clicks the button or menu item held in the main window's field. */
    static void click(Object owner, String field) throws Exception {
        // The field is read on the test thread, and the click is made on the event thread.
        AbstractButton button = get(owner, field);
        run(button::doClick);
    }

    static void clickLater(Object owner, String field) throws Exception {
        AbstractButton button = get(owner, field);
        later(button::doClick);
    }

    /** Sends a mouse event to the component, as a user's mouse would. */
    static void mouse(Component target, int id, int x, int y, int button) throws Exception {
        // Only BUTTON1 is told apart; every other button gets the BUTTON3 mask.
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        run(() -> target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_DRAGGED ? mask : 0, x, y, 1, false, button)));
    }

    /** Clicks the palette button of the bean class, which puts a new bean on the clipboard. */
    static void pick(MainUI mainUI, String beanClass) throws Exception {
        JTabbedPane paletteTabs = get(mainUI, "paletteTabs");
        for (int i = 0; i < paletteTabs.getTabCount(); i++) {
            PaletteUI paletteUI = (PaletteUI) paletteTabs.getComponentAt(i);
            for (Component button : ((JPanel) get(paletteUI, "buttonsPanel")).getComponents()) {
                // Palette buttons carry the bean class name as their action command.
                if (((JButton) button).getActionCommand().equals(beanClass)) {
                    run(((JButton) button)::doClick);
                    return;
                }
            }
        }
        throw new AssertionError(beanClass + " is not on the palette");
    }

    /** Right-clicks the project at the point and chooses the popup item. */
    static void popup(MainUI mainUI, ProjectUI project, int x, int y, String item) throws Exception {
        // The right-click goes to the project's glass pane as a single MOUSE_CLICKED, with no
        // press or release before it.
        mouse(project.getGlassPane(), MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON3);
        // The item is clicked through its field, not by pointing at the popup shown on screen.
        click(mainUI, item);
        // a click on the item also closes the popup
        run(MenuSelectionManager.defaultManager()::clearSelectedPath);
    }

    static JComponent pasteAt(MainUI mainUI, ProjectUI project, String beanClass, int x, int y) throws Exception {
        pick(mainUI, beanClass);
        popup(mainUI, project, x, y, "popupPasteItem");
        // Returns whatever the project reports as selected after the paste.
        return project.getSelectedComponent();
    }

    /** Waits until the events queued so far have run. */
    static void sync() throws Exception {
        // a modal loop that is ending may still run one of these before the code after it
        for (int i = 0; i < 5; i++) {
            // Five empty round trips with 20 ms pauses, so at least about 100 ms.
            run(() -> { });
            Thread.sleep(20);
        }
    }

    /** Waits for a showing window of the given class. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        // Polls up to 100 times every 50 ms, about five seconds, then fails.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                // isShowing skips windows that are made but not shown, or already hidden.
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Waits for a message or option dialog, answers it with the given option (null: the
     * default) and returns its message.
     */
    static String answer(Object option) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                // The first showing window that holds a JOptionPane is answered, whichever action
                // opened it.
                JOptionPane pane = find(window, JOptionPane.class);
                if (pane != null && window.isShowing()) {
                    // The message is read before answering, while the pane still holds it.
                    String message = String.valueOf(pane.getMessage());
                    // setValue closes a dialog made by JOptionPane. With no option given,
                    // OK_OPTION is sent as an Integer, the form in which JOptionPane returns it.
                    run(() -> pane.setValue(option != null ? option : Integer.valueOf(JOptionPane.OK_OPTION)));
                    // Waits up to about two seconds for the dialog to close, so the next call
                    // cannot find it again.
                    for (int j = 0; j < 100 && window.isShowing(); j++) {
                        Thread.sleep(20);
                    }
                    return message;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message shown");
    }

    /** Waits for the file chooser and approves the given file. */
    static void choose(File file) throws Exception {
        // The chooser is searched for in the first showing JDialog; if another JDialog shows
        // first, chooser is null.
        JFileChooser chooser = find(window(JDialog.class), JFileChooser.class);
        run(() -> {
            // The full path is typed into the first text field found in the chooser.
            find(chooser, JTextField.class).setText(file.getPath());
            for (AbstractButton button : all(chooser, AbstractButton.class)) {
                // The approve button is found by the text the chooser's UI gives it. getText is
                // checked for null because buttons with only an icon have no text.
                if (button.getText() != null && button.getText().equals(chooser.getUI().getApproveButtonText(chooser))) {
                    button.doClick();
                }
            }
        });
    }

    static ProjectUI project(MainUI mainUI) throws Exception {
        JTabbedPane tabs = get(mainUI, "projectTabs");
        // The selected tab is cast to ProjectUI, so any other kind of tab throws
        // ClassCastException.
        return (ProjectUI) tabs.getSelectedComponent();
    }

    /** The English text of an error code. */
    static String error(String code) {
        return ResourceBundle.getBundle("net.branerio.jinbean.resource.ResErrorHandler", Locale.ENGLISH).getString(code);
    }

    /**
     * Depth first, root included, each parent before its children.
     */
    static <T> java.util.List<T> all(Component root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    /**
     * Returns the first match depth first, root included, or null when there is none.
     */
    static <T> T find(Component root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) throws Exception {
        Class<?> type = target.getClass();
        while (true) {
            try {
                // Searches the class and then each superclass, so inherited fields are found and a
                // subclass field hides one of the same name. Throws NoSuchFieldException when no
                // class declares the field.
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // The cast is unchecked, so a wrong T shows up as a ClassCastException at the
                // caller.
                return (T) field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // Only methods declared on the object's own class are searched. The first one with the
        // name and argument count is called, whatever its parameter types.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
