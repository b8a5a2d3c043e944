// Stand-in for the host engine's API: one in-flight transaction as the monitor shows it (status, branches, resources).
package com.tibco.pe.plugin.transaction.monitor;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.xa.Xid;

public class TransactionStats {
    public int m_status;
    private final List<Xid> xids = new ArrayList<>();
    private final List<String> resources = new ArrayList<>();

    public void addXidInfo(Xid xid) {
        xids.add(xid);
    }

    public void enlistResourceinfo(String resource) {
        resources.add(resource);
    }

    public void delistResourceinfo(String resource) {
        resources.remove(resource);
    }

    public String toString() {
        return "status=" + m_status + " xids=" + xids + " resources=" + resources;
    }
}
