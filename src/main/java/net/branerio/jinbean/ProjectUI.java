package net.branerio.jinbean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.SwingPropertyChangeSupport;

import net.branerio.jinbean.project.ButtonBuffer;
import net.branerio.jinbean.project.Preferences;
import net.branerio.jinbean.project.SelectionButton;

/**
 * Is used as main UI-Component while developing the beans. It contains a
 * JInternalFrame, which contains a contentPane, in which the other components
 * are added (buttons, text fields etc.). It also holds the project specific
 * persistent properties. The listeners used are all taken from the adapter
 * given to the constructor.
 * 
 */
class ProjectUI extends JDesktopPane {
    /**
     * Transparent overlay installed as the internal frame's glass pane. It paints the grid points
     * and holds the eight selection buttons per component, so mouse events on it go to the same
     * adapter as the rest of the ProjectUI.
     */
    class GlassPane extends JPanel {

        // VARIABLES

        private final Color blackColor = Color.black;
        private final Color greenColor = Color.green;
        private static final int buttonSize = 4;
        private int gridSize;

        // CONSTRUCTOR

        GlassPane (int size) {
            gridSize = size;
            // The outer mouseListener is read here, so the constructor has to assign the adapter
            // listeners before initialize() creates this pane. Otherwise null listeners would be
            // registered.
            addMouseListener(mouseListener);
            addMouseMotionListener(mouseMotionListener);
            // A null layout keeps the absolute bounds that drawSelection sets on each button.
            setLayout(null);            
        }

        // METHODS

        /**
         * Draws transparent buttons onto all components of the contentPane.
         * 
         * @param selComponent -
         *                The component on which buttons are drawn in green.
         */
        private void drawSelection (Component selComponent) {
            // The buttons are rebuilt from scratch on every call. Without removeAll and clear, the
            // old buttons and buffer entries would pile up with each selection change.
            removeAll();
            ButtonBuffer.getInstance().clear();

            // create ArrayList containing all components of the contentPane
            JPanel rootPanel = getContentPane();
            // The content pane itself comes first, followed only by its direct children.
            // Components nested inside child panels get no buttons.
            int capacity = rootPanel.getComponentCount();
            ArrayList<Component> components = new ArrayList<Component>(capacity + 1);
            components.add(rootPanel);
            for (int i = 0; i < capacity; i++) {
                components.add(rootPanel.getComponent(i));
            }

            for (int i = 0; i < components.size(); i++) {
                Color color;
                Color borderColor;
                // The selected component is drawn with a green fill and black border, and all
                // others with the colors swapped. A null selection leaves every component
                // black-filled.
                if ((selComponent != null) && components.get(i).equals(selComponent)) {
                    color = greenColor;
                    borderColor = blackColor;
                } else {
                    color = blackColor;
                    borderColor = greenColor;
                }
                Rectangle rectangle = components.get(i).getBounds();
                // Eight handles per component: the four corners, then the top and bottom centers,
                // then the left and right centers, in index order 0 to 7.
                SelectionButton[] buttons = new SelectionButton[8];
                for (int j = 0; j < 8; j++) {
                    buttons[j] = new SelectionButton(color, borderColor);
                    buttons[j].addMouseListener(mouseListener);
                    buttons[j].addMouseMotionListener(mouseMotionListener);
                    add(buttons[j]);
                }
                // top left button
                buttons[0].setBounds(rectangle.x, rectangle.y, buttonSize, buttonSize);
                // top right button
                buttons[1].setBounds(rectangle.x + rectangle.width - buttonSize,
                        rectangle.y, buttonSize, buttonSize);
                // bottom left button
                buttons[2].setBounds(rectangle.x, rectangle.y + rectangle.height
                        - buttonSize, buttonSize, buttonSize);
                // bottom right button
                buttons[3].setBounds(rectangle.x + rectangle.width - buttonSize,
                        rectangle.y + rectangle.height - buttonSize, buttonSize,
                        buttonSize);
                // top center button
                buttons[4].setBounds(rectangle.x + rectangle.width / 2 - 2,
                        rectangle.y, buttonSize, buttonSize);
                // bottom center button
                buttons[5].setBounds(rectangle.x + rectangle.width / 2 - 2,
                        rectangle.y + rectangle.height - buttonSize, buttonSize,
                        buttonSize);
                // center left button
                buttons[6].setBounds(rectangle.x, rectangle.y + rectangle.height
                        / 2 - 2, buttonSize, buttonSize);
                // center right button
                buttons[7].setBounds(rectangle.x + rectangle.width - buttonSize,
                        rectangle.y + rectangle.height / 2 - 2, buttonSize,
                        buttonSize);

                // The cast requires every direct child of the content pane to be a JComponent. A
                // plain AWT child would throw ClassCastException here.
                ButtonBuffer.getInstance().addComponent(
                        (JComponent)components.get(i), buttons);
            }
        }

