/*
 * Lists a bean's JavaBeans properties, filtered by the preferences' property filter, and reads and
 * writes their values by reflection through the getters and setters. setBean must be called first,
 * since it rebuilds the descriptor list that every other method indexes by row. Cells are edited
 * through a fresh PropertyEditor made on each request and loaded with the value read at that
 * moment.
 */
package net.branerio.jinbean.propertysheet;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import net.branerio.jinbean.ConfigManager;

/**
 * Table model of the property sheet: one row per property of the bean that passes the property
 * filter of the preferences, its name in the first column and its value in the second.
 */
public class PropertySheetTableModel extends AbstractTableModel {

    private Object bean;
    private ArrayList<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();

    /**
     * Lists the bean's properties. Only a structure change of type INSERT is sent, so that
     * showing a bean is not taken for an edit.
     */
    public void setBean(Object bean) {
        this.bean = bean;
        // The old rows are dropped before introspection, so a failure there leaves an empty table
        // rather than the previous bean's rows.
        descriptors.clear();
        try {
            // The bean must not be null. Introspection also reports the class property from
            // getClass, which has no setter.
            BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
            int filter = ConfigManager.getInstance().PREFERENCES.propertyFilter;
            for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
                if (accept(descriptor, filter)) {
                    descriptors.add(descriptor);
                }
            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW, TableModelEvent.HEADER_ROW,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    /**
     * Any filter value not named here, including unknown ones, shows every property. For example,
     * VIEW_READ_ONLY keeps class, since it has no write method.
     */
    private static boolean accept(PropertyDescriptor descriptor, int filter) {
        switch (filter) {
            case Filter.VIEW_STANDARD:
                return !descriptor.isExpert() && !descriptor.isHidden();
            case Filter.VIEW_EXPERT:
                return descriptor.isExpert();
            case Filter.VIEW_READ_ONLY:
                return descriptor.getWriteMethod() == null;
            case Filter.VIEW_BOUND:
                return descriptor.isBound();
            case Filter.VIEW_CONSTRAINED:
                return descriptor.isConstrained();
            case Filter.VIEW_HIDDEN:
                return descriptor.isHidden();
            case Filter.VIEW_PREFERRED:
                return descriptor.isPreferred();
            default:
                return true;
        }
    }

    public int getRowCount() {
        return descriptors.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public PropertyDescriptor getPropertyDescriptor(int row) {
        return descriptors.get(row);
    }

    public Object getValueAt(int row, int column) {
        PropertyDescriptor descriptor = descriptors.get(row);
        // Every column other than the name column shows the value.
        if (column == PropertySheetColumnModel.COL_NAME_INDEX) {
            return descriptor.getDisplayName();
        }
        return readValue(descriptor);
    }

    private Object readValue(PropertyDescriptor descriptor) {
        Method getter = descriptor.getReadMethod();
        // Write-only properties, and getters that throw, give a null value.
        if (getter == null) {
            return null;
        }
        try {
            return getter.invoke(bean);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the property's editor holding its current value, or null when it has none
     */
    public PropertyEditor getPropertyEditor(int row) {
        PropertyDescriptor descriptor = descriptors.get(row);
        PropertyEditor editor = null;
        try {
            if (descriptor.getPropertyEditorClass() != null) {
                // An editor class named by the descriptor wins over the one registered for the
                // property type. If that class cannot be instantiated, the row has no editor.
                editor = (PropertyEditor) descriptor.getPropertyEditorClass().getDeclaredConstructor().newInstance();
            } else if (descriptor.getPropertyType() != null) {
                editor = PropertyEditorManager.findEditor(descriptor.getPropertyType());
            }
        } catch (Exception e) {
            return null;
        }
        if (editor != null) {
            editor.setValue(readValue(descriptor));
        }
        return editor;
    }

    public boolean isCellEditable(int row, int column) {
        // A cell is editable only in the value column, and only when the property has a setter and
        // an editor. This check builds a throw-away editor each time it is asked.
        return column == PropertySheetColumnModel.COL_VALUE_INDEX
                && descriptors.get(row).getWriteMethod() != null
                && getPropertyEditor(row) != null;
    }

    public void setValueAt(Object value, int row, int column) {
        try {
            // A setter that throws leaves the cell unchanged and sends no update event.
            descriptors.get(row).getWriteMethod().invoke(bean, value);
            fireTableCellUpdated(row, column);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
