/*
 * String keys naming artifact kinds. EDKCoreFacade.addArtifactFactory and removeArtifactFactory
 * take one of these keys to register or drop the factory that builds that kind of artifact.
 */
package com.tibco.plugin.edk.framework;

public interface ArtiFactType {
    public static final String ATRIFACT = "Artifact";

    public static final String DEFAULT = "Default";

    public static final String pluginEXEENSION = "pluginExtension";

    public static final String ITEXTENSION = "ItExtension";

    public static final String BTEXTENSION = "BtExtension";

    public static final String RELEASEUNIT = "ReleaseUnit";

    public static final String FEATURE = "Feature";

    public static final String PLUGIN = "Plugin";

    public static final String MODEL_PLUGIN = "Model Plugin";

    public static final String DAA_PLUGIN = "Daa Plugin";

    public static final String HELP_DOC_PLUGIN = "Help Doc Plugin";
}
