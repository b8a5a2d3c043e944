// Stand-in for the host engine's API: the designer's model queries; the plain designer binds no attribute to a process property.
package com.tibco.bw.design.util;

import org.eclipse.emf.ecore.EObject;

public class ModelHelper {
    public static final ModelHelper INSTANCE = new ModelHelper();

    /** The process property the attribute is bound to; null when it holds a literal. */
    public String getAttributeBindingPropertyName(EObject eObject, String attribute) {
        return null;
    }

    /** Brings the activity's problem report up to date after a change; the plain designer keeps none. */
    public void updateActivityReport(EObject eObject) {
    }

    /** The value of the module property of that name; null: the plain designer has no module properties. */
    public String getModulePropertyValue(EObject eObject, String propertyName) {
        return null;
    }

    /** The module property of that name; null: the plain designer has no module properties. */
    public ModuleProperty getModuleProperty(EObject eObject, String propertyName) {
        return null;
    }

    /** The process property the feature is bound to; null when it holds a literal. */
    public String getPropertyNameForEStructuralFeature(EObject eObject, org.eclipse.emf.ecore.EStructuralFeature feature) {
        return null;
    }

    /** The activities of the object's process (of the kind given, when given); none: the plain designer has no process around it. */
    public java.util.List<EObject> getActivities(EObject eObject, Object kind) {
        return new java.util.ArrayList<EObject>();
    }

    /** The activity's name in its process; null outside a process. */
    public String getActivityName(EObject eObject) {
        return null;
    }

    /** Builds the schema's XML and resolves its references (the referenced schemas are imported by the caller). */
    public org.eclipse.xsd.XSDSchema compileSchema(com.tibco.bw.model.activityconfig.Configuration config,
            org.eclipse.xsd.XSDSchema schema, java.util.List<org.eclipse.xsd.XSDSchema> referencedSchemas) {
        schema.updateElement();
        return schema;
    }

    /**
     * The process property of that name; null when there is none. A shared-resource property: the
     * resource of that name beside the object's file (name.xmi, a B2B connection name.bcResource) is its value.
     */
    public ProcessProperty getProperty(EObject eObject, String name) {
        java.io.File folder = folder(eObject);
        if (name != null && folder != null && (new java.io.File(folder, name + ".xmi").isFile()
                || new java.io.File(folder, name + ".bcResource").isFile())) {
            return new ProcessProperty(name, name);
        }
        return null;
    }

    /**
     * The shared resource of that name beside the object's file, as the project holds it: its model
     * from name.xmi (read with the packages the object's file was read with) and the references
     * name.resourcerefs names; null when there is no such file.
     */
    public EObject getNamedResource(EObject eObject, String name) {
        java.io.File folder = folder(eObject);
        if (name == null || folder == null || !new java.io.File(folder, name + ".xmi").isFile()) {
            return null;
        }
        org.eclipse.emf.ecore.resource.ResourceSet set = new org.eclipse.emf.ecore.resource.impl.ResourceSetImpl();
        set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*",
                new org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl());
        org.eclipse.emf.ecore.resource.Resource own = org.eclipse.emf.ecore.util.EcoreUtil.getRootContainer(eObject).eResource();
        if (own.getResourceSet() != null) {
            set.setPackageRegistry(own.getResourceSet().getPackageRegistry());
        }
        org.eclipse.emf.ecore.resource.Resource file = set.getResource(org.eclipse.emf.common.util.URI.createFileURI(
                new java.io.File(folder, name + ".xmi").getAbsolutePath()), true);
        EObject model = file.getContents().get(0);
        com.tibco.amf.model.sharedresource.jndi.NamedResource named =
                com.tibco.amf.model.sharedresource.jndi.JndiFactory.eINSTANCE.createNamedResource();
        named.setName(name);
        named.getReferences().addAll(references(folder, name, model));
        named.setConfiguration(model);
        // the named resource is the file's root, holding the model (as the project's resource files do)
        file.getContents().add(named);
        return named;
    }

    /**
     * The references of the resource name in the folder: name.resourcerefs holds reference=attribute
     * lines (the attribute's value names the resource referred to); a reference's new value goes
     * to the attribute.
     */
    public static java.util.List<com.tibco.amf.model.sharedresource.jndi.NamedResourceReference> references(java.io.File folder,
            String name, final EObject model) {
        java.util.List<com.tibco.amf.model.sharedresource.jndi.NamedResourceReference> references =
                new java.util.ArrayList<com.tibco.amf.model.sharedresource.jndi.NamedResourceReference>();
        java.io.File file = new java.io.File(folder, name + ".resourcerefs");
        if (!file.isFile()) {
            return references;
        }
        java.util.Properties lines = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            lines.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String key : new java.util.TreeSet<String>(lines.stringPropertyNames())) {
            final org.eclipse.emf.ecore.EStructuralFeature attribute = model.eClass().getEStructuralFeature(lines.getProperty(key));
            final com.tibco.amf.model.sharedresource.jndi.NamedResourceReference reference =
                    com.tibco.amf.model.sharedresource.jndi.JndiFactory.eINSTANCE.createNamedResourceReference();
            reference.setKey(key);
            reference.setValue(attribute == null ? null : (String) model.eGet(attribute));
            reference.eAdapters().add(new org.eclipse.emf.common.notify.impl.AdapterImpl() {
                @Override
                public void notifyChanged(org.eclipse.emf.common.notify.Notification notification) {
                    if (attribute != null && notification.getFeature()
                            == com.tibco.amf.model.sharedresource.jndi.JndiPackage.eINSTANCE.getNamedResourceReference_Value()) {
                        model.eSet(attribute, reference.getValue());
                    }
                }
            });
            references.add(reference);
        }
        return references;
    }

    /** The folder of the file the object was read from; null when it was not read from a file. */
    private static java.io.File folder(EObject eObject) {
        org.eclipse.emf.ecore.resource.Resource resource = eObject == null ? null
                : org.eclipse.emf.ecore.util.EcoreUtil.getRootContainer(eObject).eResource();
        if (resource == null || !resource.getURI().isFile()) {
            return null;
        }
        return new java.io.File(resource.getURI().toFileString()).getAbsoluteFile().getParentFile();
    }
}
