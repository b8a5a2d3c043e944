/*
 * Dispatches on the class of a framework model object and calls the case method for that class. If
 * that method returns null, it tries the case for each supertype in turn, ending with defaultCase.
 * An object whose class lies outside this package is dispatched by following the first supertype
 * of its class until one inside the package is found. Every case returns null here, so subclasses
 * such as the adapter factory override only the cases they need. The first non-null result wins,
 * and null comes back if none is found.
 */
package com.tibco.plugin.edk.model.framework.util;

import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.ExportPackage;
import com.tibco.plugin.edk.model.framework.ExternalLib;
import com.tibco.plugin.edk.model.framework.ExternalLibPlugin;
import com.tibco.plugin.edk.model.framework.Feature;
import com.tibco.plugin.edk.model.framework.FeatureMember;
import com.tibco.plugin.edk.model.framework.FeatureRequire;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;
import com.tibco.plugin.edk.model.framework.HelpDocPlugin;
import com.tibco.plugin.edk.model.framework.ImportedPackage;
import com.tibco.plugin.edk.model.framework.ModelPlugin;
import com.tibco.plugin.edk.model.framework.Plugin;
import com.tibco.plugin.edk.model.framework.PluginExtension;
import com.tibco.plugin.edk.model.framework.PluginRequire;
import com.tibco.plugin.edk.model.framework.ReleaseUnit;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class FrameworkSwitch {
    /**
     * Static and shared by every switch; it is filled lazily from FrameworkPackage.eINSTANCE by
     * the first constructor.
     */
    protected static FrameworkPackage modelPackage;

    public FrameworkSwitch() {
        if (modelPackage == null) {
            modelPackage = FrameworkPackage.eINSTANCE;
        }
    }

    /**
     * theEObject must be non-null, because eClass() is called on it.
     */
    public Object doSwitch(EObject theEObject) {
        return doSwitch(theEObject.eClass(), theEObject);
    }

    protected Object doSwitch(EClass theEClass, EObject theEObject) {
        // A class counts as part of this package only when its container is the package itself.
        // For example, a foreign class whose first supertype is Plugin is dispatched as Plugin.
        // Only the first supertype is ever followed, and a class with no supertypes goes to
        // defaultCase.
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        } else {
            List eSuperTypes = theEClass.getESuperTypes();
            return eSuperTypes.isEmpty() ? defaultCase(theEObject) : doSwitch((EClass) eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * The ID selects the most specific case. Falling back on null goes up the inheritance chain,
     * then to defaultCase, so the order of the if-steps sets which handler wins.
     */
    protected Object doSwitch(int classifierID, EObject theEObject) {
        switch (classifierID) {
        // Artifact, ID 0, is the root that the Artifact subtypes fall back to.
        case 0: {
            Artifact artifact = (Artifact) theEObject;
            Object result = caseArtifact(artifact);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 1: {
            PluginExtension pluginExtension = (PluginExtension) theEObject;
            Object result = casePluginExtension(pluginExtension);
            if (result == null)
                result = caseArtifact(pluginExtension);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 2: {
            ReleaseUnit releaseUnit = (ReleaseUnit) theEObject;
            // ReleaseUnit, Feature, PluginExtension and Plugin each fall back to caseArtifact and
            // then to defaultCase.
            Object result = caseReleaseUnit(releaseUnit);
            if (result == null)
                result = caseArtifact(releaseUnit);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 3: {
            Feature feature = (Feature) theEObject;
            Object result = caseFeature(feature);
            if (result == null)
                result = caseArtifact(feature);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 4: {
            FeatureMember featureMember = (FeatureMember) theEObject;
            // FeatureMember, FeatureRequire, ExportPackage, ImportedPackage, PluginRequire and
            // ExternalLib do not fall back to caseArtifact; they go straight to defaultCase.
            Object result = caseFeatureMember(featureMember);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 5: {
            FeatureRequire featureRequire = (FeatureRequire) theEObject;
            Object result = caseFeatureRequire(featureRequire);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 6: {
            Plugin plugin = (Plugin) theEObject;
            Object result = casePlugin(plugin);
            if (result == null)
                result = caseArtifact(plugin);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 7: {
            HelpDocPlugin helpDocPlugin = (HelpDocPlugin) theEObject;
            // HelpDocPlugin, like ModelPlugin and ExternalLibPlugin, tries three levels: its own
            // case, then casePlugin, then caseArtifact.
            Object result = caseHelpDocPlugin(helpDocPlugin);
            if (result == null)
                result = casePlugin(helpDocPlugin);
            if (result == null)
                result = caseArtifact(helpDocPlugin);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 8: {
            ModelPlugin modelPlugin = (ModelPlugin) theEObject;
            Object result = caseModelPlugin(modelPlugin);
            if (result == null)
                result = casePlugin(modelPlugin);
            if (result == null)
                result = caseArtifact(modelPlugin);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 9: {
            ExportPackage exportPackage = (ExportPackage) theEObject;
            Object result = caseExportPackage(exportPackage);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 10: {
            ImportedPackage importedPackage = (ImportedPackage) theEObject;
            Object result = caseImportedPackage(importedPackage);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 11: {
            PluginRequire pluginRequire = (PluginRequire) theEObject;
            Object result = casePluginRequire(pluginRequire);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 12: {
            ExternalLibPlugin externalLibPlugin = (ExternalLibPlugin) theEObject;
            Object result = caseExternalLibPlugin(externalLibPlugin);
            if (result == null)
                result = casePlugin(externalLibPlugin);
            if (result == null)
                result = caseArtifact(externalLibPlugin);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case 13: {
            ExternalLib externalLib = (ExternalLib) theEObject;
            Object result = caseExternalLib(externalLib);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        // Any classifier ID other than 0 to 13 goes straight to defaultCase.
        default:
            return defaultCase(theEObject);
        }
    }

    /**
     * Returning null means "not handled here", which sends doSwitch on to the next more general
     * case.
     */
    public Object caseArtifact(Artifact object) {
        return null;
    }

    public Object casePluginExtension(PluginExtension object) {
        return null;
    }

    public Object caseReleaseUnit(ReleaseUnit object) {
        return null;
    }

    public Object caseFeature(Feature object) {
        return null;
    }

    public Object caseFeatureMember(FeatureMember object) {
        return null;
    }

    public Object caseFeatureRequire(FeatureRequire object) {
        return null;
    }

    public Object casePlugin(Plugin object) {
        return null;
    }

    public Object caseHelpDocPlugin(HelpDocPlugin object) {
        return null;
    }

    public Object caseModelPlugin(ModelPlugin object) {
        return null;
    }

    public Object caseExportPackage(ExportPackage object) {
        return null;
    }

    public Object caseImportedPackage(ImportedPackage object) {
        return null;
    }

    public Object casePluginRequire(PluginRequire object) {
        return null;
    }

    public Object caseExternalLibPlugin(ExternalLibPlugin object) {
        return null;
    }

    public Object caseExternalLib(ExternalLib object) {
        return null;
    }

    /**
     * Returning null here makes doSwitch return null for an object no override handled.
     */
    public Object defaultCase(EObject object) {
        return null;
    }

}
