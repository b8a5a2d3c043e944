/*
 * Option value kinds told apart when typing choice-field enumerations.
 */
package com.tibco.bw.palette.pdf.design.util;

public enum ChoiceFieldsAllowedTypes {
	STRING, INTEGER,FLOAT,NUMBER
}
