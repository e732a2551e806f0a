/*
 * Dialog that edits a ProjectUI's title, frame title and three code-generation flags. The
 * constructor copies the project's current values into two text fields and three check boxes,
 * stacks them in two titled panels above the inherited button panel, and registers the dialog with
 * LocaleChangeManager. On OK, actionPerformed passes the title to the project first, and writes
 * the other settings back, marks the project modified and closes only when the project returns
 * that same non-empty title. Otherwise it shows the returned title for correction. setLocale
 * reloads the bundles and relabels every component, both at construction and on later locale
 * changes.
 */
package net.branerio.jinbean;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.branerio.util.dialog.AbstractDialogUI;
import net.branerio.util.localechanger.LocaleChangeEvent;
import net.branerio.util.localechanger.LocaleChangeManager;

/**
 * Project properties dialog GUI
 */

class DialogProjectPropertiesUI extends AbstractDialogUI {

    /**
     * Kept as fields so setLocale can retitle both borders after a locale change.
     */
    private TitledBorder frameBorder, codeBorder;
    
    private JPanel mainPanel, framePanel, codePanel, contentPanel;
    private JTextField titleField, frameTitleField;
    private JCheckBox actionListenerJButtonCheckBox,
    actionListenerJComboBoxCheckBox, mainMethodCheckBox;
    private JLabel fileNameLabel, frameTitleLabel;
    private ProjectUI project;
    
    /**
     * Static, so every instance shares these bundles, and a reload in any dialog's setLocale
     * replaces them for all of them.
     */
    private static ResourceBundle dialogBundle;
    private static ResourceBundle buttonPanelBundle;
    private static ResourceBundle mainUIBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResMainUI", LocaleChangeManager.getLocale());
    
    static {
        // Runs once at class load with the locale LocaleChangeManager reports at that moment.
        dialogBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResDialogProjectPropertiesUI", LocaleChangeManager.getLocale());
        buttonPanelBundle = ResourceBundle.getBundle("net.branerio.util.resource.ResDialogButtonPanel", LocaleChangeManager.getLocale());
    }
    
    DialogProjectPropertiesUI(Frame parent, ProjectUI projectUI) {    
        
        super(parent, true, false, true);
        
        mainPanel = new JPanel();
        framePanel = new JPanel();
        codePanel = new JPanel();
        titleField = new JTextField();
        frameTitleField = new JTextField();
        actionListenerJButtonCheckBox = new JCheckBox();
        actionListenerJComboBoxCheckBox = new JCheckBox();
        mainMethodCheckBox = new JCheckBox();
        // Both labels start without text; they get their texts from the setLocale call near the
        // end of the constructor.
        fileNameLabel = new JLabel();
        frameTitleLabel = new JLabel();
        
        project = projectUI;
        
        // Prefilled from the project so the user edits the current values.
        titleField.setText(project.getTitle());
        frameTitleField.setText(project.getFrameTitle());
        
        frameBorder = new TitledBorder(dialogBundle.getString("titledBorder_FrameProp"));
        framePanel.setBorder(frameBorder);
        // Zero rows means rows grow as needed, with two columns, so each label sits to the left of
        // its field.
        framePanel.setLayout(new GridLayout(0, 2));
        framePanel.add(fileNameLabel);
        framePanel.add(titleField);
        framePanel.add(frameTitleLabel);
        framePanel.add(frameTitleField);
        
        actionListenerJButtonCheckBox.setSelected(project.getGenerateActionListenerJButton());
        actionListenerJComboBoxCheckBox.setSelected(project.getGenerateActionListenerJComboBox());
        mainMethodCheckBox.setSelected(project.getGenerateMainMethod());
        
        codeBorder = new TitledBorder(dialogBundle.getString("titledBorder_CodeProp"));
        codePanel.setBorder(codeBorder);
        // Three rows with the column count derived, giving one check box per row.
        codePanel.setLayout(new GridLayout(3,0));
        codePanel.add(actionListenerJButtonCheckBox);
        codePanel.add(actionListenerJComboBoxCheckBox);
        codePanel.add(mainMethodCheckBox);
        
        // Two rows: frame properties above code properties.
        mainPanel.setLayout(new GridLayout(2, 0));
        mainPanel.add(framePanel);
        mainPanel.add(codePanel);
        
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(mainPanel, BorderLayout.CENTER);
        // buttonPanel, buttonOk and buttonCancel are not declared here; they come from
        // AbstractDialogUI.
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        contentPanel.setVisible(true);
        
        // Called only after all components exist, so the null check in setLocale passes and every
        // label, check box, border and button gets its text.
        setLocale(LocaleChangeManager.getLocale());
        LocaleChangeManager.getInstance().addLocaleChangeListener(this);
        setContentPane(contentPanel);
        // Pressing Enter anywhere in the dialog triggers OK.
        this.getRootPane().setDefaultButton(buttonOk);
        // Sizes the dialog from preferred sizes, which already reflect the localized texts set
        // above.
        pack();
        
    }
    
