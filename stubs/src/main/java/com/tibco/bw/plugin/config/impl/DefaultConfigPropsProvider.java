// Stand-in for the host engine's API: the configuration reader of an activity, answering the properties every activity has.
package com.tibco.bw.plugin.config.impl;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;
import com.tibco.bw.plugin.descr.ActivityDescriptor;

import java.util.List;

public class DefaultConfigPropsProvider implements ConfigPropsProvider {
    protected final ActivityDescriptor actReport;

    public DefaultConfigPropsProvider(ActivityDescriptor activityDescriptor) {
        this.actReport = activityDescriptor;
    }

    /** Property 0: the activity's name; any other id is not defined. */
    @Override
    public String getPropertyValueAsString(byte propId) {
        if (propId == 0) {
            return actReport.getActivity().getName();
        }
        throw new IllegalArgumentException("The property[" + propId + "] is not defined for type string");
    }

    @Override
    public boolean getPropertyValueAsBoolean(byte propId) {
        throw new IllegalArgumentException("The property[" + propId + "] is not defined for type boolean");
    }

    @Override
    public ConfigProps getPropertyValueAsConfigProps(byte propId) {
        throw new IllegalArgumentException("The property[" + propId + "] is not defined for type ConfigProps");
    }

    @Override
    public List<ConfigProps> getPropertyValueAsConfigPropsList(byte propId) {
        throw new IllegalArgumentException("The property[" + propId + "] is not defined for type List<ConfigProps>");
    }

    @Override
    public List<Param> getPropertyValueAsParamList(byte propId) {
        throw new IllegalArgumentException("The property[" + propId + "] is not defined for type List<Param>");
    }
}
