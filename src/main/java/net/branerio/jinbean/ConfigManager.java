package net.branerio.jinbean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.branerio.jinbean.configmanager.Preferences;
import net.branerio.jinbean.configmanager.XMLHandler;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * This class is a Singleton that uses the initialization on demand holder idiom.
 * It is responsible for reading from and writing to the JinBean configuration
 * file, which is stored on disk as <code>JinBeanConfig.xml</code>. The
 * configuration file contains various user preferences.
 * 
 * @see #getInstance()
 */
public class ConfigManager {

	/**
	 * Bounds published for the default content pane size. Nothing in this class clamps values
	 * against them.
	 */
	public static final int CONTENT_PANE_HEIGHT_MAX = 1000;

	public static final int CONTENT_PANE_HEIGHT_MIN = 50;

	public static final int CONTENT_PANE_WIDTH_MAX  = 1200;

	public static final int CONTENT_PANE_WIDTH_MIN  = 100;

	public static final int GRIDSIZE_MAX            = 50;

	public static final int GRIDSIZE_MIN            = 5;

	/**
	 * The static <code>Preferences</code> variable contains the current
	 * working program preferences. The <code>ConfigManager</code> class
	 * reads and writes to this variable when reading or writing the
	 * <code>JinBeanConfig.xml</code> file. Other classes can read this
	 * if they need the current preference values.
	 */
	public static Preferences PREFERENCES;

	private static final String BUILD_DATE                = "2005-08-29";

	private static final String BUILD_NUMBER              = "1762";

	private static File classPath;

	private static final String REVISION                  = "0.9.7";

	private static SAXParserFactory saxParserFactory;

	private static File userDir;

	private static boolean writeDOMFile                   = false;

	private XMLHandler xmlHandler;

	private static XMLReader xmlReader;

	/**
	 * The constructor that's used when the <code>ConfigManager</code>'s
	 * singleton class is created. (Private to prevent instantiation.)
	 */
	private ConfigManager() {

		// PREFERENCES must exist before the handler is built, because the handler receives this
		// object and readConfigFile fills it in place. Each construction replaces the static
		// object, so references taken earlier go stale.
		PREFERENCES = new Preferences();

		// One handler serves as content, DTD, entity and error handler for every parse.
		xmlHandler = new XMLHandler(PREFERENCES); // the registered xml handler

		// Read in user preferences from config file (fills in the PREFERENCES
		// variable)
		readConfigFile();

	}

	/**
	 * Returns the build date.
	 * 
	 * @return A String representing the build date.
	 */
	public static String getBuilddate() {
		return BUILD_DATE;
	}

	/**
	 * Returns the build number.
	 * 
	 * @return A String representing the build number.
	 */
	public static String getBuildnumber() {
		return BUILD_NUMBER;
	}

	/**
	 * Returns the class path of the program.
	 * 
	 * @return A File representing the class path.
	 * @see #setClassPath(File)
	 */
	public static File getClassPath() {
		return classPath;
	}

	/**
	 * Returns the only instance of <code>ConfigManager</code>, thus
	 * implementing the Singleton pattern.
	 * 
	 * @return The class's singleton.
	 */
	public static ConfigManager getInstance() {
		// The first call runs the constructor, which reads the config file. So classPath must
		// already be set, and a read failure is reported here. Class initialisation of the holder
		// ensures only one instance, even when several threads call this at once.
		return ConfigManagerHolder.INSTANCE;
	}

	/**
	 * Returns the revision of JinBean.
	 * 
	 * @return A String representing the JinBean revision.
	 */
	public static String getRevision() {
		return REVISION;
	}

	/**
	 * Returns the current user's directory.
	 * 
	 * @return A File representing the current user's directory.
	 * @see #setUserDir(File)
	 */
	public static File getUserDir() {
		return userDir;
	}

	/**
	 * If true, a DOM file will be written.
	 * 
	 * @return True or false, depending on whether to write a DOM file or not.
	 * @see #setWriteDOMFile(boolean)
	 */
	public static boolean isWriteDOMFile() {
		return writeDOMFile;
	}

