// Stand-in for the host designer's API: an operation of an adapter service: the endpoint it runs on, its schemas and operations (references to other resources of the project).
package com.tibco.ae.tools.palettes.adapteradministrator.genericadapter;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.tools.palettes.metadatapalette.ClassType;
import com.tibco.ae.tools.palettes.metadatapalette.RPCClassType;
import com.tibco.ae.tools.palettes.metadatapalette.RPCOperation;
import com.tibco.ae.tools.palettes.sessionspalette.endpoints.EndPoint;

public class AdapterOperation extends AEResource {
    public String getResourceType() {
        return "ae.adapter.operation";
    }

    private AEResource reference(String property) {
        return AEResourceOperations.resolveResourceReferenceFor(this, getValue(property), true);
    }

    public EndPoint getEndPoint() {
        AEResource r = reference("endPoint");
        return r instanceof EndPoint ? (EndPoint) r : null;
    }

    public String getSubject() {
        EndPoint ep = getEndPoint();
        return ep == null ? null : ep.getSubject();
    }

    public ClassType[] getInputSchemas() {
        AEResource r = reference("inputSchema");
        return r instanceof ClassType ? new ClassType[] {(ClassType) r} : new ClassType[0];
    }

    public ClassType[] getOutputSchemas() {
        AEResource r = reference("outputSchema");
        return r instanceof ClassType ? new ClassType[] {(ClassType) r} : new ClassType[0];
    }

    public RPCOperation[] getRPCOperations() {
        AEResource r = reference("rpcClass");
        return r instanceof RPCClassType ? ((RPCClassType) r).getOperations() : new RPCOperation[0];
    }
}
