// Stand-in for the host engine's API: a process-engine activity's configuration, read by property id.
package com.tibco.bw.plugin.config;

public interface ConfigProps {
    String getPropertyValueAsString(byte id);

    boolean getPropertyValueAsBoolean(byte id);

    /** A nested configuration (e.g. a connection's schema details); none unless the reader has them. */
    default ConfigProps getPropertyValueAsConfigProps(byte id) {
        throw new IllegalArgumentException("The property[" + id + "] is not defined for type ConfigProps");
    }

    /** A list of nested configurations (e.g. a connection's operations); none unless the reader has them. */
    default java.util.List<ConfigProps> getPropertyValueAsConfigPropsList(byte id) {
        throw new IllegalArgumentException("The property[" + id + "] is not defined for type List<ConfigProps>");
    }
}
