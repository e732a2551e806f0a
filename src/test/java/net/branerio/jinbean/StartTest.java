/*
 * Tests the command line, the start-up and the exit. runMain captures standard output while
 * JinBean.main runs and expects the run to end through Gui.Exit with status 0. The other tests
 * open a project written to disk at start, check the main window layout, and check how a missing
 * config and the exit menu end the program. Exits show up as Gui.Exit, either thrown or kept in
 * Gui.exit, so the tests can check their status.
 */
package net.branerio.jinbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.beans.XMLEncoder;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import net.branerio.util.splash.SplashScreen;

import org.junit.Test;

/** The command line, the start and the exit. */
public class StartTest {

    private static String runMain(String... args) throws Exception {
        Gui.start();
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush is on so that every println reaches the buffer before it is read.
        System.setOut(new PrintStream(buffer, true));
        try {
            JinBean.main(args);
            // Reaching this line means main returned instead of ending the program.
            fail("no exit");
        } catch (Gui.Exit e) {
            assertEquals(0, e.status);
        } finally {
            System.setOut(out);
            // Splash screens opened by main are disposed so they do not stay open for later tests.
            for (Window window : Window.getWindows()) {
                if (window instanceof SplashScreen) {
                    window.dispose();
                }
            }
        }
        return buffer.toString();
    }

    @Test
    public void versionAndUsage() throws Exception {
        // -v and -h combined in one argument: the version line comes first, then the usage.
        String out = runMain("-vh");
        assertTrue(out, out.startsWith("Version: 0.9.7.1762 (2005-08-29)"));
        assertTrue(out, out.contains("Usage: java -jar JinBean.jar [-vclh] [projectfile.jbp]"));
        // an unknown letter also prints the usage and stops
        assertTrue(runMain("-x").contains("Usage:"));
    }

    @Test
    public void projectArgumentIsOpenedAtStartAndErrorsGoToTheLog() throws Exception {
        Gui.start();
        File dir = Files.createTempDirectory("start").toFile();
        JFrame frame = new JFrame("Greeting");
        JPanel content = new JPanel(null);
        content.setPreferredSize(new Dimension(200, 100));
        JButton button = new JButton("Hi");
        button.setBounds(10, 10, 60, 20);
        content.add(button);
        frame.setContentPane(content);
        frame.pack();
        try (XMLEncoder encoder = new XMLEncoder(Files.newOutputStream(new File(dir, "Start.xml").toPath()))) {
            encoder.writeObject(frame);
        }
        frame.dispose();
        // The title Start comes from the project file name, and the Start.xml written beside it
        // supplies the frame title and the button; the .jbp itself holds only one option.
        Files.write(new File(dir, "Start.jbp").toPath(), "generateMainMethod=false\n".getBytes());

        PrintStream err = System.err;
        try {
            // main could not show a splash screen
            Field splash = JinBean.class.getDeclaredField("splashScreen");
            splash.setAccessible(true);
            splash.set(null, null);
            // Runs on the event thread with the data directory, project directory, project file
            // and two flags. System.err is restored in finally because the start is expected to
            // redirect it.
            Gui.run(() -> new JinBean(Gui.dataDir, dir, new File(dir, "Start.jbp"), true, false));
            // Printed after the start, so the log check below shows that System.err now writes to
            // error.log in the data directory.
            System.err.println("logged");
        } finally {
            System.setErr(err);
        }
        assertTrue(new String(Files.readAllBytes(new File(Gui.dataDir, "error.log").toPath())).contains("logged"));
        MainUI mainUI = null;
        // The showing MainUI is searched for among all frames, and the last match wins.
        for (Frame shown : Frame.getFrames()) {
            if (shown instanceof MainUI && shown.isShowing()) {
                mainUI = (MainUI) shown;
            }
        }
        ProjectUI project = Gui.project(mainUI);
        assertEquals("Start", project.getTitle());
        assertEquals("Greeting", project.getFrameTitle());
        assertFalse(project.getGenerateMainMethod());
        assertEquals("Hi", ((JButton) project.getContentPane().getComponent(0)).getText());
    }

    @Test
    public void startShowsTheMainWindowAsConfigured() throws Exception {
        MainUI mainUI = Gui.start();
        assertTrue(mainUI.isShowing());
        assertEquals(1000, mainUI.getWidth());
        JMenuBar menuBar = mainUI.getJMenuBar();
        assertEquals(5, menuBar.getMenuCount());
        assertEquals("File", menuBar.getMenu(0).getText());
        JInternalFrame palette = Gui.get(mainUI, "paletteFrame");
        JInternalFrame sheet = Gui.get(mainUI, "propertySheetFrame");
        JInternalFrame assistant = Gui.get(mainUI, "assistantFrame");
        // The three internal frames stack in one column 270 wide with no gaps: palette from 0 to
        // 170, assistant from 170 to 350, property sheet from 350 to 630.
        assertEquals(new Rectangle(0, 0, 270, 170), palette.getBounds());
        assertEquals(new Rectangle(0, 170, 270, 180), assistant.getBounds());
        assertEquals(new Rectangle(0, 350, 270, 280), sheet.getBounds());
        assertTrue(palette.getParent() instanceof JDesktopPane);
    }

    @Test
    public void missingConfigIsCritical() throws Exception {
        Gui.start();
        File empty = Files.createTempDirectory("noconfig").toFile();
        int[] status = {-1};
        // Pointing the config path at an empty directory makes the config file missing; finally
        // restores the path so later tests find their config.
        ConfigManager.setClassPath(empty);
        // The read runs on its own thread because it shows a modal error and then exits; the exit
        // status goes into an array that the lambda can write.
        Thread reader = new Thread(() -> {
            try {
                ConfigManager.getInstance().readConfigFile();
            } catch (Gui.Exit e) {
                status[0] = e.status;
            }
        });
        try {
            reader.start();
            // The dialog text must start with the CONFIG_FNF message, and answering it lets the
            // reader go on to exit.
            assertTrue(Gui.answer(null).startsWith(Gui.error("CONFIG_FNF")));
            reader.join(5000);
        } finally {
            ConfigManager.setClassPath(Gui.dataDir);
        }
        // A missing config ends with status 1; the start value of -1 would remain if no exit
        // happened.
        assertEquals(1, status[0]);
    }

    @Test
    public void exitAsksAboutUnsavedProjectsThenKeepsTheSettings() throws Exception {
        MainUI mainUI = Gui.start();
        Gui.click(mainUI, "projectNewItem");
        // This size must later appear in the written config.
        Gui.run(() -> mainUI.setSize(900, 650));

        // Cancel stops the exit
        Gui.clickLater(mainUI, "exitItem");
        Gui.answer("Cancel");
        Gui.sync();
        assertTrue(mainUI.isShowing());

        // No drops the project, then the settings are written and the program ends
        Gui.clickLater(mainUI, "exitItem");
        // Gui.exit is cleared so the status read below comes from this exit only.
        Gui.exit = null;
        Gui.answer("No");
        Gui.sync();
        assertEquals(0, Gui.exit.status);
        assertFalse(mainUI.isDisplayable());
        // The written config carries the window size set above, the locale and a divider location.
        String config = new String(Files.readAllBytes(new File(Gui.dataDir, "JinBeanConfig.xml").toPath()));
        assertTrue(config, config.contains("<width>900</width>"));
        assertTrue(config, config.contains("<height>650</height>"));
        assertTrue(config, config.contains("<DefaultLocale>en</DefaultLocale>"));
        assertTrue(config, config.contains("<DividerLocation>"));
    }
}