	/**
	 * Reads in the <code>JinBeanConfig.xml</code> file and populates the
	 * PREFERENCES variable.
	 * <ul>
	 * <li>Creates a new SAXParserFactory using
	 * <code>SAXParserFactory.newInstance()</code>.
	 * <li>Sets that instance to not be validating, and to not be namespace
	 * aware.
	 * <li>Creates a new SAXParser and gets its XMLReader, using the
	 * getXMLReader() method.
	 * <li>Registers the XMLHandler as the content, DTD, entity and error
	 * handler. (The XMLHandler has already gotten a reference to the
	 * PREFERENCES variable.)
	 * <li>Tries to parse the configuration file, <code>JinBeanConfig.xml</code>,
	 * from the class path directory.
	 * </ul>
	 * Catches and handles the following exceptions by creating an
	 * <code>ErrorHandler</code>:
	 * <ul>
	 * <li> FileNotFoundException
	 * <li> any other Exception
	 * </ul>
	 * 
	 * @see #saveConfigFile()
	 */
	public void readConfigFile() {

		File newFile = null;
		try {

			// Set up SAX parser
			saxParserFactory = SAXParserFactory.newInstance();
			// A fresh factory is built on every call, so these settings always apply to the parser
			// used below.
			saxParserFactory.setValidating(false);
			saxParserFactory.setNamespaceAware(false);
			// With external entities disabled, the config file cannot pull in content from other
			// files or URLs during the parse.
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser parser = saxParserFactory.newSAXParser();
			// The reader is kept in a static field and replaced each time the file is read.
			xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(xmlHandler);
			xmlReader.setDTDHandler(xmlHandler);
			xmlReader.setEntityResolver(xmlHandler);
			xmlReader.setErrorHandler(xmlHandler);

			// Parse config file
			newFile = new File(classPath, "JinBeanConfig.xml");
			// If classPath is null, the file name resolves against the current working directory.
			try (FileReader reader = new FileReader(newFile)) {
				xmlReader.parse(new InputSource(reader));
			}

		}
		catch (FileNotFoundException fnf)
		{
			// This handler must come before the general Exception handler. FileNotFoundException
			// is a subclass, and the reversed order does not compile. A missing file and a
			// malformed file are reported with different codes.
			new ErrorHandler(null, ErrorHandler.CONFIG_FNF, true, fnf);
		}
		catch (Exception e)
		{
			new ErrorHandler(null, ErrorHandler.CONFIG_READ_ERROR, true, e);
		}

	}

