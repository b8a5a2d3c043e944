/*
 * Describes how an HTTP reply message is built: its configuration node, output headers declared by
 * a schema element and looked up by header name, the keepsBW20Compatibility switch and MIME
 * handling.
 */
package com.tibco.bw.service.binding.bwhttp.config;

import com.tibco.bw.service.config.ec.MessageConfiguration;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public interface BwHttpReplyConfiguration extends MessageConfiguration {
    XiNode getConfiguration();

    boolean hadDefinedOutputHeaders();

    void loadDefinedOutputHeaderNames(SmElement eDefinedOutputHeaders);

    XiNode getOutputHeaders();

    String getDefinedOutputHeaderName(String headerName);
    
    boolean keepsBW20Compatibility();
    
    boolean isNewMimeSupportEnabled();
}