        // OVERRIDDEN METHODS

        /**
         * Inherited method paint(). This paints dark gray points representing
         * the grid with the grid size given to the constructor.
         * 
         * @param g -
         *                graphics context
         */

        public void paint (Graphics g) {
            super.paint(g);
            g.setColor(Color.darkGray);
            // gridSize must be non-zero, or this division throws ArithmeticException. For example,
            // a 200x100 pane with gridSize 10 gives 20 columns and 10 rows.
            final int ncols = getWidth() / gridSize;
            final int nrows = getHeight() / gridSize;
            // draw grid points
            for (int c = 1; c < ncols; c++) {
                for (int r = 1; r < nrows; r++) {
                    // A zero-length line draws a single pixel, which forms one grid point.
                    g.drawLine(c * gridSize, r * gridSize, c * gridSize, r
                            * gridSize);
                }
            }
        }
    } // glassPane

    // VARIABLES
    private MouseListener mouseListener;
    private MouseMotionListener mouseMotionListener;
    private PropertyChangeListener propertyChangeListener;
    private InternalFrameListener internalFrameListener;

    private File pathXML;
    private JInternalFrame internalFrame;
    private JPanel contentPane;
    private JComponent selectedComponent;
    private GlassPane glassPane;
    /**
     * The title is only stored through setTitle, and only when the title needs no correction.
     */
    private String title; // name for the unsaved project; must be conform Java
                           // class identifier criteria + 1st letter uppercase
    private boolean modified;
    private String frameTitle;
    private int contentPaneWidth, contentPaneHeight;
    /**
     * Always false; getFrameResizable returns the literal false rather than this field.
     */
    private final boolean frameResizable;
    public Preferences PREFERENCES; // set with Properties; or default values
    private SwingPropertyChangeSupport propertyChangeSupport;

    // CONSTRUCTORS

    /**
     * Creates a new ProjectUI with the title title and the listener adapter.
     * All used Listeners have to be implemented in adapter.
     * A default FrameSize as set in ConfigManager.PREFERENCES is used.
     * 
     * @param title
     *                The title of this ProjectUI, does not have to be a valid
     *                name because of title correcting methods.
     * @param adapter
     *                The Adapter, which implements the used listeners.
     */
    public ProjectUI (String title, Object adapter) {
        this(title, adapter, null);
    }

    /**
     * Creates a new ProjectUI with the title title, the listener adapter and
     * the given project properties. The content pane size is taken from
     * ConfigManager.PREFERENCES.
     * 
     * @param title
     *                The title of this project, should be a valid Java
     *                identifier with an upper case first letter.
     * @param adapter
     *                The Adapter, which implements the used listeners.
     * @param properties
     *                The properties this ProjectUI loads its preferences
     *                from; default preferences are used if null.
     */
    ProjectUI (String title, Object adapter, Properties properties) {
        // default content pane size of ConfigManager
        contentPaneWidth = ConfigManager.getInstance().PREFERENCES.defaultContentPaneSize.width;
        // The size is read before any properties are applied, so the project's own Preferences do
        // not affect the default content pane size.
        contentPaneHeight = ConfigManager.getInstance().PREFERENCES.defaultContentPaneSize.height;

        frameResizable = false;

        if (properties == null) {
            PREFERENCES = new Preferences();
        } else {
            PREFERENCES = new Preferences(properties);
        }

        // kept if the super constructor already created it for a listener
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new SwingPropertyChangeSupport(this);
        }
        // The adapter must implement all four listener interfaces. Otherwise one of these casts
        // throws ClassCastException before the UI is built.
        mouseListener = (MouseListener)adapter;
        mouseMotionListener = (MouseMotionListener)adapter;
        propertyChangeListener = (PropertyChangeListener)adapter;
        internalFrameListener = (InternalFrameListener)adapter;