	/**
	 * Writes the user preferences out to the <code>JinBeanConfig.xml</code>
	 * file in the class path directory. Each element is written with its
	 * current preference value. An IOException is printed to standard error.
	 * 
	 * @return false in every case.
	 * @see #readConfigFile()
	 */
	public static boolean saveConfigFile() {

		// The outer catch also covers failures outside I/O, such as a null preference field, and
		// turns them into a false return.
		try {

			PrintWriter printWriter;
			File newFile;

			try {

				// This writes to the same location readConfigFile parses. An existing file is
				// overwritten, not appended to.
				newFile = new File(classPath, "JinBeanConfig.xml");

				// Start writing out the config file
				printWriter = new PrintWriter(new FileWriter(newFile));
				printWriter.println("<JinBeanConfig xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"JinBeanConfig.xsd\">");
				printWriter.println("\t<UI>");
				printWriter.println(
						"\t\t<SaveSizeOnExit>" + 
						getInstance().PREFERENCES.saveSizeOnExit + 
				"</SaveSizeOnExit>");
				printWriter.println(
						"\t\t<AlwaysStartMaximized>" + 
						getInstance().PREFERENCES.alwaysStartMaximized + 
				"</AlwaysStartMaximized>");
				printWriter.println("\t\t<Size>");
				printWriter.println(
						"\t\t\t<width>" + 
						getInstance().PREFERENCES.size.width + 
						"</width>");
				printWriter.println(
						"\t\t\t<height>" + 
						getInstance().PREFERENCES.size.height + 
						"</height>");
				printWriter.println("\t\t</Size>");
				printWriter.println("\t\t<PaletteUIBounds>");
				printWriter.println(
						"\t\t\t<x>" + 
						getInstance().PREFERENCES.paletteUIBounds.x + 
						"</x>");
				printWriter.println(
						"\t\t\t<y>" + 
						getInstance().PREFERENCES.paletteUIBounds.y + 
						"</y>");
				printWriter.println(
						"\t\t\t<width>" + 
						getInstance().PREFERENCES.paletteUIBounds.width + 
						"</width>");
				printWriter.println(
						"\t\t\t<height>" + 
						getInstance().PREFERENCES.paletteUIBounds.height + 
						"</height>");
				printWriter.println("\t\t</PaletteUIBounds>");
				printWriter.println("\t\t<AssistantUIBounds>");
				printWriter.println(
						"\t\t\t<x>" + 
						getInstance().PREFERENCES.assistantUIBounds.x + 
						"</x>");
				printWriter.println(
						"\t\t\t<y>" + 
						getInstance().PREFERENCES.assistantUIBounds.y + 
						"</y>");
				printWriter.println(
						"\t\t\t<width>" + 
						getInstance().PREFERENCES.assistantUIBounds.width + 
						"</width>");
				printWriter.println(
						"\t\t\t<height>" + 
						getInstance().PREFERENCES.assistantUIBounds.height + 
						"</height>");
				printWriter.println("\t\t</AssistantUIBounds>");
				printWriter.println("\t\t<PropertySheetUIBounds>");
				printWriter.println(
						"\t\t\t<x>" + 
						getInstance().PREFERENCES.propertySheetUIBounds.x + 
						"</x>");
				printWriter.println(
						"\t\t\t<y>" + 
						getInstance().PREFERENCES.propertySheetUIBounds.y + 
						"</y>");
				printWriter.println(
						"\t\t\t<width>" + 
						getInstance().PREFERENCES.propertySheetUIBounds.width + 
						"</width>");
				printWriter.println(
						"\t\t\t<height>" + 
						getInstance().PREFERENCES.propertySheetUIBounds.height + 
						"</height>");
				printWriter.println("\t\t</PropertySheetUIBounds>");
				printWriter.println(
						"\t\t<DividerLocation>" + 
						getInstance().PREFERENCES.dividerLocation + 
				"</DividerLocation>");
				printWriter.println(
						"\t\t<GridSize>" + 
						getInstance().PREFERENCES.gridSize + 
				"</GridSize>");
				printWriter.println("\t\t<DefaultContentPane>");
				printWriter.println(
						"\t\t\t<width>" + 
						getInstance().PREFERENCES.defaultContentPaneSize.width + 
						"</width>");
				printWriter.println(
						"\t\t\t<height>" + 
						getInstance().PREFERENCES.defaultContentPaneSize.height + 
						"</height>");
				printWriter.println("\t\t</DefaultContentPane>");
				printWriter.println("\t</UI>");
				printWriter.println("\t<Locales>");
				// Written with Locale.toString, for example "en_US" for English/United States.
				printWriter.println(
						"\t\t<DefaultLocale>" + 
						getInstance().PREFERENCES.defaultLocale.toString() + 
				"</DefaultLocale>");
				printWriter.println(
						"\t\t<SaveLocaleOnExit>" + 
						getInstance().PREFERENCES.saveLocaleOnExit + 
				"</SaveLocaleOnExit>");
				// Writes one Locale element per stored locale, in index order. A count of zero
				// writes none, leaving the Locales element with only its default and save flag.
				for (int i = 0; i < getInstance().PREFERENCES.getLocaleCount(); i++) {
					printWriter.println(
							"\t\t<Locale>" + 
							getInstance().PREFERENCES.getLocale(i) + 
					"</Locale>");
				}
				printWriter.println("\t</Locales>");
				printWriter.println("\t<Properties>");
				printWriter.println(
						"\t\t<PropertyFilter>" + 
						getInstance().PREFERENCES.propertyFilter + 
				"</PropertyFilter>");
				printWriter.println("\t</Properties>");
				printWriter.println("\t<CodeGeneration>");
				printWriter.println(
						"\t\t<GenerateActionListener>" + 
						getInstance().PREFERENCES.generateActionListener + 
				"</GenerateActionListener>");
				printWriter.println(
						"\t\t<GenerateMainMethod>" + 
						getInstance().PREFERENCES.generateMainMethod + 
				"</GenerateMainMethod>");
				printWriter.println("\t</CodeGeneration>");
				printWriter.println("</JinBeanConfig>");
				printWriter.close();
				return false;
			}

			catch (IOException e) {
				// Only the exception text is reported. A failure partway through can leave a
				// truncated file, because the writer is not closed on this path.
				System.err.println(e.toString());
				return false;
			}
		}
		catch (Throwable exception) {
			return false;
		}
	}

	/**
	 * Sets the class path used by the program to store its config file.
	 * 
	 * @param path
	 *          The File that represents the program's class path.
	 * @see #getClassPath()
	 */
	public static void setClassPath(File path) {
		// Must be called before the first getInstance, since the constructor reads the config file
		// from this directory.
		classPath = path;
	}

	/**
	 * Sets the current user's directory.
	 * 
	 * @param path
	 *          The directory of the user.
	 * @see #getUserDir()
	 */
	public static void setUserDir(File path) {
		userDir = path;
	}

	/**
	 * If true, a DOM file will be written.
	 * 
	 * @param flag Flag that indicates whether to write a DOM file or not.
	 * @see #isWriteDOMFile()
	 */
	public static void setWriteDOMFile(boolean flag) {
		writeDOMFile = flag;
	}

	/**
	 * Holder class that creates the singleton <code>ConfigManager</code>
	 * lazily, on first access, using the initialization-on-demand holder idiom.
	 */
	private static class ConfigManagerHolder
	{

		// The instance field
		static final ConfigManager INSTANCE = new ConfigManager();

	}

}; // end class ConfigManager
