// Stand-in for the host engine's API: the engine's own XA transaction manager, logging committing transactions to a table of its JDBC connection.
package com.tibco.pe.tmlite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class TibcoTransactionManager {
    /** A new transaction, its log in that table (columns gtrid, status) of the connection's database. */
    public TibcoTransaction getTransaction(Connection logConnection, String tableName) {
        return new TibcoTransaction(logConnection, tableName);
    }

    /** Ends the resource's branches of this manager left in doubt: committed when the log holds their transaction, else rolled back. */
    public void recoverResource(Connection logConnection, String tableName, XAResource resource) throws Exception {
        Xid[] xids = resource.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
        for (Xid xid : xids == null ? new Xid[0] : xids) {
            if (xid.getFormatId() != TibcoTransaction.FORMAT_ID) {
                continue;
            }
            boolean logged;
            try (PreparedStatement ps = logConnection.prepareStatement("SELECT status FROM " + tableName + " WHERE gtrid = ?")) {
                ps.setString(1, TibcoTransaction.hex(xid.getGlobalTransactionId()));
                try (ResultSet rs = ps.executeQuery()) {
                    logged = rs.next();
                }
            }
            if (logged) {
                resource.commit(xid, false);
            } else {
                resource.rollback(xid);
            }
        }
    }
}
