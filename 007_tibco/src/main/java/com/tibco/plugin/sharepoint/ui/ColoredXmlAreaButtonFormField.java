/*
 * A designer form field that shows an XML-highlighting text area in a scroll pane, with a vertical
 * column of two fixed 21-pixel buttons to its right: an edit button with an icon and a verify
 * button labelled "1". Callers attach behaviour with addEditActionListener and
 * addVerifyActionListener. The action commands CMD_Generate and CMD_Verify, together with
 * component names of the form "b_<property>_<command>", let a shared listener or a UI lookup tell
 * the buttons apart. The colours and styles come from getColoredTextAreaStyle, which is passed to
 * the superclass constructor.
 */
package com.tibco.plugin.sharepoint.ui;

import com.tibco.ae.designerapi.forms.ColoredSyntaxTextAreaFormField;
import com.tibco.ui.jedit.AEUIXmlTokenMarker;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxStyle;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ColoredXmlAreaButtonFormField extends ColoredSyntaxTextAreaFormField {
	private static final long serialVersionUID = -5585651235946677245L;
	
	private static final Dimension DefaultTextAreaSize = new Dimension(800, 150); 
	public ColoredXmlAreaButtonFormField(String property, String labelName) {
		// The style has to come from a static method, because nothing on this instance is usable
		// before the super call returns.
		super(property, labelName, getColoredTextAreaStyle());
		setTokenMarker(new AEUIXmlTokenMarker());
		
		// A reference to the superclass's text area is kept so that setPreferredSize(int, int) can
		// resize it later.
		textArea = super.getTextArea();
		textArea.setPreferredSize(ColoredXmlAreaButtonFormField.DefaultTextAreaSize);
		JPanel contents = getContentArea();
	
		// The content area's layout is replaced so the editor fills the centre and the button
		// column takes the east edge.
		contents.setLayout(new BorderLayout());

		JScrollPane jScrollPane = new JScrollPane(textArea);
		jScrollPane.setWheelScrollingEnabled(true);
		contents.add(jScrollPane, BorderLayout.CENTER);
		
		// vertical box with the edit and verify buttons on the right side
		Box box = Box.createVerticalBox();
		contents.add(box, BorderLayout.EAST);
		Icon editIcon = ResourceManager.manager.getIcon("forms.description.edit.icon");
		button = new JButton(editIcon);
		// Setting the preferred, maximum and minimum sizes to the same value stops the vertical
		// Box from stretching the buttons.
		Dimension d = new Dimension(21, 21);
		button.setPreferredSize(d);
		button.setMaximumSize(d);
		button.setMinimumSize(d);
		button.setActionCommand(ColoredXmlAreaButtonFormField.BtnCommandGenerate);
		// For a property named "query" this gives "b_query_CMD_Generate".
		button.setName("b_" + property + "_" + ColoredXmlAreaButtonFormField.BtnCommandGenerate);
		box.add(button, null);
		
		buttonVerify = new JButton("1");
		buttonVerify.setPreferredSize(d);
		buttonVerify.setMaximumSize(d);
		buttonVerify.setMinimumSize(d);
		buttonVerify.setActionCommand(ColoredXmlAreaButtonFormField.BtnCommandVerify);
		buttonVerify.setName("b_" + property + "_" + ColoredXmlAreaButtonFormField.BtnCommandVerify);
		box.add(buttonVerify, null);
	}
	
	/**
	 *  get the default Text Area Style 
	 * 
	 * @return TextAreaDefaults
	 */
	private static TextAreaDefaults getColoredTextAreaStyle() {
		TextAreaDefaults defaults;
		// The colour, highlight and style fields below are set directly on the object returned by
		// getDefaults.
		defaults = TextAreaDefaults.getDefaults();
		defaults.caretColor = Color.black;
		defaults.selectionColor = new Color(0xccccff);
		defaults.lineHighlightColor = new Color(0xe0e0e0);
        defaults.lineHighlight = false;
        defaults.bracketHighlightColor = Color.black;
        defaults.bracketHighlight = false;
        defaults.eolMarkerColor = new Color(0x009999);
        defaults.eolMarkers = false;
        defaults.paintInvalid = false;
        defaults.cols = 20;
        defaults.rows = 3;
        defaults.styles[6] = new SyntaxStyle(Color.blue, false, false);
        defaults.styles[4] = new SyntaxStyle(new Color(0x990099), false, false);
        defaults.styles[3] = new SyntaxStyle(Color.black, false, true);
        return defaults;
	}

	public void setPreferredSize(int w, int h) {
		// Only the text area is resized, and the scroll pane adapts around it.
		textArea.setPreferredSize( new Dimension(w, h) );
	}
	

	private JEditTextArea textArea;
	private JButton button ;
	private JButton buttonVerify;

	public void addEditActionListener(ActionListener listener) {
		button.addActionListener(listener);
	}
	
	public void removeEditActionListener(ActionListener listener) {
		button.removeActionListener(listener);
	}
	
	public static final String BtnCommandGenerate = "CMD_Generate";
	public static final String BtnCommandVerify = "CMD_Verify";

	public void addVerifyActionListener(ActionListener listener) {
		buttonVerify.addActionListener(listener);
	}
	

}