        // This is registered before setTitle so that the first "title" change already reaches the
        // adapter.
        addPropertyChangeListener(propertyChangeListener);

        // Any result of setTitle is discarded. An empty or malformed title reports an error and
        // leaves title null.
        setTitle(title);
        setPathXML(null);
        
        try {
            // An exception here is only printed. internalFrame and glassPane may then stay null,
            // and later calls would fail on them.
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // METHODS

    /**
     * Adds a PropertyChangeListener to the PropertyChangeListener-List that is
     * notified when a bound property changes. The following properties are
     * bound to the ProjectUI: title, modified, selectedComponent
     * 
     * @param propertyChangeListener
     *                PropertyChangeListener who's method propertyChange() is
     *                called when a property is changed in this ProjectUI
     */
    public void addPropertyChangeListener (PropertyChangeListener propertyChangeListener) {
        // JComponent's constructor may call this override before the field initializer has run, so
        // the support object is created lazily here.
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new SwingPropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Adds newComp to the component of the contentPane found at location.
     * This also includes a fitToGrid-method passing newComp as argument. The
     * newComp obtains its preferred size and the given location within its
     * parent container. The newComp is selected.
     * 
     * @param newComp
     *                the newComp, which is to be added.
     * @param location
     *                The coordinates of the component's upper left corner.
     * @throws IllegalArgumentException
     *                 is caught, if the component cannot be added.
     */
    public void addToComponent (JComponent newComp, Point location) {
        try {
            // findComponentAt can return the deepest component at the point. The cast fails for
            // non-JComponents, and a miss returns null, which throws NullPointerException. Only
            // IllegalArgumentException is caught below.
            JComponent container = (JComponent)contentPane.findComponentAt(
                    location); // the component at location becomes the parent
            Point containerLocation = SwingUtilities.convertPoint(container, 0, 0, contentPane);

            // adjust location to origin of container
            location.x = location.x - containerLocation.x;
            // This mutates the caller's Point. The offset is the container's origin in the content
            // pane, however deep it is nested.
            // Example: a click at (50,40) over a container at (30,20) gives (20,20).
            location.y = location.y - containerLocation.y;

            // Index 0 puts the new component on top of the z-order, so it is painted above its
            // siblings and found first by findComponentAt.
            container.add(newComp, 0);

            // adjust size and visibility
            Dimension size = newComp.getPreferredSize();
            newComp.setBounds(location.x, location.y, size.width, size.height);

            fitToGrid(newComp);
            if (newComp instanceof JPanel) {
                newComp.setLayout(null);
            }
            newComp.setVisible(true);
            // Selection happens after fitToGrid, so listeners see the final snapped bounds.
            setSelectedComponent(newComp); // to repaint the glassPane
            setModified(true);
            validate();
        } catch (IllegalArgumentException ex) {
            // NOOP
        }
    }

    /**
     * Adds a newComp to this ProjectUI's contentPane, fits the newComp to the
     * grid, selects it and marks this ProjectUI as modified.
     * 
     * @param newComp
     *                The new component to be added.
     * @param position
     *                The destination position of the component.
     */
    public void addToContentPane (JComponent newComp, Point position) {
        try {
            contentPane.add(newComp, 0);
            // adjust size and visibility
            Dimension size = newComp.getSize();
            // A component that already has a size, such as one being moved, keeps it. Only unsized
            // components fall back to their preferred size.
            if (size.width == 0 || size.height == 0) {
                size = newComp.getPreferredSize();
            }
            newComp.setBounds(position.x, position.y, size.width, size.height);

            fitToGrid(newComp);
            if (newComp instanceof JPanel) {
                newComp.setLayout(null);
            }

            newComp.setVisible(true);
            setSelectedComponent(newComp); // to repaint the glassPane
            setModified(true);
            validate();
        } catch (IllegalArgumentException ex) {
            // NOOP
        }
    }

    /**
     * Creates a new JPanel with null layout and the default content pane
     * size as preferred size.
     * 
     * @return A an instance of JPanel
     *  
     */
    public JPanel createContentPane () {
        JPanel newContentPane = new JPanel();
        newContentPane.setLayout(null);
        newContentPane.setPreferredSize(new Dimension(contentPaneWidth,
                contentPaneHeight));

        return newContentPane;
    }

    /**
     * Removes a component from its container in the contentPane.
     * 
     * @param comp
     *                The component, which is to be removed.
     */
    public void deleteComponent (JComponent comp) {
        if (comp.equals(getSelectedComponent())) {
            setSelectedComponent(null);
        }
        comp.getParent().remove(comp);
        setModified(true);
        drawComponentSelection();
    }

    /**
     * Draws transparent buttons onto all components of the contentPane.
     */
    public void drawComponentSelection () {
        glassPane.drawSelection(getSelectedComponent());
    }

    /**
     * Makes newComps width, height and Location a whole multiple of
     * gridSize. Marks this ProjectUI as modified if the bounds changed and
     * resets preferredSize.
     * 
     * @param newComp
     *                The Component, whose dimensions and location are to be
     *                changed.
     */
    public void fitToGrid (JComponent newComp) {
        boolean getsModified = false;

        // This uses the global grid size, not the project's PREFERENCES. It must match the size
        // the GlassPane was built with for components to line up with the painted points.
        int gridSize = ConfigManager.getInstance().PREFERENCES.gridSize;

        // check location of upper left corner
        Rectangle bounds = newComp.getBounds();
        if ((bounds.x % gridSize) != 0) {
            getsModified = true;
            // Location rounds half down: with gridSize 10, x=15 goes to 10 and x=16 goes to 20.
            // For negative x, Java's % gives a negative remainder, which always takes this branch.
            if ((bounds.x % gridSize) <= (gridSize / 2)) {
                bounds.x = bounds.x - (bounds.x % gridSize);
            } else {
                bounds.x = bounds.x - (bounds.x % gridSize) + gridSize;
            }
        }

        if ((bounds.y % gridSize) != 0) {
            getsModified = true;
            if ((bounds.y % gridSize) <= (gridSize / 2)) {
                bounds.y = bounds.y - (bounds.y % gridSize);
            } else {
                bounds.y = bounds.y - (bounds.y % gridSize) + gridSize;
            }
        }

        // check size
        if ((bounds.width % gridSize) != 0) {
            getsModified = true;
            // Sizes round half up, unlike location, because this uses a strict "<". Width 15
            // becomes 20, and width 14 becomes 10.
            if ((bounds.width % gridSize) < (gridSize / 2)) {
                bounds.width = bounds.width - (bounds.width % gridSize);
            } else {
                bounds.width = bounds.width - (bounds.width % gridSize)
                        + gridSize;
            }
        }
        // Rounding down can reach zero, for example width 4 with grid 10. The minimum size is one
        // grid cell.
        if (bounds.width == 0) {
            getsModified = true;
            bounds.width = gridSize;
        }
        if ((bounds.height % gridSize) != 0) {
            getsModified = true;
            if ((bounds.height % gridSize) < (gridSize / 2)) {
                bounds.height = bounds.height - (bounds.height % gridSize);
            } else {
                bounds.height = bounds.height - (bounds.height % gridSize)
                        + gridSize;
            }
        }
        if (bounds.height == 0) {
            getsModified = true;
            bounds.height = gridSize;
        }

        if (getsModified) {
            newComp.setBounds(bounds);
            setModified(true);
        }

        // This runs even when nothing changed, so later code that reads the preferred size, like
        // createContentPane's users and pack, keeps the current size.
        newComp.setPreferredSize(newComp.getSize()); // fits even if setSize
                                                        // not used
    }

    // Getter & Setter

    /**
     * Returns the contentPane of the internalFrame of this ProjectUI.
     * 
     * @return Returns the contentPane.
     */
    public JPanel getContentPane () {
        return contentPane;
    }

    /**
     * Getter Method to check, if this ProjectUI is resizable.
     * 
     * @return Whether this ProjectUI is resizable.
     */
    public boolean getFrameResizable () {
        return false;
    }

    /**
     * Returns the frameTitle of this ProjectUI.
     * 
     * @return The frameTitle
     */
    public String getFrameTitle () {
        return frameTitle;
    }

    /**
     * Getter Method for generateActionListenerJButton
     * 
     * @return generateActionListenerJButton
     */
    public boolean getGenerateActionListenerJButton () {
        return PREFERENCES.getGenerateActionListenerJButton();
    }

    /**
     * Getter Method for generateActionListenerJComboBox
     * 
     * @return generateActionListenerJComboBox
     */
    public boolean getGenerateActionListenerJComboBox () {
        return PREFERENCES.getGenerateActionListenerJComboBox();
    }

    /**
     * Returns the generateMainMethod boolean
     * 
     * @return generateMainMethod
     */
    public boolean getGenerateMainMethod () {
        return PREFERENCES.getGenerateMainMethod();
    }


    /**
     * Getter Method for the glassPane. Contains small transparent selection
     * buttons drawn onto the components of the contentPane.
     * 
     * @return The glassPane of this ProjectUI.
     */
    public GlassPane getGlassPane () {
        return glassPane;
    }

    /**
     * Getter Method for pathXML, the underlying XML file of this project.
     * 
     * @return A File, representing the underlying XML-file of this project.
     */
    public File getPathXML () {
        return pathXML;
    }

    
    /**
     * Gets the preferences of this ProjectUI. This is a Properties instance.
     * 
     * @return Returns the preferences of this ProjectUI.
     */
    public Properties getPersistentProperties () {
        return PREFERENCES.getPersistentProperties();
    }

    /**
     * Getter Method for selectedComponent.
     * 
     * @return Returns the selectedComponent.
     */
    public JComponent getSelectedComponent () {
        return selectedComponent;
    }

    /**
     * Getter Method for title
     * 
     * @return Returns the ProjectUIs title.
     */
    public String getTitle () {
        return title;
    }

    /**
     * Assembles the UI for Jinbean initially. Sets location, layout and size of
     * the involved components.
     *  
     */
    private void initialize () throws Exception {
        // The frame is resizable, not closable, maximizable or iconifiable. The title is set
        // separately through setFrameTitle.
        internalFrame = new JInternalFrame("", true, false, false, false);
        internalFrame.setFrameIcon(null);
        glassPane = new GlassPane(ConfigManager.getInstance().PREFERENCES.gridSize);
        // The glass pane must be visible to paint the grid and to receive mouse events. Because it
        // is non-opaque, the content pane shows through it.
        internalFrame.setGlassPane(glassPane);
        glassPane.setVisible(true);
        glassPane.setOpaque(false);

        this.setBorder(BorderFactory.createLoweredBevelBorder());
        this.setLayout(null);

        internalFrame.setLocation(0, 0);
        internalFrame.setVisible(true);
        this.add(internalFrame);

        // add Listeners
        this.addMouseListener(mouseListener);
        internalFrame.addMouseMotionListener(mouseMotionListener);
        internalFrame.addMouseListener(mouseListener);
        internalFrame.addInternalFrameListener(internalFrameListener);
    }

    /**
     * Tells, if some unsaved changes have been made to this Project.
     * 
     * @return Returns true if this ProjectUI has been modified.
     * @see "setModified"
     */
    public boolean isModified () {
        return modified;
    }

    /**
     * Just a simple passing method of pack method of internalFrame.
     * 
     * @see JInternalFrame#pack
     */
    public void pack () {
        internalFrame.pack();
    }

    /**
     * Removes the PropertyChangeListener from this ProjectUIs
     * propertyChangeListener.
     * 
     * @param propertyChangeListener
     *                The PropertyChangeListener, which is to be removed.
     * @see "addPropertyChangeListener"
     */
    public void removePropertyChangeListener (
            PropertyChangeListener propertyChangeListener) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new SwingPropertyChangeSupport(this);
        }
        propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }


