package net.branerio.jinbean.propertysheet;

import java.awt.Component;
import java.beans.PropertyEditor;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a value as the text of the row's property editor, or as the value's own text where the
 * property has no editor.
 */
public class PropertyValueCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A new editor is made for every painted cell. Its text comes from the bean's current
        // getter, not from value.
        PropertyEditor editor = ((PropertySheetTableModel) table.getModel()).getPropertyEditor(row);
        String text;
        if (editor != null) {
            text = editor.getAsText();
        } else {
            // With no editor, a null value shows as an empty cell.
            text = (value == null) ? "" : String.valueOf(value);
        }
        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    }
}
