// Stand-in for the host engine's API: what the migration tool reads a process-engine configuration through, property by id.
package com.tibco.bw.plugin.config.impl;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;

import java.util.List;

public interface ConfigPropsProvider extends ConfigProps {
    ConfigProps getPropertyValueAsConfigProps(byte propId);

    List<ConfigProps> getPropertyValueAsConfigPropsList(byte propId);

    List<Param> getPropertyValueAsParamList(byte propId);
}
