// Stand-in for the host engine's API: something the designer shows, within a document.
package com.tibco.ae.designerapi;

public abstract class DesignerResource implements SimpleData {
    private DesignerDocument document;

    /** The resource's model; none here. */
    public Object getModel() {
        return null;
    }

    public DesignerDocument getDesignerDocument() {
        return document;
    }

    /** The store of the document the resource is open in; null before it is opened. */
    public DesignerResourceStore getResourceStore() {
        return document == null ? null : document.getResourceStore();
    }

    /** The designer opens the resource in a document before it inspects it. */
    public void setDesignerDocument(DesignerDocument document) {
        this.document = document;
    }

    /** The text of the property. */
    public abstract String getValue(String property);

    public abstract void setValue(String property, String value) throws ContentException;

    public abstract String getName();

    public abstract void setName(String name) throws NameConflictException;

    /** A name not yet taken in the folder: the name, else the name with the first free number after it. */
    public String generateUniqueName(AEResource folder, String name) {
        java.util.Set<String> taken = new java.util.HashSet<>();
        for (AEResource child : folder.getChildren()) {
            taken.add(child.getName());
        }
        String unique = name;
        for (int i = 1; taken.contains(unique); i++) {
            unique = name + i;
        }
        return unique;
    }

    /** The views (tabs) the designer shows the resource's properties in; none here. */
    public com.tibco.ae.designerapi.ui.NamedView[] getPropertiesViews(DesignerDocument document) {
        return new com.tibco.ae.designerapi.ui.NamedView[0];
    }

    /** The label shown for the property; here its name. */
    public String getPropertyDisplayName(String property) {
        return property;
    }
}
