// Stand-in for the host engine's API: the property ids every activity's configuration has (0: the activity's name).
package com.tibco.bw.plugin.config;

public interface CommonProps {
}
