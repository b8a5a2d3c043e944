// Stand-in for the host engine's API: a read-only drop-down of choices over JFace's ComboViewer.
package com.tibco.bw.design.field.viewer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class CustomComboViewer extends ComboViewer {

    public CustomComboViewer(Composite parent) {
        super(new TableCombo(parent, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER));
    }

    /** The combo itself, so its shown text can be read. */
    @Override
    public TableCombo getControl() {
        return (TableCombo) getCombo();
    }

    /** The drop-down: a combo whose selected row can be read as an item. */
    public static class TableCombo extends Combo {

        public TableCombo(Composite parent, int style) {
            super(parent, style);
        }

        /** The selected row; its text is empty when nothing is selected. */
        public SelectedItem getSelectedTableItem() {
            return new SelectedItem(getSelectionIndex() < 0 ? "" : getItem(getSelectionIndex()));
        }

        @Override
        protected void checkSubclass() {
            // a plain Combo with one more query
        }
    }

    /** A selected row of a TableCombo. */
    public static class SelectedItem {
        private final String text;

        SelectedItem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
