// Stand-in for the host designer's API: the designer's own texts.
package com.tibco.bw.design;

public class Messages {
	public static String FilePickerField_tooltip = "Browse";
}
