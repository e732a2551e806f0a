/*
 * Holds one project's three code-generation switches and converts them to and from a Properties
 * object keyed by the constants below. The no-argument constructor copies the program-wide
 * defaults. The Properties constructor does the same and then overrides whatever keys are present.
 */
package net.branerio.jinbean.project;

import java.util.Properties;

import net.branerio.jinbean.ConfigManager;

/**
 * The options of one project, kept in its .jbp file. New projects take the defaults of the
 * program's preferences.
 */
public class Preferences {

    /**
     * These are the keys under which the switches are stored. Changing them makes saved projects
     * fall back to the defaults.
     */
    private static final String ACTION_LISTENER_JBUTTON = "generateActionListenerJButton";
    private static final String ACTION_LISTENER_JCOMBOBOX = "generateActionListenerJComboBox";
    private static final String MAIN_METHOD = "generateMainMethod";

    private boolean generateActionListenerJButton;
    private boolean generateActionListenerJComboBox;
    private boolean generateMainMethod;

    public Preferences() {
        // Both listener switches start from the single program-wide generateActionListener
        // setting.
        generateActionListenerJButton = ConfigManager.getInstance().PREFERENCES.generateActionListener;
        generateActionListenerJComboBox = ConfigManager.getInstance().PREFERENCES.generateActionListener;
        generateMainMethod = ConfigManager.getInstance().PREFERENCES.generateMainMethod;
    }

    public Preferences(Properties properties) {
        // The defaults must be set first, so that keys absent from the properties keep them.
        this();
        setPersistentProperties(properties);
    }

    public boolean getGenerateActionListenerJButton() {
        return generateActionListenerJButton;
    }

    public void setGenerateActionListenerJButton(boolean b) {
        generateActionListenerJButton = b;
    }

    public boolean getGenerateActionListenerJComboBox() {
        return generateActionListenerJComboBox;
    }

    public void setGenerateActionListenerJComboBox(boolean b) {
        generateActionListenerJComboBox = b;
    }

    public boolean getGenerateMainMethod() {
        return generateMainMethod;
    }

    public void setGenerateMainMethod(boolean b) {
        generateMainMethod = b;
    }

    public Properties getPersistentProperties() {
        // A new Properties is built on each call, holding "true" or "false" for every switch.
        Properties properties = new Properties();
        properties.setProperty(ACTION_LISTENER_JBUTTON, Boolean.toString(generateActionListenerJButton));
        properties.setProperty(ACTION_LISTENER_JCOMBOBOX, Boolean.toString(generateActionListenerJComboBox));
        properties.setProperty(MAIN_METHOD, Boolean.toString(generateMainMethod));
        return properties;
    }

    /**
     * Takes the options the properties hold; those they lack keep their value.
     */
    public void setPersistentProperties(Properties properties) {
        // parseBoolean yields true only for "true" in any letter case, so a stored "yes" gives
        // false. An absent key gives back the current value as text, which leaves the switch
        // unchanged.
        generateActionListenerJButton = Boolean.parseBoolean(properties.getProperty(ACTION_LISTENER_JBUTTON,
                Boolean.toString(generateActionListenerJButton)));
        generateActionListenerJComboBox = Boolean.parseBoolean(properties.getProperty(ACTION_LISTENER_JCOMBOBOX,
                Boolean.toString(generateActionListenerJComboBox)));
        generateMainMethod = Boolean.parseBoolean(properties.getProperty(MAIN_METHOD,
                Boolean.toString(generateMainMethod)));
    }
}
