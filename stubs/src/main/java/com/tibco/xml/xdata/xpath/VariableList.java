// Stand-in for the host engine's API: the values of the variables a list defines, by name.
package com.tibco.xml.xdata.xpath;

import java.util.HashMap;
import java.util.Map;

public class VariableList {
    private final VariableDefinitionList definitions;
    private final Map<String, Variable> values = new HashMap<String, Variable>();

    public VariableList(VariableDefinitionList definitions) {
        this.definitions = definitions;
    }

    public void setVariable(String name, Variable value) {
        values.put(name, value);
    }

    public Variable getVariable(String name) {
        return values.get(name);
    }

    public VariableDefinitionList getDefinitions() {
        return definitions;
    }
}
