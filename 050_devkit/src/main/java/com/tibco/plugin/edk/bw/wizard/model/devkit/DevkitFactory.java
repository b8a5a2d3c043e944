/*
 * Declares the factory that creates each devkit model object, one create method per model
 * interface, plus access to the model's package; callers reach it through the shared eINSTANCE.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit;

import org.eclipse.emf.ecore.EFactory;

import com.tibco.plugin.edk.bw.wizard.model.devkit.impl.DevkitFactoryImpl;

/**
 * The factory of the devkit model's classes.
 */
public interface DevkitFactory extends EFactory {
    /**
     * Set once, when the interface is first initialized, to whatever DevkitFactoryImpl.init
     * returns; every caller shares that one factory.
     */
    DevkitFactory eINSTANCE = DevkitFactoryImpl.init();

    DkDataModel createDkDataModel();
    DkSchema createDkSchema();
    DkResource createDkResource();
    DkAttribute createDkAttribute();
    DkResourceSchema createDkResourceSchema();
    DkSchemaFault createDkSchemaFault();
    DevkitPackage getDevkitPackage();
}
