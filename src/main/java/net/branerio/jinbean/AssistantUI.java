package net.branerio.jinbean;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import net.branerio.util.localechanger.LocaleChangeEvent;
import net.branerio.util.localechanger.LocaleChangeListener;
import net.branerio.util.localechanger.LocaleChangeManager;

class AssistantUI extends JPanel implements LocaleChangeListener {  
  public static final String NULL = null;  
  public static final String CLIPBOARD_SET = "CLIPBOARD_SET";    
  private JLabel iconLabel;  
  
  private JLabel classLabel;  
  private JLabel packageLabel;  
  private JLabel superclassLabel;  
  private JLabel superclassPackageLabel;  
    
  private JLabel classValueLabel;  
  private JLabel packageValueLabel;  
  private JLabel superclassValueLabel;  
  private JLabel superclassPackageValueLabel;    
    
  private JPanel clipboardPanel;  
  private JPanel labelsPanel;
  private JPanel valuesPanel;   
  private JPanel centerPanel;
  private JTextArea helpTextArea = new JTextArea();  
  
  private TitledBorder clipboardBorder;  

  /**
   * Static as well, so the remembered help key is shared across instances.
   */
  private static String helpMessageID = null;
  /**
   * Static, so every instance shares one bundle and each setLocale call replaces it for all of
   * them.
   */
  private static ResourceBundle resourceBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResAssistantUI", LocaleChangeManager.getLocale()); 
      
  AssistantUI() {
    clipboardPanel = new JPanel();
    centerPanel = new JPanel();
    iconLabel = new JLabel();  
    labelsPanel = new JPanel();  
    valuesPanel = new JPanel();  
    classLabel = new JLabel();  
    classValueLabel = new JLabel();     
    packageLabel = new JLabel();  
    packageValueLabel = new JLabel();   
    superclassLabel = new JLabel();  
    superclassValueLabel = new JLabel();   
    superclassPackageLabel = new JLabel();  
    superclassPackageValueLabel = new JLabel();    
    try {  
      initUI();  
    } catch(Exception e) {  
        e.printStackTrace();  
    }    
  }
  
  private void initUI() throws Exception {
    // Set up UI
    this.setLayout(new BorderLayout());  

    helpTextArea.setEditable(false);  
    helpTextArea.setLineWrap(true);  
    helpTextArea.setWrapStyleWord(true);   
    // Matches a plain label's font and background so the read-only area looks like label text.
    helpTextArea.setFont(classLabel.getFont());  
    helpTextArea.setBackground(classLabel.getBackground());  
        
    centerPanel.setLayout(new BorderLayout());  
        
    // Four rows, one per label; each label lines up with the value at the same index in
    // valuesPanel, so the add order of the two panels must match.
    labelsPanel.setLayout(new GridLayout(4, 0));
    valuesPanel.setLayout(new GridLayout(4, 0));  
        
    labelsPanel.add(classLabel);  
    valuesPanel.add(classValueLabel);  
    
    labelsPanel.add(packageLabel);  
    valuesPanel.add(packageValueLabel);  
    
    labelsPanel.add(superclassLabel);  
    valuesPanel.add(superclassValueLabel);  
    
    labelsPanel.add(superclassPackageLabel);   
    valuesPanel.add(superclassPackageValueLabel);    
    
    centerPanel.add(labelsPanel, BorderLayout.WEST);   
    centerPanel.add(valuesPanel, BorderLayout.CENTER);    
        
    // Build up ClipboardPanel UI  
    clipboardPanel.setLayout(new BorderLayout());  
    clipboardBorder = new TitledBorder(resourceBundle.getString("CLIPBOARD_LABEL"));  
    clipboardPanel.setBorder(clipboardBorder);   
    clipboardPanel.add(iconLabel, BorderLayout.WEST);  
    clipboardPanel.add(centerPanel, BorderLayout.CENTER);  
        
    this.add(clipboardPanel, BorderLayout.NORTH);  
    this.add(helpTextArea, BorderLayout.CENTER);   
    // Fills all label texts and the border title for the first time; until this call the labels
    // are empty.
    this.setLocale(LocaleChangeManager.getLocale()); 
      
    // Listen for locale changes to refresh the displayed texts.
    LocaleChangeManager.getInstance().addLocaleChangeListener(this);       
  }  
  
