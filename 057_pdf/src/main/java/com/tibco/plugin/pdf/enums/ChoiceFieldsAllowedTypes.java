/*
 * Enumerates the four value types, one textual and three numeric, that a choice field's values may
 * be declared as.
 */
package com.tibco.plugin.pdf.enums;

/**
 * Value types allowed for choice fields.
 */
public enum ChoiceFieldsAllowedTypes {
                            STRING,
                            
                            INTEGER,
                            
                            FLOAT,
                            
                            NUMBER};
