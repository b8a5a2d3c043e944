// Stand-in for the host engine's API: the designer's common button texts.
package com.tibco.ae.designerapi;

public class DesignerStrings {
    public static final String OK = "OK";
    public static final String CANCEL = "Cancel";
}
