package com.tibco.plugin.edk.framework;

import com.tibco.plugin.edk.model.framework.Artifact;

import java.util.HashMap;

/**
 * Context information of Operation run
 */

public class OperationContext {

    /**
     * Fixed for the whole run; currentArtifact moves as operations process child artifacts.
     */
    private final Artifact root;

    private Artifact currentArtifact;

    /**
     * Plain HashMap with no synchronization; allows null keys and values, and get returns null for
     * both an absent key and a stored null.
     */
    private final HashMap<String, Object> contextVaraibleMap = new HashMap<String, Object>();

    /**
     * Gets profile root artifact
     *
     * @return
     */
    public Artifact getRoot() {
        return this.root;
    }

    /**
     * Gets current artifact to generation
     *
     * @return
     */
    public Artifact getCurrentArtifact() {
        return this.currentArtifact;
    }

    /**
     * Sets current artifact to generate
     *
     * @param currentArtifact
     */
    public void setCurrentArtifact( Artifact currentArtifact ) {
        this.currentArtifact = currentArtifact;
    }

    /**
     * Constructor
     *
     * @param root
     *            profile artifact
     */
    public OperationContext( Artifact root ) {
        super();
        this.root = root;
        // Starts at the root, so getCurrentArtifact is never null unless root is null.
        this.currentArtifact = root;
    }

    /**
     * Sets generation variable
     *
     * @param key
     * @param value
     */
    public void setContextVariable( String key, Object value ) {
        this.contextVaraibleMap.put( key, value );
    }

    /**
     * Gets generation variable
     *
     * @param key
     * @return
     */
    public Object getContextVaraible( String key ) {
        return this.contextVaraibleMap.get( key );
    }

}
