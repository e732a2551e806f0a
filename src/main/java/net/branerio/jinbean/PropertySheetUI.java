/*
 * Shows a bean's properties in a single-selection JTable inside a scroll pane and passes edits on
 * to listeners as "modified" property changes. The constructor registers the given listener and
 * then builds the table from a PropertySheetTableModel and a PropertySheetColumnModel. setBean
 * hands the object to the table model, or hides the scroll pane for null. The panel listens to its
 * own table model, so model events reach tableChanged, which fires the change and sizes rows to
 * their custom editors.
 */
package net.branerio.jinbean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.branerio.jinbean.propertysheet.PropertySheetColumnModel;
import net.branerio.jinbean.propertysheet.PropertySheetTableModel;
import net.branerio.util.localechanger.LocaleChangeManager;

class PropertySheetUI extends JPanel implements TableModelListener {

    // VARIABLES

    private SwingPropertyChangeSupport propertyChangeSupport;
    /**
     * Loaded once, when the class is initialized, with the locale LocaleChangeManager reports at
     * that moment.
     */
    private static ResourceBundle iconBundle = ResourceBundle.
            getBundle("net.branerio.jinbean.resource.Icons", LocaleChangeManager.getLocale());
    private Object bean;
    private JTable table;
    private PropertySheetTableModel tableModel;
    private PropertySheetColumnModel columnModel;
    private JScrollPane scrollPane;

    // CONSTRUCTOR

    PropertySheetUI(PropertyChangeListener propertyChangeListener) {
        super(new BorderLayout());
        // If an overridden listener method ran during the JPanel constructor, the support already
        // exists; the field has no initializer, so that instance is kept instead of being
        // replaced.
        if (propertyChangeSupport == null)
            propertyChangeSupport = new SwingPropertyChangeSupport(this);
        addPropertyChangeListener(propertyChangeListener);

        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // METHODS
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        // Created lazily because this can be called before the constructor body has set the field.
        if (propertyChangeSupport == null)
            propertyChangeSupport = new SwingPropertyChangeSupport(this);

        propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Init UI components etc.
     */
    private void initialize() {
        // default table model
        tableModel = new PropertySheetTableModel();
        tableModel.addTableModelListener(this);

        // default column model
        columnModel = new PropertySheetColumnModel();

        // Passing a column model means JTable does not build columns from the table model; the
        // columns come from PropertySheetColumnModel.
        table = new JTable(tableModel, columnModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setGridColor(Color.BLACK);
        table.setShowGrid(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A null header leaves the scroll pane without a header row.
        table.setTableHeader(null); // Otherwise columnheaders appear
        
        // create scrollpane
        scrollPane = new JScrollPane(table);
        this.add( scrollPane, BorderLayout.CENTER );
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        if (propertyChangeSupport == null)
            propertyChangeSupport = new SwingPropertyChangeSupport(this);
        propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }

    /**
     * Tells the table model to set the Bean that will be bound. The table is
     * hidden if bean is null.
     *
     * @param bean The object whose properties are shown.
     */
    public void setBean(Object bean) {
        this.bean = bean;

        // For null the table model keeps its previous bean; only the view is hidden.
        if (bean == null) {
            scrollPane.setVisible(false);
        } else {
            tableModel.setBean(bean);
            scrollPane.setVisible(true);
            scrollPane.revalidate();
        }
    }

    /**
     * Here the change in the table is handled. Updates and deletions fire a
     * "modified" property change; the row heights are adjusted to the custom
     * editors of the properties.
     */
    public void tableChanged(TableModelEvent event) {
        // INSERT events fire nothing. The old value false differs from true, so every update or
        // delete fires, even when the listener already counts the project as modified.
        if (event.getType() == TableModelEvent.UPDATE || event.getType() == TableModelEvent.DELETE) {
            propertyChangeSupport.firePropertyChange("modified", Boolean.valueOf(false), Boolean.valueOf(true));
        }

        for (int i = 0; i < table.getRowCount(); i++) {
            PropertyEditor editor = tableModel.getPropertyEditor(i);

            if (editor != null) {
                Component c = editor.getCustomEditor();

                if (c != null) {
                    Dimension d = c.getPreferredSize();

                    // A custom editor preferring 40 pixels of height gets a 40-pixel row; rows
                    // without a custom editor keep their height.
                    table.setRowHeight(i, d.height);
                }
            }
        }
        this.repaint(); 
    }
}
