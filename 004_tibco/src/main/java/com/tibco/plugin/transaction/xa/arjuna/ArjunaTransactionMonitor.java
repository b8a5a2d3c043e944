/*
 * Collects XA transaction statistics for the monitor. A per-instance table maps transaction id to
 * `TransactionStats`: entries are added on start, updated with Xids, resources and status, and
 * removed once committed or rolled back. Commit, rollback, heuristic and total counters are
 * static, so all instances share them. Increments lock on the object matching their group, and
 * `term` resets the counters but not the table. Aborted and nested counts are read from Arjuna's
 * `TxStats` instead.
 */
package com.tibco.plugin.transaction.xa.arjuna;

import com.arjuna.ats.arjuna.coordinator.TxStats;
import com.tibco.pe.plugin.transaction.monitor.TransactionStats;
import com.tibco.pe.plugin.transaction.monitor.XATransactionMonitor;

import java.util.Hashtable;

import javax.transaction.Status;
import javax.transaction.xa.Xid;

public class ArjunaTransactionMonitor extends XATransactionMonitor {
    private Hashtable inflightTransactions = new Hashtable();
    private ArjunaTransactionManagerWrapper transactionManagerWrapper;
    private static int rollbackCount=0;
    private static int appRollbackCount=0;
    private static int resourceRollbackCount=0;
    private static int commitCount=0;
    private static int totalTransactions=0;
    private static int heuristicCount=0;
    private static Object rollbackLock=new Object();
    private static Object commitLock=new Object();
    private static Object monitorLock=new Object();
    private static Object heuristicLock=new Object();

    public ArjunaTransactionMonitor(ArjunaTransactionManagerWrapper tx) {
	transactionManagerWrapper= tx;

    }

	public Hashtable fetchInflightTransactionInfo() {
		return inflightTransactions;
	}

	public boolean updateTransactionXid(Xid xid, String transId) {
		boolean res=false;
		if (inflightTransactions.containsKey(transId)) 
			((TransactionStats) inflightTransactions.get(transId)).addXidInfo(xid);
		return res;
	}

	/**
	 * An id already in the table is ignored, so each transaction counts once toward the total.
	 */
	public void addTransaction(String transId) {
		 if (! inflightTransactions.containsKey(transId)) {
			 inflightTransactions.put(transId, new TransactionStats());
			 totalTransactions++;
		   }
		}

	/**
	 * The id must be in the table; otherwise `get` returns null and setting the status throws
	 * `NullPointerException`. Only `STATUS_ROLLEDBACK` and `STATUS_COMMITTED` remove the entry;
	 * any other status leaves it in flight.
	 */
	public void updateStatus(String tid, int status) {
		((TransactionStats) inflightTransactions.get(tid)).m_status=status;
		if ((status == Status.STATUS_ROLLEDBACK) || (status == Status.STATUS_COMMITTED)) 
			inflightTransactions.remove(tid);

	}

    public void incrementCommitCount() {
	   synchronized (commitLock) {
		   commitCount++;
	   }
	} 

    public void incrementRollbackCount() {
	   synchronized (rollbackLock) {
		   rollbackCount++;
	   }
	}

    public void incrementAppRBCount() {
	   // Application and resource rollbacks share the rollback lock with the overall rollback
	   // count.
	   synchronized (rollbackLock) {
		   appRollbackCount++;
	   }
	}
	public void incrementResRBCount() {
	   synchronized (rollbackLock) {
		   resourceRollbackCount++;
	   }
	}

    public void incrementHeuristicCount() {
	   synchronized (heuristicLock) {
		   heuristicCount++;
	   }
	}

	public void updateMonitor(String tid, int op, String resname) {
		// records a resource enlisted (op == 1) or delisted for a current transaction
		TransactionStats ts = ((TransactionStats) inflightTransactions.get(tid));
		// Any `op` other than 1 is treated as a delist. As in `updateStatus`, the id must already
		// be tracked.
		if (op == 1) ts.enlistResourceinfo(resname);
		else ts.delistResourceinfo(resname);
	}


	 /**
	  * Get the total number of transactions since startup.
	  */
	    public int getTotalTransactions() {
		return totalTransactions;
	    }

	    /**
	     * Get the total number of committed transactions since
	     * startup.
	     */
	    public int getCommittedTransactions() {
		return commitCount;
	    }
	
	    /**
	     * Get the total number of rolledback transactions since
	     * startup.
	     */
	    public int getRBTransactions() {
		return rollbackCount;
	    }

	    public int getTimoutRBTransactions() {
		// Timeout rollbacks are derived as the rollbacks not counted as application or resource
		// rollbacks. For example, 10 rollbacks with 3 application and 2 resource rollbacks give 5.
		return (rollbackCount-appRollbackCount-resourceRollbackCount);
	    }
	    public int getResourceRBTransactions() {
		return resourceRollbackCount;
	    }
	    public int getAppRBTransactions() {
		return appRollbackCount;
	    }
	    public int getHeuristicsTransactions() {
		return heuristicCount;
	    }
	    public int getAbortedTransactions() {
		// Arjuna reports this count as a long, and the cast keeps only the low 32 bits.
		return (int) TxStats.getInstance().getNumberOfAbortedTransactions();
	    }
	    
	    public int getNestedTransactions() {
		return (int) TxStats.getInstance().getNumberOfNestedTransactions();
	    }

	    public void term() {
		rollbackCount=0;
		appRollbackCount=0;
		resourceRollbackCount=0;
		commitCount=0;
		heuristicCount=0;
		totalTransactions=0;
	    }
	    
	    public String toString() {
	        String eol = System.getProperty("line.separator");
		// Falls back to "\n" when the line separator property is unset, so every statistic starts
		// on its own line.
		if ( null == eol)  eol = "\n";

		StringBuffer buff = new StringBuffer();
                buff.append(eol).append(
			"   Total Transactions=").append(
			getTotalTransactions());
                buff.append(eol).append(
			"   Committed Transactions=" +
			getCommittedTransactions());
                buff.append(eol).append(
			"   RolledBack Transactions=" +
			getRBTransactions());
                buff.append(eol).append(
			"   Timeout RB Transactions=" +
			getTimoutRBTransactions());
                buff.append(eol).append(
			"   Resource RB Transactions=" +
			getResourceRBTransactions());
                buff.append(eol).append(
			"   App RB Transactions=" + 
			getAppRBTransactions());
                buff.append(eol).append(
			"   Heuristic Transactions=" +
			getHeuristicsTransactions());
                buff.append(eol).append(
			"   Aborted Transactions="+
			getAbortedTransactions());
                buff.append(eol).append(
			"   Nested Transactions="+
			getNestedTransactions());
		buff.append(eol);
                
		return buff.toString();
	    }
	    
	    
	    
}
