/*
 * Starts the application. main shows a splash screen, switches to the system look and feel,
 * derives two base folders from system properties, and reads one option group plus an optional
 * project file, then constructs JinBean. The constructor can redirect System.err to error.log,
 * hands paths and flags to ConfigManager, and applies the saved default locale. It then puts
 * java.beans into design mode, builds MainUI, disposes the splash, opens the given project and
 * shows the window. The static splashScreen field carries the splash from main to the constructor.
 */
package net.branerio.jinbean;

import java.awt.Image;
import java.beans.Beans;
import java.beans.Introspector;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.UIManager;

import net.branerio.jinbean.configmanager.Preferences;
import net.branerio.util.localechanger.LocaleChangeEvent;
import net.branerio.util.localechanger.LocaleChangeManager;
import net.branerio.util.splash.SplashScreen;

/**
 * Class for JinBean startup; Main
 */

public class JinBean {
    
    /**
     * Both initializers run at class load, before main, so the splash image URL is resolved first;
     * getResource gives null if the path is not found.
     */
    private static ResourceBundle iconsBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.Icons", LocaleChangeManager.getLocale());
    private static URL imageSplashScreenUrl = JinBean.class.getResource(iconsBundle.getString("imageSplashScreen"));
    private static JDialog splashScreen;
    
    public JinBean(File classPath, File userDir, File openedFile, boolean useLogFile, boolean writeDOMFile) {
        
        if (useLogFile) {
            // overwriting console output stream with file stream
            try {
                // error.log is created in the class path folder, and autoFlush writes each message
                // at once. If the file cannot be opened, System.err keeps pointing at the console.
                System.setErr(new PrintStream(new FileOutputStream(new File(classPath, "error.log")), true)); //autoFlush=true
            } catch (Exception e) {
                // nothing to do here because file is not accessible
            }
        }
        
        // Set before ConfigManager.getInstance() is used for the preferences below.
        ConfigManager.setClassPath(classPath);
        ConfigManager.setUserDir(userDir);
        ConfigManager.setWriteDOMFile(writeDOMFile);
        
        JDialog.setDefaultLookAndFeelDecorated(true);
        
        // Locale settings
        Preferences defaultPreferences = ConfigManager.getInstance().PREFERENCES;
        // Sets the JVM default locale and hands the saved locale to LocaleChangeManager before
        // MainUI is built.
        Locale.setDefault(defaultPreferences.defaultLocale);
        LocaleChangeEvent localeChangeEvent = new LocaleChangeEvent(this, defaultPreferences.defaultLocale);
        LocaleChangeManager.getInstance().localeChanged(localeChangeEvent);
        
        // beans are used in design mode with a GUI
        Beans.setDesignTime(true);
        Beans.setGuiAvailable(true);
        
        // BeanInfos are searched in javax.swing
        Introspector.setBeanInfoSearchPath(new String[]{"javax.swing"});
        
        // Built only after the locale, design mode and BeanInfo search path are in place.
        MainUI mainUI = new MainUI();
        
        mainUI.validate();
        
        
        // center JinBean on screen
        mainUI.setLocationRelativeTo(null);
        
        // finally dispose splashscreen after MainUI construction; there is none if main could not
        // show it
        if (splashScreen != null) splashScreen.dispose();
        
        // load parameter File if not null
        if (openedFile != null) mainUI.createProjectUIFromFile(openedFile);
        
        mainUI.setVisible(true);
    }
    
    public static void main(String args[]) {
        
        //Set Look And Feel to System L&F
        try {
            // An exception here also skips the switch to the system look and feel. ImageIcon throws
            // at once for a missing image, which the toolkit's image would wait for forever.
            Image image = new ImageIcon(imageSplashScreenUrl).getImage();
            splashScreen = new SplashScreen(image);
            // show splashscreen
            splashScreen.setVisible(true);
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        
        // Parent folder of the class path. For example, "/opt/app/JinBean.jar" gives "/opt/app",
        // while a bare "JinBean.jar" gives null.
        File classPathFile = new File(System.getProperty("java.class.path", ".")).getParentFile();
        
        // Parent of the working directory, not the directory itself: "/home/u/work" gives
        // "/home/u".
        File userDirFile = new File(System.getProperty("user.dir", ".")).getParentFile();
        
        // Defaults when no option changes them: errors go to error.log and no DOM file is written.
        boolean useLogFile = true;
        boolean writeDOMFile = false;
        
        if (args.length == 0) {
            // Starting Application without Command Options
            new JinBean(classPathFile, userDirFile, null, useLogFile, writeDOMFile);
        } else {
            // Starting Application with Command Options
            
            String options = null;
            File projectfile = null;
            
            boolean startApp = true;
            
            // Only the first argument can hold options. A project file is accepted only as the
            // first or second argument and only with a .jbp or .xml ending; for example, "-vc
            // Test.jbp" gives options "-vc" and file Test.jbp, while "Test.txt" starts with no
            // project.
            if (args[0].startsWith("-")) {
                options = args[0];
                if (args.length > 1 && (args[1].endsWith(".jbp") || args[1].endsWith(".xml"))) {
                    projectfile = new File(args[1]);
                }
            } else if (args[0].endsWith(".jbp") || args[0].endsWith(".xml")) {
                projectfile = new File(args[0]);
            }
            
            if (options != null) {
                // Starts at 1 to skip the dash and handles each letter in order. For example,
                // "-vh" prints the version, then the usage, and then exits, because 'h', like any
                // unknown letter, falls to the default branch.
                for (int i=1; i<options.length(); i++) {
                    switch (options.charAt(i)) {
                        case 'v':
                            System.out.println("Version: " + ConfigManager.getRevision()
                            + "." + ConfigManager.getBuildnumber() + " (" + ConfigManager.getBuilddate() + ")");
                            break;
                        case 'c':
                            useLogFile = false;
                            break;
                        case 'l':
                            writeDOMFile = true;
                            break;
                        default:
                            startApp = false;
                            System.out.println();
                            System.out.println("Usage: java -jar JinBean.jar [-vclh] [projectfile.jbp]");
                            System.out.println("   (or JinBeanWin.exe [-vclh] [projectfile.jbp] or similar command line)");
                            System.out.println();
                            System.out.println("Options:");
                            System.out.println("v: show version");
                            System.out.println("c: show error messages at command line instead of writing to error.log");
                            System.out.println("l: write prepared Bean DOM to XML file projectname_log.xml");
                            System.out.println("h: show this help");
                            System.out.println();
                            System.out.println("Example:");
                            System.out.println("       java -jar JinBean.jar -vc Test.jbp");
                            System.out.println("Starts the application, shows the version and error messages at command line");
                            System.out.println(" and loads the project Test.jbp");
                            break;
                    }
                }
            }
            
            if (!startApp) {
                // Exits with status 0 after the usage text, without building the application.
                System.exit(0);
            }
            
            new JinBean(classPathFile, userDirFile, projectfile, useLogFile, writeDOMFile);
        }
    }
}