    /**
     * Sets this ProjectUI's internalFrame's specified contentPane.
     * 
     * @param container
     *                The contentPane to be set in this ProjectUI.
     */
    public void setContentPane (JPanel container) {
        // Sizing to the preferred size before fitToGrid gives the snap real bounds to round from;
        // a fresh panel would otherwise be 0x0.
        Dimension dimension = container.getPreferredSize();
        container.setSize(dimension);
        fitToGrid(container);

        // contentPane is null until this is called. getContentPane, fitToGrid callers and
        // drawSelection all depend on it.
        this.contentPane = container;

        internalFrame.setContentPane(container);
        internalFrame.pack();
        repaint();
    }

    /**
     * Sets the internalFrame's size and the contentPane's size.
     * 
     * @param size
     */
    public void setFrameSize (Dimension size) {
        internalFrame.setSize(size);
        // The size is applied to the frame, but the content pane also gets it as its preferred
        // size. pack() then recomputes the frame size from the snapped content pane, including the
        // frame's borders.
        contentPane.setPreferredSize(size);
        contentPane.setSize(size);
        // fit contentPane
        fitToGrid(contentPane);
        internalFrame.pack();
    }

    /**
     * Sets the frameTitle property. Used as title of this internalFrame.
     * 
     * @param newFrameTitle
     *                The newly set frameTitle of this ProjectUI.
     */
    public void setFrameTitle (String newFrameTitle) {
        frameTitle = newFrameTitle;
        internalFrame.setTitle(frameTitle);
    }

