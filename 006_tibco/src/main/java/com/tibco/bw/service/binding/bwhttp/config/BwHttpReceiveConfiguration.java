/*
 * Describes how an incoming HTTP request becomes a message. It covers which input headers are
 * declared, whether POST bodies are parsed, and whether content is written to files under a
 * directory, size limit and file policy. It also gives the encoding that applies by default, along
 * with security-context, DNS and MIME options.
 */
package com.tibco.bw.service.binding.bwhttp.config;

import com.tibco.bw.service.config.ec.MessageConfiguration;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.Iterator;

public interface BwHttpReceiveConfiguration extends MessageConfiguration {
    XiNode getConfiguration();

    boolean hadDefinedInputHeaders();

    void loadDefinedInputHeaderNames(SmElement eDefinedInputHeaders);

    XiNode getInputHeaders();

    /**
     * Rows of a two-dimensional name table, the same shape getElementNamesInContentModelInLC in
     * HttpActivityUtilities builds from a schema element.
     */
    String[][] getDefinedInputHeaderNames();

    boolean parsePostRequests();

    boolean hasCustomFields();

    Iterator getCustomFields();
    
    public boolean exposeSecurityContext();
    
    public boolean isResolveDNSLookup();

    public String getOutputStyle();
    
    public boolean isWritingToFile();
    
    public String getWriteToFileDir();
    
    public long getWriteToFileLimit();
    
    FilePolicyReader getFilePolicyReader();
    
    boolean isNewMimeSupportEnabled();
    
    String getDefaultEncoding();
}
