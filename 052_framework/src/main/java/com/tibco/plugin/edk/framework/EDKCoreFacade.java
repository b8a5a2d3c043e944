package com.tibco.plugin.edk.framework;

import com.tibco.plugin.edk.framework.artifact.IArtifactFactory;
import com.tibco.plugin.edk.framework.builders.ArtifactBuilder;
import com.tibco.plugin.edk.framework.builders.OperationBuilder;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.internal.ArtifactUidStorage;
import com.tibco.plugin.edk.framework.operation.IArtifactOperationFactory;
import com.tibco.plugin.edk.framework.operation.IOperation;
import com.tibco.plugin.edk.framework.operation.impl.MutexTemplateHandler;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.util.List;

/**
 * This facade class will help you interact with core EDK functionality:
 * <ul>
 * <li>Build Artifact Chains</li>
 * <li>Build Operation Chains</li>
 * <li>Core Utils</li>
 * </ul>
 */
public class EDKCoreFacade {
    private ArtifactBuilder artBuilder = null;

    private OperationBuilder opBuilder = null;

    /**
     * Static, so every EDKCoreFacade instance and the static helpers share one UID registry;
     * creating any new facade clears it for all callers.
     */
    private static ArtifactUidStorage uidStore = new ArtifactUidStorage();

    /**
     * Static exclusion set shared by all instances; entries added through buildExcludeSet or the
     * add methods last until the next facade is constructed.
     */
    private static MutexTemplateHandler mutex = new MutexTemplateHandler();
    /**
     * Cached on first read; a later change to the system property has no effect in the same class
     * loader.
     */
    private static String internalSetting = null;

    /**
     * Default constructor.<br>
     * It will setup the internal components and clear the shared UID and exclusion caches.
     */
    public EDKCoreFacade() {
        this.artBuilder = new ArtifactBuilder();

        this.opBuilder = new OperationBuilder();

        // Clearing here means constructing a facade mid-generation discards UIDs and exclusions
        // registered by an earlier run, so exclusions must be added after construction.
        uidStore.clear();

        mutex.clear();
    }

    /**
     * Dependency Injection. Use this to inject a new {@link IArtifactFactory}.
     *
     * @param artifactType
     *            The artifact type to build. The availible values are:
     *            <ul>
     *            <li>ArtiFactType.DEFAULT</li>
     *            <li>ArtiFactType.pluginEXEENSION</li>
     *            <li>ArtiFactType.ITEXTENSION</li>
     *            <li>ArtiFactType.BTEXTENSION</li>
     *            <li>ArtiFactType.RELEASEUNIT</li>
     *            <li>ArtiFactType.FEATURE</li>
     *            <li>ArtiFactType.PLUGIN</li>
     *            <li>ArtiFactType.MODEL_PLUGIN</li>
     *            <li>ArtiFactType.DAA_PLUGIN</li>
     *            <li>ArtiFactType.HELP_DOC_PLUGIN</li>
     *            </ul>
     * @param artifactFactory
     *            The factory implementation
     * @see ArtiFactType#DEFAULT
     * @see ArtiFactType#pluginEXEENSION
     * @see ArtiFactType#ITEXTENSION
     * @see ArtiFactType#BTEXTENSION
     * @see ArtiFactType#RELEASEUNIT
     * @see ArtiFactType#FEATURE
     * @see ArtiFactType#PLUGIN
     * @see ArtiFactType#MODEL_PLUGIN
     * @see ArtiFactType#DAA_PLUGIN
     * @see ArtiFactType#HELP_DOC_PLUGIN
     */
    public void addArtifactFactory(String artifactType, IArtifactFactory artifactFactory) {
        this.artBuilder.addArtifactFactory(artifactType, artifactFactory);
    }

    /**
     * Dependency Injection. Use this to remove one {@link IArtifactFactory}.
     *
     * @param artifactType
     *            The artifact type to build. The availible values are:
     *            <ul>
     *            <li>ArtiFactType.DEFAULT</li>
     *            <li>ArtiFactType.pluginEXEENSION</li>
     *            <li>ArtiFactType.ITEXTENSION</li>
     *            <li>ArtiFactType.BTEXTENSION</li>
     *            <li>ArtiFactType.RELEASEUNIT</li>
     *            <li>ArtiFactType.FEATURE</li>
     *            <li>ArtiFactType.PLUGIN</li>
     *            <li>ArtiFactType.MODEL_PLUGIN</li>
     *            <li>ArtiFactType.DAA_PLUGIN</li>
     *            <li>ArtiFactType.HELP_DOC_PLUGIN</li>
     *            </ul>
     * @see ArtiFactType#DEFAULT
     * @see ArtiFactType#pluginEXEENSION
     * @see ArtiFactType#ITEXTENSION
     * @see ArtiFactType#BTEXTENSION
     * @see ArtiFactType#RELEASEUNIT
     * @see ArtiFactType#FEATURE
     * @see ArtiFactType#PLUGIN
     * @see ArtiFactType#MODEL_PLUGIN
     * @see ArtiFactType#DAA_PLUGIN
     * @see ArtiFactType#HELP_DOC_PLUGIN
     */
    public void removeArtifactFactory(String artifactType) {
        this.artBuilder.removeArtifactFactory(artifactType);
    }