    /**
     * Sets the generateActionListenerJButton preference.
     * 
     * @param b
     * The value of generateActionListenerJButton
     */
    public void setGenerateActionListenerJButton (boolean b) {
        PREFERENCES.setGenerateActionListenerJButton(b);
    }

    /**
     * Sets the generateActionListenerJComboBox preference.
     * 
     * @param b
     * The value of generateActionListenerJComboBox
     */
    public void setGenerateActionListenerJComboBox (boolean b) {
        PREFERENCES.setGenerateActionListenerJComboBox(b);
    }

    /**
     * Sets whether or not main method should be generated.
     * 
     * @param b
     * The value of generateMainMethod
     */
    public void setGenerateMainMethod (boolean b) {
        PREFERENCES.setGenerateMainMethod(b);
    }

    /**
     * Sets the modified property of this ProjectUI and fires a
     * "modified" property change if the value changed.
     * 
     * @param newValue
     *                The new value of this ProjectUI's modified property.
     */
    public void setModified(boolean newValue) {
        if (newValue != modified) {
            boolean oldModified = modified;
            modified = newValue;
            // Boxed values are passed so listeners receive Boolean old and new values. The check
            // above ensures that only real changes fire.
            propertyChangeSupport.firePropertyChange("modified", Boolean.valueOf(oldModified), Boolean.valueOf(newValue));
        }
    }

