/*
 * Works as a URI form field whose changes reset the metadata dialog's state. Typing clears the web
 * list and disables the view, metadata and cancel buttons. Browse and clear actions either reset
 * the dialog fully or, when the value changed, ready it to fetch webs again. The text field
 * listens to its own keys, so every key release triggers the reset.
 */
package com.tibco.ae.tools.palettes.sharepoint;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JTextField;

public class SharePointURIFormField extends ReferenceURIFormField implements KeyListener
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The dialog whose controls this field resets; it must be non-null, since every handler uses
     * it.
     */
    MetadataFetchDialog dialog = null;

    public SharePointURIFormField(final String property, final String labelName, final MetadataFetchDialog dialog) {
        super(property, labelName);
        this.dialog = dialog;
        final JTextField textField = this.getTextField();
        textField.addKeyListener(this);
    }
    
    public void actionPerformed(final ActionEvent e) {
        super.actionPerformed(e);
        // Runs after the base handling. "goto" closes the dialog only when the field has text, and
        // "clear" resets the dialog only if the field ended up empty.
        if (e.getActionCommand().equals("goto") && !this.getTextField().getText().trim().equals("")) {
            dialog.dispose();
        } else if (e.getActionCommand().equals("clear") && this.getTextField().getText().trim().equals("")) {
            clearMetaData();
        }
    }

    public void setEnabled(final boolean flag) {
        super.setEnabled(flag);
        super.enableGoToButton(flag);
    }

    /**
     * Keeps the text from before the base browse so it can tell whether a new resource was picked.
     * An empty result resets everything, and an unchanged value leaves the dialog as it is.
     */
    public void browse(final DesignerDocument document, final ArrayList filters, final boolean mustMatchAllFilters) {
    	JTextField textField = this.getTextField();
    	String textValue = textField.getText().trim();
        super.browse(document, filters, mustMatchAllFilters);
        if (textField.getText().trim().equals("")) {
            clearMetaData();
        }else {
        	if(!textValue.trim().equals(textField.getText().trim())) {
	            // Unlike clearMetaData, this path enables the web list and its fetch button so
	            // webs can be loaded for the new value.
	            dialog.getWeb_combox.removeAllItems();
	            dialog.getWeb_combox.setEnabled(true);
	            dialog.getWeb_btn.setEnabled(true);
	            dialog.view_btn.setEnabled(false);
	            dialog.getMeta_btn.setEnabled(false);
	            dialog.cancel_btn.setEnabled(false);
	            dialog.treeScroll.setViewportView(null);
	            dialog.dataArea.setValue("");
        	}
        }
    }
    private void clearMetaData(){
    	dialog.getWeb_combox.removeAllItems();
        dialog.getWeb_combox.setEnabled(false);
        dialog.getWeb_btn.setEnabled(false);
        dialog.view_btn.setEnabled(false);
        dialog.getMeta_btn.setEnabled(false);
        dialog.cancel_btn.setEnabled(false);
        dialog.treeScroll.setViewportView(null);
        dialog.dataArea.setValue("");
    }

	public void keyPressed(KeyEvent keyevent) { }

	/**
	 * Leaves the web list and its fetch button enabled, so webs can be fetched again for the
	 * edited text.
	 */
	public void keyReleased(KeyEvent keyevent) {
		dialog.getWeb_combox.removeAllItems();
		
		dialog.view_btn.setEnabled(false);
        dialog.getMeta_btn.setEnabled(false);
        dialog.cancel_btn.setEnabled(false);
	}

	public void keyTyped(KeyEvent keyevent) {}
}
