/*
 * Wraps one JTA UserTransaction as a BusinessWorks transaction, so the engine can commit it, roll
 * it back, mark it rollback-only and read its status. Each of these calls first sets a JNDI
 * security context when the connection info asks for one. JDBC connection entries used during the
 * transaction are gathered in a set. After commit or rollback they go back to JDBCPoolManager:
 * they are released for reuse, or removed when a check finds them bad. Failures become
 * JTAUserTransactionPluginException with one message code per operation, and system-level or
 * unexpected commit and rollback failures also make the owning manager recreate its user
 * transaction.
 */
package com.tibco.plugin.transaction.jtausertransaction;

import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.core.JDBCPoolManager;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWTransactionManagerContext;
import com.tibco.pe.plugin.transaction.BWXAResource;
import com.tibco.plugin.transaction.share.ShareTransactionUtil;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashSet;
import java.util.Iterator;

import javax.transaction.UserTransaction;

// --------------------------------------------------------------------------------------
public class JTAUserTransactionTransaction extends BWTransaction implements JTAUserTransactionPluginConstants
{
    /**
     * The JTA transaction that commit, rollback, setRollbackOnly and getStatus act on; the
     * constructor sets it and no shown method reassigns it.
     */
    UserTransaction                                   userTransaction             = null;
    /**
     * Connection settings read before each transaction call to decide whether a JNDI security
     * context must be set first.
     */
    JTAUserTransactionPluginJNDIConnectionInfo        jndiConnectionInfo          = null;

    /**
     * Taken from the transaction manager in the constructor; every trace call goes through it and
     * checks isTracing first.
     */
    BWTransactionManagerContext                       managerContext              = null;

    /**
     * Connection entries joined to this transaction; null until the first addJDBCConnectionEntry,
     * and a HashSet so equal entries are held once.
     */
    HashSet                                           jdbcConnectionEntries       = null;
    /**
     * Once true, releaseJDBCConnectionEntries checks every entry for a bad connection even after a
     * successful commit or rollback.
     */
    boolean                                           removeJdbcConnectionEntries = false;

    /**
     * Registers the message and properties bundles under these keys once, when the class is
     * loaded, which is before any instance is built or reports an error.
     */
    static
    {
        ConfigErrorsHelperBW.addResourceBundle("JTATM", "com.tibco.plugin.transaction.jtausertransaction.MessageCode");
        ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
        ConfigErrorsHelperBW.addPropertiesBundle("ae.shared.JTAUserTransactionSharedConfiguration",
                "com.tibco.plugin.transaction.jtausertransaction.Resources");
    }

