package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.forms.TextButtonFormField;

/**
 * The text of the security subject a policy association applies to, with the button that opens
 * the subject chooser; the button's action command goes to the resource.
 */
public class MyTextButtonFormField extends TextButtonFormField {

  public MyTextButtonFormField(String propertyName, String displayName, String buttonLabel, String buttonActionCommand) {
    // All four arguments go to TextButtonFormField unchanged.
    super(propertyName, displayName, buttonLabel, buttonActionCommand);
  }
}
