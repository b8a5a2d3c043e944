// Stand-in for the host engine's API: a table cell edited as text with a "..." button; the button's listener gets the text field as the event's source.
package com.tibco.ae.processapi.ui.tab;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JTextField text = new JTextField();
    private final JPanel editor = new JPanel(new BorderLayout());

    public ButtonCellEditor(TabTableFormField field, String property, ActionListener listener) {
        JButton button = new JButton("...");
        button.addActionListener(e -> listener.actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, property)));
        editor.add(text);
        editor.add(button, BorderLayout.EAST);
    }

    public Object getCellEditorValue() {
        return text.getText();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
        text.setText(value == null ? "" : String.valueOf(value));
        return editor;
    }
}
