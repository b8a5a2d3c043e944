/*
 * EMF factory for the framework model, with one create method for each model class and access to
 * the package. The shared eINSTANCE is set up by FrameworkFactoryImpl.init() when the interface is
 * first initialized.
 */
package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.ecore.EFactory;

import com.tibco.plugin.edk.model.framework.impl.FrameworkFactoryImpl;

/**
 * The factory of the framework model's classes.
 */
public interface FrameworkFactory extends EFactory {
    /**
     * The shared factory; callers use it to create model objects.
     */
    FrameworkFactory eINSTANCE = FrameworkFactoryImpl.init();

    Artifact createArtifact();
    PluginExtension createPluginExtension();
    ReleaseUnit createReleaseUnit();
    Feature createFeature();
    FeatureMember createFeatureMember();
    FeatureRequire createFeatureRequire();
    Plugin createPlugin();
    HelpDocPlugin createHelpDocPlugin();
    ModelPlugin createModelPlugin();
    ExportPackage createExportPackage();
    ImportedPackage createImportedPackage();
    PluginRequire createPluginRequire();
    ExternalLibPlugin createExternalLibPlugin();
    ExternalLib createExternalLib();
    FrameworkPackage getFrameworkPackage();
}
