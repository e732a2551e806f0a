package net.branerio.jinbean.propertysheet;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Property Sheet Column Model
 *
 */
public class PropertySheetColumnModel extends DefaultTableColumnModel {
    /**
     * This is the index of the column that contains the property name
     */
    public static final int COL_NAME_INDEX = 0;

    private static final int NAME_COLUMN_WIDTH = 40;

    private TableColumn nameColumn;
    /**
     * This is the index of the column that contains the property value
     */
    public static final int COL_VALUE_INDEX = 1;

    private static final int VALUE_COLUMN_WIDTH = 100;

    private TableColumn valueColumn;

    /**
     * Columns are added in index order, so view position matches model index: 0 for the name, 1
     * for the value.
     */
    public PropertySheetColumnModel() {
        nameColumn = new TableColumn(COL_NAME_INDEX);
        // Preferred widths give the value column 100 of every 140 pixels when space is shared out.
        nameColumn.setPreferredWidth(NAME_COLUMN_WIDTH);
        nameColumn.setCellRenderer(new PropertyNameCellRenderer());
        addColumn(nameColumn);

        valueColumn = new TableColumn(COL_VALUE_INDEX);
        valueColumn.setPreferredWidth(VALUE_COLUMN_WIDTH);
        // Only the value column gets an editor; the name column keeps the table's default editing.
        valueColumn.setCellEditor(new PropertyValueCellEditor());
        valueColumn.setCellRenderer(new PropertyValueCellRenderer());
        addColumn(valueColumn);
    }
}
