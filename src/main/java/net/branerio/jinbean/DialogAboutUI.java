package net.branerio.jinbean;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.branerio.util.dialog.AbstractDialogUI;
import net.branerio.util.localechanger.LocaleChangeEvent;
import net.branerio.util.localechanger.LocaleChangeManager;

/**
 * About dialog showing product, version and license information.
 */
class DialogAboutUI extends AbstractDialogUI
{
	/**
	 * OSI certification notice drawn in the about box.
	 */
	private static final String OSI_CERTIFIED_TEXT    = "OSI Certified Open Source Software";

	/**
	 * Panel that paints the background image and product information.
	 */
	private BackgroundPanel backgroundPanel;

	private ImageIcon appIcon;

	/**
	 * Background image for the JinBean About dialog, passed into a
	 * BackgroundPanel for rendering.
	 */
	private Image imageBackground;

	/**
	 * OSI Certified logo image.
	 */
	private Image imageOSI;

	private JLabel appIconLabel;

	private JLabel urlLabel;

	private JPanel contentPanel;

	private static ResourceBundle dialogButtonBundle;

	/**
	 * Loaded once at class initialisation with the locale current then. setLocale reloads it
	 * whenever the locale changes.
	 */
	private static ResourceBundle mainUIBundle       = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResMainUI", LocaleChangeManager.getLocale());

	/**
	 * Resource bundle naming the icon and image resources.
	 */
	private static ResourceBundle iconsBundle;

	/**
     * Initializes the static resource bundles of this <code>DialogAboutUI</code> class.
     */
    static {

		// Initialize resource bundle for icons
    	iconsBundle = 
    		ResourceBundle.getBundle(
    				"net.branerio.jinbean.resource.Icons",
    				LocaleChangeManager.getLocale()
    		);

    	// Initialize resource bundle for dialog buttons (OK, Cancel, Apply, etc.)
    	dialogButtonBundle = 
    		ResourceBundle.getBundle(
    				"net.branerio.util.resource.ResDialogButtonPanel",
    				LocaleChangeManager.getLocale()
    		);

    }

	/**
	 * Default no-arg constructor for <code>DialogAboutUI</code> that gets
	 * background image and OSI Certified logo. The <code>DialogAboutUI</code>
	 * class defines the pop-up About dialog.
	 */
	DialogAboutUI()
	{

		/*
		 * Call constructor that allows setting parent frame.
		 * 
		 * 1st arg: No parent frame
		 * 2nd arg: Retrieve About dialog background image, loaded so that its size is known
		 * 3rd arg: Retrieve about dialog OSI logo image
		 */
		this(
				null,
				new ImageIcon(
						MainUI.class.getResource(iconsBundle.getString("imageSplashBlank"))
				).getImage(),
				new ImageIcon(
						MainUI.class.getResource(iconsBundle.getString("imageOSI"))
				).getImage()
		);

	}

	/**
	 * Creates the About dialog with the given parent, background image and
	 * OSI logo image, and registers it for locale changes.
	 */
	DialogAboutUI(
			Frame           parent,
			Image           imageBackground,
			Image           imageOSI
	)
	{

		/*
		 * Call to super constructor AbstractDialogUI.
		 */
		super(parent, true, false, false);

		this.imageBackground = imageBackground;

		this.imageOSI        = imageOSI;

		// Without this mask, processWindowEvent would not receive WINDOW_CLOSING and the dialog
		// would not dispose itself.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK); // request window events

		try
		{

			// Call method that builds the dialog UI
			this.buildLayout();

		}
		catch (Exception e)
		{
			// A layout failure is only printed. The constructor still continues to setLocale and
			// listener registration with a partly built dialog.
			e.printStackTrace();
		}

		// Set dialog text to appropriate locale
		this.setLocale(LocaleChangeManager.getLocale());

		// Register for locale-changed events
		LocaleChangeManager.getInstance().addLocaleChangeListener(this);

	}

	/**
	 * Handles the actions performed by the <code>DialogAboutUI</code> class.
	 * Closes the dialog when the OK button is pressed.
	 * 
	 * @param e The <code>ActionEvent</code> to get resultant action.
	 */
	public void actionPerformed(ActionEvent e) 
	{

		// "Ok" button pressed, so close About dialog
		if (e.getSource() == buttonOk)
		{
            this.dispose();
		}

	}

	/**
	 * <code>buildLayout()</code> builds the layout for
	 * <code>DialogAboutUI</code>. This method is called by the three-arg
	 * constructor above.
	 */
	private void buildLayout()
	{

		// Initialize content panel
        contentPanel = new JPanel();

        // Set BorderLayout manager
        contentPanel.setLayout(new BorderLayout());

        // Initialize splash panel
        backgroundPanel = new BackgroundPanel();

        // Set initial panel size to background image of about splash dialog
        backgroundPanel.setSize(imageBackground.getWidth(null), imageBackground.getHeight(null));

        // Set preferred panel size to background image of about splash dialog
        backgroundPanel.setPreferredSize(new Dimension(imageBackground.getWidth(null), imageBackground.getHeight(null)));

        // Draw a border around button pane
        ((JPanel) buttonPanel).setBorder(BorderFactory.createLineBorder(Color.black));

        // Set up app icon image
        appIcon  = new ImageIcon(MainUI.class.getResource(iconsBundle.getString("iconImageApp32")));

        // Set up app icon label
        appIconLabel = new JLabel();
        // The 32-pixel app icon sits at the left of the button panel, with the URL label centred
        // beside it.
        appIconLabel.setIcon(appIcon);

        // Set up URL label
        urlLabel = new JLabel();

        // Set text horizontal alignment to center
        urlLabel.setHorizontalAlignment(SwingConstants.CENTER);

        urlLabel.setText("http://project-site.example/");

        // Add app icon label
        ((JPanel) buttonPanel).add(appIconLabel, BorderLayout.WEST);

        // Add URL label
        ((JPanel) buttonPanel).add(urlLabel, BorderLayout.CENTER);

        // Add components to about dialog
        contentPanel.add(backgroundPanel, BorderLayout.CENTER);
        // The button panel inherited from the superclass is moved into this content panel, below
        // the background image.
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		// set main panel to the content pane of dialog
		this.setContentPane(contentPanel);

		// disable dialog resizing
		this.setResizable(false);

		// set button OK to default button
		this.getRootPane().setDefaultButton(this.buttonOk);

		// paint dialog
		this.repaint();

		// paint background panel
		backgroundPanel.repaint();

		// pack components in about dialog
		this.pack();

	}

