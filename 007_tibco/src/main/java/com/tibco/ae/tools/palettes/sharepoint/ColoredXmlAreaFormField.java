/*
 * Builds a read-only form field that shows XML with syntax coloring in a text area, 800 by 150 by
 * default. The constructor hands the superclass a tuned style object, installs the XML token
 * marker, and then arranges the inner text area. It finds the area's vertical scroll bar among the
 * area's child components and registers itself as the area's wheel listener, so wheel turns move
 * that bar directly in fixed steps.
 */
package com.tibco.ae.tools.palettes.sharepoint;

import com.tibco.ae.designerapi.forms.ColoredSyntaxTextAreaFormField;
import com.tibco.ui.jedit.AEUIXmlTokenMarker;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.SyntaxStyle;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class ColoredXmlAreaFormField extends ColoredSyntaxTextAreaFormField
		implements MouseWheelListener {

	private static final long serialVersionUID = -5585651235946677245L;

	private static final Dimension DefaultTextAreaSize = new Dimension(800,150);

	private JEditTextArea textArea;
	private JScrollBar vb = null;

	/**
	 * Creates a read-only, XML-colored text area form field.
	 * 
	 * @param targetPropertyName - the target property name
	 * @param key - the label name
	 */
	public ColoredXmlAreaFormField(String targetPropertyName,String key)
	{
		// The style is built by a static helper because nothing that needs the instance can run
		// before the superclass constructor returns.
		super(targetPropertyName,key,getColoredTextAreaStyle());
		setTokenMarker(new AEUIXmlTokenMarker());
		// The token marker is set before the area is fetched; every later setting here, and the
		// two-argument setPreferredSize, acts on this same area.
		textArea = super.getTextArea();
		textArea.setPreferredSize(DefaultTextAreaSize);
		textArea.setBorder(new LineBorder(new Color(0x7f9db9)));
		textArea.setEditable(false);
		textArea.setAutoscrolls(true);
		Component[] cs = textArea.getComponents();
		textArea.addMouseWheelListener(this);
		// remember the vertical scroll bar so the mouse wheel can drive it
		for(Component c : cs){
			if(c instanceof JScrollBar){
				JScrollBar temp = (JScrollBar)c;
				if(temp.getOrientation() == SwingConstants.VERTICAL){
					vb = temp;
				}
			}
		}
		JPanel contents = getContentArea();
		// The content area's layout is replaced so the text area fills the center.
		contents.setLayout(new BorderLayout());
		contents.add(textArea,BorderLayout.CENTER);
		Box box = Box.createVerticalBox();
		contents.add(box, BorderLayout.EAST);
	}


	/**
	 * Starts from TextAreaDefaults.getDefaults(), turns off line and bracket highlighting,
	 * end-of-line markers and invalid-line painting, and sets a 20-column by 3-row size.
	 */
	private static TextAreaDefaults getColoredTextAreaStyle()
	{
		SyntaxStyle keyWordStyle = null;
		TextAreaDefaults defaults = TextAreaDefaults.getDefaults();
		defaults.caretColor = Color.black;
		defaults.selectionColor = new Color(0xCCCCFF);
		defaults.lineHighlightColor = new Color(0xE0E0E0);
		defaults.lineHighlight = false;
		defaults.bracketHighlightColor = Color.black;
		defaults.bracketHighlight = false;
		defaults.eolMarkerColor = new Color(0x9999);
		defaults.eolMarkers = false;
		defaults.paintInvalid = false;
		defaults.cols = 20;
		defaults.rows = 3;

		// This is the array held by the defaults object, so the writes below change the object
		// that is returned.
		final SyntaxStyle[] styles = defaults.styles;
		keyWordStyle = new SyntaxStyle(Color.blue, false, false);
		styles[6] = keyWordStyle;
		SyntaxStyle tags = new SyntaxStyle(new Color(0x990099),false,false);
		styles[4] = tags;
		SyntaxStyle commenStyle = new SyntaxStyle(Color.black, false, true);
		styles[3] = commenStyle;

		return defaults;
	}
	
	/**
	 * Only the inner text area is resized, not the field that holds it.
	 */
	public void setPreferredSize(int w, int h){
		textArea.setPreferredSize(new Dimension(w,h));
	}


	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// The step is always 2, whatever the size of the turn: a rotation of 3 adds 2 to the bar's
		// value, and a rotation of -1 or 0 subtracts 2.
		int count = e.getWheelRotation();
		if(count>0){
			vb.setValue(vb.getValue()+2);
		}else{
			vb.setValue(vb.getValue()-2);
		}
	}
}
