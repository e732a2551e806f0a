package net.branerio.jinbean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.branerio.util.dialog.AbstractDialogUI;
import net.branerio.util.localechanger.LocaleChangeEvent;
import net.branerio.util.localechanger.LocaleChangeManager;

class DialogLicenseUI extends AbstractDialogUI
{

	/**
	 * OSI certification notice shown in the header.
	 */
	private static final String OSI_CERTIFIED_TEXT    = "OSI Certified Open Source Software";

	private JPanel contentPanel;

	private ImageIcon osiIcon;

	private JLabel copyrightLabel;

	private JLabel licenseLabel;

	private JLabel osiLabel;

	private JLabel iconLabel;

	private JPanel labelPanel;

	private static ResourceBundle dialogButtonBundle;

	private static ResourceBundle mainBundle         = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResMainUI", LocaleChangeManager.getLocale());

	/**
	 * The text area object.
	 */
	private JTextArea licenseArea;

	private JScrollPane scrollPane;

	private JPanel headerPanel;

	static {

		// initialize resource bundle for dialog buttons
    	dialogButtonBundle = 
    		ResourceBundle.getBundle(
    				"net.branerio.util.resource.ResDialogButtonPanel",
    				LocaleChangeManager.getLocale()
    		);

	}

	/**
	 * Constructor with parameters that configure some basic dialog behavior.
	 */
	DialogLicenseUI(Frame parent, ImageIcon imageOSI, String licenseText)
	{

		// call to super constructor AbstractDialogUI
		super(parent, true, false, false);

		// store OSI image
		osiIcon = imageOSI;

		// create container for image, copyright, license details
		headerPanel = new JPanel();
		// Fixes the header at 400x120 so the icon and three text rows keep their size when packed.
		headerPanel.setPreferredSize(new Dimension(400, 120));

		// create and set components
		iconLabel              = new JLabel();
		copyrightLabel         = new JLabel();
		osiLabel               = new JLabel();
		licenseLabel           = new JLabel();

		iconLabel.setIcon(osiIcon);

		// set border layout on header panel container
		headerPanel.setLayout(new BorderLayout());

		// create and set layout for grid label panel
		labelPanel = new JPanel();
		labelPanel.setLayout(new GridLayout(3, 0));

		// add components to grid label panel
		labelPanel.add(copyrightLabel);
		labelPanel.add(osiLabel);
		labelPanel.add(licenseLabel);

		// add component to header panel
		headerPanel.add(iconLabel, BorderLayout.WEST);
		headerPanel.add(labelPanel, BorderLayout.CENTER);

		// create license text area
		licenseArea = new JTextArea();

		// set text area attributes
		licenseArea.setLineWrap(true);
		licenseArea.setWrapStyleWord(true);
		licenseArea.setEditable(false);
		// Columns and rows set the text area's preferred size, which becomes the scroll pane
		// viewport size when the dialog is packed. Longer text scrolls.
		licenseArea.setColumns(80);
		licenseArea.setRows(20);
		licenseArea.setText(licenseText);

		// set scroll pane with text area
		scrollPane = new JScrollPane(licenseArea);

		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		// The superclass's button panel is placed at the bottom of this dialog's own content
		// panel.
		contentPanel.add(this.buttonPanel, BorderLayout.SOUTH);
		contentPanel.setVisible(true);

		// set dialog to current locale
		this.setLocale(LocaleChangeManager.getLocale());

		// register for locale changed events
		LocaleChangeManager.getInstance().addLocaleChangeListener(this);

		// set main panel to the content pane of dialog
		this.setContentPane(contentPanel);

		// set OK button to default
		this.getRootPane().setDefaultButton(this.buttonOk);

		// pack dialog and enforce layout
		this.pack();
		this.repaint();

	}

	/**
	 * Handles the actions performed by the <code>DialogLicenseUI</code> class.
	 * Closes the dialog when the OK button is pressed.
	 * 
	 * @param e
	 *          The <code>ActionEvent</code> to get resultant action.
	 */
	public void actionPerformed(ActionEvent e) 
	{

		if (e.getSource().equals(buttonOk))
		{

			this.dispose();

		}

	}

	/**
	 * Adjust locale whenever a locale change event occurs.
	 */
	public void localeChanged(LocaleChangeEvent localeChangeEvent)
	{

		this.setLocale(localeChangeEvent.getLocale());

	}

	/**
	 * Sets the locale of this dialog and updates the text of its components
	 * from the resource bundles of the current locale.
	 */
	public void setLocale(Locale locale)
	{

		super.setLocale(locale);

		// Bundles follow LocaleChangeManager's locale rather than the argument passed in.
		mainBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResMainUI", LocaleChangeManager.getLocale());
		dialogButtonBundle = ResourceBundle.getBundle("net.branerio.util.resource.ResDialogButtonPanel", LocaleChangeManager.getLocale());

		// Guards calls made before the labels exist. Until then only the superclass locale is
		// updated.
		if (this.copyrightLabel != null)
		{

			this.setTitle(mainBundle.getString("license_title"));
			this.buttonOk.setText(dialogButtonBundle.getString("jButtonOk_Text"));
			// The Integer from the bundle is auto-unboxed to int for setMnemonic. A non-Integer
			// value throws ClassCastException.
			this.buttonOk.setMnemonic((Integer)dialogButtonBundle.getObject("jButtonOk_Mnemonic"));
			this.copyrightLabel.setText(mainBundle.getString("aboutCopyright"));
			this.licenseLabel.setText(mainBundle.getString("aboutLicense"));
			this.osiLabel.setText(DialogLicenseUI.OSI_CERTIFIED_TEXT);

		}

	}

}
