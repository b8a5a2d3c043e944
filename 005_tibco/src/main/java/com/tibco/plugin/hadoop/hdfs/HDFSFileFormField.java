/*
 * Designer form field for an HDFS file property: a text field with a button, built wholly by
 * TextButtonFormField from the given property, label, button label and action command.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.tibco.ae.designerapi.forms.TextButtonFormField;

public class HDFSFileFormField extends TextButtonFormField {

    private static final long serialVersionUID = 1L;

    public HDFSFileFormField(
                             String property,
                             String labelName,
                             String buttonLabel,
                             String buttonActionCommand) {
        super(property, labelName, buttonLabel, buttonActionCommand);
    }

}
