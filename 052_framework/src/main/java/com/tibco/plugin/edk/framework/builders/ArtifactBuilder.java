package com.tibco.plugin.edk.framework.builders;

import com.tibco.plugin.edk.framework.EDKCoreFacade;
import com.tibco.plugin.edk.framework.EDKFrameworkPlugin;
import com.tibco.plugin.edk.framework.artifact.IArtifactFactory;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.configuration.PropertyAutoMapper;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.file.DirectoryIterator;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.internal.artifact.factories.DefaultArtifactFactory;
import com.tibco.plugin.edk.framework.internal.artifact.factories.FeatureFactory;
import com.tibco.plugin.edk.framework.internal.artifact.factories.HelpDocPluginFactory;
import com.tibco.plugin.edk.framework.internal.artifact.factories.ModelPluginFactory;
import com.tibco.plugin.edk.framework.internal.artifact.factories.PluginExtensionFactory;
import com.tibco.plugin.edk.framework.internal.artifact.factories.PluginFactory;
import com.tibco.plugin.edk.framework.internal.artifact.factories.ReleaseUnitFactory;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class ArtifactBuilder {

    /**
     * Keyed by the ARTIFACT_TYPE string; registering an existing key replaces the previous
     * factory.
     */
    private final Map<String, IArtifactFactory> artifactFactorys = new HashMap<String, IArtifactFactory>();

    public ArtifactBuilder() {
        initDefaultArtifactFactory();
    }

    /**
     * add default framework's artifact factory into map.
     */
    private void initDefaultArtifactFactory() {
        addArtifactFactory("Plugin",
                PluginFactory.Singleton);
        addArtifactFactory(
                "pluginExtension",
                PluginExtensionFactory.Singleton);
        // "Artifact" and "Default" both map to the default factory, and any unregistered type also
        // falls back to it in getArtifactFactory.
        addArtifactFactory("Artifact",
                DefaultArtifactFactory.Singleton);
        addArtifactFactory("Default",
                DefaultArtifactFactory.Singleton);
        addArtifactFactory("Feature",
                FeatureFactory.Singleton);
        addArtifactFactory("Help Doc Plugin",
                HelpDocPluginFactory.Singleton);
        addArtifactFactory("Model Plugin",
                ModelPluginFactory.Singleton);

        addArtifactFactory("ReleaseUnit",
                ReleaseUnitFactory.Singleton);

    }

    /**
     * add extenesion artifact factory implementation into map.
     * 
     * @param artifactType
     *            - the artifact type handled by the artifact factory
     * @param artifactFactory
     *            - factory of creating specified type of the artifact
     */
    public void addArtifactFactory(String artifactType,
            IArtifactFactory artifactFactory) {
        artifactFactorys.put(artifactType, artifactFactory);
    }

    /**
     * remove extenesion artifact factory implementation from map.
     * 
     * @param artifactType
     */
    public void removeArtifactFactory(String artifactType) {
        artifactFactorys.remove(artifactType);
    }

    /**
     * when user do not need any artifact factory, he can use this method to
     * remove all factory.
     */
    public void clearArtifactFactory() {
        artifactFactorys.clear();
    }

    /**
     * get the factory registered for the given artifact type, if it is NULL,
     * use default fatory.
     * 
     * @param artifactType
     * @return the registered factory, or the default factory.
     */
    private IArtifactFactory getArtifactFactory(String artifactType) {
        // A null or unknown type never yields null here, because the default factory is
        // substituted.
        IArtifactFactory reVal = artifactFactorys.get(artifactType);
        if (reVal == null)
            reVal = DefaultArtifactFactory.Singleton;
        return reVal;
    }

    /**
     * when user asked to build artifact, use this method to fetch the correct
     * artifact from template.
     * 
     * @param fileProxy
     * @return the outer(root) artifactModel object.
     */
    public Artifact buildArtifact(IFileProxy fileProxy) {
        try {
            Artifact artifact = buildArtifactAccordingToConfig(fileProxy);
            // A root file without ARTIFACT_TYPE, or whose factory returns null, is treated as an
            // error rather than an empty tree.
            if (artifact == null) {
                throw new OperationException("fail to create artifact "
                        + fileProxy.getURL().toString());
            }
            iteratorBuildArtifact(artifact, fileProxy);
            return artifact;
        } catch (MalformedURLException e) {
            EDKFrameworkPlugin
                    .getDefault()
                    .getLogger()
                    .error("file format (" + fileProxy.getURL().toString()
                            + ") is not proper ", e);
        } catch (EDKException e) {
            EDKFrameworkPlugin
                    .getDefault()
                    .getLogger()
                    .error("ERROR during buildArtifact from file "
                            + fileProxy.getURL().toString(), e);
        }
        // Errors are logged and swallowed; callers only see null, so they must check for it.
        return null;
    }

    /**
     * Walk the directory recursively; every file that yields an artifact is
     * added as a child of the parent artifact, otherwise its content is
     * attached to the parent artifact.
     * 
     * @param partentArtifact
     * @param fileProxy
     * @throws MalformedURLException
     * @throws EDKException
     */
    private void iteratorBuildArtifact(Artifact partentArtifact,
            IFileProxy fileProxy) throws MalformedURLException, EDKException {

        DirectoryIterator iterator = new DirectoryIterator(fileProxy);
        while (iterator.hasNext()) {
            IFileProxy proxy = iterator.next();
            // The artifact is built before the exclusion check, so its factory runs even for
            // excluded templates.
            Artifact artifact = buildArtifactAccordingToConfig(proxy);
            // excluded templates are marked skipped and not attached.
            if (EDKCoreFacade.isExcludedTemplate(proxy)) {
                if (artifact != null) {
                    // Marked skipped before being dropped, so anything still holding the object
                    // knows to ignore it.
                    artifact.setSkipped(true);
                    artifact = null;
                }
            }
            if (artifact != null) {
                partentArtifact.getArtifacts().add(artifact);
                // Recursion goes into proxy with the new artifact as parent, so nested files
                // become its children.
                iteratorBuildArtifact(artifact, proxy);
            } else {
                // ignore the sub artifact, continue iterate.
                iteratorBuildArtifact(partentArtifact, proxy);
            }
        }

    }

    /**
     * according to the content of config file, use appropriate IArtifactFactory
     * to create object graph.
     * 
     * @param fileProxy
     * @return the created artifact, or null if the config has no artifact type
     * @throws MalformedURLException
     * @throws EDKException
     */
    private Artifact buildArtifactAccordingToConfig(IFileProxy fileProxy)
            throws MalformedURLException, EDKException {
        URL url = fileProxy.getURL();
        PropertiesConfiguration config = new PropertiesConfiguration(url);
        String artifactType = config.getString("ARTIFACT_TYPE");
        if (artifactType != null) {
            IArtifactFactory factory = getArtifactFactory(artifactType);
            // Properties are auto-mapped onto the artifact only after the factory has created it,
            // so mapped values can overwrite what the factory set.
            Artifact reVal = factory.createArtifact(config, fileProxy);
            if (reVal != null)
                PropertyAutoMapper.mapArtifact(reVal, config);
            return reVal;
        }
        return null;
    }

}
