/*
 * Contract shared by the find-one and find-many queries: declare the schema first, then execute
 * against a process context.
 */
package com.tibco.plugin.mongodb.inbound.query;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.datamodel.XiNode;

public interface Query {
    void createInputOutput();
    void execute(ProcessContext pc, XiNode inputNode, XiNode outputNode) throws ActivityException;
}
