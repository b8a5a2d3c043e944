/*
 * Creates adapters for objects of the framework model package by dispatching on each object's
 * class through a FrameworkSwitch. Every create method returns null. Null makes the switch try the
 * case for the next, more general class, so a subclass can override one create method and cover
 * that class and all its subtypes. isFactoryForType limits the factory to the package object
 * itself and to objects whose class belongs to that package.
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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

public class FrameworkAdapterFactory extends AdapterFactoryImpl {


    /**
     * Static, so every factory instance shares it; the first constructor call fills it from
     * FrameworkPackage.eINSTANCE.
     */
    protected static FrameworkPackage modelPackage;

    public FrameworkAdapterFactory() {
        if (modelPackage == null) {
            modelPackage = FrameworkPackage.eINSTANCE;
        }
    }

    /**
     * True for the package object itself or for an EObject whose EClass lies in this package.
     * Anything else, null included, gives false.
     */
    public boolean isFactoryForType(Object object) {
        if (object == modelPackage) {
            return true;
        }
        if (object instanceof EObject) {
            return ((EObject) object).eClass().getEPackage() == modelPackage;
        }
        return false;
    }

    /**
     * Each case hands back the matching create method's result. For a HelpDocPlugin, the switch
     * tries createHelpDocPluginAdapter, then createPluginAdapter, then createArtifactAdapter, then
     * createEObjectAdapter, and keeps the first non-null result.
     */
    protected FrameworkSwitch modelSwitch = new FrameworkSwitch() {
        public Object caseArtifact(Artifact object) {
            return createArtifactAdapter();
        }

        public Object casePluginExtension(PluginExtension object) {
            return createPluginExtensionAdapter();
        }

        public Object caseReleaseUnit(ReleaseUnit object) {
            return createReleaseUnitAdapter();
        }

        public Object caseFeature(Feature object) {
            return createFeatureAdapter();
        }

        public Object caseFeatureMember(FeatureMember object) {
            return createFeatureMemberAdapter();
        }

        public Object caseFeatureRequire(FeatureRequire object) {
            return createFeatureRequireAdapter();
        }

        public Object casePlugin(Plugin object) {
            return createPluginAdapter();
        }

        public Object caseHelpDocPlugin(HelpDocPlugin object) {
            return createHelpDocPluginAdapter();
        }

        public Object caseModelPlugin(ModelPlugin object) {
            return createModelPluginAdapter();
        }

        public Object caseExportPackage(ExportPackage object) {
            return createExportPackageAdapter();
        }

        public Object caseImportedPackage(ImportedPackage object) {
            return createImportedPackageAdapter();
        }

        public Object casePluginRequire(PluginRequire object) {
            return createPluginRequireAdapter();
        }

        public Object caseExternalLibPlugin(ExternalLibPlugin object) {
            return createExternalLibPluginAdapter();
        }

        public Object caseExternalLib(ExternalLib object) {
            return createExternalLibAdapter();
        }

        public Object defaultCase(EObject object) {
            return createEObjectAdapter();
        }
    };

    /**
     * Casts target to EObject, so a Notifier that is not an EObject throws ClassCastException. A
     * null return means no adapter is made.
     */
    public Adapter createAdapter(Notifier target) {
        return (Adapter) modelSwitch.doSwitch((EObject) target);
    }

    /**
     * Override to adapt artifacts. Because of the switch's fallback, this also serves
     * PluginExtension, ReleaseUnit, Feature and every kind of Plugin whose own create method
     * returns null.
     */
    public Adapter createArtifactAdapter() {
        return null;
    }

    public Adapter createPluginExtensionAdapter() {
        return null;
    }

    public Adapter createReleaseUnitAdapter() {
        return null;
    }

    public Adapter createFeatureAdapter() {
        return null;
    }

    public Adapter createFeatureMemberAdapter() {
        return null;
    }

    public Adapter createFeatureRequireAdapter() {
        return null;
    }

    /**
     * Override to adapt plugins; this also reaches HelpDocPlugin, ModelPlugin and
     * ExternalLibPlugin whenever their own create methods return null.
     */
    public Adapter createPluginAdapter() {
        return null;
    }

    public Adapter createHelpDocPluginAdapter() {
        return null;
    }

    public Adapter createModelPluginAdapter() {
        return null;
    }

    public Adapter createExportPackageAdapter() {
        return null;
    }

    public Adapter createImportedPackageAdapter() {
        return null;
    }

    public Adapter createPluginRequireAdapter() {
        return null;
    }

    public Adapter createExternalLibPluginAdapter() {
        return null;
    }

    public Adapter createExternalLibAdapter() {
        return null;
    }

    /**
     * Final fallback, reached when every more specific create method returned null or the object's
     * class chain never reaches this package.
     */
    public Adapter createEObjectAdapter() {
        return null;
    }

}
