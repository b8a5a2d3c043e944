// Stand-in for the host engine's API: the variables an XPath expression may name.
package com.tibco.xml.xdata.xpath;

import java.util.ArrayList;
import java.util.List;

public class VariableDefinitionList {
    private final List<VariableDefinition> definitions = new ArrayList<VariableDefinition>();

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
}
