/*
 * Edits one string property of a designer resource in a syntax-colored text area placed in the
 * field's content panel. reset() loads the property value with the adjusting flag raised, so the
 * document events caused by that load are ignored. Later typing reaches insertUpdate or
 * removeUpdate, which call dataChanged to mark the field dirty and send the form a
 * FieldChangeEvent. ok() clears the dirty flag and, when the field is visible, writes the current
 * text back to the resource. Text dropped onto the area is inserted at the selection unless it
 * carries resource data.
 */
package com.tibco.plugin.mongodb.outbound.editor;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxDocument;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxStyle;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;
import com.tibco.ui.jedit.syntaxcoloring.TokenMarker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MJTextEditFormField 
extends ConfigFormField
implements DocumentListener {

	private MEditTextArea field;
	/**
	 * True once the text changes outside reset(); cleared by reset() and ok().
	 */
	private boolean dirty = false;
	/**
	 * Raised only while reset() loads text, so dataChanged ignores the document events produced by
	 * that load.
	 */
	private boolean adjusting = false;

	public MJTextEditFormField(String property) {
		this(property, AEResourceUtils.getDisplayNameForProperty(property));
	}

	public MJTextEditFormField(String property,String labelName) {
		super(property, labelName);
		
		JPanel contents = getContentArea();

		contents.setLayout(new BorderLayout(3,0));
		
		// The defaults are filled in one setting at a time and handed to MEditTextArea, whose
		// constructor then replaces the font with the designer's script font.
		TextAreaDefaults del = TextAreaDefaults.getDefaults();
		del.caretColor = Color.black;
		del.selectionColor = new Color(0xCCCCFF);
		del.lineHighlightColor = new Color(0xe0e0e0);
		del.lineHighlight = false;
		del.bracketHighlightColor = Color.black;
		del.bracketHighlight = true;
		del.eolMarkerColor = new Color(0x009999);
		del.eolMarkers = false;
		del.paintInvalid = false;
		del.document = new SyntaxDocument();
		del.cols = 20;
		del.rows = 4;
		SyntaxStyle[] styles = del.styles;
		styles[1] = new SyntaxStyle(new Color(0x409940), false, false);
		styles[2] = new SyntaxStyle(new Color(0x990099), false, false);
		styles[6] = new SyntaxStyle(Color.blue, false, false);
		styles[7] = new SyntaxStyle(new Color(0x990099), false, false);
		styles[7] = new SyntaxStyle(Color.magenta, false, false);
		styles[10] = new SyntaxStyle(Color.red, false, false);

		styles[3] = new SyntaxStyle(
				new Color(0x404099), false, true);
		styles[4] = new SyntaxStyle(
				new Color(0x990099), false, false);

		field = new MEditTextArea(del);
		initField();

		field.setBorder(new javax.swing.border.BevelBorder(
				javax.swing.border.BevelBorder.LOWERED));
		field.setEditable(true);
		// The field listens to its own document, and the listener methods send every insert or
		// removal to dataChanged.
		field.getDocument().addDocumentListener(this);
		contents.add(field, BorderLayout.CENTER);

	}
	
	private void initField() {
		getGVarField();
		// The drop target is installed only when a display exists, because creating a DropTarget
		// in a headless environment throws.
		if (!GraphicsEnvironment.isHeadless()) {
			field.setDropTarget(new DropTarget(field, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetListener() {
						public void dragEnter(DropTargetDragEvent e) {
							// no op
						}
		
						public void dragExit(DropTargetEvent e) {
							// no op
						}
		
						public void dragOver(DropTargetDragEvent e) {
							// no op
						}
		
						public void drop(DropTargetDropEvent dtde) {
							Transferable transfer = dtde.getTransferable();
							try {
								// The drop is accepted before the data is read; text that turns
								// out to hold resource data is still accepted, but nothing is
								// inserted and a beep sounds.
								dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
								String data = (String)transfer.getTransferData(DataFlavor.stringFlavor);
		
								if(		AEResourceOperations.stringContainsAEResourceData(data) || 
										AEResourceOperations.stringContainsAEResourceDragData(data)) {
									// reject drop
									Toolkit.getDefaultToolkit().beep();
								}
								else {
									// Replaces the current selection with the dropped text.
									field.setSelectedText(data);			
								}
							} catch (UnsupportedFlavorException e) {
								// Drops that are not plain text, or whose data cannot be read,
								// only produce a beep.
								Toolkit.getDefaultToolkit().beep();
							} catch (IOException e) {
								Toolkit.getDefaultToolkit().beep();
							}
						}
		
						public void dropActionChanged(DropTargetDragEvent e) {
							// no op
						}
			}));
		}
	}
	
	public void setTokenMarker(TokenMarker tokenMarker){
		this.field.setTokenMarker(tokenMarker);
	}

	protected void setTextArea(String val){
		field.setText(val);
		
		// fix the scrollbars later on the event dispatch thread
		class Task implements Runnable {
			public void run(){
				field.fixScrollBars();
			}
		}
		// fixScrollBars moves the caret to the start and recalculates the visible lines; queuing
		// it on the event thread lets it run after setText has returned and pending events have
		// been handled.
		javax.swing.SwingUtilities.invokeLater( new Task() );	
	}
	
	public void reset() {
		adjusting = true;
		// Both a missing value and the text "null" give an empty editor: null leaves val as "",
		// and a value whose toString is "null" is reset to "".
		Object cur = getPropertyValue();
		String val = "";
		if(cur != null){
			val = cur.toString();
		}
		// A "null" string value is shown as empty text.
		if(val.equals("null")){
			val = "";
		}
		setTextArea(val);
		
		// A disabled field is only disabled here, and its editable flag is left as it was; a
		// read-only field only loses editability; otherwise both flags are turned on.
		if(!isEnabled()) {
			field.setEnabled(false);
		}
		else if(isReadOnly()) {
			field.setEditable(false);
		}
		else {
			field.setEnabled(true);
			field.setEditable(true);
		}
		// Cleared after setTextArea so that loading the value never counts as a user change.
		dirty = false;
		adjusting = false;
	}

	/**
	 * Updates configuration.
	 * @throws Exception
	 */
	public void ok() throws Exception {
		dirty = false;
		// The dirty flag is cleared even when the field is hidden and nothing is written.
		if(!isVisible()) { return; }
		AEResource res = getResource();
		updateResource(res); 
	}
	
	/**
	 * Stores the text of this field as its property on the given resource.
	 * @param res
	 * @throws Exception
	 */
	public void updateResource(AEResource  res) throws Exception{
		Object value = this.getValue();
		// The cast holds because getValue returns the text area's text.
		res.setValue(getPropertyName(), (String)value);		
	}
	
	protected String getLabelAlignment() {
		return "lt";
	}	
	
	@Override
	public Object getValue() {
		return field.getText();
	}

	/**
	 * returns the {@link JEditTextArea} associated with this editing component. For advanced
	 * use only, and you should know the implications.
	 * @return {@link JEditTextArea} associated with this editing component. It will be never be <code>null</code>
	 */
	public JEditTextArea getTextArea(){
		return field;
	}
	
	public String getSelectedText() {
		return field.getSelectedText();
	}

	public boolean setSelectedText(String newText) {
		return true;
	}

	/**
	 * @return boolean
	 */
	public boolean isDirty() {
		return dirty;
	}

	public void cut(){
		field.cut();
	}

	public void copy(){
		field.copy();
	}

	public void paste(){
		field.paste();
	}

	public void clear(){
		field.setText("");
	}

	public void selectAll(){
		field.selectAll();
	}

	/**
	 * Focusing the field also selects all of its text, so typing replaces it.
	 */
	public void requestFocus(){
		field.requestFocus();
		field.selectAll();
	}

	public boolean hasFocus(){
		return field.hasFocus();
	}

	/**
	 * Only editability follows the read-only flag; the enabled state is left unchanged.
	 */
	public void setReadOnly(boolean tf) {
		super.setReadOnly(tf);
		field.setEditable(!tf);
	}
	public void setEnabled(boolean tf) {
		super.setEnabled(tf);
		// Reads back the resulting state instead of using tf: disabled turns off both flags,
		// read-only leaves the area enabled but not editable, and otherwise both are on.
		if(!isEnabled()) {
			field.setEnabled(false);
			field.setEditable(false);
		}
		else if(isReadOnly()) {
			field.setEnabled(true);
			field.setEditable(false);
		}
		else {
			field.setEnabled(true);
			field.setEditable(true);
		}
	}

	// DOCUMENT LISTENER METHODS
    
	/**
	 *@see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
		dataChanged();
	}

    /**
	 *@see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e) {
		dataChanged();
	}

    protected void dataChanged() {
        // Ignores events raised while reset() loads the value.
        if (adjusting) return;
        ConfigForm form = getForm();
        // Dirty is set even when the field has no form yet; only the notification is skipped.
        dirty = true;
        if (form == null) return;
        // The event pairs the stored property value, as the old value, with the current text, as
        // the new one.
        FieldChangeEvent fce = new FieldChangeEvent(this,
            getPropertyName(), getPropertyValue(), field.getText());
        form.fieldHasChanged(fce);
    }

	/**
	 * @param val
	 */
	public void setValue(Object val) {
		// Unlike reset(), no adjusting guard is raised, so the resulting document events mark the
		// field dirty and notify the form; a null value shows as the text "null".
		setTextArea(String.valueOf(val));
	}
}
