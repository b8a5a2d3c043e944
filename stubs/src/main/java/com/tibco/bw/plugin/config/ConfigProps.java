// Stand-in for the host engine's API: a process-engine activity's configuration, read by property id.
package com.tibco.bw.plugin.config;

public interface ConfigProps {
    String getPropertyValueAsString(byte id);

    boolean getPropertyValueAsBoolean(byte id);
}
