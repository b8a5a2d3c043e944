/*
 * Adapts a JTA Transaction to the engine's BWTransaction so process activities can commit, roll
 * back, enlist and delist XA resources through it. Every wrapping overload except delistResource
 * first calls resume(). Each one traces when the manager had tracing on at construction and
 * delegates to a plain overload that forwards to m_tx. It turns failures into an
 * XATransactionManagerException with an operation-specific code. JDBC connection entries saved
 * during the transaction are held in a set; after commit or rollback they are returned to the pool
 * or removed as bad. Status changes and counters go to the XATransactionMonitor taken from the
 * manager, when there is one.
 */
package com.tibco.plugin.transaction.xa;

import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.core.JDBCPoolManager;
import com.tibco.pe.core.TransactionUtils;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWTransactionManager;
import com.tibco.pe.plugin.transaction.BWTransactionManagerContext;
import com.tibco.pe.plugin.transaction.BWXAResource;
import com.tibco.pe.plugin.transaction.monitor.XATransactionMonitor;
import com.tibco.plugin.transaction.share.ShareTransactionUtil;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashSet;
import java.util.Iterator;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

public class XATransactionWrapper 
	extends BWTransaction
{
	/**
	 * Class name used as the tag in every trace message this wrapper builds.
	 */
	private final String className = "com.tibco.plugin.transaction.xa.XATransactionWrapper";
	
	/**
	 * The underlying JTA transaction. Every plain overload forwards to it, and updateMonitor reads
	 * its status.
	 */
	protected Transaction m_tx = null;
	
	private BWTransactionManagerContext transactionManagerContext = null;
	
	/**
	 * Copied from the manager at construction, so later changes to the manager's tracing setting
	 * are not seen here.
	 */
	private boolean tracing = false;
	
	 /**
	  * Default label that the constructor replaces with the manager's name. It fills the
	  * manager-name slot of every exception raised here.
	  */
	 String transactionManagerName = "Custom";
	 
	/**
	 * Connections saved for release at the end of the transaction. It stays null until
	 * addJDBCConnectionEntry runs, and because it is a HashSet an entry added twice is held once.
	 */
	HashSet jdbcConnectionEntries = null;
	
	/**
	 * Once setRemoveJDBCConnectionEntries sets it, nothing here clears it. Every later release
	 * then checks connections for badness, even after a successful commit.
	 */
	boolean removeJDBCConnectionEntries = false;

	/**
	 * Optional override for the id reported to the monitor; getTransactionMonitorId falls back to
	 * the transaction id when it is null.
	 */
	private String transactionMonitorId;
	
	/**
	 * Null unless the manager is an XATransactionManagerWrapper. Every record and update helper
	 * checks for null, so monitoring is skipped without it.
	 */
	private XATransactionMonitor xaTransactionMonitor;

	public XATransactionWrapper(Transaction tx, XATransactionManagerWrapper tm) 
	{
		m_tx = tx;
	
		// Goes through the overridden setter, which also caches the manager's monitor before the
		// other fields are copied.
		setTransactionManager(tm);
		
		setTransactionType(3);
		
		tracing = tm.isTracing();
		
		transactionManagerContext = tm.getBWTransactionManagerContext();
		
		transactionManagerName = tm.getTransactionManagerName();
	}
	
	protected void setTransactionManager(BWTransactionManager transactionManager)
	{
		super.setTransactionManager(transactionManager);
		
		// Any other manager type leaves the previously cached monitor in place, which is null in a
		// fresh wrapper.
		if (transactionManager instanceof XATransactionManagerWrapper)
		{
			xaTransactionMonitor = ((XATransactionManagerWrapper)transactionManager).getXATransactionMonitor();
		}
	}
	
	public void commit() 
    	throws Exception
    {
		m_tx.commit();
    }
	
	public final void commit(ProcessContext pc)
		throws ActivityException
	{	
		// Starts true and is cleared only after commit() returns, so the finally block can tell
		// success from any thrown failure, Errors included.
		boolean rollbackTransaction = true;
		
		// Reattaches the transaction before committing. Because it sits outside the try, an
		// exception from resume() skips the finally-block cleanup.
		resume();
		try
		{
			if (isTracing())
			{
				trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "commit"));
			}
			
			commit();
			//
			// Commit has been successful.  If we get here, rollbackTransaction will be false
			//
			rollbackTransaction = false;
		}
		catch (RollbackException rollbackEx)
		{
			// The transaction was rolled back instead of committed, so it counts both as a
			// resource rollback and as a rollback.
			recordResourceRollback();
			recordRollback();
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"CommitTransactionException", rollbackEx);
			throw new XATransactionManagerException(data, "BW-XATM-100005",
					transactionManagerName, rollbackEx.getClass().getName(), rollbackEx.toString());
		}
		catch (HeuristicMixedException hme)
		{
			//
			// Critical.  A partial commit has occurred.
			//
			recordHeuristic();
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"CommitTransactionException", hme);
			throw new XATransactionManagerException(data, "BW-XATM-100005",
					transactionManagerName, hme.getClass().getName(), hme.toString());
		}
		catch (HeuristicRollbackException hre)
		{
			//
			// Critical.  This could mask an error in a resource or application.
			//
			recordHeuristic();
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"CommitTransactionException", hre);
			throw new XATransactionManagerException(data, "BW-XATM-100005",
					transactionManagerName, hre.getClass().getName(), hre.toString());
		}
		catch (SecurityException secEx)
		{
			// SecurityException, SystemException and general exceptions record no counter; only
			// the commit failure code is raised.
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"CommitTransactionException", secEx);
			throw new XATransactionManagerException(data, "BW-XATM-100005",
					transactionManagerName, secEx.getClass().getName(), secEx.toString());
		}
		catch (IllegalStateException isEx)
		{
			// Counted as a rollback, but not as a resource rollback as the RollbackException case
			// is.
			recordRollback();
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"CommitTransactionException", isEx);
			throw new XATransactionManagerException(data, "BW-XATM-100005",
					transactionManagerName, isEx.getClass().getName(), isEx.toString());
		}
		catch (SystemException sysEx)
		{
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"CommitTransactionException", sysEx);
			throw new XATransactionManagerException(data, "BW-XATM-100005",
					transactionManagerName, sysEx.getClass().getName(), sysEx.toString());
		}
		catch (Exception ex)
		{
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"CommitTransactionException", ex);
			throw new XATransactionManagerException(data, "BW-XATM-100005",
					transactionManagerName, ex.getClass().getName(), ex.toString());
		}
		catch (Throwable t)
		{
			// Reached only for Errors, since Exception is caught above. No XiNode data is built,
			// so the Throwable itself is passed into the exception.
			throw new XATransactionManagerException(t, "BW-XATM-100005",
					transactionManagerName, t.getClass().getName(), t.toString());
		}
		finally
		{
			// Runs on success and failure alike, before any exception leaves the method, so the
			// monitor receives the transaction's latest status.
			updateMonitor();
			
			if (rollbackTransaction)
			{
				try
				{
					// On failure the transaction is detached from the thread. A failing suspend is
					// only traced, so it cannot replace the exception already being thrown.
					getTransactionManager().suspend();
					
					if (isTracing())
					{
						trace(ShareTransactionUtil.buildTraceMsg(
							Thread.currentThread(), className, 
							"commit", "TM.suspend successful"));
					}
				}
				catch (Throwable t2)
				{
					if (isTracing())
					{
						trace(ShareTransactionUtil.buildTraceMsg(
							Thread.currentThread(), className, 
							"commit", "TM.suspend Failed: " + t2.toString()));
					}
				}
				
				//
				// The commit failed: release the open JDBC connections, removing bad ones from the pool.
				//
				releaseJDBCConnectionEntries(true);
			}		
			else
			{
				// Commit was successful
				recordCommit();
				
				//
				// As the transaction was successfully committed we can now release the saved connections.
				//
				releaseJDBCConnectionEntries(false);
			}
		}
	}

	public void rollback()
		throws Exception
	{
		m_tx.rollback();
	}
	
	public final void rollback(ProcessContext pc)
		throws ActivityException
	{
		// Same success flag as in commit(ProcessContext): it stays true until rollback() returns.
		boolean r = true;
		
		resume();
		try
		{
			if (isTracing())
			{
				trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "rollback"));
			}
			
			rollback();
			r = false;
		}
		catch (IllegalStateException ioe)
		{
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"RollbackTransactionException", ioe);
			throw new XATransactionManagerException(data, "BW-XATM-100006",
					transactionManagerName, ioe.getClass().getName(), ioe.toString());
		}
		catch (SystemException se)
		{
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"RollbackTransactionException", se);
			throw new XATransactionManagerException(data, "BW-XATM-100006",
					transactionManagerName, se.getClass().getName(), se.toString());
		}
		catch (Exception ex)
		{
			XiNode data = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"RollbackTransactionException", ex);
			throw new XATransactionManagerException(data, "BW-XATM-100006",
					transactionManagerName, ex.getClass().getName(), ex.toString());
		}
		catch (Throwable t)
		{
			throw new XATransactionManagerException(t, "BW-XATM-100006",
					transactionManagerName, t.getClass().getName(), t.toString());
		}
		finally
		{
			updateMonitor();
			
			// A failed rollback records no counter and releases the connections with the
			// bad-connection check.
			if (r)
			{
				try
				{
					getTransactionManager().suspend();
					
					if (isTracing())
					{
						trace(ShareTransactionUtil.buildTraceMsg(
							Thread.currentThread(), className, 
							"rollback", "TM.suspend successful"));
					}
				}
				catch (Throwable t2)
				{
					if (isTracing())
					{
						trace(ShareTransactionUtil.buildTraceMsg(
							Thread.currentThread(), className, 
							"rollback", "TM.suspend Failed: " + t2.toString()));
					}
				}
				
				releaseJDBCConnectionEntries(true);
			}
			else
			{
				// Only a rollback that returns normally is counted, as both an application
				// rollback and a rollback.
				recordAppRollback();
				recordRollback();
				releaseJDBCConnectionEntries(false);
			}
		}
	}
	
	public boolean enlistResource(XAResource xaRes)
    	throws Exception
    {
		// Reached from the BWXAResource overload through the cast below it.
		return m_tx.enlistResource(xaRes);
    }

	public final boolean enlistResource(BWXAResource xaRes)
		throws ActivityException
	{
		try
		{
			resume();
			
			if (isTracing())
			{
				trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, 
					"enlistResource", "BWXAResource= " + xaRes.hashCode()));
			}
			// Send BWXAResource to enlistResource(XAResource)
			boolean myReturnValue = enlistResource ((XAResource)xaRes);
			
			// Recorded only after enlistResource returns, whatever boolean it returns; an enlist
			// that throws records nothing.
			recordEnlist(xaRes.toString());
			
			return myReturnValue;
		}
		catch (RollbackException re)
		{
			// All enlist failures share code BW-XATM-100011, and the exception is built from the
			// cause itself rather than XiNode data.
			throw new XATransactionManagerException(re, "BW-XATM-100011",
					transactionManagerName, re.getClass().getName(), re.toString());
		}
		catch (IllegalStateException ise)
		{
			throw new XATransactionManagerException(ise, "BW-XATM-100011",
					transactionManagerName, ise.getClass().getName(), ise.toString());
		}
		catch (SystemException se)
		{
			throw new XATransactionManagerException(se, "BW-XATM-100011",
					transactionManagerName, se.getClass().getName(), se.toString());
		}
		catch (Throwable t)
		{
			throw new XATransactionManagerException(t, "BW-XATM-100011",
					transactionManagerName, t.getClass().getName(), t.toString());
		}
	}
	
	public boolean delistResource(XAResource xaRes, int flag)
    	throws Exception
    {
		return m_tx.delistResource(xaRes, flag);
    }
	
	public final boolean delistResource(BWXAResource xaRes, int flag)
		throws ActivityException
	{
		// The flag is turned into a label only for tracing. For example, XAResource.TMFAIL gives
		// "TMFAIL", and a value of 7, which matches none of the three constants, gives
		// "unknown:7".
		if (isTracing())
		{
			String flag_text = "unknown";
			
			if (flag == XAResource.TMSUSPEND) flag_text = "TMSUSPEND";
			else if (flag == XAResource.TMSUCCESS) flag_text = "TMSUCCESS";
			else if (flag == XAResource.TMFAIL) flag_text = "TMFAIL";
			else flag_text = "unknown:" + flag;
			
			trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, 
					"delistResource", "BWXAResource= " + xaRes.hashCode()
					+ " Flag= " + flag_text));
		}
		try
		{
			// The explicit cast selects the plain XAResource overload; without it the call would
			// resolve to this method again.
			boolean myReturnValue = delistResource((javax.transaction.xa.XAResource)xaRes, flag);
			recordDelist(xaRes.toString());

			// When a transaction manager is registered under the name AMXTM, the transaction is
			// also suspended after each delist.
			if (TransactionUtils.getTransactionManger("AMXTM")!=null)
			{
				suspend();
			}
			return myReturnValue;
		}
		catch (IllegalStateException ise)
		{
			throw new XATransactionManagerException(ise, "BW-XATM-100012",
					transactionManagerName, ise.getClass().getName(), ise.toString());
		}
		catch (SystemException se)
		{
			throw new XATransactionManagerException(se, "BW-XATM-100012",
					transactionManagerName, se.getClass().getName(), se.toString());
		}
		catch (Throwable t)
		{
			throw new XATransactionManagerException(t, "BW-XATM-100012",
					transactionManagerName, t.getClass().getName(), t.toString());
		}
	}
	
    public int getStatus()
    	throws Exception
    {
    	return m_tx.getStatus();
	}
    
    public final int getStatus(ProcessContext pc)
    	throws ActivityException
    {
    	try
		{
    		resume();
    		
    		if (isTracing())
    		{
    			trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "getStatus"));
    		}
    		
    		return getStatus();
		}
    	catch (SystemException se)
		{
 			// Unlike the Throwable branch below, this exception is built without the
 			// SystemException as its cause; both branches use BW-XATM-100002.
 			throw new XATransactionManagerException("BW-XATM-100002", 
					transactionManagerName, se.getClass().getName(), se.toString());
		}
    	catch (Throwable t)
		{
			throw new XATransactionManagerException(t, "BW-XATM-100002", 
					transactionManagerName, t.getClass().getName(), t.toString());
		}
    }

    public void setRollbackOnly()
    	throws Exception
    {
    	m_tx.setRollbackOnly();
    }
    
    public final void setRollbackOnly(ProcessContext pc)
    	throws ActivityException
    {
    	try
    	{
    		resume();
    		
    		if (isTracing())
    		{
    			trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "setRollbackOnly"));
    		}
    		
    		setRollbackOnly();
    		// Pushes the new status to the monitor at once, since no commit or rollback has run
    		// yet to do so.
    		updateMonitor();
		}
    	catch (IllegalStateException ise)
    	{
			throw new XATransactionManagerException("BW-XATM-100003", 
					transactionManagerName, ise.getClass().getName(), ise.toString());
		}
    	catch (SystemException se)
		{
 			throw new XATransactionManagerException("BW-XATM-100003", 
					transactionManagerName, se.getClass().getName(), se.toString());
		}
    	catch (Throwable t)
		{
			throw new XATransactionManagerException(t, "BW-XATM-100003", 
					transactionManagerName, t.getClass().getName(), t.toString());
		}
    }

    public final boolean isTracing()
    {
        return tracing;
    }
    
    public final void trace(String msg)
    {
    	// Trace output is dropped silently when the manager supplied no context.
    	if (transactionManagerContext != null)
    	{
    		transactionManagerContext.trace(msg);
    	}
    }
    
    public Transaction getTransaction()
    {
    	if (isTracing())
    	{
    		trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "getTransaction"));
    	}
    	return m_tx;
    }
    
	
	public XATransactionManagerWrapper getCustomTransactionManagerWrapper()
	{
		if (isTracing())
    	{
    		trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "getCustomTransactionManagerWrapper"));
    	}
    	// The cast throws ClassCastException if the manager held by the base class is not an
    	// XATransactionManagerWrapper.
    	return (XATransactionManagerWrapper)getTransactionManager();
	}
	
    public void addJDBCConnectionEntry(JDBCConnectionEntry jdbcce)
    {
    	if (isTracing())
    	{
    		trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "addJDBCConnectionEntry", 
    				" Connection.hashcode=" + jdbcce.getConnection().hashCode()));
    	}
    	// The set is created the first time an entry is added.
    	if(jdbcConnectionEntries==null)
    		jdbcConnectionEntries = new HashSet();
    	jdbcConnectionEntries.add(jdbcce);
    }
    
    public void deleteJDBCConnectionEntry(JDBCConnectionEntry jdbcce)
    {
    	if (isTracing())
    	{
    		trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "deleteJDBCConnectionEntry", 
    				" Connection.hashcode=" + jdbcce.getConnection().hashCode()));
    	}
    	boolean deleted = false;
    	// A delete before any add finds no set and is traced as not found.
    	if(jdbcConnectionEntries!=null)
    	{
    		deleted = jdbcConnectionEntries.remove(jdbcce);
    	}
		if (isTracing())
		{
			if(deleted)trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "deleteJDBCConnectionEntry", 
					"Connection deleted.  Connection.hashcode=" + jdbcce.getConnection().hashCode()));
			else trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), className, "deleteJDBCConnectionEntry", 
					"Connection not found.  Connection.hashcode=" + jdbcce.getConnection().hashCode()));
		}
    }
    
    /**
     * Connections are checked for badness only when rollback is true or the remove flag has been
     * set; otherwise each one goes straight back to the pool.
     */
    public void releaseJDBCConnectionEntries(boolean rollback)
    {
    	//
    	// Return all saved connections to the pool; on failure (or when requested) bad connections are removed instead.
    	//
    	JDBCConnectionEntry jdbcce = null;
    	// With no saved entries nothing happens.
    	if(jdbcConnectionEntries!=null)
    	{
    		Iterator iter = jdbcConnectionEntries.iterator();
    		boolean removeConnection = false;
    		while(iter.hasNext())
    		{
    			try
				{
    				jdbcce = (JDBCConnectionEntry)iter.next();
    				removeConnection = false;
    				
    				//
    				// In certain cases, if the Commit() or Rollback() fails then the bad connection(s) needs to be removed from the availability queues.
    				//
    				if (removeJDBCConnectionEntries || rollback)
    				{
        				try
        				{
        					// A check that throws counts as a bad connection, so that entry is
        					// removed rather than returned.
        					removeConnection = JDBCPoolManager.isBadConnection(null, jdbcce);
        				}
        				catch (Exception exception)
        				{
        					// This is a BAD connection
        					removeConnection = true;
        				}
    				}
    				if (removeConnection)
    				{
    					if (isTracing())
    					{
    						trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
    							className, "releaseJDBCConnectionEntries", " Bad connection. Removing Connection.hashcode=" 
    									+ jdbcce.getConnection().hashCode()));
    					}
    					JDBCPoolManager.removeConnectionEntry(jdbcce);
    				}
    				else
    				{
    					if (isTracing())
    					{
    						trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
    								className, "releaseJDBCConnectionEntries", " Released Connection.hashcode=" 
    								+ jdbcce.getConnection().hashCode()));
    					}
    					JDBCPoolManager.releaseConnectionEntry(jdbcce);
    				}
				}
				catch(Exception e)
				{
					// A failure on one entry is printed and the loop moves on, so the remaining
					// entries are still released.
					e.printStackTrace();
				}
    		}
    	}
    }
    
    public void setRemoveJDBCConnectionEntries() {
		removeJDBCConnectionEntries = true;
	}

	public void setTransactionId(String transactionId) {
		super.setTransactionId(transactionId);
	
	}
	
	public void setTransactionMonitorId(String transactionMonitorId)
	{
		this.transactionMonitorId = transactionMonitorId;
	}
	
	public String getTransactionMonitorId()
	{
		// Falls back to the base transaction id when no monitor id was set; with no monitor id and
		// a transaction id of "T1", the monitor sees "T1".
		return transactionMonitorId==null?getTransactionId():transactionMonitorId;
	}
	
	protected void updateMonitor()
	{
		// Sent unchanged if reading the status fails with SystemException, so the monitor still
		// gets an update.
		int status = 5;
		
		try
		{
			status = m_tx.getStatus();
		}
		catch (SystemException e)
		{
			
		}
		
		if (xaTransactionMonitor != null)
		{
			xaTransactionMonitor.updateStatus(getTransactionMonitorId(), status);
		}
	}
	
	/**
	 * Each counter helper below does nothing when there is no monitor.
	 */
	private void recordCommit()
	{
		if (xaTransactionMonitor != null)
		{
			xaTransactionMonitor.incrementCommitCount();
		}
	}
	
	private void recordRollback()
	{
		if (xaTransactionMonitor != null)
		{
			xaTransactionMonitor.incrementRollbackCount();
		}
	}
	
	private void recordAppRollback()
	{
		if (xaTransactionMonitor != null)
		{
			xaTransactionMonitor.incrementAppRBCount();
		}
	}
	
	private void recordResourceRollback()
	{
		if (xaTransactionMonitor != null)
		{
			xaTransactionMonitor.incrementResRBCount();
		}
	}
	
	private void recordHeuristic()
	{
		if (xaTransactionMonitor != null)
		{
			xaTransactionMonitor.incrementHeuristicCount();
		}
	}
	
	private void recordEnlist(String resourceId)
	{
		if (xaTransactionMonitor != null)
		{
			// Enlist and delist differ only in the numeric event code passed; the resource's
			// toString serves as its id.
			xaTransactionMonitor.updateMonitor(getTransactionMonitorId(), 1, resourceId);
		}
	}
	
	private void recordDelist(String resourceId)
	{
		if (xaTransactionMonitor != null)
		{
			xaTransactionMonitor.updateMonitor(getTransactionMonitorId(), 2, resourceId);
		}
	}
}
