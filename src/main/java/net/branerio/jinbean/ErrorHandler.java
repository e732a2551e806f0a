/*
 * Reports an error identified by a code. Constructing an ErrorHandler writes the code, and any
 * exception's stack trace, to System.err. It then shows a localized error dialog whose text is
 * looked up with the code, and exits the JVM with status 1 when the error is critical. Each public
 * static String holds a value equal to its field name and serves as a key into the error bundle.
 */
package net.branerio.jinbean;

import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import net.branerio.util.localechanger.LocaleChangeManager;

/**
 * Class for error handling (error output)
 */

public class ErrorHandler {
    // errorcodes, used as keys into the error resource bundle
    public static String FILE_IO = "FILE_IO", FILE_NOT_FOUND = "FILE_NOT_FOUND";

    public static String CONFIG_READ_ERROR = "CONFIG_READ_ERROR", CONFIG_FNF = "CONFIG_FNF";

    public static String CODEGEN_BEANSAVEERROR = "CODEGEN_BEANSAVEERROR", CODEGEN_TCE = "CODEGEN_TCE",
                         CODEGEN_TE = "CODEGEN_TE";

    public static String SAVEBEAN_FNF = "SAVEBEAN_FNF", SAVEBEAN_ERROR = "SAVEBEAN_ERROR",
    SAVEBEAN_SAXEX = "SAVEBEAN_SAXEX";

    public static String LOADBEAN_NOXML = "LOADBEAN_NOXML", LOADBEAN_SAXEX = "LOADBEAN_SAXEX",
    LOADBEAN_INITBEAN = "LOADBEAN_INITBEAN", LOADBEAN_NOPANEL = "LOADBEAN_NOPANEL",
    LOADBEAN_NOSWING = "LOADBEAN_NOSWING", LOADBEAN_FNF = "LOADBEAN_FNF",
    LOADBEAN_NOFILE = "LOADBEAN_NOFILE";

    public static String SAVEPROJECT_FNF = "SAVEPROJECT_FNF",
            SAVEPROJECT_ERROR = "SAVEPROJECT_ERROR";

    public static String LOADPROJECT_FNF = "LOADPROJECT_FNF",
            LOADPROJECT_ERROR = "LOADPROJECT_ERROR";

    public static String INITGUI_EXCEPTION = "INITGUI_EXCEPTION";

    public static String ICON_NOT_FOUND = "ICON_NOT_FOUND";

    public static String LOADPALETTE_INITPARSE = "LOADPALETTE_INITPARSE",
            LOADPALETTE_SAXEXCEPTION = "LOADPALETTE_SAXEXCEPTION",
            LOADPALETTE_IOEXCEPTION = "LOADPALETTE_IOEXCEPTION",
            LOADPALETTE_EXCEPTION = "LOADPALETTE_EXCEPTION",
            PALETTE_INITBEAN = "PALETTE_INITBEAN";
            
    public static String DELETE_ROOT = "DELETE_ROOT", PASTE_NOLOCATION = "PASTE_NOLOCATION";
    
    public static String JAVAHELP_NOHS = "JAVAHELP_NOHS";

    public static String PROJECT_TITLE_EMPTY = "PROJECT_TITLE_EMPTY",
    PROJECT_TITLE_MALFORMED = "PROJECT_TITLE_MALFORMED";

    public static String LICENSE_NOT_FOUND = "LICENSE_NOT_FOUND",
                         LICENSE_NOT_READABLE = "LICENSE_NOT_READABLE";

    /**
     * Loaded once at class load, then reloaded on every report so a locale changed since then is
     * honoured.
     */
    private static ResourceBundle errorBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResErrorHandler", LocaleChangeManager.getLocale());

    // shows the localized message for the errorcode; critical errors end the application
    public ErrorHandler(Container parent, String errorcode, boolean critical,
                        Exception exception) {

        // use of actual default Locale
        errorBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResErrorHandler", LocaleChangeManager.getLocale());
        
        // output of original message and Exception
        System.err.println("------------------------------------------------------------");
        // With an exception, a colon follows the code and the stack trace follows it on
        // System.err.
        if (exception != null) {
            System.err.println(errorcode + ":");
            exception.printStackTrace();
        } else System.err.println(errorcode);

        String title = "";
        // The title comes from one of two bundle keys, chosen by the critical flag.
        if (critical) title = errorBundle.getString("TitleCritical");
        else title = errorBundle.getString("TitleNonCritical");

        String message;
        // A code missing from the bundle makes getString throw MissingResourceException, so no
        // dialog is shown and no exit happens.
        message = errorBundle.getString(errorcode);
        if (exception != null) { // show Exception, if available
            message += "\n\n" + exception.toString();
        }

        // showMessageDialog blocks until the user dismisses it, so a critical error exits only
        // after the message has been read.
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
        if (critical) System.exit(1);
    }
}
