// Stand-in for the host engine's API: the user object of a designer tree node a plug-in adorns: further texts shown after its label, and its icon.
package com.tibco.ae.processapi;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public class AdornTreeNode {
    private final String label;
    private final List<String> data = new ArrayList<>();
    private Icon icon;

    public AdornTreeNode(String label) {
        this.label = label;
    }

    public void addData(String text) {
        data.add(text);
    }

    public List<String> getData() {
        return data;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return data.isEmpty() ? label : label + " " + String.join(" ", data);
    }
}