    /**
     * Stores the user transaction and JNDI info, takes the tracing context from the manager and
     * registers that manager as this transaction's owner, so later failure handlers can cast
     * getTransactionManager() back to JTAUserTransactionTransactionManager.
     */
    public JTAUserTransactionTransaction(             
                            UserTransaction userTransaction, 
                            JTAUserTransactionTransactionManager txManager, 
                            JTAUserTransactionPluginJNDIConnectionInfo jndiConnInfo )
    {
        super();
        this.userTransaction = userTransaction;
        this.jndiConnectionInfo = jndiConnInfo;
        this.managerContext = txManager.getManagerContext();
        setTransactionManager(txManager);
        setTransactionType(2);
        if (managerContext.isTracing())
            managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                "JTAUserTransactionTransaction"));
    }
    // ---------------------------------------------------------------------------------------
    /**
    * BW calls this method to commits the JTA user transaction.
    * <p>
    * 
    * @param  context  BW process context.
    * @throws ActivityException When the user transaction can't be committed, then throw a 
    *                          JTAUserTransactionPluginException back to BW. 
    */
    public void commit(ProcessContext context) throws ActivityException
    {
        if (managerContext.isTracing())
            managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                "commit"), context);
        // Stays true unless userTransaction.commit() returns normally, so the finally block treats
        // every failure path as an error, including a failure to set the security context.
        boolean commitError = true;
        // ------------------------------------------------------------
        // Set the JNDI security context if required to do so.
        // Any JNDI lookups requiring a security context must obtain
        // the context prior to the lookup.
        // ------------------------------------------------------------
        try
        {
            // Done inside the try so that a security-context failure still reaches the finally
            // block and the connections are handed back.
            if (jndiConnectionInfo.validateJndiSecurityContext)
                JTAUserTransactionPluginUtil.setJndiSecurityContext(context, jndiConnectionInfo);
            userTransaction.commit();
            commitError = false;
        }
        catch (JTAUserTransactionPluginException je)
        {
            // The security context could not be set: reported as it is, the connections still
            // released below.
            throw je;
        }
        catch (javax.transaction.RollbackException re)
        {
            // RollbackException and the heuristic, security and illegal-state failures below are
            // all reported as BW-JTATM-100005 with an exception node tagged
            // CommitTransactionException; for these the manager is not asked to recreate its user
            // transaction.
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "CommitTransactionException", re);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100005", 
                                       re.getClass().getName(), re.toString());
        }
        catch (javax.transaction.HeuristicMixedException he)
        {
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "CommitTransactionException", he);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100005", 
                                       he.getClass().getName(), he.toString());
        }
        catch (javax.transaction.HeuristicRollbackException hre)
        {
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "CommitTransactionException", hre);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100005", 
                                       hre.getClass().getName(), hre.toString());
        }
        catch (java.lang.SecurityException se)
        {
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "CommitTransactionException", se);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100005", 
                                       se.getClass().getName(), se.toString());
        }
        catch (java.lang.IllegalStateException is)
        {
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "CommitTransactionException", is);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100005", 
                                       is.getClass().getName(), is.toString());
        }
        catch (javax.transaction.SystemException se)
        {
            // --------------------------------
            // Recreate the user transaction
            // --------------------------------
            ((JTAUserTransactionTransactionManager)getTransactionManager()).recreateUserTransaction();
            // A SystemException makes the manager recreate its user transaction before the error
            // is built, so later transactions from that manager do not reuse the failed one.
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "CommitTransactionException", se);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100005", 
                                       se.getClass().getName(), se.toString());
        }
        catch (java.lang.Exception e)
        {
            // --------------------------------
            // Recreate the user transaction
            // --------------------------------
            ((JTAUserTransactionTransactionManager)getTransactionManager()).recreateUserTransaction();
            // Any other Exception is handled like a SystemException. Because
            // JTAUserTransactionPluginException is caught first, an error from the
            // security-context step is rethrown as is and not wrapped again here.
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "CommitTransactionException", e);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100005", 
                                       e.getClass().getName(), e.toString());
        }
        catch (java.lang.Throwable t)
        {
            // --------------------------------
            // Recreate the user transaction
            // --------------------------------
            ((JTAUserTransactionTransactionManager)getTransactionManager()).recreateUserTransaction();
            // Reached only for a Throwable that is not an Exception. No exception node is built;
            // the throwable itself is passed to the plugin exception.
            throw new JTAUserTransactionPluginException(t, 
                                       "BW-JTATM-100005", 
                                       t.getClass().getName(), t.toString());
        }
        finally
        {
            // For example, a commit that throws HeuristicMixedException leaves commitError true,
            // so every entry is checked with isBadConnection. A normal commit passes false, so
            // entries are checked only if setRemoveJDBCConnectionEntries was called earlier.
            if(commitError)
                releaseJDBCConnectionEntries(true);
            else
                releaseJDBCConnectionEntries(false);
        }
    }

    @Override
    public boolean enlistResource(BWXAResource xaResource) throws ActivityException
    {
        // Enlisting only traces and reports success; neither the user transaction nor xaResource
        // is touched.
        if (managerContext.isTracing())
            managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                "enlistResource"));
        return true;
    }

    @Override
    public boolean delistResource(BWXAResource xaResource, int flags) throws ActivityException
    {
        // Like enlistResource: traces and reports success, ignoring both the resource and the
        // flags.
        if (managerContext.isTracing())
            managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                "delistResource"));
        return true;
    }
    // ---------------------------------------------------------------------------------------
    /**
    * BW calls this method to rollback the JTA user transaction.
    * <p>
    * 
    * @param  context  BW process context.
    * @throws ActivityException When the user transaction can't be rolled back, then throw a 
    *                          JTAUserTransactionPluginException back to BW. 
    */
    public void rollback(ProcessContext context) throws ActivityException
    {
        if (managerContext.isTracing())
            managerContext.trace(
                ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),"rollback"), 
                context);
        // Stays true unless userTransaction.rollback() returns normally, so a failed rollback or
        // security-context step makes the finally block check each connection before handing it
        // back.
        boolean rollbackError = true;
        // ------------------------------------------------------------
        // Set the JNDI security context if required to do so.
        // Any JNDI lookups requiring a security context must obtain
        // the context prior to the lookup.
        // ------------------------------------------------------------
        try
        {
            // Inside the try for the same reason as in commit: a failure here must still reach the
            // finally block.
            if (jndiConnectionInfo.validateJndiSecurityContext)
                JTAUserTransactionPluginUtil.setJndiSecurityContext(context, jndiConnectionInfo);
            userTransaction.rollback();
            rollbackError = false;
        }
        catch (JTAUserTransactionPluginException je)
        {
            // The security context could not be set: reported as it is, the connections still
            // released below.
            throw je;
        }
        catch (java.lang.IllegalStateException is)
        {
            // Illegal-state and security failures are reported as BW-JTATM-100006 with a
            // RollbackTransactionException node and leave the manager's user transaction as it is.
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "RollbackTransactionException", is);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100006", 
                                       is.getClass().getName(), is.toString());
        }
        catch (java.lang.SecurityException se)
        {
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "RollbackTransactionException", se);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100006", 
                                       se.getClass().getName(), se.toString());
        }
        catch (javax.transaction.SystemException se)
        {
            // --------------------------------
            // Recreate the user transaction
            // --------------------------------
            ((JTAUserTransactionTransactionManager)getTransactionManager()).recreateUserTransaction();
            // As in commit, a SystemException first makes the manager recreate its user
            // transaction, and then the rollback error is reported.
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "RollbackTransactionException", se);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100006", 
                                       se.getClass().getName(), se.toString());
        }
        catch (java.lang.Exception e)
        {
            // --------------------------------
            // Recreate the user transaction
            // --------------------------------
            ((JTAUserTransactionTransactionManager)getTransactionManager()).recreateUserTransaction();
            // Any other Exception also recreates the user transaction. An error from the
            // security-context step does not land here, because the earlier catch rethrows it
            // unchanged.
            XiNode exceptionNode = ShareTransactionUtil.createTransGroupExceptionXiNode(context,
                                       "RollbackTransactionException", e);
            throw new JTAUserTransactionPluginException(exceptionNode, 
                                       "BW-JTATM-100006", 
                                       e.getClass().getName(), e.toString());
        }
        catch (java.lang.Throwable t)
        {
            // --------------------------------
            // Recreate the user transaction
            // --------------------------------
            ((JTAUserTransactionTransactionManager)getTransactionManager()).recreateUserTransaction();
            // A non-Exception Throwable is passed through directly, with no exception node, under
            // the rollback message code.
            throw new JTAUserTransactionPluginException(t, 
                                       "BW-JTATM-100006", 
                                       t.getClass().getName(), t.toString());
        }
        finally
        {
            // Connections go back to the pool on every path: checked for bad connections after a
            // failure, and only when the remove flag is set after a successful rollback.
            if(rollbackError)
                releaseJDBCConnectionEntries(true);
            else
                releaseJDBCConnectionEntries(false);
        }
    }
    // ---------------------------------------------------------------------------------------
    /**
    * BW calls this method to set the JTA user transaction as rollback mark.
    * <p>
    * 
    * @param  context  BW process context.
    * @throws ActivityException When the user transaction can't be marked for rollback, then throw a 
    *                          JTAUserTransactionPluginException back to BW. 
    */
    @Override
    public void setRollbackOnly(ProcessContext context) throws ActivityException
    {
        // Unlike commit and rollback, this method neither hands back connections nor asks the
        // manager to recreate the user transaction.
        if (managerContext.isTracing())
            managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                "setRollbackOnly"), context);
        // ------------------------------------------------------------
        // Set the JNDI security context if required to do so.
        // Any JNDI lookups requiring a security context must obtain
        // the context prior to the lookup.
        // ------------------------------------------------------------
        if (jndiConnectionInfo.validateJndiSecurityContext)
            JTAUserTransactionPluginUtil.setJndiSecurityContext(context, jndiConnectionInfo);

        // The security context is set before this try, so a failure there leaves the method
        // unwrapped, without the BW-JTATM-100003 code.
        try
        {
            userTransaction.setRollbackOnly();
        }
        catch (java.lang.IllegalStateException is)
        {
            // Every failure here is reported as BW-JTATM-100003 with the exception's class name
            // and text, and no exception node is built.
            throw new JTAUserTransactionPluginException(
                                       "BW-JTATM-100003", 
                                       is.getClass().getName(), is.toString());
        }
        catch (javax.transaction.SystemException se)
        {
            throw new JTAUserTransactionPluginException(
                                       "BW-JTATM-100003", 
                                       se.getClass().getName(), se.toString());
        }
        catch (java.lang.Throwable t)
        {
            throw new JTAUserTransactionPluginException(
                                       "BW-JTATM-100003", 
                                       t.getClass().getName(), t.toString());
        }

    }
    // ---------------------------------------------------------------------------------------
    /**
    * BW calls this method to get the transaction status of the JTA user transaction.
    * <p>
    * 
    * @param  context   BW process context.
    * @throws ActivityException When the status can't be obtained, then throw a 
    *                          JTAUserTransactionPluginException back to BW. 
    */
    @Override
    public int getStatus(ProcessContext context) throws ActivityException
    {
        // Like setRollbackOnly, the security context is set outside the try, so its failure
        // propagates as thrown.
        if (managerContext.isTracing())
            managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                "getStatus"), context);
        // ------------------------------------------------------------
        // Set the JNDI security context if required to do so.
        // Any JNDI lookups requiring a security context must obtain
        // the context prior to the lookup.
        // ------------------------------------------------------------
        if (jndiConnectionInfo.validateJndiSecurityContext)
            JTAUserTransactionPluginUtil.setJndiSecurityContext(context, jndiConnectionInfo);

        try
        {
            // Returns the JTA status integer unchanged, one of the javax.transaction.Status
            // constants.
            return userTransaction.getStatus();
        }
        catch (javax.transaction.SystemException se)
        {
            // A SystemException or any other Throwable is reported as BW-JTATM-100002; nothing
            // else changes.
            throw new JTAUserTransactionPluginException(
                                       "BW-JTATM-100002", 
                                       se.getClass().getName(), se.toString());
        }
        catch (java.lang.Throwable t)
        {
            throw new JTAUserTransactionPluginException(
                                       "BW-JTATM-100002", 
                                       t.getClass().getName(), t.toString());
        }
    }

    //--------------------------------------------------------------------
    
    @Override
    public void addJDBCConnectionEntry(JDBCConnectionEntry connectionEntry)
    {
        // The trace message reads the entry's connection hash code, which lets add, delete and
        // release traces for the same connection be matched up.
        if (managerContext.isTracing())
            managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                               "addJDBCConnectionEntry",
                               " Connection.hashcode="+connectionEntry.getConnection().hashCode()));
        // The set is created lazily, so a transaction that never uses JDBC keeps it null, and
        // releaseJDBCConnectionEntries then does nothing.
        if(jdbcConnectionEntries == null)
            jdbcConnectionEntries   = new HashSet();
        // Adding an entry equal to one already held leaves the set unchanged, so each entry is
        // handed back to the pool at most once per release.
        jdbcConnectionEntries.add(connectionEntry);
    }

    //--------------------------------------------------------------------

    public void deleteJDBCConnectionEntry(JDBCConnectionEntry connectionEntry)
    {
        if (managerContext.isTracing())
            managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                                             "deleteJDBCConnectionEntry",
                                             " Connection.hashcode="+connectionEntry.getConnection().hashCode()));
        // HashSet.remove returns true only when the entry was present; this flag picks which trace
        // message follows.
        boolean deletedConnection = false;
        
        // When no entry was ever added the set is null, so nothing is removed and the call is
        // traced as not found.
        if (jdbcConnectionEntries != null)
        {
            deletedConnection = jdbcConnectionEntries.remove(connectionEntry);
        }
        if (managerContext.isTracing())
        {
            // Only affects tracing; a missing entry is not treated as an error.
            if (deletedConnection)
            {
                managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                                                                   "deleteJDBCConnectionEntry",
                                                                   "Connection deleted." + 
                                                                   "  Connection.hashcode="+connectionEntry.getConnection().hashCode()));
            } else {
                managerContext.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(), this.getClass().getName(),
                                                                   "deleteJDBCConnectionEntry",
                                                                   "Connection not found." + 
                                                                   "  Connection.hashcode="+connectionEntry.getConnection().hashCode()));                
            }
        }
    }

    //--------------------------------------------------------------------

    public void releaseJDBCConnectionEntries(boolean isError) 
    {
        // Called from the finally blocks of commit and rollback; isError is true when that
        // operation failed.
        JDBCConnectionEntry connectionEntry;
        boolean             removeError = false;

        // A null set means no connection was added to this transaction, so there is nothing to
        // hand back.
        if (jdbcConnectionEntries != null)
        {
            // The set is walked without being cleared or changed, so the entries stay in
            // jdbcConnectionEntries after they are released.
            for(Iterator connEntryItr = jdbcConnectionEntries.iterator(); connEntryItr.hasNext();)
            {
                connectionEntry = (JDBCConnectionEntry)connEntryItr.next();
                try 
                {
                    // The check runs only after a failure or once setRemoveJDBCConnectionEntries
                    // has been called. With isError false and the flag unset, removeError stays
                    // false from its initial value and the entry is released.
                    if (removeJdbcConnectionEntries || isError)
                    {
                        try
                        {
                            // The pool manager decides whether the connection is bad; null is
                            // passed as its first argument.
                            removeError = JDBCPoolManager.isBadConnection(null, connectionEntry);
                        }
                        catch (Exception e)
                        {                    
                            // Not a good connection, remove it.
                            removeError = true;
                        }
                    }
                    // An entry judged bad goes through removeConnectionEntry, and any other entry
                    // through releaseConnectionEntry; each entry ends in exactly one of the two
                    // calls unless that call throws.
                    if (removeError)
                    {
                        if (managerContext.isTracing())
                            managerContext.trace(ShareTransactionUtil.buildTraceMsg(
                                                                   Thread.currentThread(),
                                                                   this.getClass().getName(),
                                                                   "releaseJDBCConnectionEntries",
                                                                   " Bad connection. Removing Connection.hashcode="+connectionEntry.getConnection().hashCode()));
                        // Removing takes the bad connection out of the pool instead of returning
                        // it for reuse.
                        JDBCPoolManager.removeConnectionEntry(connectionEntry);
                    }
                    else
                    {
                        if (managerContext.isTracing())
                            managerContext.trace(ShareTransactionUtil.buildTraceMsg(
                                                                   Thread.currentThread(),
                                                                   this.getClass().getName(),
                                                                   "releaseJDBCConnectionEntries",
                                                                   " Released Connection.hashcode="+connectionEntry.getConnection().hashCode()));
                        // Releasing returns the connection to the pool so another transaction can
                        // use it.
                        JDBCPoolManager.releaseConnectionEntry(connectionEntry);
                    }
                } 
                catch (Exception e) 
                {
                    // The failure is printed and the loop goes on, so one faulty entry does not
                    // keep the remaining connections from being handed back to the pool.
                    e.printStackTrace();
                    // if an exception happens, go ahead and release the next connection.
                } 
            }
        }
    }
    //--------------------------------------------------------------------
    
    @Override
    public void setRemoveJDBCConnectionEntries() 
    {
        // No shown code sets this flag back to false, so from here on every later release of this
        // transaction checks each of its connections.
        removeJdbcConnectionEntries = true;
    }
}
//
//--------------------------------------------------------------------------------------

// End of JTAUserTransactionTransaction.java
