// Stand-in for the host designer's API: an adapter operation class of the metadata: its operations (the names its operations property lists, comma-separated).
package com.tibco.ae.tools.palettes.metadatapalette;

public class RPCClassType extends ClassType {
    public String getResourceType() {
        return "ae.metadata.rpcClass";
    }

    public RPCOperation[] getOperations() {
        String names = getValue("operations");
        if (names == null || names.trim().isEmpty()) {
            return new RPCOperation[0];
        }
        String[] list = names.split(",");
        RPCOperation[] operations = new RPCOperation[list.length];
        for (int i = 0; i < list.length; i++) {
            operations[i] = new RPCOperation();
            try {
                operations[i].setName(list[i].trim());
            } catch (com.tibco.ae.designerapi.NameConflictException e) {
                throw new IllegalStateException(e);
            }
        }
        return operations;
    }
}
