// Stand-in for the host's deployment migration API: a component bound to a machine, with its settings and events.
package com.tibco.pof.upgrade.data;

import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MachineBinding implements XmlPart.XmlWritable {
    protected final String name;
    protected final String deploymentConfig;
    protected final Component component;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List events = new ArrayList();

    protected MachineBinding(String name, String deploymentConfig, Component component) {
        this.name = name;
        this.deploymentConfig = deploymentConfig;
        this.component = component;
    }

    /** Takes the binding's text settings (machine, ...) from its assoc. */
    public void processAssoc(Assoc node, Object context) {
        for (int i = 0; i < node.getCount(); i++) {
            AssocPair p = node.getNth(i);
            if (p.getValue() instanceof String && !p.getName().equals("name")) {
                settings.put(p.getName(), (String) p.getValue());
            }
        }
    }

    public void addEvent(ComponentEvent event) {
        events.add(event);
    }

    protected String element(String kind) {
        StringBuilder sb = new StringBuilder("<binding" + XmlPart.attr("type", kind) + XmlPart.attr("name", name)
                + XmlPart.attr("node", deploymentConfig) + ">");
        for (Map.Entry<String, String> e : settings.entrySet()) {
            sb.append("<setting").append(XmlPart.attr("name", e.getKey())).append(XmlPart.attr("value", e.getValue())).append("/>");
        }
        return sb.append(XmlPart.list("events", events)).append("</binding>").toString();
    }
}
