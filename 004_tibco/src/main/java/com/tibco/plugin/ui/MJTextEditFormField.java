package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.JavaTokenMarker;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxDocument;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxStyle;
import com.tibco.ui.jedit.syntaxcoloring.TSQLTokenMarker;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Form field class for multiline text editting.
 *
 */
public class MJTextEditFormField extends ConfigFormField implements DocumentListener
    {

	private MEditTextArea field;
    private boolean dirty = false;
    /**
     * True while reset() loads the text, so the loading does not count as a user edit.
     */
    private boolean adjusting = false;


    /**
     * Creates a new form field. It will be labeled based upon
     * the &quot;description&quot; property in the definition.
     *
     * @param propertyName  Property Name
     */
    public MJTextEditFormField(String propertyName) {
        this(propertyName, AEResourceUtils.getDisplayNameForProperty(propertyName));
    }

    /**
     * Creates a new form field. It will be labeled based upon
     * the &quot;label&quot; parameter.
     *
     * @param propertyName  Property Name
     * @param label         Field label
     */
    public MJTextEditFormField(String propertyName, String label) {
        super(propertyName, label);
        JPanel contentArea = getContentArea();
        
        contentArea.setLayout(new BorderLayout(3, 0));

	    // The fields below are changed on the object getDefaults() returns.
	    TextAreaDefaults def = TextAreaDefaults.getDefaults(); 
    	
       	
	    def.caretColor = Color.black;
	    def.selectionColor = new Color(0xccccff);
	    def.lineHighlightColor = new Color(0xe0e0e0);
	    def.lineHighlight = false;
	    def.bracketHighlightColor = Color.black;
	    def.bracketHighlight = true;
	    def.eolMarkerColor = new Color(0x009999);
	    def.eolMarkers = false;
	    def.paintInvalid = false;

        // Each field gets its own new document, so fields do not share text.
        def.document = new SyntaxDocument();
	    def.cols = 20;
	    def.rows = 4;
	    SyntaxStyle[] styles = def.styles;
		    styles[1] = new SyntaxStyle(new Color(0x409940), false,   false);
		    styles[2] = new SyntaxStyle(new Color(0x990099), false,   false);
		    styles[6] = new SyntaxStyle(Color.blue, false,   false);
		    styles[7] = new SyntaxStyle(new Color(0x990099), false,   false);
		    // This replaces the style set on the line before; only magenta takes effect for index
		    // 7.
		    styles[7] = new SyntaxStyle(Color.magenta, false,   false);
		    styles[10] = new SyntaxStyle(Color.red, false,   false);
		    styles[3] = new SyntaxStyle(new Color(0x404099), false,   true);
		    styles[4] = new SyntaxStyle(new Color(0x990099), false,   false);
				
	    field = new MEditTextArea(def);
        field.setBorder(new BevelBorder(1));
        field.setTokenMarker( new JavaTokenMarker() );
        field.setEditable(true);

        // Each insert or remove becomes a dirty mark and a form change event, unless adjusting is
        // set.
        field.getDocument().addDocumentListener(this);

        contentArea.add(field, "Center");

    }
	public void setSQLTokenMarker()
	{
		field.setTokenMarker( new TSQLTokenMarker() );
	}
    
    public void setTextArea( String value ){
     
      field.setText( value );
      // Find the correct values of the scrollBars.
     SwingUtilities.invokeLater( new Runnable() {
               public void run() { field.fixScrollBars(); }
            });
    }
		
	/**
     * Puts the current property value in the field and sets the dirty flag
     * to <code>false</code>.
     *
     * @see ConfigFormField#reset
     */
    public void reset() {
        adjusting = true;
        Object valobj = getPropertyValue();
        String value = "";

        if (valobj != null) value = valobj.toString();

		// A value whose text is "null" is shown as empty.
		if ( value.equals("null") )
			value = "";
			
        // Runs while adjusting is true, so the change events from setText do not mark the field
        // dirty.
        setTextArea( value );

        if (!isEnabled()){
            field.setEnabled(false);
        }
        else if (isReadOnly()) {
            field.setEditable(false);
        }
        else {
            field.setEnabled(true);
            field.setEditable(true);
        }
		
        // Cleared after the text is set; the scroll fix queued by setTextArea runs later and fires
        // no document events.
        dirty = false;
		
        adjusting = false;
    }

    /**
     * Writes the changes to the corresponding actual model property.
     *
     * @throws  Exception  Shouldn't really occur.
     */
    public void ok() throws Exception {
     // Cleared before the visibility check, so a hidden field is no longer dirty even though it
     // writes nothing.
     dirty = false;    
     if (!isVisible()) return; // nothing to do if we aren't here...
        updateResource(getResource());
    }

    /**
     * Writes the current text of the field to the given resource.
     *
     * @throws  Exception  Shouldn't really occur.
     */
    public void updateResource(AEResource resource) throws Exception {
        Object value = getValue();
		// Writes the raw text, and writes an empty string when the field is cleared.
		resource.setValue( getPropertyName(), (String) value);
    }

    /**
     * Returns the label alignment as left-top. Override to do something else (Makes labels get
     * sized to the upper-left corner of the form).
     *
     * @return  "lt"
     */
    protected String getLabelAlignment() {
        return "lt";
    }

    /**
     * Returns the current text as the value of this field.
     *
     * @return value of this text field.
     */
    public Object getValue() {
       return (Object)field.getText();
    }
    /**
     * Returns the component used internally.
     *
     * @return the text field.
     */
    public JEditTextArea getTextArea() {
        return field;
    }

    /**
     * Returns the selected text in the field.
     *
     * @return the selected text as a string, null if no selection in field..
     */
    public String getSelectedText() {
        return field.getSelectedText();
    }
	
	 public boolean setSelectedText( String label ) {
		return true;
	 }
    /**
     * Reports if the field has been modified since the last reset.
     *
     * @return true if the field has been modified, else false.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void cut() {
        field.cut();
    }
    public void copy() {
        field.copy();
    }
    public void paste() {
        field.paste();
    }
    public void clear() {
        field.setText("");
    }
    public void selectAll() {
        field.selectAll();
    }
	

    /**
     * Request that the focus be put on the text field for this form field.
     *
     */
    public void requestFocus() {
        field.requestFocus();
        // Selects all the text, so typing replaces the whole content.
        field.selectAll();
    }
    public boolean hasFocus() {
     	return field.hasFocus();
    }

    /**
     * Makes the text field read only or editable.
     *
     * @param readOnly true if the field value should be fixed.
     */
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        field.setEditable( !readOnly );
    }


    /**
     * Turns the enabled state of the inner components on or off. If the field is disabled, all
     * components are disabled. If it is enabled, and read-only, the text field stays enabled
     * but is not editable.
     *
     * @param enabled true if the components should be enabled.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!isEnabled()){
            field.setEnabled(false);
            field.setEditable(false);
        }
        else if (isReadOnly()) {
            field.setEnabled(true);
            field.setEditable(false);
        }
        else {
            field.setEnabled(true);
            field.setEditable(true);
        }
    }
    /**
     * Attribute-only changes do not alter the text, so they are ignored.
     */
    public void changedUpdate(DocumentEvent documentEvent) {
    }
    public void insertUpdate(DocumentEvent documentEvent) {
        dataChanged();
    }
    public void removeUpdate(DocumentEvent documentEvent) {
        dataChanged();
    }
    /**
     * Processes changes from the text area and notifies any listeners of the change.
     */
    protected void dataChanged() {
        // Ignore changes made while resetting
        if (adjusting) return;

            ConfigForm form = getForm();
            dirty = true;

            if (form != null) {
                    // The event carries the stored property value as the old value and the current
                    // text as the new value.
                    FieldChangeEvent ev = new FieldChangeEvent(this, getPropertyName(), getPropertyValue(), field.getText() );
			form.fieldHasChanged(ev);
		}
	}
	
}
