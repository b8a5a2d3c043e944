/*
 * Holds the root of a devkit project's settings: when the model was generated, project and plugin
 * names and versions, file and output locations, and flags choosing which artifacts are generated.
 * It also owns the resources, as DkResource objects, and the resource schemas, as DkResourceSchema
 * objects. Every scalar property has a getter and setter.
 */
package com.tibco.plugin.edk.bw.wizard.model.devkit;

import java.util.Date;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The devkit model object 'DkDataModel'.
 */
public interface DkDataModel extends EObject {
    /**
     * A java.util.Date, so it carries both date and time; the interface itself gives it no
     * default.
     */
    Date getGeneratedOn();
    void setGeneratedOn(Date newGeneratedOn);
    String getPdkVersion();
    void setPdkVersion(String newPdkVersion);
    String getProjectAlias();
    void setProjectAlias(String newProjectAlias);
    String getPluginVersion();
    void setPluginVersion(String newPluginVersion);
    String getProjectFullName();
    void setProjectFullName(String newProjectFullName);
    String getOutputLocation();
    void setOutputLocation(String newOutputLocation);
    String getPluginBasePackageName();
    void setPluginBasePackageName(String newPluginBasePackageName);
    String getPluginIconFilePath();
    void setPluginIconFilePath(String newPluginIconFilePath);
    boolean isFirstTimeCreate();
    void setFirstTimeCreate(boolean newFirstTimeCreate);
    String getResourceEcorePath();
    void setResourceEcorePath(String newResourceEcorePath);
    String getCurrentResourceName();
    void setCurrentResourceName(String newCurrentResourceName);
    String getRuntimeResource();
    void setRuntimeResource(String newRuntimeResource);
    String getConfigFilePath();
    void setConfigFilePath(String newConfigFilePath);
    /**
     * Four independent flags, one per kind of generated output; the interface states no rule
     * linking them, so any combination can be set.
     */
    boolean isGeneratePaletteCode();
    void setGeneratePaletteCode(boolean newGeneratePaletteCode);
    boolean isGenerateInstallFile();
    void setGenerateInstallFile(boolean newGenerateInstallFile);
    boolean isGenerateSampleFiles();
    void setGenerateSampleFiles(boolean newGenerateSampleFiles);
    boolean isGenerateUnitTest();
    void setGenerateUnitTest(boolean newGenerateUnitTest);
    /**
     * These two lists have no setters: callers add or remove entries on the returned EList itself.
     * The schema list pairs a resource name with a DkSchema, so those names are expected to match
     * resource names in getResources, though nothing here enforces it.
     */
    EList<DkResource> getResources();
    EList<DkResourceSchema> getDkResourceSchemas();
}
