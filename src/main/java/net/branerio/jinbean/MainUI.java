/*
 * Main window of a visual bean editor. It builds the menus, toolbar, palette, property sheet and
 * assistant, keeps one ProjectUI per tab, and turns menu, toolbar, popup and mouse actions into
 * edits of the selected project. Nearly every action works on whichever project tab is selected,
 * so commands that cover several projects, such as Save All, move the tab selection one tab at a
 * time. A single clipboard component, changed only through setClipboardComponent, connects palette
 * clicks, cut, copy, paste and the assistant. Each project is stored as an XMLEncoder bean file
 * beside a properties file, is checked element by element before XMLDecoder reads it, and is the
 * input for XSLT code generation, while updateControls recomputes which controls are enabled after
 * each change.
 */
package net.branerio.jinbean;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import net.branerio.jinbean.generator.CodeGenerator;
import net.branerio.jinbean.generator.DOMGenerator;
import net.branerio.jinbean.palette.PaletteLoader;
import net.branerio.jinbean.project.ButtonBuffer;
import net.branerio.jinbean.project.DragTracker;
import net.branerio.jinbean.project.SelectionButton;
import net.branerio.util.filter.JBPFilter;
import net.branerio.util.filter.JavaFilter;
import net.branerio.util.filter.XMLFilter;
import net.branerio.util.localechanger.LocaleChangeEvent;
import net.branerio.util.localechanger.LocaleChangeListener;
import net.branerio.util.localechanger.LocaleChangeManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Serves as listener for its own menu and toolbar items, for locale changes, for its own clipboard
 * property and for the three tool frames it hides on close. Inner adapter classes handle project,
 * palette, property sheet and tab events.
 */
