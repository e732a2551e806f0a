package net.branerio.jinbean.propertysheet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a value through the row's property editor: a combo box of its tags where it has tags, a
 * text field of its text otherwise.
 */
public class PropertyValueCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private PropertyEditor editor;
    private JComponent component;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // JTable asks isCellEditable before editing, and that has already required this editor to
        // be non-null.
        editor = ((PropertySheetTableModel) table.getModel()).getPropertyEditor(row);
        String[] tags = editor.getTags();
        if (tags != null) {
            JComboBox combo = new JComboBox(tags);
            // A value whose text is not one of the tags leaves the combo on its first item.
            combo.setSelectedItem(editor.getAsText());
            // Choosing a tag, or pressing Enter in the field, ends the edit at once.
            combo.addActionListener(this);
            component = combo;
        } else {
            JTextField field = new JTextField(editor.getAsText());
            field.addActionListener(this);
            component = field;
        }
        return component;
    }

    public Object getCellEditorValue() {
        return editor.getValue();
    }

    /**
     * Hands the text to the property editor; text it does not take cancels the edit.
     */
    public boolean stopCellEditing() {
        String text;
        if (component instanceof JComboBox) {
            // The combo holds only the tags, so the selection is a String.
            text = (String) ((JComboBox) component).getSelectedItem();
        } else {
            text = ((JTextField) component).getText();
        }
        try {
            // setAsText sets the editor's value, which getCellEditorValue then hands to the model.
            editor.setAsText(text);
        } catch (IllegalArgumentException e) {
            cancelCellEditing();
            // Returns true so the table takes the edit as ended; cancelCellEditing has already
            // removed the editor.
            return true;
        }
        return super.stopCellEditing();
    }

    public void actionPerformed(ActionEvent e) {
        stopCellEditing();
    }
}
