/*
 * Shows a preferences dialog with four tabs (user interface, languages, property filter and
 * generated code) that reads its starting values from ConfigManager's PREFERENCES and writes them
 * all back on OK or Apply. The constructor creates every component, buildUI lays them out and
 * seeds them, and setLocale then fills in the localized texts. Every control change goes through
 * actionPerformed or stateChanged into setAltered, which enables Apply and marks the title. The
 * chosen default language is kept in selectedLocaleIndex, apart from the list selection, and the
 * dialog stays registered for locale changes until closeDialog removes it.
 */
package net.branerio.jinbean;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.branerio.jinbean.configmanager.Preferences;
import net.branerio.jinbean.propertysheet.Filter;
import net.branerio.util.dialog.AbstractDialogUI;
import net.branerio.util.localechanger.LocaleChangeEvent;
import net.branerio.util.localechanger.LocaleChangeManager;

/**
 * Serves as the action listener for its own buttons, check boxes and combo box, and as the change
 * listener for its three spinners, so every edit funnels into a single dispatch.
 */
class DialogPreferencesUI
    extends AbstractDialogUI
    implements ChangeListener
{

	/**
	 * Index into the Preferences locale table of the locale marked as default. initLocaleNames
	 * sets it, the set-as-default button changes it and applyChanges stores it. If no locale
	 * matches the saved default, it keeps the int default 0.
	 */
	private       int            selectedLocaleIndex ;

	// GUI components
	private JSpinner contentPaneHeightSpinner;
	private JSpinner contentPaneWidthSpinner;
	private JSpinner gridSizeSpinner;

	private JButton   setAsDefaultButton     ;

	private JCheckBox alwaysStartMaximizedBox;
	private JCheckBox generateActionListenerBox;
	private JCheckBox generateMainMethodBox;
	private JCheckBox saveLocaleOnExitBox    ;
	private JCheckBox saveSizeOnExitBox      ;

	private JComboBox  propertyFilterCombo   ;

	private JList      localeList            ;

	private JPanel codePanel;
	private JPanel codeTabPanel;
	private JPanel languagesTabPanel     ;
	private JPanel languagesLayoutPanel;
	private JPanel defaultLocalePanel    ;
	private JPanel saveLocalePanel;
	private JPanel setDefaultPanel       ;
	private JPanel setAsDefaultButtonPanel ;
	private JPanel propertyFilterTab;
	private JPanel propertyFilterPanel;
	private JPanel buttonWrapPanel;
	private JPanel uiTabPanel;
	private JPanel applicationPanel       ;
	private JPanel designPanel       ;

	private JPanel contentPanel;

	private JScrollPane localeScrollPane     ;

	private JTabbedPane tabbedPane;

	private JLabel contentPaneHeightLabel;
	private JLabel contentPaneWidthLabel;
	private JLabel gridSizeLabel;

	// Layouts
	private GridLayout codeLayout;
	private GridLayout languagesTabLayout   ;
	private BorderLayout languagesLayout;
	private GridLayout defaultLocaleLayout  ;
	private GridLayout setDefaultLayout     ;
	private GridLayout propertyFilterLayout;

	private GridLayout uiTabLayout;
	private GridLayout applicationLayout    ;
	private GridLayout designLayout;

	/**
	 * Backing array for localeList, one entry per Preferences locale, rewritten in place whenever
	 * the default marker moves.
	 */
	private String[]   localeNames           ;

	/**
	 * Loaded once for the locale current at class load; setLocale reassigns all three bundles, and
	 * because they are static the new values are shared by every instance.
	 */
	private static ResourceBundle buttonBundle
		= ResourceBundle.getBundle(
			"net.branerio.util.resource.ResDialogButtonPanel", // $NON-NLS-1$
			LocaleChangeManager.getLocale());

	private static ResourceBundle mainBundle
		= ResourceBundle.getBundle(
			"net.branerio.jinbean.resource.ResMainUI", // $NON-NLS-1$
			LocaleChangeManager.getLocale());

	private static ResourceBundle bundle
		= ResourceBundle.getBundle(
			"net.branerio.jinbean.resource.ResDialogPreferencesUI", // $NON-NLS-1$
			LocaleChangeManager.getLocale());

	private TitledBorder     codeBorder;
	private TitledBorder     languagesLayoutBorder;
	private TitledBorder     defaultLocaleBorder  ;
	private TitledBorder     propertyFilterBorder;
	private TitledBorder     applicationBorder;
	private TitledBorder     designBorder;

	// default constructor
	DialogPreferencesUI()
	{
		this(null);
	}

	DialogPreferencesUI(JFrame frame)
	{

		// The component fields are still null while this call runs, which is why setLocale checks
		// setAsDefaultButton before touching them.
		super(frame, true, true, true);

		this.contentPanel  = new JPanel();

		this.tabbedPane    = new JTabbedPane();

		this.uiTabPanel    = new JPanel();
		this.uiTabLayout   = new GridLayout();
		this.applicationPanel = new JPanel();

		this.saveSizeOnExitBox       = new JCheckBox();
		this.alwaysStartMaximizedBox = new JCheckBox();

		this.applicationLayout = new GridLayout();

		this.designPanel = new JPanel();
		this.designLayout = new GridLayout();

		this.contentPaneWidthLabel = new JLabel();
		this.contentPaneHeightLabel = new JLabel();
		this.gridSizeLabel = new JLabel();

		this.contentPaneWidthSpinner = new JSpinner();
		this.contentPaneHeightSpinner = new JSpinner();
		this.gridSizeSpinner = new JSpinner();

		this.languagesTabPanel = new JPanel();

		this.setDefaultPanel = new JPanel();
		this.setAsDefaultButton = new JButton();

		this.buttonWrapPanel = new JPanel();
		this.setAsDefaultButtonPanel = new JPanel();

		this.saveLocalePanel = new JPanel();
		this.saveLocaleOnExitBox = new JCheckBox();

		this.defaultLocalePanel = new JPanel();
		this.languagesTabLayout = new GridLayout();

		this.setDefaultLayout = new GridLayout();
		this.defaultLocaleLayout = new GridLayout();

		this.languagesLayout = new BorderLayout();
		this.languagesLayoutPanel = new JPanel();

		this.propertyFilterTab = new JPanel();
		this.propertyFilterPanel = new JPanel();
		this.propertyFilterCombo = new JComboBox();
		this.propertyFilterLayout = new GridLayout();

		this.codeTabPanel = new JPanel();
		this.codePanel = new JPanel();
		this.generateActionListenerBox = new JCheckBox();
		this.generateMainMethodBox = new JCheckBox();
		this.codeLayout = new GridLayout();

		// Lets processWindowEvent see WINDOW_CLOSING, so closing by the window decoration also
		// unregisters the locale listener.
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try
		{
			// If buildUI throws, the stack trace is printed and construction goes on with whatever
			// was built so far.
			buildUI();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Must come after buildUI, since it titles the borders and tabs 0 to 3 that buildUI
		// creates.
		setLocale(LocaleChangeManager.getLocale());

		// closeDialog undoes this registration; OK, Cancel and window closing all go through
		// closeDialog.
		LocaleChangeManager.getInstance().addLocaleChangeListener(this);

	}

	/**
	 * OK applies and then closes, Cancel closes without applying, and Apply applies and keeps the
	 * dialog open. All other sources only mark the dialog as altered; nothing reaches PREFERENCES
	 * until applyChanges.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == this.buttonOk)
		{
			applyChanges(e);
			closeDialog(e);
		}
		else if(e.getSource() == this.buttonCancel)
		{
			closeDialog(e);
		}
		else if(e.getSource() == this.buttonApply)
		{
			applyChanges(e);
		}
		else if(e.getSource() == this.setAsDefaultButton)
		{
			// The list selection only counts once "set as default" is pressed. Pressing it on the
			// row already marked, or with no row selected, changes nothing.
			if(this.localeList.getSelectedIndex() >= 0
				&& this.selectedLocaleIndex != this.localeList.getSelectedIndex())
			{
				// The index is updated before refreshLocaleNames so the suffix moves to the new
				// row. For example, with the default at row 0 and row 2 selected, row 0 loses its
				// suffix and row 2 gains it.
				setAltered(true);
				this.selectedLocaleIndex = localeList.getSelectedIndex();
				refreshLocaleNames();
			}
		}
		else if(e.getSource() == this.saveLocaleOnExitBox)
		{
			setAltered(true);
		}
		else if (e.getSource() == this.saveSizeOnExitBox)
		{
			setAltered(true);
		}
		else if (e.getSource() == this.alwaysStartMaximizedBox)
		{
			setAltered(true);
		}
		else if(e.getSource() == this.propertyFilterCombo)
		{
			// The combo index equals the filter index because buildUI adds filters in index order.
			// Picking the stored filter does not mark the dialog altered, but it does not clear an
			// earlier altered state either.
			int cf = ((JComboBox)e.getSource()).getSelectedIndex();
			if(cf != ConfigManager.getInstance().PREFERENCES.propertyFilter)
			{
				setAltered(true);
			}
		}
		else if(e.getSource()==this.generateActionListenerBox)
		{
			setAltered(true);
		}
		else if(e.getSource()==this.generateMainMethodBox)
		{
			setAltered(true);
		}
	}

	/**
	 * Writes every control into PREFERENCES, whether it changed or not, then calls
	 * setAltered(false) to disable Apply and drop the title marker. The stored default locale
	 * comes from selectedLocaleIndex, not from the list selection.
	 */
	private void applyChanges(ActionEvent e)
	{
		// apply default locale
		ConfigManager.getInstance().PREFERENCES.defaultLocale
			= Preferences.getLocale(this.selectedLocaleIndex);
		// apply saveLocaleOnExit
		ConfigManager.getInstance().PREFERENCES.saveLocaleOnExit
			= this.saveLocaleOnExitBox.isSelected();
		// apply saveSizeOnExit
		ConfigManager.getInstance().PREFERENCES.saveSizeOnExit
			= this.saveSizeOnExitBox.isSelected();
		// apply alwaysStartMaximized
		ConfigManager.getInstance().PREFERENCES.alwaysStartMaximized
			= this.alwaysStartMaximizedBox.isSelected();
		// apply property filter
		ConfigManager.getInstance().PREFERENCES.propertyFilter
			= this.propertyFilterCombo.getSelectedIndex();
		// apply generate action listener
		ConfigManager.getInstance().PREFERENCES.generateActionListener
			= this.generateActionListenerBox.isSelected();
		//apply generate main method
		ConfigManager.getInstance().PREFERENCES.generateMainMethod
			= this.generateMainMethodBox.isSelected();
		//apply content pane size
		ConfigManager.getInstance().PREFERENCES.defaultContentPaneSize.width = (Integer)this.contentPaneWidthSpinner.getValue();
		// The spinner models are built from int values, so getValue returns an Integer and the
		// cast unboxes it.
		ConfigManager.getInstance().PREFERENCES.defaultContentPaneSize.height = (Integer)this.contentPaneHeightSpinner.getValue();
		//apply grid size
		ConfigManager.getInstance().PREFERENCES.gridSize = (Integer)this.gridSizeSpinner.getValue();
		this.setAltered(false);
	}
	
	/**
	 * The event argument is unused; processWindowEvent passes null. The listener is removed before
	 * dispose so the disposed dialog no longer receives locale changes.
	 */
	private void closeDialog(ActionEvent e)
	{
		LocaleChangeManager.getInstance().removeLocaleChangeListener(this);
		dispose();
	}

	/**
	 * Fills localeNames with each locale's language name, shown in the current UI locale. The
	 * locale equal to PREFERENCES.defaultLocale gets the localized "Default" suffix and becomes
	 * selectedLocaleIndex; if several match, the last one wins. localeNames must already be sized
	 * to getLocaleCount.
	 */
	private void initLocaleNames()
	{
		Locale act = null;
		Locale def = ConfigManager.getInstance().PREFERENCES.defaultLocale;
		for(int i=0; i<Preferences.getLocaleCount(); i++)
		{
			// act holds the current locale
			act = Preferences.getLocale(i);
			this.localeNames[i] = act.getDisplayLanguage(LocaleChangeManager.getLocale());
			if(act.equals(def))
			{
				localeNames[i] += (" (" + this.mainBundle.getString("Default") + ")");
				selectedLocaleIndex = i;
			}
		}
	}

	/**
	 * Builds the borders and four tabs, seeds the controls from PREFERENCES, and only then adds
	 * the listeners. Because of that order, setSelectedIndex on the combo during seeding does not
	 * reach actionPerformed and does not mark the dialog altered.
	 */
	private void buildUI()
	{
		// ------------------------------------------
		// prepare
		this.applicationBorder = new TitledBorder(bundle.getString("titledBorder_UI_Application"));
		this.designBorder = new TitledBorder(bundle.getString("titledBorder_UI_Design"));
		this.defaultLocaleBorder = new TitledBorder(bundle.getString("titledBorder_Languages_DefLoc"));
		// This border and codeBorder have empty titles; setLocale resets both to empty as well.
		this.languagesLayoutBorder = new TitledBorder("");
		this.propertyFilterBorder = new TitledBorder(bundle.getString("titledBorder_Properties_Filter"));
		this.codeBorder = new TitledBorder("");

		this.applicationPanel.setBorder(applicationBorder);
		this.applicationPanel.setLayout(applicationLayout);
		this.applicationLayout.setColumns(1);
		this.applicationLayout.setRows(2);
		this.applicationPanel.add(this.alwaysStartMaximizedBox, null);
		this.applicationPanel.add(this.saveSizeOnExitBox, null);

		this.designPanel.setBorder(designBorder);
		this.designPanel.setLayout(designLayout);
		this.designLayout.setColumns(2);
		// Zero rows with two columns lets the grid add rows as needed, so the three label and
		// spinner pairs form three rows.
		this.designLayout.setRows(0);
		// Starts from the saved width, is bounded by ConfigManager's limits and steps by 50.
		// SpinnerNumberModel throws IllegalArgumentException if the saved value lies outside the
		// bounds, and the constructor's catch would then print it.
		this.contentPaneWidthSpinner.setModel(new SpinnerNumberModel(ConfigManager.getInstance().PREFERENCES.defaultContentPaneSize.width, ConfigManager.CONTENT_PANE_WIDTH_MIN, ConfigManager.CONTENT_PANE_WIDTH_MAX, 50));
		// The "#" pattern shows plain digits with no grouping separators.
		this.contentPaneWidthSpinner.setEditor(new JSpinner.NumberEditor(contentPaneWidthSpinner, "#"));
		this.contentPaneHeightSpinner.setModel(new SpinnerNumberModel(ConfigManager.getInstance().PREFERENCES.defaultContentPaneSize.height , ConfigManager.CONTENT_PANE_HEIGHT_MIN, ConfigManager.CONTENT_PANE_HEIGHT_MAX, 50));
		this.contentPaneHeightSpinner.setEditor(new JSpinner.NumberEditor(contentPaneHeightSpinner, "#"));
		// The grid size runs from GRIDSIZE_MIN to a fixed 100 in steps of 5.
		this.gridSizeSpinner.setModel(new SpinnerNumberModel(ConfigManager.getInstance().PREFERENCES.gridSize, ConfigManager.GRIDSIZE_MIN, 100, 5));
		this.gridSizeSpinner.setEditor(new JSpinner.NumberEditor(gridSizeSpinner, "#"));

		this.designPanel.add(this.contentPaneWidthLabel);
		this.designPanel.add(this.contentPaneWidthSpinner);
		this.designPanel.add(this.contentPaneHeightLabel);
		this.designPanel.add(this.contentPaneHeightSpinner);
		this.designPanel.add(this.gridSizeLabel);
		this.designPanel.add(this.gridSizeSpinner);

		this.uiTabLayout.setColumns(1);
		this.uiTabLayout.setRows(0);
		this.uiTabPanel.setLayout(uiTabLayout);
		this.uiTabPanel.add(this.applicationPanel);
		this.uiTabPanel.add(this.designPanel);

		this.languagesTabPanel.setLayout(this.languagesTabLayout);
		this.languagesTabLayout.setColumns(1);
		this.languagesTabLayout.setRows(2);

		this.setAsDefaultButtonPanel.setLayout(this.setDefaultLayout);
		this.setDefaultLayout.setColumns(1);
		this.setDefaultLayout.setRows(2);

		this.languagesLayoutPanel.setBorder(languagesLayoutBorder);
		this.languagesLayoutPanel.setLayout(languagesLayout);

		this.defaultLocalePanel.setBorder(defaultLocaleBorder);
		this.defaultLocalePanel.setLayout(defaultLocaleLayout);
		this.defaultLocaleLayout.setColumns(2);

		// refreshLocaleNames later rewrites this same array and then only repaints the list.
		this.localeNames = new String[Preferences.getLocaleCount()];
		this.initLocaleNames();
		this.localeList = new JList(this.localeNames);
		this.localeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Row 0 is selected, not the default row, so the list selection and selectedLocaleIndex
		// can differ. With no locales the selection is -1, which the set-as-default handler
		// ignores.
		if (this.localeList.getModel().getSize()>0)
		{
			this.localeList.setSelectedIndex(0);
		}
		else {
			this.localeList.setSelectedIndex(-1);	
		}
		this.localeScrollPane = new JScrollPane(localeList);
		this.localeScrollPane.setWheelScrollingEnabled(true);

		this.setAsDefaultButtonPanel.add(this.buttonWrapPanel, null);
		this.buttonWrapPanel.add(this.setAsDefaultButton, null);
		this.saveLocalePanel.add(this.saveLocaleOnExitBox, null);
		this.setDefaultPanel.add(this.setAsDefaultButtonPanel, null);
		this.defaultLocalePanel.add(this.localeScrollPane, null);
		this.defaultLocalePanel.add(this.setDefaultPanel, null);

		this.languagesLayoutPanel.add(this.saveLocalePanel, BorderLayout.WEST);

		this.languagesTabPanel.add(this.defaultLocalePanel, null);
		this.languagesTabPanel.add(this.languagesLayoutPanel, null);

		this.propertyFilterTab.setLayout(this.propertyFilterLayout);
		// Items are added in filter index order, so the combo index matches what applyChanges
		// stores and what the seeding below restores.
		for(int i=0; i<Filter.getNumberOfFilters(); i++)
		{
			this.propertyFilterCombo.addItem(Filter.getFilterName(i));
		}
		this.propertyFilterPanel.add(this.propertyFilterCombo, null);
		this.propertyFilterPanel.setBorder(propertyFilterBorder);
		this.propertyFilterTab.add(this.propertyFilterPanel, null);

		this.codeLayout.setColumns(1);
		this.codeLayout.setRows(0);
		this.codePanel.setLayout(codeLayout);
		this.codePanel.setBorder(codeBorder);

		this.codePanel.add(this.generateActionListenerBox, null);
		this.codePanel.add(this.generateMainMethodBox, null);

		this.codeTabPanel.setLayout(new BorderLayout());
		this.codeTabPanel.add(this.codePanel, BorderLayout.NORTH);

		// These four indices are the ones setLocale titles with setTitleAt.
		this.tabbedPane.add(uiTabPanel, 0);
		this.tabbedPane.add(this.languagesTabPanel, 1);
		this.tabbedPane.add(this.propertyFilterTab, 2);
		this.tabbedPane.add(this.codeTabPanel, 3);

		this.contentPanel.setLayout(new BorderLayout());
		this.contentPanel.add(this.tabbedPane, BorderLayout.CENTER);
		this.contentPanel.add(this.buttonPanel, BorderLayout.SOUTH);

		this.getContentPane().add(this.contentPanel);
		// Cancel is the default button, so pressing Enter closes the dialog without applying.
		this.getRootPane().setDefaultButton(this.buttonCancel);

		this.alwaysStartMaximizedBox.setSelected(ConfigManager.getInstance().PREFERENCES.alwaysStartMaximized);
		this.saveSizeOnExitBox.setSelected(ConfigManager.getInstance().PREFERENCES.saveSizeOnExit);
		this.saveLocaleOnExitBox.setSelected(ConfigManager.getInstance().PREFERENCES.saveLocaleOnExit);
		this.propertyFilterCombo.setSelectedIndex(ConfigManager.getInstance().PREFERENCES.propertyFilter);
		this.generateActionListenerBox.setSelected(ConfigManager.getInstance().PREFERENCES.generateActionListener);
		this.generateMainMethodBox.setSelected(ConfigManager.getInstance().PREFERENCES.generateMainMethod);

		// Apply stays disabled until setAltered(true) enables it.
		this.buttonApply.setEnabled(false);

		// --------------------------------------------------
		// add action listeners
		this.saveSizeOnExitBox.addActionListener(this);
		this.alwaysStartMaximizedBox.addActionListener(this);
		this.setAsDefaultButton.addActionListener(this);
		this.saveLocaleOnExitBox.addActionListener(this);
		this.propertyFilterCombo.addActionListener(this);
		this.generateActionListenerBox.addActionListener(this);
		this.generateMainMethodBox.addActionListener(this);
		// Spinners report through stateChanged rather than actionPerformed.
		this.contentPaneHeightSpinner.addChangeListener(this);
		this.contentPaneWidthSpinner.addChangeListener(this);
		this.gridSizeSpinner.addChangeListener(this);
	}


		/**
		 * Re-labels the dialog for the new locale; the locale list entries are left as they are.
		 */
		public void localeChanged(LocaleChangeEvent localeChangeEvent)
	{
		setLocale(localeChangeEvent.getLocale());
	}

	protected void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			// Runs before the superclass handles the event, so the listener is removed whatever
			// the superclass then does with the window.
			this.closeDialog(null);
		}
		super.processWindowEvent(e);
	}

	/**
	 * Keeps the Apply button and the title marker in step. For example, after an edit the title
	 * becomes the options menu text followed by " *", and after applyChanges it loses the " *".
	 */
	private void setAltered(boolean altered)
	{
		if(altered)
		{
			this.buttonApply.setEnabled(true);
			this.setTitle(this.mainBundle.getString("jMenuItemExtrasOptions_Text") + " *");
		}
		else
		{
			this.buttonApply.setEnabled(false);
			this.setTitle(this.mainBundle.getString("jMenuItemExtrasOptions_Text"));
		}
	}
	
	/**
	 * All three bundles are reloaded for LocaleChangeManager's current locale rather than for the
	 * locale argument.
	 */
	public void setLocale(Locale locale)
	{
		super.setLocale(locale);

		mainBundle = ResourceBundle.getBundle(
			"net.branerio.jinbean.resource.ResMainUI", // $NON-NLS-1$
			LocaleChangeManager.getLocale());

		bundle = ResourceBundle.getBundle(
			"net.branerio.jinbean.resource.ResDialogPreferencesUI", // $NON-NLS-1$
			LocaleChangeManager.getLocale());

		buttonBundle = ResourceBundle.getBundle(
			"net.branerio.util.resource.ResDialogButtonPanel", // $NON-NLS-1$
			LocaleChangeManager.getLocale());

		// components do not exist yet while the super constructor runs
		if(this.setAsDefaultButton != null)
		{
			this.setTitle(bundle.getString("frameTitle"));

			this.applicationBorder.setTitle(bundle.getString("titledBorder_UI_Application"));
			this.designBorder.setTitle(bundle.getString("titledBorder_UI_Design"));
			this.defaultLocaleBorder.setTitle(bundle.getString("titledBorder_Languages_DefLoc"));
			this.languagesLayoutBorder.setTitle("");
			this.propertyFilterBorder.setTitle(bundle.getString("titledBorder_Properties_Filter"));
			this.codeBorder.setTitle("");

			this.tabbedPane.setTitleAt(0, bundle.getString("tab_UI_Text"));
			this.tabbedPane.setTitleAt(1, bundle.getString("tab_Languages_Text"));
			this.tabbedPane.setTitleAt(2, bundle.getString("tab_Properties_Text"));
			this.tabbedPane.setTitleAt(3, bundle.getString("tab_Code_Text"));

			this.contentPaneWidthLabel.setText(bundle.getString("label_UI_Design_ContentPaneWidth_Text"));
			this.contentPaneHeightLabel.setText(bundle.getString("label_UI_Design_ContentPaneHeight_Text"));
			this.gridSizeLabel.setText(bundle.getString("label_UI_Design_GridSize_Text"));

			this.localeList.setToolTipText(bundle.getString("list_Languages_Locales_ToolTipText"));

			this.saveSizeOnExitBox.setText(bundle.getString("checkBox_UI_Application_SaveSizeOnExit_Text"));
			this.alwaysStartMaximizedBox.setText(bundle.getString("checkBox_UI_Application_AlwaysStartMaximized_Text"));

			this.saveLocaleOnExitBox.setText(bundle.getString("checkBox_Languages_SaveLocaleOnExit_Text"));

			this.generateActionListenerBox.setText(bundle.getString("checkBox_Code_GenerateActionListener_Text"));
			this.generateMainMethodBox.setText(bundle.getString("checkBox_Code_GenerateMainMethod_Text"));

			this.setAsDefaultButton.setText(bundle.getString("button_Languages_SetAsDefault_Text"));
			this.setAsDefaultButton.setToolTipText(bundle.getString("button_Languages_SetAsDefault_ToolTipText"));
			// The mnemonic must be stored in the bundle as an Integer object, otherwise this cast
			// fails.
			this.setAsDefaultButton.setMnemonic(((Integer)(this.mainBundle.getObject("OptionBox_buttonSetAsDefault_Mnemonic"))).intValue());

			this.buttonOk.setText(this.buttonBundle.getString("jButtonOk_Text"));
			this.buttonApply.setText(this.buttonBundle.getString("jButtonApply_Text"));
			this.buttonCancel.setText(this.buttonBundle.getString("jButtonCancel_Text"));

			this.buttonOk.setMnemonic(((Integer)(this.buttonBundle.getObject("jButtonOk_Mnemonic"))).intValue());
			this.buttonApply.setMnemonic(((Integer)(this.buttonBundle.getObject("jButtonApply_Mnemonic"))).intValue());
			this.buttonCancel.setMnemonic(((Integer)(this.buttonBundle.getObject("jButtonCancel_Mnemonic"))).intValue());
		}
	}	

	/**
	 * Fires on any spinner value change, typed or stepped, and marks the dialog altered even if
	 * the value returns to its starting number.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		this.setAltered(true);
	}

	/**
	 * Unlike initLocaleNames, puts the suffix on selectedLocaleIndex rather than on
	 * PREFERENCES.defaultLocale, because a new choice is not stored until applyChanges.
	 */
	private void refreshLocaleNames()
	{
		Locale act = null;
		for(int i=0; i<Preferences.getLocaleCount(); i++)
		{
			// act holds the current locale
			act = Preferences.getLocale(i);
			this.localeNames[i] = act.getDisplayLanguage(LocaleChangeManager.getLocale());
			if(i==selectedLocaleIndex)
			{
				localeNames[i] += (" (" + this.mainBundle.getString("Default") + ")");
			}

		}
		// The array changed in place without a model event, so a repaint is needed to show the new
		// labels.
		this.localeList.repaint();
	}

}
