// Stand-in for the host engine's API: one transaction of the engine's own XA manager: the enlisted resources' branches, ended with a two-phase commit logged to a table.
package com.tibco.pe.tmlite;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class TibcoTransaction {
    static final int FORMAT_ID = 0x7462;

    private final Connection logConnection;
    private final String tableName;
    private byte[] gtrid;
    private final List<XAResource> resources = new ArrayList<>();
    private final List<Xid> branches = new ArrayList<>();
    private final ArrayList failed = new ArrayList();

    TibcoTransaction(Connection logConnection, String tableName) {
        this.logConnection = logConnection;
        this.tableName = tableName;
    }

    public void begin() {
        UUID id = UUID.randomUUID();
        gtrid = ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
    }

    /** Starts the resource's branch; a resource already enlisted keeps its branch. */
    public boolean enlistResource(XAResource resource) throws TibcoTransactionException {
        for (XAResource r : resources) {
            if (r == resource) {
                return true;
            }
        }
        Xid xid = xid(resources.size() + 1);
        try {
            resource.start(xid, XAResource.TMNOFLAGS);
        } catch (XAException e) {
            throw new TibcoTransactionException(0, "start failed: " + e, e);
        }
        resources.add(resource);
        branches.add(xid);
        return true;
    }

    /** Ends the branches, prepares them, logs the decision, commits them and clears the log; a failed prepare (errorCode 1) or log write rolls all back. */
    public void commit() throws TibcoTransactionException, SQLException {
        for (int i = 0; i < resources.size(); i++) {
            try {
                resources.get(i).end(branches.get(i), XAResource.TMSUCCESS);
            } catch (XAException e) {
                failed.add(resources.get(i));
                rollbackAll();
                throw new TibcoTransactionException(1, "end failed: " + e, e);
            }
        }
        boolean[] readOnly = new boolean[resources.size()];
        for (int i = 0; i < resources.size(); i++) {
            try {
                readOnly[i] = resources.get(i).prepare(branches.get(i)) == XAResource.XA_RDONLY;
            } catch (XAException e) {
                failed.add(resources.get(i));
                rollbackAll();
                throw new TibcoTransactionException(1, "prepare failed, rolled back: " + e, e);
            }
        }
        try {
            log("INSERT INTO " + tableName + " (gtrid, status) VALUES (?, ?)", "COMMITTING");
        } catch (SQLException e) {
            // no decision logged: the prepared branches roll back
            rollbackAll();
            throw e;
        }
        for (int i = 0; i < resources.size(); i++) {
            if (!readOnly[i]) {
                try {
                    resources.get(i).commit(branches.get(i), false);
                } catch (XAException e) {
                    failed.add(resources.get(i));
                }
            }
        }
        if (!failed.isEmpty()) {
            throw new TibcoTransactionException(2, failed.size() + " branch(es) not committed; logged for recovery", null);
        }
        log("DELETE FROM " + tableName + " WHERE gtrid = ?", null);
    }

    public void rollback() throws TibcoTransactionException {
        for (int i = 0; i < resources.size(); i++) {
            try {
                resources.get(i).end(branches.get(i), XAResource.TMFAIL);
            } catch (XAException e) {
                // the branch may be ended already
            }
        }
        rollbackAll();
        if (!failed.isEmpty()) {
            throw new TibcoTransactionException(0, failed.size() + " branch(es) not rolled back", null);
        }
    }

    private void rollbackAll() {
        for (int i = 0; i < resources.size(); i++) {
            try {
                resources.get(i).rollback(branches.get(i));
            } catch (XAException e) {
                if (!failed.contains(resources.get(i))) {
                    failed.add(resources.get(i));
                }
            }
        }
    }

    /** The resources whose branch failed. */
    public ArrayList getFailedXAResources() {
        return failed;
    }

    private void log(String sql, String status) throws SQLException {
        try (PreparedStatement ps = logConnection.prepareStatement(sql)) {
            ps.setString(1, hex(gtrid));
            if (status != null) {
                ps.setString(2, status);
            }
            ps.executeUpdate();
        }
        if (!logConnection.getAutoCommit()) {
            logConnection.commit();
        }
    }

    private Xid xid(int branch) {
        byte[] g = gtrid;
        byte[] b = ByteBuffer.allocate(4).putInt(branch).array();
        return new Xid() {
            public int getFormatId() {
                return FORMAT_ID;
            }

            public byte[] getGlobalTransactionId() {
                return g;
            }

            public byte[] getBranchQualifier() {
                return b;
            }
        };
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
