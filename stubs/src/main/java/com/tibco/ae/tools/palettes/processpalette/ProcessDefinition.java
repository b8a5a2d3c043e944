// Stand-in for the host engine's API: the designer side of a process definition, the parent of its activities.
package com.tibco.ae.tools.palettes.processpalette;

import com.tibco.ae.designerapi.AEResource;

public class ProcessDefinition extends AEResource {
    public String getResourceType() {
        return "ae.process.processdefinition";
    }

    private final com.tibco.xml.xdata.DefaultNamespaceMapper namespaces = new com.tibco.xml.xdata.DefaultNamespaceMapper();

    /** The schemas the process imports: none here. */
    public com.tibco.xml.nsutils.ImportRegistry getSchemaImportRegistry() {
        return new com.tibco.xml.nsutils.ImportRegistry() {
        };
    }

    /** The WSDL files the process imports: none here. */
    public com.tibco.xml.nsutils.ImportRegistry getWsdlImportRegistry() {
        return new com.tibco.xml.nsutils.ImportRegistry() {
        };
    }

    /** The prefixes the process's documents declare. */
    public com.tibco.xml.nsutils.NamespaceImporter getNamespaceMapper() {
        return namespaces;
    }

    private final java.util.List<com.tibco.bw.service.config.pc.Partner> partners = new java.util.ArrayList<>();
    private com.tibco.pe.model.ProcessReport report;

    /** Declares a partner of the process. */
    public void addPartner(com.tibco.bw.service.config.pc.Partner partner) {
        partners.add(partner);
        report = null;
    }

    private com.tibco.pe.model.ProcessStarterDefinition starter;

    /** Sets the process's starter: its name, its event source's class and its configuration; its resource (of that class's type) comes first. */
    public void setProcessStarter(String name, final String className, com.tibco.xml.datamodel.XiNode config) {
        starter = new com.tibco.pe.model.ProcessStarterDefinition();
        starter.setName(name);
        starter.setClassName(className);
        starter.setProperites(config);
        AEResource resource = new AEResource() {
            public String getResourceType() {
                return className;
            }
        };
        resource.setName(name);
        resource.setConfiguration(config);
        activities.add(0, resource);
        resource.setParent(this);
        report = null;
    }

    /** The report of the process, made when first asked for: its partners and its starter; no activities are loaded here. */
    public com.tibco.pe.model.ProcessReport cachedProcessReport() {
        if (report == null) {
            com.tibco.pe.model.ProcessModel model = new com.tibco.pe.model.ProcessModel(getName());
            for (com.tibco.bw.service.config.pc.Partner partner : partners) {
                model.addPartner(partner);
            }
            model.setProcessStarter(starter);
            report = new com.tibco.pe.model.ProcessReport(model, getClass().getClassLoader(),
                    getDesignerDocument() == null ? null : getDesignerDocument().getRepoAgent());
        }
        return report;
    }

    /** The process starter: the first resource of the process, or null. */
    public AEResource getProcessStarter() {
        AEResource[] children = getChildren();
        return children.length > 0 ? children[0] : null;
    }

    public int getChildCount() {
        return getChildren().length;
    }

    /** The activity's place among the process's resources; -1 when it is not one. */
    public int getIndexOfChild(AEResource child) {
        return java.util.Arrays.asList(getChildren()).indexOf(child);
    }

    /** The process's resource (activity) of that name, or null. */
    public AEResource getResourceByName(String name) {
        for (AEResource child : getChildren()) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The partners the process declares (score.configuration.impl.DefaultPartner): none here. */
    public java.util.List getPartners() {
        return new java.util.ArrayList();
    }

    private final java.util.List<AEResource> activities = new java.util.ArrayList<>();

    /** Adds an activity to the process. */
    public void addResource(AEResource activity) {
        activities.add(activity);
        activity.setParent(this);
    }

    /** The process's activities (as its file lists them, or as added). */
    public AEResource[] getChildren() {
        return activities.toArray(new AEResource[0]);
    }

    public boolean hasChildren() {
        return !activities.isEmpty();
    }

    public AEResource getChildAt(int index) {
        return activities.get(index);
    }

    /**
     * A property of the process's file: an activity element becomes an activity of the process, of the
     * designer class the project registers for its resourceType, with its name and config; others are kept.
     */
    public void setObject(String property, com.tibco.xml.datamodel.XiNode node) throws com.tibco.ae.designerapi.ContentException {
        if (!"activity".equals(property)) {
            super.setObject(property, node);
            return;
        }
        String type = null;
        com.tibco.xml.datamodel.XiNode config = null;
        for (java.util.Iterator<com.tibco.xml.datamodel.XiNode> it = node.getChildren(); it.hasNext();) {
            com.tibco.xml.datamodel.XiNode child = it.next();
            String local = child.getName() == null ? "" : child.getName().getLocalName();
            if (local.equals("resourceType")) {
                type = child.getStringValue().trim();
            } else if (local.equals("config")) {
                config = child;
            }
        }
        try {
            AEResource activity = com.tibco.ae.designerapi.AEResourceUtils.createResourceOfType(type, this);
            activity.open(getDesignerDocument());
            activity.setName(node.getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName("name")));
            if (config != null) {
                activity.setConfiguration(config);
            }
            addResource(activity);
        } catch (Exception e) {
            throw new com.tibco.ae.designerapi.ContentException(e);
        }
    }

    /** Forgets the cached report: the next one is made anew. */
    public void clearProcessReport() {
        report = null;
    }
}