	/**
	 * Forwards locale-change notifications to setLocale so the title and OK button text are
	 * reloaded.
	 */
	public void localeChanged(LocaleChangeEvent localeChangeEvent)
	{

		this.setLocale(localeChangeEvent.getLocale());

	}

	/**
	 * Overrides the method <code>processWindowEvent</code> to dispose of the
	 * <code>DialogAboutUI</code> instance when the window is closing.
	 */
	protected void processWindowEvent(WindowEvent e)
	{

		// are we closing this window?
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
   		// Disposed before the superclass handles the event. Window events still reach the
   		// superclass afterwards.
   		this.dispose();
		}

		super.processWindowEvent(e);

	}

	/**
	 * Sets the locale of this dialog and updates the text of its components
	 * from the resource bundles of the current locale.
	 */
	public void setLocale(Locale locale)
	{

		super.setLocale(locale);

		// re-read resource bundles (using current locale)
		mainUIBundle         = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResMainUI", LocaleChangeManager.getLocale());
		// Bundles are reloaded from LocaleChangeManager's current locale, not from the locale
		// argument. The argument only affects the superclass state.
		dialogButtonBundle   = ResourceBundle.getBundle("net.branerio.util.resource.ResDialogButtonPanel", LocaleChangeManager.getLocale());

		// re-enter components with current locale text (if button ok != null)
		if (buttonOk != null)
		{

			// Text updates are skipped while buttonOk is still null.
			this.setTitle(mainUIBundle.getString("jMenuItemHelpAbout_Text"));
	    	buttonOk.setText(dialogButtonBundle.getString("jButtonOk_Text"));
	    	// The mnemonic is stored in the bundle as an Integer object. A value of any other type
	    	// fails here with a ClassCastException.
	    	buttonOk.setMnemonic(((Integer) dialogButtonBundle.getObject("jButtonOk_Mnemonic")).intValue());

		}

	}

	/**
	 * Panel that paints the about box background image together with the
	 * product, version, copyright and license information.
	 */
	class BackgroundPanel extends JPanel
	{

        /**
         * Holds a reference to the <code>DialogAboutUI</code> that contains
         * this <code>BackgroundPanel</code> instance.  Used to call non-static
         * methods and access non-static fields within the outer class.
         */
        private final DialogAboutUI owner;

		/**
		 * Dialog background panel, containing about info.
		 */
		BackgroundPanel()
		{
			super();

            // Sets a 'this' reference to outer class.
            owner = DialogAboutUI.this;

		}

		/**
		 * Overrides <code>JPanel.paint</code> to paint the background image
		 * and the about information.
		 */
		public void paint(Graphics g)
		{

			// draw background image
			g.drawImage(owner.imageBackground, 0, 0, this);

			// Set font of, and draw product name in background image
			g.setFont(new Font("SansSerif", Font.BOLD, 20));
			// Coordinates are pixels relative to the background image. Product text is aligned in
			// a column starting at x=170.
			g.drawString(mainUIBundle.getString("aboutProduct"), 170, 50);

			// Set font of, and draw product version in background image
			g.setFont(new Font("SansSerif", Font.BOLD, 12));
			// The constants shown give "0.9.7" + "." + "1762" = "0.9.7.1762", appended after the
			// localised version prefix.
			g.drawString(mainUIBundle.getString("aboutVersion") + ConfigManager.getInstance().getRevision() + "." + ConfigManager.getInstance().getBuildnumber(), 170, 100);
			g.drawString(ConfigManager.getInstance().getBuilddate(), 170, 120);
			g.drawString(mainUIBundle.getString("aboutCopyright"), 170, 150);

			// Set font of, and draw disclaimer info (OSI Certified & others)
			g.setFont(new Font("SansSerif", Font.PLAIN, 12));

			// Draw the OSI logo at (165, 175)
			g.drawImage(owner.imageOSI, 165, 175, this);

			// Draw licensing information
			g.drawString(DialogAboutUI.OSI_CERTIFIED_TEXT, 288, 180);
			// The license lines sit 18 pixels apart (214, 232, 250, 268), to the right of the OSI
			// logo drawn at x=165.
			g.drawString(mainUIBundle.getString("aboutLicense_Line1"), 288, 214);
			g.drawString(mainUIBundle.getString("aboutLicense_Line2"), 288, 232);
			g.drawString(mainUIBundle.getString("aboutLicense_Line3"), 288, 250);
			g.drawString(mainUIBundle.getString("aboutLicense_Line4"), 288, 268);

			// repaint image.
			super.repaint();

		}

	}

}
