// Stand-in for the host engine's API: one choice of a choice-dialog field: its value (shown as its label) and its node.
package com.tibco.ae.processapi.ui.tab;

import com.tibco.xml.datamodel.XiNode;

public class ChoiceDialogItem {
    private final String value;
    private XiNode node;

    public ChoiceDialogItem(String value, XiNode node) {
        this.value = value;
        this.node = node;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return value;
    }

    public XiNode getNode() {
        return node;
    }

    public void setNode(XiNode node) {
        this.node = node;
    }

    public String toString() {
        return value;
    }
}
