// Stand-in for the host engine's API: helpers of the migration tool.
package com.tibco.bw.migration.util;

public class MigrationUtils {
    /** A value holding a %%name%% reference. */
    public static boolean isGlobalVariableReference(String value) {
        if (value == null) {
            return false;
        }
        int start = value.indexOf("%%");
        return start >= 0 && value.indexOf("%%", start + 2) > start + 2;
    }

    /** Saves the resource where its URI points. */
    public static void write(org.eclipse.emf.ecore.resource.Resource resource) {
        try {
            resource.save(null);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("can't write " + resource.getURI(), e);
        }
    }

    /**
     * Binds the attribute of a shared resource's model to the module property the %%name%%
     * reference names (a substitution binding on the model); the resource's path and its named
     * resource say where the property belongs.
     */
    public static void setModuleProperty(com.tibco.bw.migration.IMigrationContext context, org.eclipse.emf.ecore.EObject model,
            org.eclipse.emf.ecore.EAttribute attribute, String resourcePath,
            com.tibco.amf.model.sharedresource.jndi.NamedResource namedResource, String reference) {
        com.tibco.neo.svar.svarmodel.SubstitutionBinding binding = new com.tibco.neo.svar.svarmodel.impl.SubstitutionBindingImpl();
        binding.setTemplate(attribute.getName());
        binding.setPropName(propertyName(reference));
        ((com.tibco.neo.svar.svarmodel.SubstitutableObject) model).getSubstitutionBindings().add(binding);
    }

    /** A process property of the type (a shared resource's QName) holding the value. */
    public static com.tibco.bw.design.util.ProcessProperty createProcessProperty(com.tibco.bw.migration.IMigrationContext context,
            String name, javax.xml.namespace.QName type, String value) {
        return new com.tibco.bw.design.util.ProcessProperty(name, value);
    }

    /** A process property of the type (a shared resource's QName) named so, holding the literal value. */
    public static com.tibco.bw.design.util.ProcessProperty createPropertyWithLiteral(com.tibco.bw.migration.IMigrationContext context,
            String name, javax.xml.namespace.QName type, String literal) {
        return createProcessProperty(context, name, type, literal);
    }

    /** The name in a %%name%% reference. */
    private static String propertyName(String reference) {
        int start = reference.indexOf("%%");
        return reference.substring(start + 2, reference.indexOf("%%", start + 2));
    }
}