    /**
     * Sets the XML file corresponding to this project. May be null for new
     * projects.
     * 
     * @param pathXML
     *                The file this project is saved to.
     */
    public void setPathXML (File pathXML) {
        this.pathXML = pathXML;
    }

    /**
     * Sets the persistent properties of this project.
     * 
     * @param properties
     *                The preferences of this bean-project.
     */
    public void setPersistentProperties (Properties properties) {
        PREFERENCES.setPersistentProperties(properties);
    }


    /**
     * Sets the selected component property of this {@link ProjectUI}. This
     * fires a "selectedComponent" property change if the selection changed.
     *
     * @param newComponent The component, which is to be set as selected.
     */
    public void setSelectedComponent(JComponent newComponent) {
        // nothing to do if the selection did not change
        if ((newComponent == null && selectedComponent == null)
                || newComponent != null && selectedComponent != null
                && newComponent.equals(selectedComponent))
            return;

        JComponent oldComponent = selectedComponent;
        selectedComponent = newComponent;

        propertyChangeSupport.firePropertyChange(
                "selectedComponent", oldComponent, newComponent);
    }

    /**
     * Sets the title of this ProjectUI. The title must be a valid class
     * identifier in Java with an upper case first letter. If it is not, an
     * error is reported and the corrected title is returned without being
     * set.
     * 
     * @param newTitle
     *                The ProjectUI's new title.
     */
    public String setTitle (String newTitle) {
        // A null title throws NullPointerException here.
        if (newTitle.length() < 1) {
            // report the empty title
            new ErrorHandler(this, ErrorHandler.PROJECT_TITLE_EMPTY, false, null);
            return "";
        } else {
            String correctedTitle = newTitle.substring(0, 1).toUpperCase()
                    + newTitle.substring(1);
            // After this, the replaceAll for \W also strips spaces, since a space is a non-word
            // character.
            correctedTitle = correctedTitle.replaceAll(" ", ""); // removes
                                                                    // spaces

            correctedTitle = correctedTitle.replaceAll("\\W", ""); // remove
                                                                    // nonword
                                                                    // chars
            if (!correctedTitle.equals(newTitle)) {
                new ErrorHandler(this,
                        ErrorHandler.PROJECT_TITLE_MALFORMED, false, null);
                return correctedTitle;
            } else if (newTitle != this.title) {
                String oldTitle = this.title;
                this.title = newTitle;
                propertyChangeSupport.firePropertyChange("title", oldTitle, newTitle);
            }
        }
        return newTitle;
    }
}
