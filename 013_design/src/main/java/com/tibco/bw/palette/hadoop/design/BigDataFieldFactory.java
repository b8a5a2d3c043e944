package com.tibco.bw.palette.hadoop.design;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Controls of the Hadoop sections that the designer's field factory does not make.
 */
public class BigDataFieldFactory {

	/**
	 * A push button; data tells the listener which button was pressed (it is kept as the button's
	 * data and shown as its tool tip).
	 */
	public static Button createButton(Composite parent, String text, String data, Image image,
			SelectionListener listener) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		// The same string is the button's data and its tool tip, so a key that tells buttons apart
		// is also shown to the user. A null image or listener is skipped.
		button.setData(data);
		button.setToolTipText(data);
		if (image != null) {
			button.setImage(image);
		}
		if (listener != null) {
			button.addSelectionListener(listener);
		}
		return button;
	}
}