public class MainUI extends JFrame implements
    ActionListener,
    LocaleChangeListener,
    PropertyChangeListener,
    InternalFrameListener {

  private AssistantUI                    assistantUI;
  private JInternalFrame                 assistantFrame;
  private BorderLayout                   borderLayout;

  /**
   * Shared between closeProject, closeAllProjects and exit. closeProject sets it when the user
   * cancels or a save fails. closeAllProjects stops its loop on it, and exit aborts shutdown on
   * it. Both of those reset it to false before they start.
   */
  private boolean                        cancelled                         = false;

  // Clipboard component

  private JComponent                     clipboardComponent;

  private JPanel                         contentPane;
  /**
   * Non-null only during one drag gesture. The first mouseDragged event on a handle or on the
   * glass pane creates it, and mouseReleased clears it, so every event of a single drag works on
   * the same tracker.
   */
  private DragTracker                    dragTracker;
  /**
   * Used both for opening and for save-as. Save-as changes its current directory and its selected
   * file, so the next open starts in the folder used last.
   */
  private JFileChooser                   openFileChooser;
  private JFileChooser                   codeFileChooser;
  private JBPFilter                      jbpFilter;
  private JavaFilter                     javaFilter;
  private XMLFilter                      xmlFilter                         = new XMLFilter();

  // Help

  private HelpBroker                     helpBroker;
  private HelpSet                        helpSet;
  /**
   * Looked up through the class loader by HelpSet.findHelpSet. If it is not found, helpSet stays
   * null, the help controls get no listener, and updateControls disables them.
   */
  private static final String            HELP_SET_FILE                     = "jbHelpSet.hs";

  // General Icons

  private ImageIcon                      appIcon32;
  /**
   * All icons are loaded by initComponents from resource paths named in the icons bundle. A
   * missing resource stops loading at that icon, so that icon and every icon loaded after it stay
   * null.
   */
  private ImageIcon                      editCopy16;
  private ImageIcon                      editCut16;
  private ImageIcon                      editPaste16;
  private ImageIcon                      editDelete16;

  private ImageIcon                      fileNew16;
  private ImageIcon                      fileNewWizard16;
  private ImageIcon                      fileWizard16;
  private ImageIcon                      fileOpen16;
  private ImageIcon                      fileClose16;
  private ImageIcon                      fileCloseAll16;
  private ImageIcon                      fileSave16;
  private ImageIcon                      fileSaveAs16;
  private ImageIcon                      fileSaveAll16;
  private ImageIcon                      fileCodeGeneration16;
  private ImageIcon                      fileExit16;
  private ImageIcon                      extrasOptions16;
  private ImageIcon                      helpTopics16;
  private ImageIcon                      helpAbout16;

  // Icons for Toolbar

  private ImageIcon                      fileNew24;
  private ImageIcon                      fileNewWizard24;
  private ImageIcon                      fileWizard24;
  private ImageIcon                      fileOpen24;
  private ImageIcon                      fileClose24;
  private ImageIcon                      fileCloseAll24;
  private ImageIcon                      fileSave24;
  private ImageIcon                      fileSaveAs24;
  private ImageIcon                      fileSaveAll24;
  private ImageIcon                      fileCodeGeneration24;
  private ImageIcon                      fileExit24;
  private ImageIcon                      editCut24;
  private ImageIcon                      editCopy24;
  private ImageIcon                      editPaste24;
  private ImageIcon                      editDelete24;
  private ImageIcon                      extrasOptions24;
  private ImageIcon                      helpTopics24;
  private ImageIcon                      helpAbout24;

  // Popup menu

  private JMenuItem                      popupCopyItem;
  /**
   * updateControls leaves these popup items alone. mouseClicked enables them for each right click,
   * and they act at lastMousePoint rather than on the current selection.
   */
  private JMenuItem                      popupCutItem;
  private JMenuItem                      popupDeleteItem;
  private JMenuItem                      popupPasteItem;
  private JMenuItem                      popupSelectItem;

  // Toolbar

  private JButton                        openButton;
  private JButton                        closeButton;
  private JButton                        closeAllButton;
  private JButton                        saveButton;
  private JButton                        saveAsButton;
  private JButton                        saveAllButton;
  private JButton                        exitButton;
  private JButton                        wizardButton;
  private JButton                        codeGenButton;
  private JButton                        newWizardButton;
  private JButton                        helpButton;

  // Menu

  private JMenuBar                       menuBar;
  private JMenu                          editMenu;
  private JMenu                          extrasMenu;
  private JMenu                          languageMenu;
  /**
   * Index i matches locale index i in the preferences. Each item's adapter passes that index to
   * changeLocale, and setLocale ticks the item that matches the current locale.
   */
  private JCheckBoxMenuItem[]            languageItems;
  private JMenu                          fileMenu;
  private JMenu                          helpMenu;

  private JMenuItem                      helpLicenseItem;

  private JMenuItem                      projectCloseItem;
  private JMenuItem                      projectCloseAllItem;
  private JMenuItem                      projectLoadItem;
  private JMenuItem                      projectNewItem;
  private JMenuItem                      projectNewWizardItem;
  private JMenuItem                      projectSaveAllItem;
  private JMenuItem                      projectSaveItem;
  private JMenuItem                      projectSaveAsItem;
  private JMenuItem                      projectWizardItem;
  private JMenuItem                      editCutItem;
  private JMenuItem                      editCopyItem;
  private JMenuItem                      editPasteItem;
  private JMenuItem                      editDeleteItem;
  private JMenuItem                      extrasOptionsItem;
  private JMenuItem                      codeGenerationItem;
  private JMenuItem                      exitItem;
  private JMenuItem                      helpItem;
  private JMenuItem                      helpAboutItem;
  /**
   * The three view items toggle the visibility of their internal frames. updateControls sets their
   * check state from that visibility, so the state is also correct when a frame was hidden with
   * its close button.
   */
  private JCheckBoxMenuItem              viewPaletteItem;
  private JCheckBoxMenuItem              viewAssistantItem;
  private JCheckBoxMenuItem              viewPropertySheetItem;
  private JMenu                          viewMenu;

  // Swing
  private JSplitPane                     splitPane;
  private JTabbedPane                    paletteTabs;
  /**
   * Every tab component is a ProjectUI. getSelectedProjectUI casts the selected one, and
   * saveAllProjects and updateControls walk through all the tabs.
   */
  private JTabbedPane                    projectTabs;
  private JToolBar                       toolBar;

  // Desktop Palette and Property Sheet
  private JDesktopPane                   desktopPane;

  // Last known mouse point of a click on a project
  private Point                          lastMousePoint                    = null;

  /**
   * A single instance is shared by all palettes, so a click on any palette's bean button reaches
   * the same actionPerformed.
   */
  private PaletteUIAdapter               paletteUIAdapter;
  private JInternalFrame                 paletteFrame;
  /**
   * Filled by loadPalettes in the order of the palette file and turned into tabs by
   * initComponents, so a list index equals the matching palette tab index.
   */
  private ArrayList<PaletteUI>           paletteUIs                        = new ArrayList<PaletteUI>();

  // What a bean file may name besides AWT, Swing and components (see checkBeanStatements)
  private static final List<String>      BEAN_FILE_CLASSES                 = Arrays.asList(
      "java.beans.XMLDecoder", "java.lang.String", "java.lang.Enum", "java.lang.Boolean", "java.lang.Character",
      "java.lang.Byte", "java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float",
      "java.lang.Double", "boolean", "char", "byte", "short", "int", "long", "float", "double");
  /**
   * Method names that checkBeanStatements accepts besides getters. This applies both to the name
   * of a method element and to the method attribute of any other element.
   */
  private static final List<String>      BEAN_FILE_METHODS                 = Arrays.asList(
      "add", "addElement", "addTab", "put", "set", "valueOf");

  /**
   * Shown by mouseClicked on a right click over a project's glass pane or over a selection handle.
   */
  private JPopupMenu                     popupMenu;
  /**
   * Passed to every ProjectUI created here. Through this one instance the frame receives each
   * project's mouse, frame and property events.
   */
  private ProjectUIAdapter               projectUIAdapter;

  // Property Sheet
  private SwingPropertyChangeSupport     propertyChangeSupport;
  private PropertySheetUI                propertySheet;
  private PropertySheetUIAdapter         propertySheetAdapter;
  private JInternalFrame                 propertySheetFrame;

  // Stuff for Localization
  private static ResourceBundle          messages                          = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResMainUI",
                                                                               LocaleChangeManager.getLocale());

  /**
   * Resolved once when the class loads. Unlike messages, setLocale does not reload it, so icon
   * paths do not follow later locale changes.
   */
  private static ResourceBundle          icons                             = ResourceBundle.getBundle("net.branerio.jinbean.resource.Icons",
                                                                               LocaleChangeManager.getLocale());
  private JLabel                         statusLabel;
  private TabbedPaneProjectUIsAdapter    tabbedPaneAdapter;

  /**
   * Suffix for the next untitled project. newProject uses the value and then increments it, so
   * names end in 0, 1, 2 and so on. closeAllProjects sets it back to 0 once no tab is left.
   */
  private int                            untitledCount;

  // Constructor
  public MainUI() {

    jbpFilter = new JBPFilter();
    javaFilter = new JavaFilter();

    menuBar = new JMenuBar();

    fileMenu = new JMenu();
    projectNewItem = new JMenuItem();
    projectNewWizardItem = new JMenuItem();
    projectWizardItem = new JMenuItem();
    projectLoadItem = new JMenuItem();
    projectCloseItem = new JMenuItem();
    projectCloseAllItem = new JMenuItem();
    projectSaveItem = new JMenuItem();
    projectSaveAsItem = new JMenuItem();
    projectSaveAllItem = new JMenuItem();
    codeGenerationItem = new JMenuItem();
    exitItem = new JMenuItem();

    editMenu = new JMenu();
    editCutItem = new JMenuItem();
    editCopyItem = new JMenuItem();
    editPasteItem = new JMenuItem();
    editDeleteItem = new JMenuItem();

    extrasMenu = new JMenu();
    extrasOptionsItem = new JMenuItem();
    languageMenu = new JMenu();

    viewMenu = new JMenu();
    viewPaletteItem = new JCheckBoxMenuItem();
    viewAssistantItem = new JCheckBoxMenuItem();
    viewPropertySheetItem = new JCheckBoxMenuItem();

    helpMenu = new JMenu();
    helpItem = new JMenuItem();

    helpLicenseItem = new JMenuItem();

    helpAboutItem = new JMenuItem();

    popupMenu = new JPopupMenu();
    popupSelectItem = new JMenuItem();
    popupCutItem = new JMenuItem();
    popupCopyItem = new JMenuItem();
    popupPasteItem = new JMenuItem();
    popupDeleteItem = new JMenuItem();

    toolBar = new JToolBar();
    newWizardButton = new JButton();
    wizardButton = new JButton();
    openButton = new JButton();
    closeButton = new JButton();
    closeAllButton = new JButton();
    saveButton = new JButton();
    saveAsButton = new JButton();
    saveAllButton = new JButton();
    codeGenButton = new JButton();
    exitButton = new JButton();
    helpButton = new JButton();

    statusLabel = new JLabel();

    borderLayout = new BorderLayout();

    splitPane = new JSplitPane();

    // Enable window events
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    // Property change listeners
    propertyChangeSupport = new SwingPropertyChangeSupport(this);
    // Registers the frame on its own support so that each clipboard change reaches propertyChange,
    // which updates the assistant.
    addPropertyChangeListener(this);

    paletteTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    projectTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

    // Every change of the selected project tab runs updateControls, so controls always match the
    // visible project.
    tabbedPaneAdapter = new TabbedPaneProjectUIsAdapter();
    projectTabs.addChangeListener(tabbedPaneAdapter);

    // The palette adapter has to exist before loadPalettes runs, because loadPalettes hands it to
    // each PaletteUI it creates.
    paletteUIAdapter = new PaletteUIAdapter();
    projectUIAdapter = new ProjectUIAdapter();
    propertySheetAdapter = new PropertySheetUIAdapter();

    // Palettes are loaded before initComponents, which turns paletteUIs into tabs and selects the
    // first one.
    loadPalettes();

    ClassLoader cl;

    // Any failure to locate or read the help set is reported without stopping startup. helpSet
    // then stays null, which leaves help unwired and disabled.
    try {

      cl = MainUI.class.getClassLoader();
      URL hsURL = HelpSet.findHelpSet(cl, HELP_SET_FILE);

      helpSet = new HelpSet(cl, hsURL);
    } catch (Exception e) {
      new ErrorHandler(this, ErrorHandler.JAVAHELP_NOHS, false, e);
    }

    if (helpSet != null) {
      helpBroker = helpSet.createHelpBroker();
    }

    // Failures here are reported with a third argument of true, while every other report in this
    // class passes false.
    try {
      initComponents();
    } catch (Exception e) {
      new ErrorHandler(this, ErrorHandler.INITGUI_EXCEPTION, true, e);
    }
  }

  /**
   * Copies the specified component into the clipboard.
   * 
   * @param component
   *          Is the component to be copied.
   */
  private void copyComponent(JComponent component) {
    ProjectUI projectUI = getSelectedProjectUI();

    if (projectUI != null) {
      if (component != null) {
        // The project's root panel can never be copied, cut or deleted. All three edit methods
        // report DELETE_ROOT for it instead of acting.
        if (component.equals(projectUI.getContentPane())) {
          new ErrorHandler(this, ErrorHandler.DELETE_ROOT, false, null);
        } else {
          // Serialise the selected component
          ByteArrayOutputStream bo = new ByteArrayOutputStream();
          // Encoding to XML and decoding again produces a separate deep copy, so later edits to
          // the original do not reach the clipboard. If decoding throws, copy stays null and the
          // clipboard ends up empty.
          XMLEncoder e = new XMLEncoder(bo);
          e.writeObject(component);
          e.close();

          JComponent copy = null;
          // Deserialise it into a copy
          XMLDecoder d = new XMLDecoder(new ByteArrayInputStream(bo.toByteArray()));
          try {
            copy = (JComponent) d.readObject();
          } catch (Exception ex) {
            ex.printStackTrace();
          }

          d.close();

          setClipboardComponent(copy);
        }
        // Runs whenever a component was passed in, including after the root-panel error, so the
        // controls reflect the current state either way.
        updateControls();
      }
    }
  }

  /**
   * Cuts a component into the clipboard.
   * 
   * @param component
   *          Is the component to be cut.
   */
  private void cutComponent(JComponent component) {
    ProjectUI projectUI = getSelectedProjectUI();

    if (projectUI != null) {
      if (component != null) {
        if (component.equals(projectUI.getContentPane())) {
          new ErrorHandler(this, ErrorHandler.DELETE_ROOT, false, null);
        } else {
          // Unlike copy, cut puts the component itself on the clipboard before removing it from
          // the project, so a later paste reinserts that same object.
          setClipboardComponent(component);
          projectUI.deleteComponent(component);
        }
        updateControls();
      }
    }
  }

  /**
   * Deletes the specified component.
   * 
   * @param component
   *          Is the component to be deleted.
   */
  private void deleteComponent(JComponent component) {
    ProjectUI projectUI = getSelectedProjectUI();

    if (projectUI != null) {
      if (component != null) {
        if (component.equals(projectUI.getContentPane())) {
          new ErrorHandler(this, ErrorHandler.DELETE_ROOT, false, null);
        } else {
          projectUI.deleteComponent(component);
        }
        updateControls();
      }
    }
  }

  /**
   * Pastes a component into the selected component at the specified location.
   * 
   * @param point
   *          The location to which to paste the component.
   */
  private void pasteComponent(Point point) {
    // The clipboard is emptied after each paste, so a copied, cut or palette component can be
    // pasted only once. To paste it again it must be copied again.
    if (clipboardComponent != null) {
      // getComponentAt returns the direct child of the content pane under the point, or the pane
      // itself where there is no child. In the pane case the component goes onto the root;
      // otherwise addToComponent receives it with the point.
      JComponent comp = (JComponent) getSelectedProjectUI().getContentPane().getComponentAt(point);

      if (comp.equals(getSelectedProjectUI().getContentPane())) {
        getSelectedProjectUI().addToContentPane(clipboardComponent, point);
      } else {
        getSelectedProjectUI().addToComponent(clipboardComponent, point);
      }

      // Empty the clipboard after paste
      setClipboardComponent(null);
    }
  }

  /**
   * Pastes the clipboard Object into the selected container
   */
  private void pasteComponent() {
    ProjectUI projectUI = getSelectedProjectUI();
    if (projectUI != null) {
      // Point MUST be within the container bounds

      Dimension sz = projectUI.getContentPane().getSize();
      // This is reached only with a component on the clipboard, because updateControls enables the
      // paste item only while clipboardComponent is non-null.
      Dimension clipboardSize = clipboardComponent.getSize();

      // A component that has never been laid out has a zero width or height. Its preferred size is
      // used instead so the placement below works with real dimensions.
      if (clipboardSize.width == 0 || clipboardSize.height == 0) {
        clipboardComponent.setSize(clipboardComponent.getPreferredSize());
      }

      // Fitting to the grid can change the size, so the size is read again before the location is
      // computed.
      projectUI.fitToGrid(clipboardComponent);
      clipboardSize = clipboardComponent.getSize();

      // Location its lower right corner
      Point location = new Point(sz.width - clipboardSize.width,
          sz.height - clipboardSize.height);

      // See if we can paste here; a component larger than the content pane finds no place
      Component c = projectUI.getContentPane().getComponentAt(location);

      // Example: a 400x300 pane and an 80x20 component give the location (320,280). The paste goes
      // ahead only if getComponentAt there returns the pane itself. A child at that spot returns
      // the child, and coordinates outside the pane return null, and both cases are reported as
      // PASTE_NOLOCATION.
      if (c == null || !c.equals(projectUI.getContentPane())) {
        new ErrorHandler(this, ErrorHandler.PASTE_NOLOCATION, false, null);
      } else {
        pasteComponent(location);
      }
    }
  }

  /**
   * Changes the locale of the application.
   * 
   * @param localeIndex
   *          The index of the new locale to use
   */
  private void changeLocale(int localeIndex) {
    // Maps the menu index to a locale through the preferences and passes it to
    // LocaleChangeManager. This frame is registered as one of the manager's listeners in
    // initComponents, and its localeChanged reapplies all texts.
    LocaleChangeEvent lce = new LocaleChangeEvent(this, ConfigManager.getInstance().PREFERENCES.getLocale(localeIndex));
    LocaleChangeManager.getInstance().localeChanged(lce);
  }

  /**
   * Shows the Preferences dialogue.
   */
  private void showPreferences() {
    DialogPreferencesUI dlg = new DialogPreferencesUI(this);

    // showDialog makes the dialog modal, so the following lines run only after it closes. The
    // selected component is then handed to the property sheet again so the sheet is rebuilt after
    // any changes made in the dialog.
    this.showDialog(dlg);

    // Show the newly selected bean in the property sheet
    ProjectUI project = getSelectedProjectUI();

    if (project != null) {
      // Get the component
      if (project.getSelectedComponent() != null) {
        setPropertySheetBean(project.getSelectedComponent());
      }
    }

  }

  /**
   * Closes the current project.
   */
  private void closeProject() {

    // Works on the selected tab and expects one to exist. closeAllProjects checks for a selected
    // project before each call.
    if (getSelectedProjectUI().isModified()) {
      Object options[] = { messages.getString("jOptionPane_CloseConfirm_YES"),
          messages.getString("jOptionPane_CloseConfirm_NO"),
          messages.getString("jOptionPane_CloseConfirm_CANCEL") };

      // showOptionDialog returns the index of the chosen option. Index 0, the save answer, equals
      // YES_OPTION. Index 2, cancel, equals CANCEL_OPTION. Index 1 falls to the default branch and
      // closes without saving. Closing the dialog window returns CLOSED_OPTION.
      int reply = JOptionPane.showOptionDialog(this,
          messages.getString("jOptionPane_CloseConfirm_Question"),
          messages.getString("jOptionPane_CloseConfirm_Title") + " (" + getSelectedProjectUI().getTitle() + ")",
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          options,
          options[2]);

      switch (reply) {
      case JOptionPane.YES_OPTION:
        // A failed or cancelled save also sets cancelled. A surrounding closeAllProjects or exit
        // then stops instead of discarding the unsaved project.
        if (!saveProject()) {
          cancelled = true;
          updateControls();

          return;
        } else {
          // Clear the property sheet
          setPropertySheetBean(null);
        }

        break;
      case JOptionPane.CLOSED_OPTION:
      case JOptionPane.CANCEL_OPTION:
        cancelled = true;

        // Return control to the close all method if it has called us
        return;
      default:
        // Clear the property sheet
        setPropertySheetBean(null);

        break;
      }
    } else {
      // Clear the property sheet
      setPropertySheetBean(null);
    }

    // Reached only when the project was saved, declined or unmodified, and each of those paths has
    // already cleared the property sheet.
    projectTabs.remove(projectTabs.getSelectedIndex());
    updateControls();
  }

  /**
   * Closes all projects
   */
  private void closeAllProjects() {
    // The loop ends either when no tab is left, which also restarts untitled numbering, or when a
    // closeProject call sets cancelled. In the second case the remaining tabs stay open.
    cancelled = false;

    do {
      if (getSelectedProjectUI() == null) {
        // Reset the untitled counter
        untitledCount = 0;

        // Leave the method
        return;
      }

      closeProject();
    } while (!cancelled);
  }

  /**
   * Generates code from the XML bean file.
   */
  private void generateCode() {
    File beanFile;
    File generatedCodeFile;
    File xslt;
    Node tree;

    if (getSelectedProjectUI() != null) {
      ProjectUI projectUI = getSelectedProjectUI();
      // Save before anything else
      saveProject();

      // saveProject clears the modified flag only on success. A project that is still modified
      // therefore means the save failed or was cancelled, and no code is generated from an
      // out-of-date bean file.
      if (projectUI.isModified()) {
        new ErrorHandler(this, ErrorHandler.CODEGEN_BEANSAVEERROR, false, null);
        return;
      }

      setStatus(messages.getString("statusBar_Text_CodeGen_Start"));

      // Input and output sit in the project's directory. A project titled Form1 in /p reads
      // /p/Form1.xml and writes /p/Form1.java. The stylesheet Java.xslt comes from ConfigManager's
      // class path directory.
      beanFile = new File(projectUI.getPathXML(), projectUI.getTitle() + ".xml");
      generatedCodeFile = new File(projectUI.getPathXML(), projectUI.getTitle() + ".java");
      xslt = new File(ConfigManager.getClassPath(), "Java.xslt");

      tree = null;

      // Failures leave the tree null and are reported below
      try (FileInputStream fis = new FileInputStream(beanFile)) {
        DOMGenerator dom = new DOMGenerator(fis);
        tree = dom.transform();
      } catch (ClassNotFoundException e) {
      } catch (IntrospectionException e) {
      } catch (ParserConfigurationException e) {
      } catch (SAXException e) {
      } catch (IOException e) {
      }

      // Every exception caught above ends up here, because each leaves the tree null. They are all
      // reported as a bean save error, and nothing is generated.
      if (tree == null) {
        new ErrorHandler(this, ErrorHandler.CODEGEN_BEANSAVEERROR, false, null);
        System.err.println("node is null");

        return;
      }

      // Optionally writes the intermediate tree to <title>_log.xml by running the generator with
      // no stylesheet reader. Its errors are reported but do not stop the real generation below.
      if (ConfigManager.isWriteDOMFile()) {
        File domLog = new File(projectUI.getPathXML(), projectUI.getTitle() + "_log.xml");

        try {
          CodeGenerator codeGen = new CodeGenerator(tree, null, new FileWriter(domLog));
          codeGen.transform();

        } catch (TransformerConfigurationException e) {
          new ErrorHandler(this, ErrorHandler.CODEGEN_TCE, false, e);
        } catch (TransformerException e) {
          new ErrorHandler(this, ErrorHandler.CODEGEN_TE, false, e);
        } catch (FileNotFoundException fnfe) {
          new ErrorHandler(this, ErrorHandler.FILE_NOT_FOUND, false, fnfe);
        } catch (IOException ioe) {
          new ErrorHandler(this, ErrorHandler.FILE_IO, false, ioe);
        }
      }

      try {
        // The generator receives the Java.xslt reader and the output writer. Values are then set
        // by name: the class name is the project title, and the three gen flags are the strings
        // true or false taken from the project's settings.
        CodeGenerator codeGen = new CodeGenerator(tree, new FileReader(xslt), new FileWriter(generatedCodeFile));
        // buildDate uses a fixed pattern: four-digit year, month, day, then hours on a 24-hour
        // clock, minutes and seconds. It does not depend on the locale.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        codeGen.setParameter("className", projectUI.getTitle());
        codeGen.setParameter("buildVersion", ConfigManager.getRevision());
        codeGen.setParameter("buildDate", df.format(new Date()));

        codeGen.setParameter("genActionListenerJButton",
            Boolean.toString(projectUI.getGenerateActionListenerJButton()));
        codeGen.setParameter("genActionListenerJComboBox",
            Boolean.toString(projectUI.getGenerateActionListenerJComboBox()));
        codeGen.setParameter("genMainMethod",
            Boolean.toString(projectUI.getGenerateMainMethod()));

        codeGen.transform();

        // The finish message appears only when transform returned without throwing. Each failure
        // type gets its own error below instead.
        setStatus(messages.getString("statusBar_Text_CodeGen_Finish"));
      } catch (TransformerConfigurationException e) {
        new ErrorHandler(this, ErrorHandler.CODEGEN_TCE, false, e);
      } catch (TransformerException e) {
        new ErrorHandler(this, ErrorHandler.CODEGEN_TE, false, e);
      } catch (FileNotFoundException fnfe) {
        new ErrorHandler(this, ErrorHandler.FILE_NOT_FOUND, false, fnfe);
      } catch (IOException ioe) {
        new ErrorHandler(this, ErrorHandler.FILE_IO, false, ioe);
      }
    }
  }

  /**
   * Exits jInbeans, checks that all modified projects are saved.
   */
  private void exit() {
    // Cancel shutdown if any pending projects are not closed successfully.
    cancelled = false;
    // closeAllProjects may already have closed some tabs before a cancel. In that case the frame
    // stays open with the remaining projects, and no preferences are saved.
    closeAllProjects();
    if (cancelled) {
      return;
    }

    // Show the main frame
    this.show();

    // If we are to save the size of the window
    if (ConfigManager.getInstance().PREFERENCES.saveSizeOnExit) {
      // Bring the window into its normal state
      this.setExtendedState(JFrame.NORMAL);

      // Now set the value
      ConfigManager.getInstance().PREFERENCES.size = getSize();
    }

    // Save the locale if desired
    if (ConfigManager.getInstance().PREFERENCES.saveLocaleOnExit) {
      ConfigManager.getInstance().PREFERENCES.defaultLocale = LocaleChangeManager.getLocale();
    }

    // Tool frame bounds and the divider location are stored on every exit, unlike size and locale.
    // initComponents reads them back at the next start, so the layout reappears as it was left.
    ConfigManager.getInstance().PREFERENCES.paletteUIBounds = paletteFrame.getBounds();

    ConfigManager.getInstance().PREFERENCES.assistantUIBounds = assistantFrame.getBounds();

    ConfigManager.getInstance().PREFERENCES.propertySheetUIBounds = propertySheetFrame.getBounds();

    ConfigManager.getInstance().PREFERENCES.dividerLocation = splitPane.getDividerLocation();

    // Save preferences to persistent storage
    ConfigManager.saveConfigFile();

    // Close the frame
    this.dispose();

    // Ends the whole JVM, so nothing placed after a successful exit() call in a caller ever runs.
    System.exit(0);
  }

  /**
   * Creates a new untitled project
   */
  private void newProject() {
    // Example: with bundle text T and untitledCount 2, the title is T2 and the count becomes 3 for
    // the next project.
    String title = (messages.getString("jTabbedPaneProjectUIs_UntitledTab_Text")) + untitledCount++;
    // Read before addTab, so the tab count equals the index the new tab will get.
    int tabPosition = projectTabs.getTabCount();
    ProjectUI projectUI = new ProjectUI(title, projectUIAdapter);

    // Add the component to the tabbed pane
    projectTabs.addTab(title, projectUI);
    projectTabs.setSelectedIndex(tabPosition);

    // Set the project's modified status
    projectUI.setModified(true);

    // Add the content pane
    projectUI.setContentPane(projectUI.createContentPane());
    // A new project starts marked modified, so Save is enabled at once, and its root panel starts
    // as the selected component.
    projectUI.setSelectedComponent(projectUI.getContentPane());
  }

  /**
   * Opens an existing project
   */
  private void openProject() {
    int returnValue = openFileChooser.showOpenDialog(this);
    // Cancelling the chooser loads nothing. The chooser only offers the .jbp and .xml filters, and
    // createProjectUIFromFile accepts both.
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File f = openFileChooser.getSelectedFile();
      createProjectUIFromFile(f);
    }
  }

  /**
   * Saves the current project
   * 
   * @return boolean indicating success of call.
   */
  private boolean saveProject() {
    ProjectUI projectUI = getSelectedProjectUI();

    if (projectUI != null) {
      // A project that was never saved has no directory yet, so the user is asked for a name
      // through save-as.
      if (projectUI.getPathXML() == null) {
        // File does not yet exist
        return saveProjectAs();
      }

      // File already exists
      // Save bean
      File xmlBean = new File(getSelectedProjectUI().getPathXML(),
          getSelectedProjectUI().getTitle() + ".xml");

      // The bean file and the properties file always share a directory and a base name. Title
      // Form1 in /p gives /p/Form1.xml and /p/Form1.jbp.
      File jbpProperties = new File(getSelectedProjectUI().getPathXML(),
          getSelectedProjectUI().getTitle() + ".jbp");

      // The properties are written only after the bean was saved. saveProperties reports its own
      // failures, but they still count as success here.
      boolean saved = saveBean(xmlBean);

      if (saved) {
        saveProperties(jbpProperties);
        getSelectedProjectUI().setModified(false);

        updateControls();

        return true;
      }
    }

    // Fail gracefully
    new ErrorHandler(this, ErrorHandler.SAVEBEAN_ERROR, false, null);

    // Reached when no project is selected or saveBean failed. In the latter case saveBean has
    // already reported its own error as well.
    return false;
  }

  /**
   * Saves all projects in a TabbedPane
   */
  private void saveAllProjects() {
    if (getSelectedProjectUI() != null) {
      // saveProject works only on the selected tab, so each tab is selected in turn and the
      // original selection is restored at the end. Each change of selection also runs
      // updateControls through the tab listener.
      int projectTabsCurrentTab = projectTabs.getSelectedIndex();

      for (int i = 0; i < projectTabs.getTabCount(); i++) {
        projectTabs.setSelectedIndex(i);

        // Unmodified projects are skipped. A project that was never saved opens the save-as dialog
        // from inside this loop.
        if (getSelectedProjectUI().isModified()) {
          saveProject();
        }
      }

      projectTabs.setSelectedIndex(projectTabsCurrentTab);
    }
  }

  /**
   * Saves the current project under a name chosen by the user
   * 
   * @return boolean indicating success of call.
   */
  private boolean saveProjectAs() {
    // Starts the chooser in the project's folder if it has one, and proposes <title>.jbp as the
    // file name.
    if (getSelectedProjectUI().getPathXML() != null) {
      openFileChooser.setCurrentDirectory(getSelectedProjectUI().getPathXML());
    }

    openFileChooser.setSelectedFile(new File(getSelectedProjectUI().getTitle() + ".jbp"));
    int returnValue = openFileChooser.showSaveDialog(this);

    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File f = openFileChooser.getSelectedFile();

      if (f != null) {
        File xmlBean;
        File jbpProperties;

        // Either extension may be chosen. Form1.jbp and Form1.xml both lead to the pair Form1.jbp
        // and Form1.xml in the same folder, and a plain Form1 becomes Form1.xml and Form1.jbp.
        if (f.getName().endsWith(".jbp")) {
          // The project file was chosen, derive the bean file
          jbpProperties = f;
          xmlBean = replaceExtension(
              f,
              ".jbp",
              ".xml");
        } else if (f.getName().endsWith(".xml")) {
          // The bean file was chosen, derive the project file
          xmlBean = f;
          jbpProperties = replaceExtension(
              f,
              ".xml",
              ".jbp");
        } else {
          // Otherwise append both extensions to the filename
          xmlBean = new File(f.getParent(),
              f.getName() + ".xml");
          jbpProperties = new File(f.getParent(),
              f.getName() + ".jbp");
        }

        boolean saved = saveBean(xmlBean);

        if (saved) {
          saveProperties(jbpProperties);
          getSelectedProjectUI().setModified(false);

          // Drops the four characters of .xml, so Form1.xml gives the title Form1. Later saves and
          // code generation build their file names from this title.
          String newTitle = xmlBean.getName().substring(0, xmlBean.getName().length() - 4);
          getSelectedProjectUI().setTitle(newTitle);

          // The chosen file's folder becomes the project directory, so later saveProject calls
          // write there without asking.
          getSelectedProjectUI().setPathXML(f.getParentFile());
          updateControls();

          return true;
        }
      }

      // Fail gracefully
      new ErrorHandler(this, ErrorHandler.SAVEBEAN_ERROR, false, null);

      return false;
    }

    // The user cancelled the dialog
    return false;
  }

  /**
   * Dialog that shows the project properties
   */
  private void showProjectProperties() {
    if (getSelectedProjectUI() != null) {
      // Edits the selected project in a modal dialog. The new-wizard action calls this right after
      // newProject, which leaves the new tab selected.
      DialogProjectPropertiesUI dlg = new DialogProjectPropertiesUI(this, getSelectedProjectUI());
      this.showDialog(dlg);
    }
  }

  /**
   * Shows the About dialog
   */
  private void showAbout() {
    // Show the about box
    DialogAboutUI dlg = null;
    // getImage only starts loading. The MediaTracker wait on ID 0 blocks until the background
    // image is complete, while the OSI image is not tracked.
    Image imageBackground = Toolkit.getDefaultToolkit()
        .getImage(MainUI.class.getResource(icons.getString("imageSplashBlank")));
    Image imageOSI = Toolkit.getDefaultToolkit()
        .getImage(MainUI.class.getResource(icons.getString("imageOSITransparent")));

    // Wait until the image is loaded before showing the window
    MediaTracker mt = new MediaTracker(this);

    mt.addImage(imageBackground, 0);

    // If the wait is interrupted, the dialog is built without images. The finally block shows
    // whichever dialog was created.
    try {
      mt.waitForID(0);

      dlg = new DialogAboutUI(this, imageBackground, imageOSI);
    } catch (InterruptedException ie) {
      dlg = new DialogAboutUI(this, null, null);
    } finally {
      showDialog(dlg);
    }
  }

  /**
   * Licensing dialog.
   */
  private void showLicense() {
    DialogLicenseUI dlg;

    ImageIcon imageOSI = new ImageIcon(MainUI.class.getResource(icons.getString("imageOSITransparent")));

    // LICENSE.txt is read from ConfigManager's class path directory. A missing file and an
    // unreadable file are reported with different errors, and neither shows the dialog.
    File licenseFile = new File(ConfigManager.getClassPath(), "LICENSE.txt");

    try {
      BufferedReader br = new BufferedReader(new FileReader(licenseFile));
      StringBuffer sb = new StringBuffer();
      String s;

      while ((s = br.readLine()) != null) {
        // readLine strips line endings, so every line is joined again with a newline, whatever
        // line endings the file used.
        sb.append(s + "\n");
      }
      br.close();

      dlg = new DialogLicenseUI(this, imageOSI, sb.toString());
      showDialog(dlg);

    } catch (FileNotFoundException e) {
      new ErrorHandler(this, ErrorHandler.LICENSE_NOT_FOUND, false, e);
    } catch (IOException e) {
      new ErrorHandler(this, ErrorHandler.LICENSE_NOT_READABLE, false, e);
    }

  }

  /**
   * Process events initiated through the menu or toolbar.
   * 
   * @param e
   *          Event to process.
   */
  public void actionPerformed(ActionEvent e) {
    // Each menu item is tested in the same branch as the toolbar button with the same meaning, so
    // both run identical code.
    if (e.getSource() == projectNewItem) {
      newProject();
    } else if (e.getSource() == projectNewWizardItem || e.getSource() == newWizardButton) {
      // Creates a project and then opens its property dialog on the newly selected tab.
      newProject();
      showProjectProperties();
    } else if (e.getSource() == projectWizardItem || e.getSource() == wizardButton) {
      showProjectProperties();
    } else if (e.getSource() == projectLoadItem || e.getSource() == openButton) {
      openProject();
    } else if (e.getSource() == projectCloseItem || e.getSource() == closeButton) {
      closeProject();
    } else if (e.getSource() == projectCloseAllItem || e.getSource() == closeAllButton) {
      closeAllProjects();
    } else if (e.getSource() == projectSaveItem || e.getSource() == saveButton) {
      saveProject();
    } else if (e.getSource() == projectSaveAsItem || e.getSource() == saveAsButton) {
      saveProjectAs();
    } else if (e.getSource() == projectSaveAllItem || e.getSource() == saveAllButton) {
      saveAllProjects();
    } else if (e.getSource() == codeGenerationItem || e.getSource() == codeGenButton) {
      generateCode();
    } else if (e.getSource() == exitItem || e.getSource() == exitButton) {
      exit();
    } else if (e.getSource() == editCutItem) {
      // Edit items act on the current selection. updateControls enables cut, copy and delete only
      // when a component other than the root panel is selected.
      cutComponent(getSelectedProjectUI().getSelectedComponent());
    } else if (e.getSource() == editCopyItem) {
      copyComponent(getSelectedProjectUI().getSelectedComponent());
    } else if (e.getSource() == editPasteItem) {
      pasteComponent();
    } else if (e.getSource() == editDeleteItem) {
      deleteComponent(getSelectedProjectUI().getSelectedComponent());
    } else if (e.getSource() == viewPaletteItem) {
      // Toggles the frame directly. updateControls then brings the check box in line with the
      // frame, which matters when the frame had been hidden with its close button.
      paletteFrame.setVisible(!paletteFrame.isVisible());
      updateControls();
    } else if (e.getSource() == viewAssistantItem) {
      assistantFrame.setVisible(!assistantFrame.isVisible());
      updateControls();
    } else if (e.getSource() == viewPropertySheetItem) {
      propertySheetFrame.setVisible(!propertySheetFrame.isVisible());
      updateControls();
    } else if (e.getSource() == extrasOptionsItem) {
      showPreferences();
    } else if (e.getSource() == helpLicenseItem) {
      showLicense();
    } else if (e.getSource() == helpAboutItem) {
      showAbout();

    } else if (e.getSource() == popupSelectItem) {
      // Popup commands use the point stored by the click that opened the menu. findComponentAt
      // returns the deepest component there, unlike the getComponentAt used when pasting.
      JComponent selection = (JComponent) getSelectedProjectUI().getContentPane().findComponentAt(lastMousePoint);
      getSelectedProjectUI().setSelectedComponent(selection);
    } else if (e.getSource() == popupCutItem) {
      cutComponent((JComponent) getSelectedProjectUI().getContentPane().findComponentAt(lastMousePoint));
    } else if (e.getSource() == popupCopyItem) {
      copyComponent((JComponent) getSelectedProjectUI().getContentPane().findComponentAt(lastMousePoint));
    } else if (e.getSource() == popupPasteItem) {
      pasteComponent(lastMousePoint);
    } else if (e.getSource() == popupDeleteItem) {
      deleteComponent((JComponent) getSelectedProjectUI().getContentPane().findComponentAt(lastMousePoint));
    }
  }

  /**
   * Adds a bean property change listener.
   * 
   * @param listener
   *          which will receive notification of properties that change.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Creates the support if this is called before the constructor has assigned it. Listeners
    // added here receive only events fired through this support, which in this class means the
    // clipboardComponent change.
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new SwingPropertyChangeSupport(this);
    }
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Replaces a trailing extension in the full path: /p/Form1.jbp with .jbp and .xml gives
   * /p/Form1.xml. Returns null if the path does not end with oldE, but both callers check the
   * ending first.
   */
  private File replaceExtension(File file, String oldE, String newE) {
    String filename = file.toString();

    if (!filename.endsWith(oldE)) {
      return null;
    }

    filename = filename.substring(0, filename.length() - oldE.length()) + newE;

    return new File(filename);
  }

  /**
   * Creates a new ProjectUI from the specified file.
   * 
   * @param f
   */
  protected void createProjectUIFromFile(File f) {
    // Attempt to guess the filenames of jbpProperties and xmlBean
    File xmlBean;
    File jbpProperties;

    // Accepts only an existing regular file. A null path, a missing path or a directory is
    // reported as LOADBEAN_NOFILE.
    if (f != null && f.isFile()) {
      if (f.getName().endsWith(".jbp")) {
        // The project file was chosen, derive the bean file
        jbpProperties = f;
        xmlBean = replaceExtension(f, ".jbp", ".xml");
      } else if (f.getName().endsWith(".xml")) {
        // The bean file was chosen, derive the project file
        xmlBean = f;
        jbpProperties = replaceExtension(f, ".xml", ".jbp");
      } else {
        // Otherwise fail
        new ErrorHandler(this, ErrorHandler.LOADBEAN_NOXML, false, null);

        return;
      }

      // Load the persistent properties
      Properties persistentProperties = loadProperties(jbpProperties);

      // Attempt to load the bean
      Object o = loadBean(xmlBean);

      // Any exception from here on, such as one thrown while reading the title property, is
      // reported as LOADBEAN_INITBEAN and adds no tab.
      try {
        String title;
        String frameTitle;
        JPanel contentPane;

        // Try to extract a title from the loaded bean
        if (o == null) {
          // Check if the loadBean returned null
          new ErrorHandler(this, ErrorHandler.LOADBEAN_INITBEAN, false, null);
          return;
        } else if (o instanceof javax.swing.JFrame) {
          // In the case of a JFrame we must navigate the hierarchy nodes
          title = ((JFrame) o).getTitle();

          // The editor works on a JPanel content pane. A frame whose content pane is any other
          // kind of container is refused.
          Container container = ((RootPaneContainer) o).getContentPane();

          if (container instanceof JPanel) {
            contentPane = (JPanel) container;
          } else {
            new ErrorHandler(this, ErrorHandler.LOADBEAN_NOPANEL, false, null);
            return;
          }
        } else if (o instanceof RootPaneContainer) {
          // Branch order matters. JFrame is tested before the general RootPaneContainer, JPanel
          // before JComponent, and JComponent before Component, so each object gets the most
          // specific handling.
          Container container = ((RootPaneContainer) o).getContentPane();

          if (container instanceof JPanel) {
            contentPane = (JPanel) container;
          } else {
            new ErrorHandler(this, ErrorHandler.LOADBEAN_NOPANEL, false, null);
            return;
          }

          // Take the title from the bean's property "title", if it has one
          title = "";
          // Other root pane containers share no getTitle method, so the title is read through bean
          // introspection. If there is no title property, the title stays empty.
          BeanInfo bI = Introspector.getBeanInfo(o.getClass());
          PropertyDescriptor[] desc = bI.getPropertyDescriptors();

          for (int i = 0; i < desc.length; i++) {
            if (desc[i].getName().equals("title")) {
              title = (String) desc[i].getReadMethod().invoke(o);
            }
          }
        } else if (o instanceof JPanel) {
          // A bare panel serves as its own content pane and has no title.
          title = "";
          contentPane = (JPanel) o;
        } else if (o instanceof JComponent) {
          new ErrorHandler(this, ErrorHandler.LOADBEAN_NOPANEL, false, null);

          return;
        } else if (o instanceof Component) {
          new ErrorHandler(this, ErrorHandler.LOADBEAN_NOSWING, false, null);

          return;
        } else {
          new ErrorHandler(this, ErrorHandler.LOADBEAN_INITBEAN, false, null);
          return;
        }

        // Drops the four characters of .jbp or .xml from the chosen name, so Form1.jbp and
        // Form1.xml both give the tab title Form1.
        String projectUITitle = f.getName().substring(0, f.getName().length() - 4);
        int tabPosition = projectTabs.getTabCount();
        ProjectUI projectUI = new ProjectUI(projectUITitle, projectUIAdapter, persistentProperties);

        // The stored frame size is applied only when the content pane has no size (0x0) but the
        // container does. Example: content 0x0 with a 400x300 frame sets the frame size to
        // 400x300. Any other combination sets no frame size here.
        boolean resize = true;
        Dimension sizeContent = contentPane.getSize();
        Dimension sizeContainer = ((Container) o).getSize();

        if (sizeContent.width == 0 && sizeContent.height == 0) {
          if (sizeContainer.width != 0 || sizeContainer.height != 0) {
            resize = false;
          }
        }

        // Project Frame properties
        projectUI.setFrameTitle(title);

        projectUI.setContentPane(contentPane);

        if (!resize) {
          projectUI.setFrameSize(sizeContainer);
        }

        // The file's folder becomes the project directory, so later saves write over the same pair
        // of files.
        projectUI.setPathXML(f.getParentFile());

        projectTabs.addTab(projectUITitle, projectUI);
        projectTabs.setSelectedIndex(tabPosition);
        // A freshly loaded project counts as unmodified, so Save stays disabled until the first
        // edit.
        projectUI.setModified(false);
        projectUI.setSelectedComponent(projectUI.getContentPane());
      } catch (Exception ex) {
        new ErrorHandler(this, ErrorHandler.LOADBEAN_INITBEAN, false, ex);

        return;
      }
    } else {
      new ErrorHandler(this, ErrorHandler.LOADBEAN_NOFILE, false, null);
      return;
    }
  }

  /**
   * Convenience method to return the selected palette pane.
   * 
   * @return the currently selected palette.
   */
  private PaletteUI getPaletteUI() {
    // Returns the selected palette tab. updateControls turns it on or off depending on whether any
    // project is open.
    return (PaletteUI) paletteTabs.getSelectedComponent();
  }

  /**
   * Convenience method to return the selected project.
   * 
   * @return the currently selected project.
   */
  private ProjectUI getSelectedProjectUI() {
    // Returns null when no project tab is open. Project commands go through this method, so they
    // always act on the visible tab.
    return (ProjectUI) projectTabs.getSelectedComponent();
  }

  /**
   * Initialise components
   */
  private void initComponents() {

    // Add action listeners to toolbar buttons
    newWizardButton.addActionListener(this);
    wizardButton.addActionListener(this);
    openButton.addActionListener(this);
    closeButton.addActionListener(this);
    closeAllButton.addActionListener(this);
    saveButton.addActionListener(this);
    saveAsButton.addActionListener(this);
    saveAllButton.addActionListener(this);
    codeGenButton.addActionListener(this);
    exitButton.addActionListener(this);

    // The help button and the help item get a JavaHelp listener only when a help set was found,
    // and updateControls disables both otherwise.
    if (helpSet != null) {
      helpButton.addActionListener(new CSH.DisplayHelpFromSource(helpBroker));
    }

    // Add buttons to the Toolbar
    toolBar.add(newWizardButton);
    toolBar.add(openButton);
    toolBar.add(closeButton);
    toolBar.add(closeAllButton);
    toolBar.addSeparator();

    toolBar.add(saveButton);
    toolBar.add(saveAsButton);
    toolBar.add(saveAllButton);
    toolBar.addSeparator();

    toolBar.add(wizardButton);
    toolBar.add(codeGenButton);
    toolBar.addSeparator();

    toolBar.add(exitButton);
    toolBar.addSeparator();

    toolBar.add(helpButton);

    // Add action listeners to the menus
    projectNewItem.addActionListener(this);
    projectNewWizardItem.addActionListener(this);
    projectWizardItem.addActionListener(this);
    projectLoadItem.addActionListener(this);
    projectCloseItem.addActionListener(this);
    projectCloseAllItem.addActionListener(this);
    projectSaveItem.addActionListener(this);
    projectSaveAsItem.addActionListener(this);
    projectSaveAllItem.addActionListener(this);
    codeGenerationItem.addActionListener(this);
    exitItem.addActionListener(this);
    extrasOptionsItem.addActionListener(this);

    editCutItem.addActionListener(this);
    editCopyItem.addActionListener(this);
    editPasteItem.addActionListener(this);
    editDeleteItem.addActionListener(this);
    viewPaletteItem.addActionListener(this);
    viewAssistantItem.addActionListener(this);
    viewPropertySheetItem.addActionListener(this);

    if (helpSet != null) {
      helpItem.addActionListener(new CSH.DisplayHelpFromSource(helpBroker));
    }

    helpLicenseItem.addActionListener(this);

    helpAboutItem.addActionListener(this);

    // Popup menu
    popupSelectItem.addActionListener(this);
    popupCutItem.addActionListener(this);
    popupCopyItem.addActionListener(this);
    popupPasteItem.addActionListener(this);
    popupDeleteItem.addActionListener(this);

    // Language changes
    languageItems = new JCheckBoxMenuItem[ConfigManager.getInstance().PREFERENCES.getLocaleCount()];
    // One check box per configured locale, each with its own adapter carrying its index. setLocale
    // fills in their texts and check states.
    for (int i = 0; i < languageItems.length; i++) {
      languageItems[i] = new JCheckBoxMenuItem();
      languageItems[i].addActionListener(new MenuExtrasLanguagesAdapter(this, i));
      languageMenu.add(languageItems[i]);
    }

    // Adding the menu items to the menu bar
    fileMenu.add(projectNewItem);
    fileMenu.add(projectNewWizardItem);
    fileMenu.addSeparator();

    fileMenu.add(projectLoadItem);
    fileMenu.addSeparator();

    fileMenu.add(projectCloseItem);
    fileMenu.add(projectCloseAllItem);
    fileMenu.addSeparator();

    fileMenu.add(projectSaveItem);
    fileMenu.add(projectSaveAsItem);
    fileMenu.add(projectSaveAllItem);
    fileMenu.addSeparator();

    fileMenu.add(projectWizardItem);
    fileMenu.add(codeGenerationItem);
    fileMenu.addSeparator();

    fileMenu.add(exitItem);

    viewMenu.add(viewPaletteItem);
    viewMenu.add(viewAssistantItem);
    viewMenu.add(viewPropertySheetItem);

    extrasMenu.add(extrasOptionsItem);
    extrasMenu.addSeparator();
    extrasMenu.add(languageMenu);

    editMenu.add(editCutItem);
    editMenu.add(editCopyItem);
    editMenu.add(editPasteItem);
    editMenu.add(editDeleteItem);

    helpMenu.add(helpItem);

    helpMenu.add(helpLicenseItem);
    helpMenu.addSeparator();

    helpMenu.add(helpAboutItem);

    menuBar.add(fileMenu);
    menuBar.add(editMenu);
    menuBar.add(viewMenu);
    menuBar.add(extrasMenu);
    menuBar.add(helpMenu);

    popupMenu.add(popupSelectItem);
    popupMenu.addSeparator();
    popupMenu.add(popupCutItem);
    popupMenu.add(popupCopyItem);
    popupMenu.add(popupPasteItem);
    popupMenu.addSeparator();
    popupMenu.add(popupDeleteItem);

    // Specify icon images for menus and toolbar buttons
    try {
      // If the icons bundle names a missing resource, getResource returns null and the ImageIcon
      // constructor throws a NullPointerException. The catch reports it once, leaving that icon
      // and all later ones null.
      appIcon32 = new ImageIcon(MainUI.class.getResource(icons.getString("iconImageApp32")));

      fileNew24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileNew24")));
      fileNewWizard24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileNewWizard24")));
      fileWizard24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileWizard24")));
      fileOpen24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileOpen24")));
      fileClose24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileClose24")));
      fileCloseAll24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileCloseAll24")));
      fileSave24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileSave24")));
      fileSaveAs24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileSaveAs24")));
      fileSaveAll24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileSaveAll24")));
      fileCodeGeneration24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileCodeGeneration24")));
      fileExit24 = new ImageIcon(MainUI.class.getResource(icons.getString("fileExit24")));
      editCut24 = new ImageIcon(MainUI.class.getResource(icons.getString("editCut24")));
      editCopy24 = new ImageIcon(MainUI.class.getResource(icons.getString("editCopy24")));
      editPaste24 = new ImageIcon(MainUI.class.getResource(icons.getString("editPaste24")));
      editDelete24 = new ImageIcon(MainUI.class.getResource(icons.getString("editDelete24")));
      extrasOptions24 = new ImageIcon(MainUI.class.getResource(icons.getString("extrasOptions24")));
      helpTopics24 = new ImageIcon(MainUI.class.getResource(icons.getString("helpTopics24")));

      helpAbout24 = new ImageIcon(MainUI.class.getResource(icons.getString("helpAbout24")));

      fileNew16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileNew16")));
      fileNewWizard16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileNewWizard16")));
      fileWizard16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileWizard16")));
      fileOpen16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileOpen16")));
      fileClose16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileClose16")));
      fileCloseAll16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileCloseAll16")));
      fileSave16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileSave16")));
      fileSaveAs16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileSaveAs16")));
      fileSaveAll16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileSaveAll16")));
      fileCodeGeneration16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileCodeGeneration16")));
      fileExit16 = new ImageIcon(MainUI.class.getResource(icons.getString("fileExit16")));
      editCut16 = new ImageIcon(MainUI.class.getResource(icons.getString("editCut16")));
      editCopy16 = new ImageIcon(MainUI.class.getResource(icons.getString("editCopy16")));
      editPaste16 = new ImageIcon(MainUI.class.getResource(icons.getString("editPaste16")));
      editDelete16 = new ImageIcon(MainUI.class.getResource(icons.getString("editDelete16")));
      extrasOptions16 = new ImageIcon(MainUI.class.getResource(icons.getString("extrasOptions16")));
      helpTopics16 = new ImageIcon(MainUI.class.getResource(icons.getString("helpTopics16")));

      helpAbout16 = new ImageIcon(MainUI.class.getResource(icons.getString("helpAbout16")));
    } catch (NullPointerException e) {
      new ErrorHandler(this, ErrorHandler.ICON_NOT_FOUND, false, e);
    }

    statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
    toolBar.setBorder(null);
    toolBar.setRollover(true);
    toolBar.setFloatable(false);

    newWizardButton.setIcon(fileNewWizard24);
    wizardButton.setIcon(fileWizard24);
    openButton.setIcon(fileOpen24);
    closeButton.setIcon(fileClose24);
    closeAllButton.setIcon(fileCloseAll24);
    saveButton.setIcon(fileSave24);
    saveAsButton.setIcon(fileSaveAs24);
    saveAllButton.setIcon(fileSaveAll24);
    codeGenButton.setIcon(fileCodeGeneration24);
    exitButton.setIcon(fileExit24);
    helpButton.setIcon(helpTopics24);

    projectNewItem.setIcon(fileNew16);
    projectNewWizardItem.setIcon(fileNewWizard16);
    projectWizardItem.setIcon(fileWizard16);
    projectLoadItem.setIcon(fileOpen16);
    projectCloseItem.setIcon(fileClose16);
    projectCloseAllItem.setIcon(fileCloseAll16);
    projectSaveItem.setIcon(fileSave16);
    projectSaveAsItem.setIcon(fileSaveAs16);
    projectSaveAllItem.setIcon(fileSaveAll16);
    codeGenerationItem.setIcon(fileCodeGeneration16);
    exitItem.setIcon(fileExit16);
    editCutItem.setIcon(editCut16);
    editCopyItem.setIcon(editCopy16);
    editPasteItem.setIcon(editPaste16);
    editDeleteItem.setIcon(editDelete16);
    extrasOptionsItem.setIcon(extrasOptions16);
    helpItem.setIcon(helpTopics16);

    helpAboutItem.setIcon(helpAbout16);

    popupCutItem.setIcon(editCut16);
    popupCopyItem.setIcon(editCopy16);
    popupPasteItem.setIcon(editPaste16);
    popupDeleteItem.setIcon(editDelete16);

    // Accelerators work anywhere in the window. F9 opens project properties, F10 generates code,
    // and Escape exits, which still asks about unsaved projects.
    projectNewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
    projectNewWizardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
    projectWizardItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
    projectLoadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
    projectCloseItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));
    projectSaveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
    codeGenerationItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
    exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    editCutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
    editCopyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
    editPasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
    editDeleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

    // Load palette tabs
    for (int i = 0; i < paletteUIs.size(); i++) {
      paletteTabs.addTab(paletteUIs.get(i).getPaletteCaption(), paletteUIs.get(i));
    }
    paletteTabs.setSelectedIndex(0);

    // Create a new internal frame containing the palette tabbed pane
    paletteFrame = new JInternalFrame(messages.getString("palette_title"), true, true, false, false);
    paletteFrame.setFrameIcon(null);
    paletteFrame.getContentPane().add(paletteTabs);
    paletteFrame.setVisible(true);

    // The bounds come from the preferences that exit stores, so each tool frame reopens where it
    // was left.
    paletteFrame.setBounds(ConfigManager.getInstance().PREFERENCES.paletteUIBounds);
    paletteFrame.addInternalFrameListener(this);
    // With DO_NOTHING_ON_CLOSE the frame is not disposed. internalFrameClosing hides it instead,
    // so the view menu can show it again.
    paletteFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    // Property Sheet

    propertySheet = new PropertySheetUI(propertySheetAdapter);
    propertySheetFrame = new JInternalFrame(messages.getString("propertySheet_title"), true, true, false, false);
    propertySheetFrame.setFrameIcon(null);
    propertySheetFrame.getContentPane().add(propertySheet);

    propertySheet.setVisible(true);
    propertySheetFrame.setVisible(true);

    propertySheetFrame.setBounds(ConfigManager.getInstance().PREFERENCES.propertySheetUIBounds);
    propertySheetFrame.addInternalFrameListener(this);
    propertySheetFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    assistantUI = new AssistantUI();
    assistantFrame = new JInternalFrame(messages.getString("assistant_title"), true, true, false, false);
    assistantFrame.setFrameIcon(null);
    assistantFrame.getContentPane().add(assistantUI);

    assistantUI.setVisible(true);
    assistantFrame.setVisible(true);

    assistantFrame.setBounds(ConfigManager.getInstance().PREFERENCES.assistantUIBounds);
    assistantFrame.addInternalFrameListener(this);
    assistantFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    // Add the internal frames to the desktop pane
    desktopPane = new JDesktopPane();
    // A null layout lets the three internal frames keep the bounds taken from the preferences.
    desktopPane.setLayout(null);
    desktopPane.add(paletteFrame);
    desktopPane.add(propertySheetFrame);
    desktopPane.add(assistantFrame);

    splitPane.setContinuousLayout(true);
    splitPane.setDividerSize(5);
    splitPane.setOneTouchExpandable(true);
    splitPane.add(desktopPane, JSplitPane.LEFT);
    splitPane.add(projectTabs, JSplitPane.RIGHT);

    splitPane.setDividerLocation(ConfigManager.getInstance().PREFERENCES.dividerLocation);

    // Assemble the main window

    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout);

    setSize(ConfigManager.getInstance().PREFERENCES.size);

    // Start maximised if configured
    if (ConfigManager.getInstance().PREFERENCES.alwaysStartMaximized) {
      this.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    contentPane.add(toolBar, BorderLayout.NORTH);
    contentPane.add(statusLabel, BorderLayout.SOUTH);
    contentPane.add(splitPane, BorderLayout.CENTER);

    // Set the Window Icon
    setIconImage(appIcon32.getImage());

    // Set the Menu Bar
    setJMenuBar(menuBar);
    // F10 is the code generation, not the look and feel's key for the menu bar
    menuBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "none");

    // Apply the texts of the current locale
    setLocale(LocaleChangeManager.getLocale());

    // Listen for locale changes
    LocaleChangeManager.getInstance().addLocaleChangeListener(this);

    // Setup open file chooser
    openFileChooser = new JFileChooser();
    openFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    openFileChooser.setMultiSelectionEnabled(false);
    // Only the project and bean filters are offered, with .jbp preselected, and there is no
    // all-files choice.
    openFileChooser.setAcceptAllFileFilterUsed(false);

    openFileChooser.addChoosableFileFilter(jbpFilter);
    openFileChooser.addChoosableFileFilter(xmlFilter);

    openFileChooser.setFileFilter(jbpFilter);
    openFileChooser.setCurrentDirectory(ConfigManager.getUserDir());

    // Setup code file chooser
    codeFileChooser = new JFileChooser();
    codeFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    codeFileChooser.setMultiSelectionEnabled(false);
    codeFileChooser.setAcceptAllFileFilterUsed(false);

    codeFileChooser.addChoosableFileFilter(javaFilter);
    codeFileChooser.setCurrentDirectory(ConfigManager.getUserDir());

    // Runs last because it reads the tool frames and the palette that were built above.
    updateControls();
  }

  /**
   * Reads palette.xml through PaletteLoader, which returns parallel lists in which caption i
   * belongs to bean-name list i. Each pair becomes a PaletteUI wired to paletteUIAdapter, whose
   * actionPerformed treats a button's action command as the bean name to instantiate.
   */
  private void loadPalettes() {
    PaletteLoader pLoader = new PaletteLoader(this, "palette.xml");
    pLoader.loadPaletteFile();

    ArrayList<String> paletteCaption = pLoader.getArrayCaptions();
    ArrayList<ArrayList<String>> paletteBean = pLoader.getArrayBeans();

    for (int i = 0; i < paletteCaption.size(); i++) {
      ArrayList<String> tempList = paletteBean.get(i);

      String[] paletteBeanArray = new String[tempList.size()];

      for (int j = 0; j < tempList.size(); j++) {
        paletteBeanArray[j] = tempList.get(j);
      }

      PaletteUI paletteUI = new PaletteUI(paletteUIAdapter, paletteCaption.get(i), paletteBeanArray);

      paletteUIs.add(i, paletteUI);
    }
  }

  /**
   * Invoked after an internal frame has been activated.
   * 
   * @param e
   */
  public void internalFrameActivated(InternalFrameEvent e) {
    /* ignore */
  }

  /**
   * Invoked after an internal frame has been closed.
   * 
   * @param e
   */
  public void internalFrameClosed(InternalFrameEvent e) {
    /* ignore */
  }

  /**
   * Invoked when an internal frame is in the process of closing. The close operation can be overridden at this point.
   * 
   * @param e
   */
  public void internalFrameClosing(InternalFrameEvent e) {
    // Hide the frame rather than disposing it
    ((JInternalFrame) e.getSource()).setVisible(false);
    // Clears the matching view menu check box for the frame just hidden.
    updateControls();
  }

  /**
   * Invoked after an internal frame has been deactivated.
   * 
   * @param e
   */
  public void internalFrameDeactivated(InternalFrameEvent e) {
    /* ignore */
  }

  /**
   * Invoked after an internal frame has been de-iconified.
   * 
   * @param e
   */
  public void internalFrameDeiconified(InternalFrameEvent e) {
    /* ignore */
  }

  /**
   * Invoked after an internal frame has been iconified.
   * 
   * @param e
   */
  public void internalFrameIconified(InternalFrameEvent e) {
    /* ignore */
  }

  /**
   * Invoked after an internal frame has been opened.
   * 
   * @param e
   */
  public void internalFrameOpened(InternalFrameEvent e) {
    /* ignore */
  }

  /**
   * Wraps the project's content pane in a hidden JFrame carrying the project's frame title,
   * resizability, name and EXIT_ON_CLOSE, which is the object saveBean encodes. Setting the
   * content pane moves the panel into this frame, which is why saveBean hands it back to the
   * project afterwards. The panel itself is given a null layout here.
   */
  private static JFrame createFrameForProject(ProjectUI projectUI) {
    JFrame frame = new JFrame();

    /*
     * The frame carries the project's content pane, frame title, resizability and name for serialisation.
     */

    // Keep the frame hidden
    frame.setVisible(false);

    // Use the project's content pane
    frame.setContentPane(projectUI.getContentPane());

    // Store the frame title and resizability
    frame.setTitle(projectUI.getFrameTitle());
    frame.setResizable(projectUI.getFrameResizable());

    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    // Set the component's name
    frame.setName(projectUI.getTitle());

    frame.getContentPane().setLayout(null);

    return frame;
  }

  /**
   * Invoked when locale changes (default or user-invoked, or updated by LocaleChangeManager object).
   * 
   * @param lce
   *          Locale change event triggered by the LocaleChangeManager.
   */
  public void localeChanged(LocaleChangeEvent lce) {
    // setLocale also reloads the message bundle and reapplies every text, not only the frame's own
    // locale.
    setLocale(lce.getLocale());
  }

  /**
   * Overridden so we can exit when window is closed.
   * 
   * @param e
   *          Event to process.
   */
  protected void processWindowEvent(WindowEvent e) {
    // Only the closing event is handled, and the superclass handler is never called. The frame's
    // default close operation therefore never runs, a cancelled exit leaves the window open, and
    // other window events reach no WindowListener.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      exit();
    }
  }

  /**
   * Invoked when a property changes.
   * 
   * @param evt
   *          Event containing details about the property that has been changed.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // Fired by setClipboardComponent. The assistant shows the new clipboard object with its
    // clipboard help text, or clears both when the clipboard is emptied.
    if (evt.getPropertyName().equals("clipboardComponent")) {
      if (evt.getNewValue() == null) {
        assistantUI.setClipboardObject(null);
        assistantUI.setHelpText(AssistantUI.NULL);
      } else {
        assistantUI.setClipboardObject(evt.getNewValue());
        assistantUI.setHelpText(AssistantUI.CLIPBOARD_SET);
      }
    }
  }

  /**
   * Revives a serialised bean from a specified jBean file.
   * 
   * @param file
   *          Is the file from which to "deserialise" the bean.
   * @return The bean revived from the jBean file or null if unsuccessful.
   */
  private Object loadBean(File file) {
    Object o = null;

    try {
      // The file is checked element by element before XMLDecoder sees it. A rejected element
      // throws SAXException, which lands in the last catch as LOADBEAN_SAXEX, and null is
      // returned.
      checkBeanStatements(file);
      XMLDecoder d = new XMLDecoder(new BufferedInputStream(
          new FileInputStream(file)));
      // Only the first object in the file is read. createProjectUIFromFile then decides which
      // kinds of object it accepts.
      o = d.readObject();
      d.close();
    } catch (FileNotFoundException fnfe) {
      new ErrorHandler(this, ErrorHandler.LOADBEAN_FNF, false, fnfe);
    } catch (IOException ioe) {
      new ErrorHandler(this, ErrorHandler.LOADBEAN_NOFILE, false, ioe);
    } catch (Exception e) {
      new ErrorHandler(this, ErrorHandler.LOADBEAN_SAXEX, false, e);
    }

    return o;
  }

  /**
   * XMLDecoder creates every class and calls every method that a file names, so a bean file may
   * hold only what XMLEncoder writes for a frame of beans: classes of AWT, Swing, the other
   * components and the simple values, of methods only getters and those in BEAN_FILE_METHODS, and
   * of properties any but those that reach the class and its loader.
   * 
   * @param file
   *          The bean file to check.
   * @throws SAXException
   *           if the file names anything else.
   */
  private void checkBeanStatements(File file) throws Exception {
    // External general and parameter entities are switched off, so the check parses only the
    // content of this file.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    Document document;
    try (FileInputStream in = new FileInputStream(file)) {
      document = factory.newDocumentBuilder().parse(in);
    }
    // The wildcard lists every element in document order, nested ones included, so each element
    // passes through the checks below.
    NodeList elements = document.getElementsByTagName("*");
    for (int i = 0; i < elements.getLength(); i++) {
      Element e = (Element) elements.item(i);
      // A class element names its type in its text, and any other element may name one in a class
      // attribute. getAttribute returns an empty string when the attribute is absent, which counts
      // here as naming nothing.
      String type = e.getTagName().equals("class") ? e.getTextContent().trim() : e.getAttribute("class");
      // Likewise, a method element gives its method in its name attribute and other elements in a
      // method attribute. A property element gives its property in its name attribute and others
      // in a property attribute.
      String method = e.getAttribute(e.getTagName().equals("method") ? "name" : "method");
      String property = e.getAttribute(e.getTagName().equals("property") ? "name" : "property");
      // Examples: an object element with class javax.swing.JButton passes on the prefix, and void
      // elements with method add or property text pass. Class java.io.File, a method attribute of
      // getClass, and any property named class or classLoader are all refused.
      if ((!type.equals("") && !isBeanFileClass(type))
          || (!method.equals("") && !BEAN_FILE_METHODS.contains(method) && !isGetter(method))
          || property.equals("class") || property.equals("classLoader")) {
        throw new SAXException("Not allowed in a bean file: " + type + " " + method + property);
      }
    }
  }

  /**
   * Any name starting with get or is passes, such as getText or isVisible, except getClass and
   * getClassLoader.
   */
  private static boolean isGetter(String method) {
    return (method.startsWith("get") || method.startsWith("is")) && !method.equals("getClass")
        && !method.equals("getClassLoader");
  }

  /**
   * AWT and Swing names pass on their prefix, and the listed names pass by equality. Any other
   * name is loaded without being initialised (false as second argument) and passes only if it is a
   * Component subclass. A name that cannot be found returns false.
   */
  private static boolean isBeanFileClass(String name) {
    if (name.startsWith("java.awt.") || name.startsWith("javax.swing.") || BEAN_FILE_CLASSES.contains(name)) {
      return true;
    }
    try {
      return Component.class.isAssignableFrom(Class.forName(name, false, MainUI.class.getClassLoader()));
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  /**
   * Loads the properties of a project.
   * 
   * @param file
   * @return The loaded Properties, empty if loading failed.
   */
  private Properties loadProperties(File file) {
    Properties p = null;

    try {
      // The Properties object is created before the file is opened, so a missing or unreadable
      // file still returns an empty, non-null Properties after the error has been reported.
      p = new Properties();
      try (FileInputStream in = new FileInputStream(file)) {
        p.load(in);
      }
    } catch (FileNotFoundException fnfe) {
      new ErrorHandler(this, ErrorHandler.LOADPROJECT_FNF, false, fnfe);
    } catch (Exception e) {
      new ErrorHandler(this, ErrorHandler.LOADPROJECT_ERROR, false, e);
    }

    return p;
  }

  /**
   * Removes a property change listener.
   * 
   * @param listener
   *          which will receive notification of properties that change.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    // Mirrors addPropertyChangeListener and creates the support here as well, so removal always
    // finds a support object.
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new SwingPropertyChangeSupport(this);
    }
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Sets the clipboard component.
   * 
   * @param newComponent
   *          The new clipboard component.
   */
  private void setClipboardComponent(JComponent newComponent) {
    // Fires only on a real change: from null to a component, from a component to null, or to a
    // component that is not equal to the current one. Setting the same value again does nothing.
    // The event reaches propertyChange, which updates the assistant, and updateControls then sets
    // the paste item.
    if ((newComponent == null && clipboardComponent != null) ||
        (newComponent != null && clipboardComponent == null) ||
        (newComponent != null && !newComponent.equals(clipboardComponent))) {
      Component oldValue = clipboardComponent;

      clipboardComponent = newComponent;
      propertyChangeSupport.firePropertyChange("clipboardComponent", oldValue, newComponent);
      updateControls();
    }
  }

  /**
   * Sets the locale for this MainUI instance.
   * 
   * @param locale
   *          Locale to change to.
   */
  public void setLocale(Locale locale) {
    super.setLocale(locale);
    // The bundle follows LocaleChangeManager's current locale. messages is static, so the reload
    // affects every instance.
    messages = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResMainUI",
        LocaleChangeManager.getLocale());

    // Test GUI initialised
    if (statusLabel != null) {
      // Everything below runs only once the widgets exist; the statusLabel check skips it for
      // calls made before the constructor created them.
      setTitle(messages.getString("Title"));

      // Set status message
      setStatus(messages.getString("statusBar_Text_setLocale"));

      assistantFrame.setTitle(messages.getString("assistant_title"));

      ProjectUI selProject = getSelectedProjectUI();

      // The property sheet title keeps the selected component's class name, for example
      // javax.swing.JButton, across the language switch.
      if (selProject != null && selProject.getSelectedComponent() != null) {
        propertySheetFrame.setTitle(messages.getString("propertySheet_title")
            + " - "
            + selProject.getSelectedComponent().getClass().getName());
      } else {
        propertySheetFrame.setTitle(messages.getString("propertySheet_title"));
      }

      paletteFrame.setTitle(messages.getString("palette_title"));

      // Menus
      fileMenu.setText(messages.getString("jMenuFile_Text"));
      projectNewItem.setText(messages.getString("jMenuItemFileNew_Text"));
      // Mnemonics are stored in the bundle as Integer objects, and an entry of any other type
      // makes this cast throw.
      projectNewItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileNew_Mnemonic"))
          .intValue());

      projectNewWizardItem.setText(messages.getString("jMenuItemFileNewWizard_Text"));
      projectNewWizardItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileNewWizard_Mnemonic"))
          .intValue());

      projectWizardItem.setText(messages.getString("jMenuItemFileWizard_Text"));
      projectWizardItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileWizard_Mnemonic"))
          .intValue());

      projectLoadItem.setText(messages.getString("jMenuItemFileOpen_Text") + "...");
      projectLoadItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileOpen_Mnemonic"))
          .intValue());

      projectCloseItem.setText(messages.getString("jMenuItemFileClose_Text"));
      projectCloseItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileClose_Mnemonic"))
          .intValue());

      projectCloseAllItem.setText(messages.getString("jMenuItemFileCloseAll_Text"));
      projectCloseAllItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileCloseAll_Mnemonic"))
          .intValue());

      projectSaveItem.setText(messages.getString("jMenuItemFileSave_Text"));
      projectSaveItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileSave_Mnemonic"))
          .intValue());

      projectSaveAsItem.setText(messages.getString("jMenuItemFileSaveAs_Text") + "...");
      projectSaveAsItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileSaveAs_Mnemonic"))
          .intValue());

      projectSaveAllItem.setText(messages.getString("jMenuItemFileSaveAll_Text"));
      projectSaveAllItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileSaveAll_Mnemonic"))
          .intValue());

      codeGenerationItem.setText(messages.getString("jMenuItemFileCodeGeneration_Text"));
      codeGenerationItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileCodeGeneration_Mnemonic"))
          .intValue());

      exitItem.setText(messages.getString("jMenuItemFileExit_Text"));
      exitItem.setMnemonic(((Integer) messages.getObject("jMenuItemFileExit_Mnemonic"))
          .intValue());

      // The edit menu
      editMenu.setText(messages.getString("jMenuEdit_Text"));
      editMenu.setMnemonic(((Integer) messages.getObject("jMenuEdit_Mnemonic")).intValue());

      editCutItem.setText(messages.getString("jMenuItemEditCut_Text"));
      editCutItem.setMnemonic(((Integer) messages.getObject("jMenuItemEditCut_Mnemonic"))
          .intValue());

      editCopyItem.setText(messages.getString("jMenuItemEditCopy_Text"));
      editCopyItem.setMnemonic(((Integer) messages.getObject("jMenuItemEditCopy_Mnemonic"))
          .intValue());

      editPasteItem.setText(messages.getString("jMenuItemEditPaste_Text"));
      editPasteItem.setMnemonic(((Integer) messages.getObject("jMenuItemEditPaste_Mnemonic"))
          .intValue());

      editDeleteItem.setText(messages.getString("jMenuItemEditDelete_Text"));
      editDeleteItem.setMnemonic(((Integer) messages.getObject("jMenuItemEditDelete_Mnemonic"))
          .intValue());

      // The view menu
      viewMenu.setText(messages.getString("jMenuView_Text"));
      viewMenu.setMnemonic(((Integer) messages.getObject("jMenuView_Mnemonic")).intValue());

      viewPaletteItem.setText(messages.getString("jMenuItemViewPalette_Text"));
      viewPaletteItem.setMnemonic(((Integer) messages.getObject("jMenuItemViewPalette_Mnemonic"))
          .intValue());

      viewAssistantItem.setText(messages.getString("jMenuItemViewAssistant_Text"));
      viewAssistantItem.setMnemonic(((Integer) messages.getObject("jMenuItemViewAssistant_Mnemonic"))
          .intValue());

      viewPropertySheetItem.setText(messages.getString("jMenuItemViewPropertySheet_Text"));
      viewPropertySheetItem.setMnemonic(((Integer) messages.getObject("jMenuItemViewPropertySheet_Mnemonic"))
          .intValue());

      // Extras menu
      extrasMenu.setText(messages.getString("jMenuExtras_Text"));
      extrasMenu.setMnemonic(((Integer) messages.getObject("jMenuExtras_Mnemonic"))
          .intValue());

      extrasOptionsItem.setText(messages.getString("jMenuItemExtrasOptions_Text") + "...");
      extrasOptionsItem.setMnemonic(((Integer) messages.getObject("jMenuItemExtrasOptions_Mnemonic"))
          .intValue());

      languageMenu.setText(messages.getString("jMenuExtrasLanguage_Text"));
      languageMenu.setMnemonic(((Integer) messages.getObject("jMenuExtrasLanguage_Mnemonic"))
          .intValue());

      // Each language is named in the current language, and only the item whose locale equals the
      // current one is ticked.
      for (int i = 0; i < ConfigManager.getInstance().PREFERENCES.getLocaleCount(); i++) {
        Locale loopLocale = ConfigManager.getInstance().PREFERENCES.getLocale(i);

        languageItems[i].setText(loopLocale
            .getDisplayLanguage(LocaleChangeManager.getLocale()));
        languageItems[i].setState(loopLocale
            .equals(LocaleChangeManager.getLocale()));
      }

      // Help menu
      helpMenu.setText(messages.getString("jMenuHelp_Text"));
      helpMenu.setMnemonic(((Integer) messages.getObject("jMenuHelp_Mnemonic")).intValue());

      helpItem.setText(messages.getString("jMenuItemHelpTopics_Text") + "...");
      helpItem.setMnemonic(((Integer) messages.getObject("jMenuItemHelpTopics_Mnemonic"))
          .intValue());

      helpLicenseItem.setText(messages.getString("jMenuItemHelpLicense_Text"));
      helpLicenseItem.setMnemonic(((Integer) messages.getObject("jMenuItemHelpLicense_Mnemonic"))
          .intValue());

      helpAboutItem.setText(messages.getString("jMenuItemHelpAbout_Text") + "...");
      helpAboutItem.setMnemonic(((Integer) messages.getObject("jMenuItemHelpAbout_Mnemonic"))
          .intValue());

      // Pop-up menu items
      popupSelectItem.setText(messages.getString("itemSelect_Text"));
      popupSelectItem.setMnemonic(((Integer) messages.getObject("itemSelect_Mnemonic"))
          .intValue());

      popupCutItem.setText(messages.getString("jMenuItemEditCut_Text"));
      popupCutItem.setMnemonic(((Integer) messages.getObject("jMenuItemEditCut_Mnemonic"))
          .intValue());

      popupCopyItem.setText(messages.getString("jMenuItemEditCopy_Text"));
      popupCopyItem.setMnemonic(((Integer) messages.getObject("jMenuItemEditCopy_Mnemonic"))
          .intValue());

      popupPasteItem.setText(messages.getString("jMenuItemEditPaste_Text"));
      popupPasteItem.setMnemonic(((Integer) messages.getObject("jMenuItemEditPaste_Mnemonic"))
          .intValue());

      popupDeleteItem.setText(messages.getString("jMenuItemEditDelete_Text"));
      popupDeleteItem.setMnemonic(((Integer) messages.getObject("jMenuItemEditDelete_Mnemonic"))
          .intValue());

      // Tooltip text
      newWizardButton.setToolTipText(messages.getString("jButtonFileNewWizard_ToolTipText"));
      wizardButton.setToolTipText(messages.getString("jButtonFileWizard_ToolTipText"));
      openButton.setToolTipText(messages.getString("jButtonFileOpen_ToolTipText"));
      closeButton.setToolTipText(messages.getString("jButtonFileClose_ToolTipText"));
      closeAllButton.setToolTipText(messages.getString("jButtonFileCloseAll_ToolTipText"));
      saveButton.setToolTipText(messages.getString("jButtonFileSave_ToolTipText"));
      saveAsButton.setToolTipText(messages.getString("jButtonFileSaveAs_ToolTipText"));
      saveAllButton.setToolTipText(messages.getString("jButtonFileSaveAll_ToolTipText"));
      codeGenButton.setToolTipText(messages.getString("jButtonFileCodeGeneration_ToolTipText"));
      exitButton.setToolTipText(messages.getString("jButtonFileExit_ToolTipText"));
      helpButton.setToolTipText(messages.getString("jButtonHelpTopics_ToolTipText"));
    }
  }

  /**
   * Updates the status bar with the specified message
   * 
   * @param message
   *          String containing the message to display in the status bar
   */
  private void setStatus(String message) {
    // Each message gets its own thread, which shows the message and clears it ten seconds later
    // unless a newer message has replaced it.
    new StatusBarThread(statusLabel, message).start();
  }

  /**
   * Takes the specified dialogue and shows it centralised.
   * 
   * @param dialog
   *          The dialogue to show
   */
  private void showDialog(JDialog dialog) {
    // Center the dialog, then display
    Dimension dialogSize = dialog.getPreferredSize();
    Dimension frameSize = this.getSize();
    Point loc = this.getLocation();

    // Centres the dialog on the frame. A 800x600 frame at (100,50) and a 300x200 dialog give
    // (100+250, 50+200), which is (350,250). The preferred size is read before pack runs.
    dialog.setLocation((frameSize.width - dialogSize.width) / 2 + loc.x,
        (frameSize.height - dialogSize.height) / 2 + loc.y);

    // Modal, so show blocks until the dialog closes, and callers can act on its results on the
    // very next line.
    dialog.setModal(true);
    dialog.setResizable(false);
    dialog.pack();
    dialog.show();
  }

  /**
   * Sets the bean to be edited in the property sheet.
   * 
   * @param bean
   *          Is a reference to the bean to be edited.
   */
  private void setPropertySheetBean(Component bean) {
    // null clears both the class suffix of the title and the sheet itself. Any other bean adds its
    // class name to the title.
    if (bean == null) {
      propertySheetFrame.setTitle(messages.getString("propertySheet_title"));
    } else {
      propertySheetFrame.setTitle(messages.getString("propertySheet_title") +
          " - " + bean.getClass().getName());
    }

    propertySheet.setBean(bean);

    // Repaint the window to avoid redrawing problems
    propertySheet.repaint();
  }

  /**
   * Enables/disables controls according to the application conditions.
   */
  private void updateControls() {
    boolean modified = false;
    ProjectUI projectUI;

    // Enabled states follow the number of open tabs. With none, all project commands and the
    // palette are off. With one, everything is on except Close All and Save All. With more,
    // everything is on.
    switch (projectTabs.getTabCount()) {
    case 0:
      // Without project open
      projectWizardItem.setEnabled(false);
      wizardButton.setEnabled(false);

      projectCloseItem.setEnabled(false);
      closeButton.setEnabled(false);

      projectCloseAllItem.setEnabled(false);
      closeAllButton.setEnabled(false);

      projectSaveAsItem.setEnabled(false);
      saveAsButton.setEnabled(false);

      projectSaveAllItem.setEnabled(false);
      saveAllButton.setEnabled(false);

      codeGenerationItem.setEnabled(false);
      codeGenButton.setEnabled(false);

      // The palette
      paletteTabs.setEnabled(false);
      getPaletteUI().setActivated(false);

      break;
    case 1:
      // With 1 project open
      projectWizardItem.setEnabled(true);
      wizardButton.setEnabled(true);

      projectCloseItem.setEnabled(true);
      closeButton.setEnabled(true);

      projectCloseAllItem.setEnabled(false);
      closeAllButton.setEnabled(false);

      projectSaveAsItem.setEnabled(true);
      saveAsButton.setEnabled(true);

      projectSaveAllItem.setEnabled(false);
      saveAllButton.setEnabled(false);

      codeGenerationItem.setEnabled(true);
      codeGenButton.setEnabled(true);

      // The palette
      paletteTabs.setEnabled(true);
      getPaletteUI().setActivated(true);

      break;
    default:
      // With many projects open
      // Check if any are modified
      for (int i = 0; i < projectTabs.getTabCount(); i++) {
        // Stops at the first modified project. Only the Save All menu item depends on this result,
        // while the Save All button stays enabled.
        projectUI = (ProjectUI) projectTabs.getComponentAt(i);
        if (projectUI.isModified()) {
          modified = true;
          break;
        }
      }

      projectWizardItem.setEnabled(true);
      wizardButton.setEnabled(true);

      projectCloseItem.setEnabled(true);
      closeButton.setEnabled(true);

      projectCloseAllItem.setEnabled(true);
      closeAllButton.setEnabled(true);

      projectSaveAsItem.setEnabled(true);
      saveAsButton.setEnabled(true);

      projectSaveAllItem.setEnabled(modified);
      saveAllButton.setEnabled(true);

      codeGenerationItem.setEnabled(true);
      codeGenButton.setEnabled(true);

      // The palette
      paletteTabs.setEnabled(true);
      getPaletteUI().setActivated(true);

      break;
    }

    projectUI = getSelectedProjectUI();

    // Copy, cut and delete need a selected component that is not the root panel, the same rule the
    // edit methods enforce.
    if (projectUI != null &&
        projectUI.getSelectedComponent() != null &&
        !projectUI.getSelectedComponent().equals(
            projectUI.getContentPane())) {
      editCopyItem.setEnabled(true);
      editCutItem.setEnabled(true);
      editDeleteItem.setEnabled(true);
    } else {
      editCopyItem.setEnabled(false);
      editCutItem.setEnabled(false);
      editDeleteItem.setEnabled(false);
    }

    // The help
    helpItem.setEnabled(helpSet != null);
    helpButton.setEnabled(helpSet != null);

    // The paste
    editPasteItem.setEnabled(clipboardComponent != null);

    // Save follows the selected project's modified flag, so it turns off after a save until the
    // next edit.
    if (getSelectedProjectUI() == null) {
      projectSaveItem.setEnabled(false);
      saveButton.setEnabled(false);
    } else {
      projectSaveItem.setEnabled(getSelectedProjectUI().isModified());
      saveButton.setEnabled(getSelectedProjectUI().isModified());
    }

    // Reflect the visibility of the internal frames in the view menu
    viewPaletteItem.setState(paletteFrame.isVisible());
    viewAssistantItem.setState(assistantFrame.isVisible());
    viewPropertySheetItem.setState(propertySheetFrame.isVisible());

    this.repaint();
  }

  /**
   * Saves the current bean.
   * 
   * @param file
   *          The file to save the bean to.
   * @return boolean indicating success on return.
   */
  private boolean saveBean(File file) {

    setStatus(messages.getString("statusBar_Text_SaveBean_Start"));
    boolean errorFree = true;

    ProjectUI projectUI = getSelectedProjectUI();
    // createFrameForProject moves the content pane into a temporary frame. The pane is therefore
    // kept in rootContainer and handed back to the project after encoding, whether or not encoding
    // succeeded.
    JFrame xmlbean = createFrameForProject(projectUI);
    JPanel rootContainer = projectUI.getContentPane();

    // pack gives the frame its preferred size before encoding. When loading,
    // createProjectUIFromFile can read that size back as the frame size.
    xmlbean.pack();

    try {
      XMLEncoder e = new XMLEncoder(new BufferedOutputStream(
          new FileOutputStream(file)));

      e.writeObject(xmlbean);
      e.close();
    } catch (FileNotFoundException fnf) {
      new ErrorHandler(this, ErrorHandler.SAVEBEAN_FNF, false, fnf);
      errorFree = false;
    } catch (Exception e) {

      // Exceptions whose text mentions javax.swing.AncestorNotifier are only logged, and the save
      // still counts as successful. Any other exception marks the save as failed.
      if (e.toString().indexOf("javax.swing.AncestorNotifier") > -1) {
        System.err.println("RECOVERABLE EXCEPTION IN XMLEncoder:");
        e.printStackTrace();
      } else {
        new ErrorHandler(this, ErrorHandler.SAVEBEAN_SAXEX, false, e);
        errorFree = false;
      }
    }

    // Restore the backed up contentPane
    getSelectedProjectUI().setContentPane(rootContainer);
    // The temporary frame is disposed once its content pane is back with the project.
    xmlbean.dispose();

    setStatus(messages.getString("statusBar_Text_SaveBean_Finish"));

    return errorFree;
  }

  /**
   * Saves the properties of the selected project into the specified file (usually *.jbp).
   * 
   * @param file
   *          The file to save the properties to.
   */
  private void saveProperties(File file) {
    ProjectUI projectUI = getSelectedProjectUI();

    if (projectUI != null) {
      Properties persistentProperties = projectUI.getPersistentProperties();

      // Writes the project's persistent properties with the bundle's project file comment as a
      // header. Errors are reported here, but the caller is not told about them.
      try (FileOutputStream out = new FileOutputStream(file)) {
        persistentProperties.store(out,
            messages.getString("projectFile_Comment_Text"));
      } catch (FileNotFoundException fnfe) {
        new ErrorHandler(this, ErrorHandler.SAVEPROJECT_FNF, false, fnfe);
      } catch (IOException ioe) {
        new ErrorHandler(this, ErrorHandler.SAVEPROJECT_ERROR, false, ioe);
      }
    }
  }

  /**
   * Auxiliary class that displays a status message for several seconds.
   */
  private class StatusBarThread extends Thread {
    private JLabel statusBar;
    private String text;

    public StatusBarThread(JLabel statusBar, String text) {
      super();
      this.statusBar = statusBar;
      this.text = text;
    }

    /**
     * Example: message A appears at 0 s and message B at 4 s. At 10 s A's thread sees B showing
     * and leaves it, and at 14 s B's thread clears the label. Both label updates run on the event
     * thread through invokeLater.
     */
    public void run() {
      SwingUtilities.invokeLater(() -> statusBar.setText(text));

      try {
        // An interrupted sleep ends the wait early, so the message is cleared sooner.
        Thread.sleep(1000 * 10); // 10 seconds
      } catch (Exception e) {
      }

      // a newer message stays until its own thread clears it
      SwingUtilities.invokeLater(() -> {
        if (text.equals(statusBar.getText())) {
          statusBar.setText("");
        }
      });
    }
  }

  /**
   * Registered on the project tabs in the constructor, so switching tabs sets the controls for the
   * newly selected project.
   */
  private class TabbedPaneProjectUIsAdapter implements ChangeListener {

    private TabbedPaneProjectUIsAdapter() {
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent evt) {
      updateControls();
    }
  }

  /**
   * One instance serves every project. Drag state lives in the outer dragTracker and the popup
   * point in lastMousePoint, and every handler acts on the selected project.
   */
  private class ProjectUIAdapter implements MouseListener, MouseMotionListener, PropertyChangeListener, InternalFrameListener {
    /**
     * Appended to the tab title while the project has unsaved changes, as in Form1 *.
     */
    private static final String MODIFIED_SUFFIX = " *";

    ProjectUIAdapter() {
    }

    /**
     * Showing the glass pane places it over the design area. The click, drag and release handlers
     * treat the glass pane as one of their event sources.
     */
    public void internalFrameActivated(InternalFrameEvent e) {
      ((JInternalFrame) e.getSource()).getGlassPane().setVisible(true);
    }

    public void internalFrameClosed(InternalFrameEvent e) {
    }

    public void internalFrameClosing(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
      // If a project pane was just clicked, deselect everything
      if (e.getSource() instanceof ProjectUI) {
        getSelectedProjectUI().setSelectedComponent(null);
      } else {
        // Otherwise it was either a button or the glass pane
        JComponent clickedComponent = null;

        // On the glass pane the click point is used directly against the content pane. On a
        // selection handle the handle's own location is used as the point instead.
        if (e.getSource().equals(getSelectedProjectUI().getGlassPane())) {
          lastMousePoint = e.getPoint();
          clickedComponent = (JComponent) getSelectedProjectUI().getContentPane()
              .findComponentAt(lastMousePoint);
        } else if (e.getSource() instanceof SelectionButton) {
          lastMousePoint = ((JButton) e.getSource()).getLocation();
          clickedComponent = (JComponent) getSelectedProjectUI().getContentPane()
              .findComponentAt(lastMousePoint);
        }

        // A left click selects the component under the point. A right click opens the popup, with
        // cut, copy and delete disabled for the root panel and paste enabled only while the
        // clipboard holds a component.
        if (e.getButton() == MouseEvent.BUTTON1) {
          getSelectedProjectUI().setSelectedComponent(clickedComponent);
        } else if (e.getButton() == MouseEvent.BUTTON3) {
          if (clickedComponent.equals(getSelectedProjectUI().getContentPane())) {
            popupCutItem.setEnabled(false);
            popupCopyItem.setEnabled(false);
            popupDeleteItem.setEnabled(false);
          } else {
            popupCutItem.setEnabled(true);
            popupCopyItem.setEnabled(true);
            popupDeleteItem.setEnabled(true);
          }

          // Clipboard empty?
          popupPasteItem.setEnabled(clipboardComponent != null);

          // Show popup menu
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }

      updateControls();
    }

    public void mouseDragged(MouseEvent e) {
      // A drag on the project's internal frame resizes it. The root panel's preferred size is set
      // to its current size so that later packs keep that size, and the project is marked
      // modified.
      if (e.getSource() instanceof JInternalFrame) {
        ProjectUI projectUI = getSelectedProjectUI();
        JPanel rootContainer = projectUI.getContentPane();

        // Resize of the root container
        rootContainer.setPreferredSize(rootContainer.getSize());

        // Change property sheet, if necessary
        if (projectUI.getSelectedComponent() != null &&
            projectUI.getSelectedComponent().equals(rootContainer)) {
          setPropertySheetBean(rootContainer);
        }

        getSelectedProjectUI().setModified(true);
      } else if (e.getSource() instanceof SelectionButton) {
        // The first drag event on a handle creates the tracker for the whole gesture, and
        // mouseReleased clears it.
        if (dragTracker == null) {
          dragTracker = new DragTracker((SelectionButton) e.getSource());
        }

        // The root container may only be resized in orientations 3, 5 and 7
        if (!getSelectedProjectUI().getContentPane().equals(dragTracker.draggedComponent) ||
            dragTracker.dragOrientation == 7 ||
            dragTracker.dragOrientation == 5 ||
            dragTracker.dragOrientation == 3) {
          dragTracker.resize(e.getPoint());

          // Change property sheet, if necessary
          if (dragTracker.draggedComponent.equals(getSelectedProjectUI().getSelectedComponent())) {
            setPropertySheetBean(dragTracker.draggedComponent);
          }

          // If resizing the root container, make the frame's size change as well
          if (getSelectedProjectUI().getContentPane().equals(dragTracker.draggedComponent)) {
            // The frame should be resized, too
            getSelectedProjectUI().pack();
          }
        }
      } else if (e.getSource().equals(getSelectedProjectUI().getGlassPane())) {
        // On the glass pane, the first drag event picks the deepest component under the point.
        // Dragging over the bare root panel starts nothing, while later events keep moving the
        // component that was picked.
        if (dragTracker == null) {
          JComponent movedComponent = (JComponent) (getSelectedProjectUI().getContentPane()
              .findComponentAt(e.getPoint()));

          if (getSelectedProjectUI().getContentPane().equals(movedComponent)) {
            return;
          }

          dragTracker = new DragTracker(movedComponent, e.getPoint());

          // The move cursor is set on the glass pane, because the glass pane, not the moved
          // component, receives the events.
          getSelectedProjectUI().getGlassPane().setCursor(new Cursor(Cursor.MOVE_CURSOR));
        }

        dragTracker.move(e.getPoint());
      }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
      if (e.getSource() instanceof SelectionButton) {
        // Handle positions map to cursors: 0 NW, 1 NE, 2 SW, 3 SE, 4 N, 5 S, 6 W, 7 E. Any other
        // position leaves cursor null, so the component uses its parent's cursor.
        int position = ButtonBuffer.getInstance().getPosition((SelectionButton) e.getSource());
        Cursor cursor = null;

        switch (position) {
        case 0:
          cursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
          break;
        case 1:
          cursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
          break;
        case 2:
          cursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
          break;
        case 3:
          cursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
          break;
        case 4:
          cursor = new Cursor(Cursor.N_RESIZE_CURSOR);
          break;
        case 5:
          cursor = new Cursor(Cursor.S_RESIZE_CURSOR);
          break;
        case 6:
          cursor = new Cursor(Cursor.W_RESIZE_CURSOR);
          break;
        case 7:
          cursor = new Cursor(Cursor.E_RESIZE_CURSOR);
          break;
        }

        // Update the cursor
        ((Component) e.getSource()).setCursor(cursor);
        getSelectedProjectUI().getGlassPane().setCursor(cursor);
      } else if (!(e.getSource() instanceof JInternalFrame)) {
        ((Component) e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
      // A release ends each gesture. A frame resize snaps the root to the grid and packs the
      // frame. A handle resize or a move snaps the component, marks the project modified,
      // refreshes the property sheet, resets the cursor and drops the tracker.
      if (e.getSource() instanceof JInternalFrame) {
        if (getSelectedProjectUI() != null) {
          getSelectedProjectUI().fitToGrid(getSelectedProjectUI().getContentPane());
          getSelectedProjectUI().pack();
        }
      } else if (e.getSource() instanceof SelectionButton) {
        if (dragTracker != null) {
          getSelectedProjectUI().fitToGrid(dragTracker.draggedComponent);

          // The frame should be resized, too
          if (getSelectedProjectUI().getContentPane().equals(dragTracker.draggedComponent)) {
            getSelectedProjectUI().pack();
          }

          // Mark the project as modified
          getSelectedProjectUI().setModified(true);

          // Change property sheet, if necessary
          if (dragTracker.draggedComponent.equals(getSelectedProjectUI().getSelectedComponent())) {
            setPropertySheetBean(dragTracker.draggedComponent);
          }

          getSelectedProjectUI().getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

          dragTracker = null;
          getSelectedProjectUI().repaint();
        }
      } else if (e.getSource().equals(getSelectedProjectUI().getGlassPane())) {
        if (dragTracker != null) {
          getSelectedProjectUI().fitToGrid(dragTracker.draggedComponent);
          getSelectedProjectUI().setModified(true);
          setPropertySheetBean(dragTracker.draggedComponent);

          getSelectedProjectUI().getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          dragTracker = null;
          getSelectedProjectUI().repaint();
        }
      }

      // The selection outline is redrawn after every release, whatever its source.
      getSelectedProjectUI().drawComponentSelection();
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // Titles are written to the selected tab, so these events are taken to come from the
      // selected project. With no tab selected (index -1) they are ignored.
      if (evt.getPropertyName().equals("modified") &&
          projectTabs.getSelectedIndex() > -1) {
        Boolean isModified = (Boolean) evt.getNewValue();
        if (isModified.booleanValue()) {
          projectTabs.setTitleAt(projectTabs.getSelectedIndex(), getSelectedProjectUI().getTitle() + MODIFIED_SUFFIX);
        } else {
          projectTabs.setTitleAt(projectTabs.getSelectedIndex(), getSelectedProjectUI().getTitle());
        }
      }

      if (evt.getPropertyName().equals("title") &&
          projectTabs.getSelectedIndex() > -1) {
        if (getSelectedProjectUI().isModified()) {
          projectTabs.setTitleAt(projectTabs.getSelectedIndex(), getSelectedProjectUI().getTitle() + MODIFIED_SUFFIX);
        } else {
          projectTabs.setTitleAt(projectTabs.getSelectedIndex(), getSelectedProjectUI().getTitle());
        }
      }

      // A selection change redraws the handles and shows the new component, or an empty sheet, in
      // the property sheet.
      if (evt.getPropertyName().equals("selectedComponent") &&
          projectTabs.getSelectedIndex() > -1) {
        getSelectedProjectUI().drawComponentSelection();

        if (evt.getNewValue() != null) {
          setPropertySheetBean((Component) evt.getNewValue());
        } else {
          // Nothing selected, so clear the property sheet
          setPropertySheetBean(null);
        }
      }

      // Runs for every project event, including events with other property names.
      updateControls();
    }
  }

  private class PaletteUIAdapter implements ActionListener {
    PaletteUIAdapter() {
    }

    /**
     * Invoked when a palette's component selection button has been pressed.
     * 
     * @param ae
     *          Event triggered by button pressed
     */
    public void actionPerformed(ActionEvent ae) {
      // The button's action command is the bean's class name. Beans.instantiate creates a new
      // instance that goes onto the clipboard, ready to be pasted. A bean that is not a JComponent
      // fails the cast and, like an instantiation error, is reported, and the clipboard is
      // emptied.
      if (ae.getSource() instanceof JButton) {
        Object object;

        try {
          // Instantiate a copy of a bean and store it in ClipboardComponent
          ClassLoader cl = this.getClass().getClassLoader();
          object = Beans.instantiate(cl, ae.getActionCommand());

          setClipboardComponent((JComponent) object);
        } catch (Exception e) {
          new ErrorHandler(MainUI.this,
              ErrorHandler.PALETTE_INITBEAN,
              false,
              e);
          setClipboardComponent(null);
        }
      }
    }
  }

  /**
   * Receives the property sheet's events. Only modified events are acted on; events with any other
   * property name are ignored.
   */
  private class PropertySheetUIAdapter implements PropertyChangeListener {
    private PropertySheetUIAdapter() {
    }

    /*
     * (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
      // A "modified" event marks the selected project as modified
      if (evt.getPropertyName().equals("modified")) {
        ProjectUI prjui = getSelectedProjectUI();
        if (prjui != null) {
          prjui.setModified(true);
        }
      }
    }
  }

  /**
   * Changes the language of jInbeans. Acts as a one-off listener to respond to language change request
   */
  private class MenuExtrasLanguagesAdapter implements ActionListener {
    /**
     * Holds the frame and the menu index, so a click on the language item calls changeLocale with
     * that index.
     */
    private MainUI adaptee;
    private int localeIndex;

    MenuExtrasLanguagesAdapter(MainUI adaptee, int localeIndex) {
      this.adaptee = adaptee;
      this.localeIndex = localeIndex;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.changeLocale(localeIndex);
    }
  }
}
