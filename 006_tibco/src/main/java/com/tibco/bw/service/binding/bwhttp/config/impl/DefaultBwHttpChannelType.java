/*
 * Names the BW-HTTP channel type by returning the fixed TYPE and NS constants as its name and
 * namespace; each port configuration gives its superclass an instance.
 */
package com.tibco.bw.service.binding.bwhttp.config.impl;

import com.tibco.bw.service.config.ec.ChannelType;

public class DefaultBwHttpChannelType implements ChannelType{
    public static final String TYPE = "BW-HTTP";
    public static final String NS = "http://tibco.com/bw/service/channels/channelTypes/bwHttp";
    public String getName() {
        return TYPE;
    }
    public String getNamespace() {
        return NS;
    }
}