  /**
   * Registered in initUI; the listener is never removed here, so the manager keeps this panel
   * reachable.
   */
  public void localeChanged(LocaleChangeEvent localeChangeEvent) { 
    this.setLocale(localeChangeEvent.getLocale());  
  }  

  /** 
  * Set the information in the assistant clipboard.
  * @param bean the object to set the assistant label to.
  */
  public void setClipboardObject(Object bean) {
    if (bean == null) {  
      classValueLabel.setText(""); // NOI18N
      packageValueLabel.setText(""); // NOI18N
      superclassValueLabel.setText(""); // NOI18N
      superclassPackageValueLabel.setText(""); // NOI18N
      iconLabel.setIcon(null);  
    } else {                         
      // getPackage() can return null, for example for classes in the unnamed package, and
      // getSuperclass() is null for Object and interfaces; either case throws here.
      String packageName = bean.getClass().getPackage().getName();  
      String superclassPackage = bean.getClass().getSuperclass().getPackage().getName();
      String className = bean.getClass().getName();  
      // Keeps only the simple name, e.g. "a.b.Foo" gives "Foo"; with no dot, lastIndexOf gives -1
      // and the whole name stays.
      className = className.substring(className.lastIndexOf(".") + 1); // NOI18N
      String superclassName = bean.getClass().getSuperclass().getName();  
      superclassName = superclassName.substring(superclassName.lastIndexOf(".") + 1); // NOI18N
      classValueLabel.setText(className);  
      packageValueLabel.setText(packageName);  
      superclassValueLabel.setText(superclassName); 
      superclassPackageValueLabel.setText(superclassPackage); 
      
      try {
        //Get the runtime object's BeanInfo   
        BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());   
        
        // Create the Icon
        Image image = beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32);   
        // Without a 32x32 color icon no icon is shown.
        if(image != null) {
          ImageIcon imageIcon = new ImageIcon(image);  
          iconLabel.setIcon(imageIcon);  
        } else {
          iconLabel.setIcon(null);
        }  
      } catch(IntrospectionException e) {
        e.printStackTrace();  
      }
    } 
  }
  
  /** 
  * Set the internationalized help text that is
  * displayed on the bottom of the assistant.   
  * @param messageID the ID key in the resource bundle
  * to the message to set. If the key is not found in the
  * resource bundle, an error is printed and the current
  * help text is kept.
  */
  public void setHelpText(String messageID) {
    // Null or empty clears the text but keeps the previous key in helpMessageID.
    if(messageID == null || messageID.equals("")) {   
      helpTextArea.setText("");  
    } else {   
      // Remembered before the lookup, so a missing key is retried on each locale change.
      helpMessageID = messageID;
      try {    
        // On a missing key the previous text stays in the area.
        helpTextArea.setText(resourceBundle.getString(messageID));  
      } catch (MissingResourceException e) {
        System.err.println("Missing Resource: " + messageID);  // NOI18N
      } 
    }  
  }   

  /**
   * Runs once from the JPanel constructor before field initializers, when helpTextArea is still
   * null, so the null check below skips the label refresh until initUI has built the parts. The
   * bundle is always reloaded for LocaleChangeManager's current locale, not the argument passed
   * in.
   */
  public void setLocale(Locale locale) {
    super.setLocale(locale);  
    resourceBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResAssistantUI", LocaleChangeManager.getLocale());
        
    // We do this since this is called before we're really initialized..                  
    if (helpTextArea != null) { 
      // Re-resolves the last help key against the new bundle so the shown text follows the locale;
      // a cleared help text leaves the key set, so it comes back on the next locale change.
      if(helpMessageID != null) {
        setHelpText(helpMessageID);
      }         
      // Here we programmatically infuse language specific strings with the
      // internationalized messages from the resource bundles corresponding
      // to the currently specified locale.
    
      // Clipboard  
      clipboardBorder.setTitle(resourceBundle.getString("CLIPBOARD_LABEL"));  
      classLabel.setText(resourceBundle.getString("CLIPBOARD_CLASS") + ": "); // NOI18N
      packageLabel.setText(resourceBundle.getString("CLIPBOARD_PACKAGE") + ": "); // NOI18N
      superclassLabel.setText(resourceBundle.getString("CLIPBOARD_SUPERCLASS") + ": "); // NOI18N
      // Reuses the package key for the superclass package row.
      superclassPackageLabel.setText(resourceBundle.getString("CLIPBOARD_PACKAGE") + ": "); // NOI18N   
    }  
  }  
}
