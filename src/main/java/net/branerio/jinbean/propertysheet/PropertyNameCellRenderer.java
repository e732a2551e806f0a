/*
 * Renders a property-sheet name cell as default text, adding a tooltip with the short description
 * of that row's property descriptor.
 */
package net.branerio.jinbean.propertysheet;

import java.awt.Component;
import java.beans.PropertyDescriptor;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyNameCellRenderer extends DefaultTableCellRenderer {
    private PropertySheetTableModel tableModel;
    private PropertyDescriptor propertyDescriptor;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cast throws ClassCastException unless the table's model is a
        // PropertySheetTableModel.
        tableModel = (PropertySheetTableModel) table.getModel();
        propertyDescriptor = tableModel.getPropertyDescriptor(row);

        // One renderer instance paints every row, so the tooltip is reset on each call.
        setToolTipText(propertyDescriptor.getShortDescription());

        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