    /**
     * Only the OK and Cancel buttons are handled; events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        //if OK button pressed apply the changes
        if (e.getSource().equals(buttonOk)) {
            // setTitle returns the title the project actually took, which can differ from what was
            // typed. For example, if it returns an empty string or a changed name, nothing else is
            // saved and the dialog stays open.
            String returnedTitle = project.setTitle(titleField.getText());
            //only accept the changes if the title was taken over unchanged
            if (returnedTitle != null && !returnedTitle.equals("") && returnedTitle.equals(titleField.getText())) {
                project.setFrameTitle(frameTitleField.getText());
                project.setGenerateActionListenerJButton(actionListenerJButtonCheckBox.isSelected());
                project.setGenerateActionListenerJComboBox(actionListenerJComboBoxCheckBox.isSelected());
                project.setGenerateMainMethod(mainMethodCheckBox.isSelected());
                project.setModified(true);
                dispose();
            //otherwise show the title returned by the project
            } else {
                // The dialog is not disposed here, so the user can correct the title and press OK
                // again.
                titleField.setText(returnedTitle);
            }
            //if Cancel button only dispose(close) the dialog
        } else if(e.getSource().equals(buttonCancel)){
            dispose();
        }
    }
    
    /**
     * Relays locale changes from LocaleChangeManager to the relabeling in setLocale.
     */
    public void localeChanged(LocaleChangeEvent localeChangeEvent) {
        setLocale(localeChangeEvent.getLocale());
    }
    
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        
        // The bundles are loaded for LocaleChangeManager's locale, not for the locale argument,
        // which only goes to the superclass.
        mainUIBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResMainUI", LocaleChangeManager.getLocale());
        dialogBundle = ResourceBundle.getBundle("net.branerio.jinbean.resource.ResDialogProjectPropertiesUI", LocaleChangeManager.getLocale());
        buttonPanelBundle = ResourceBundle.getBundle("net.branerio.util.resource.ResDialogButtonPanel", LocaleChangeManager.getLocale());
        
        // If setLocale runs before the constructor has created the components, for instance from a
        // superclass constructor, the relabeling is skipped.
        if(fileNameLabel != null){
            setTitle(dialogBundle.getString("frameTitle"));
            actionListenerJButtonCheckBox.setText(dialogBundle.getString("checkBox_ActionListener_JButton_Text"));
            actionListenerJComboBoxCheckBox.setText(dialogBundle.getString("checkBox_ActionListener_JComboBox_Text"));
            mainMethodCheckBox.setText(dialogBundle.getString("checkBox_MainMethod_Text"));
            fileNameLabel.setText(dialogBundle.getString("label_FileName_Text"));
            frameTitleLabel.setText(dialogBundle.getString("label_FrameTitle_Text"));
            frameBorder.setTitle(dialogBundle.getString("titledBorder_FrameProp"));
            codeBorder.setTitle(dialogBundle.getString("titledBorder_CodeProp"));
            buttonOk.setText(buttonPanelBundle.getString("jButtonOk_Text"));
            buttonCancel.setText(buttonPanelBundle.getString("jButtonCancel_Text")); 
            // The mnemonics are stored in the bundle as Integer objects. Any other type makes this
            // cast throw ClassCastException.
            buttonOk.setMnemonic(((Integer)buttonPanelBundle.getObject("jButtonOk_Mnemonic")).intValue());
            buttonCancel.setMnemonic(((Integer)buttonPanelBundle.getObject("jButtonCancel_Mnemonic")).intValue());
        }
    }
    
}