    /**
     * Builds the {@link Artifact} chain based on a top level root source file.
     *
     * @param fileProxy
     * @return the top level orphanage {@link Artifact}.<br>
     *         The top level orphanage {@link Artifact} has to be cast to the proper <b>Plugin</b>,<b>Feature</b>,
     *         <b>ReleaseUnit</b> ... etc this is solely dependent on the type.
     */
    public Artifact buildArtifact(IFileProxy fileProxy) {
        return this.artBuilder.buildArtifact(fileProxy);
    }

    /**
     * Dependency Injection. Use this to add a new {@link IArtifactOperationFactory}.
     *
     * @param operationFactory
     */
    public void addOperationFactory(IArtifactOperationFactory operationFactory) {
        this.opBuilder.addOperationFactory(operationFactory);
    }

    /**
     * Dependency Injection. Use this to remove a {@link IArtifactOperationFactory}.
     *
     * @param operationFactory
     */
    public void removeOperationFactory(IArtifactOperationFactory operationFactory) {
        this.opBuilder.removeOperationFactory(operationFactory);
    }

    /**
     * Builds {@link IOperation} chain (product generation) based on the {@link Artifact} chain.
     *
     * @param artifact
     * @return the IOperation List
     * @throws OperationException
     */
    public List<IOperation> buildOperations(Artifact artifact) throws OperationException {
        return this.opBuilder.buildOperations(artifact);
    }

    /**
     * Gets the {@link Artifact} from a unique UID string (UID are unique)
     *
     * @param artifact
     * @param uid
     * @return the artifact has this uid.
     */
    public static Artifact getArtifactByUid(Artifact artifact, String uid) {
        // Delegates to the shared static store, so the result depends on whatever pairs were
        // registered since the last clear.
        return uidStore.getArtifactByUid(artifact, uid);
    }

    /**
     * Gets the {@link Artifact} from a unique UID string (UID are unique)
     *
     * @param artifact
     * @param uid
     * @param includeSkiped
     *            whether skipped artifacts are included
     * @return the artifact has this uid.
     */
    public static Artifact getArtifactByUid(Artifact artifact, String uid, boolean includeSkiped) {
        return uidStore.getArtifactByUid(artifact, uid, includeSkiped);
    }

    /**
     * Checks if a UID stored in current registry.
     *
     * @param uid
     * @return true if the uid exist, false otherwise.
     */
    public static boolean isDuplicatedUid(String uid) {
        return uidStore.isDuplicatedUid(uid);
    }

    /**
     * Registers a unique artifact to current cache.
     *
     * @param uid
     * @param artifact
     */
    public static void updateUidArtifactPair(String uid, Artifact artifact) {
        // Writes into the static store visible to every facade; isDuplicatedUid returns true for
        // this uid afterwards until a clear.
        uidStore.updateUidArtifactPair(uid, artifact);
    }

    /**
     * Clears the stored UID cache from core.
     */
    public static void clearStoredUID() {
        uidStore.clear();
    }

    /**
     * Returns true only when the property equals "true" ignoring case; a missing or any other
     * value yields false.
     */
    public static boolean isInternal() {
        if (internalSetting == null) {
            internalSetting = System.getProperty("com.tibco.plugin.edk.internal", "false");
        }

        return "true".equalsIgnoreCase(internalSetting);
    }

    /**
     * Builds the excluded list from {@link PropertiesConfiguration}.<br>
     * The parameters we support are:
     * <ul>
     * <li>EDK.Exclude.Directory</li>
     * <li>EDK.Exclude.File</li>
     * <li>EDK.Exclude.Extension</li>
     * </ul>
     *
     * @param config
     */
    public static void buildExcludeSet(PropertiesConfiguration config) {
        // Each list element is cast to String, so a non-String entry throws ClassCastException and
        // leaves earlier entries already added.
        List<Object> dirs = config.getList("EDK.Exclude.Directory");

        for (Object obj : dirs) {
            // Directories, files and extensions are added in that order; an exception stops the
            // remaining categories from being loaded.
            mutex.addExcludedDirectory((String) obj);
        }

        List<Object> files = config.getList("EDK.Exclude.File");

        for (Object obj : files) {
            mutex.addExcludedFile((String) obj);
        }

        List<Object> exts = config.getList("EDK.Exclude.Extension");

        for (Object obj : exts) {
            mutex.addExcludedExtension((String) obj);
        }
    }

    /**
     * Adds one excluded file
     *
     * @param fileName
     */
    public static void addExcludedFile(String fileName) {
        mutex.addExcludedFile(fileName);
    }

    /**
     * Adds one excluded directory
     *
     * @param dir
     */
    public static void addExcludedDirectory(String dir) {
        mutex.addExcludedDirectory(dir);
    }

    /**
     * Adds excluded file extension e.g. .rcp
     *
     * @param extensionName
     */
    public static void addExcludedExtension(String extensionName) {
        mutex.addExcludedExtension(extensionName);
    }

    /**
     * Checks if a <b>File IO</b> (not resource) is in the exclusion set.
     *
     * @param fileProxy
     * @return true if in the excluded set, false otherwise.
     */
    public static boolean isExcludedTemplate(IFileProxy fileProxy) {
        return mutex.isExcludedTemplate(fileProxy);
    }
}
