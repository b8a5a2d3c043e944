// Stand-in for the host engine's API: the variables an XPath expression may name.
package com.tibco.xml.xdata.xpath;

import java.util.ArrayList;
import java.util.List;

public class VariableDefinitionList implements Cloneable {
    private List<VariableDefinition> definitions = new ArrayList<VariableDefinition>();

    public void add(VariableDefinition definition) {
        definitions.add(definition);
    }

    public String[] getVariableNames() {
        String[] names = new String[definitions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = definitions.get(i).getName();
        }
        return names;
    }

    /** The variable of that name, or null. */
    public VariableDefinition getVariable(String name) {
        for (VariableDefinition d : definitions) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    /** Adds the definition, or puts it in place of the one of the same name. */
    public void set(VariableDefinition definition) {
        for (int i = 0; i < definitions.size(); i++) {
            if (definitions.get(i).getName().equals(definition.getName())) {
                definitions.set(i, definition);
                return;
            }
        }
        definitions.add(definition);
    }

    /** A list of the same definitions, changed apart from this one. */
    public Object clone() {
        try {
            VariableDefinitionList copy = (VariableDefinitionList) super.clone();
            copy.definitions = new ArrayList<VariableDefinition>(definitions);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
