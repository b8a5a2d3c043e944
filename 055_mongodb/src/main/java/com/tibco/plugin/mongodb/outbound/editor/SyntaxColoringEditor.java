/*
 * Shows a modal dialog for editing the text of an MJTextEditFormField in a larger syntax-colored
 * area. The constructor builds the dialog once, with the text area in a scroll pane above OK and
 * Cancel buttons, and never copies the field's text, so callers load it through setText before
 * show. show centers the dialog, matches its editability to the field's enabled and read-only
 * state, and then blocks because the dialog is modal. OK hides the dialog, writes the text into
 * the field and tells the form; Cancel hides it and keeps the field unchanged.
 */
package com.tibco.plugin.mongodb.outbound.editor;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ui.ScreenUtilities;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxDocument;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxStyle;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;
import com.tibco.ui.jedit.syntaxcoloring.TokenMarker;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.util.ResourceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public  class SyntaxColoringEditor extends WindowAdapter implements
		ActionListener, DocumentListener {

	private MJTextEditFormField field;
	private MinimumDialog dialog;
	private MEditTextArea textArea;
	private JButton apply;
	private JButton cancel;

	public SyntaxColoringEditor(MJTextEditFormField field){
		this.field = field;
		//create the dialog        
		Frame parent = WindowTracker.getDialogParent(field);
		this.dialog = new MinimumDialog(parent, AEResourceUtils.getDisplayNameForProperty(field.getLabelText()), true);


		Container contents = dialog.getContentPane();
		int[] x = new int[] { 250, -4, 5, -2 };
		int[] y = new int[] { 400, 5, 0, 4 };
		DesignerGridLayout l = new DesignerGridLayout(x, y);
		DesignerGridConstraints c = new DesignerGridConstraints();
		// Column 1 and row 1 take the extra space, so the text area grows when the dialog is
		// resized.
		l.setColumnWeight(1, 1);
		l.setRowWeight(1, 1);

		contents.setLayout(l);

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

		textArea = new MEditTextArea(del);
		textArea.setBorder(new BevelBorder(BevelBorder.LOWERED));
		textArea.setEditable(true);
		textArea.getDocument().addDocumentListener(this);
		textArea.setName("ta_" + field.getPropertyName());

		final JScrollPane scroller = new JScrollPane(textArea);

		scroller.setName("_" + field.getPropertyName());

		// The scroll pane starts at grid cell 1,1 and spans four columns of one row; the buttons
		// sit below it in columns 2 and 4 of row 3.
		contents.add(scroller, c.xywh(1, 1, 4, 1));

		apply = new JButton(ResourceManager.manager.getString("ok"));
		apply.setActionCommand("apply");
		apply.addActionListener(this);
		apply.setName("b_" + field.getPropertyName()	+ "_apply");
		contents.add(apply, c.xy(2, 3));

		cancel = new JButton(ResourceManager.manager.getString("forms.cancel.label"));
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);
		cancel.setName("b_" + field.getPropertyName() + "_cancel");
		contents.add(cancel, c.xy(4, 3));
		
		dialog.addWindowListener(this);
        dialog.pack();
		// The packed size becomes the floor that MinimumDialog restores when the user shrinks the
		// window below it.
		dialog.setPreferedMinimumSize(dialog.getPreferredSize());
		
		textArea.fixScrollBars();
	}

	private void syncUI() {
		boolean enabled = isEnabled();
		textArea.setEditable(enabled);
		textArea.setEnabled(enabled);
		// When the field is disabled or read-only the OK button is hidden and only Cancel remains,
		// so the text can be viewed but not applied.
		apply.setVisible(enabled);
	}

    private boolean isEnabled() {
        return field.isEnabled() && !field.isReadOnly();
    }

	public void setText(String t) {
		textArea.setText(t);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("cancel".equals(cmd)) {
			cancelEdit();
		} else if ("apply".equals(cmd)) {
			applyEdit();
		}
	}


	private void applyEdit() {

		if(dialog != null && dialog.isShowing()){
			dialog.hide();
			// setValue replaces the field's text, and its document events mark the field dirty;
			// dataChanged then sends the form an event carrying the new text.
			field.setValue(textArea.getText());
			field.dataChanged();
		} 
	
	}

	private void cancelEdit() {
		if(dialog != null && dialog.isShowing()){
			dialog.hide();
		}
	}


    public void windowClosing(WindowEvent e) {
        // For a disabled or read-only field this handler does nothing and the dialog's own close
        // behavior applies; otherwise the dialog is hidden without applying the text.
        if (!isEnabled()) return;
    	hide();
	}

	/**
	 * The editor registers itself as a document listener but ignores these events; the text is
	 * read only when OK is pressed.
	 */
	public void insertUpdate(DocumentEvent e) {
	}

	public void removeUpdate(DocumentEvent e) {
	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void show(){
		ScreenUtilities.centerInParent(dialog);
		syncUI();
		dialog.show();
	}
	
	public void hide(){
		dialog.hide();
	}	
	
	/**
	 * Sets how the dialog's text is split into colored tokens, separately from the marker the
	 * field itself uses.
	 */
	public void setTokenMarker(TokenMarker pigTokenMarker) {
		this.textArea.setTokenMarker(pigTokenMarker);		
	}
}
