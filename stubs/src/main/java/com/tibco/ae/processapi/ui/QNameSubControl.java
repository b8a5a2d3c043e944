// Stand-in for the host engine's API: the control showing a further part of a qualified-name choice.
package com.tibco.ae.processapi.ui;

public class QNameSubControl {
    private final QNamePluginSubField plugin;
    private String selectedName;

    public QNameSubControl(QNamePluginSubField plugin) {
        this.plugin = plugin;
    }

    public QNamePluginSubField getPlugin() {
        return plugin;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String name) {
        selectedName = name;
    }
}
