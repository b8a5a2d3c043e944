/*
 * Adapts a JTA TransactionManager, held in a field, to the BW transaction manager contract. The
 * final methods that take a ProcessContext or BW types add tracing, turn any failure into an
 * XATransactionManagerException with a per-operation message code, and then call overridable plain
 * methods that delegate to the JTA manager. Subclasses supply init(Hashtable) and
 * registerResource(XATransactionManagerXARegistration), and must call setTransactionManager before
 * the manager is used. init(context, configuration, repoAgent) loads the configuration named by
 * the inherited name field, keeps the timeout and passes the optional properties to the subclass.
 * The localTracing flag is set by init and by begin(ProcessContext), and every other method reads
 * it.
 */
package com.tibco.plugin.transaction.xa;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWTransactionManager;
import com.tibco.pe.plugin.transaction.BWTransactionManagerContext;
import com.tibco.pe.plugin.transaction.BWXARegistration;
import com.tibco.plugin.transaction.share.ShareTransactionUtil;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;

import java.util.Hashtable;

import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Adapts a javax.transaction.TransactionManager to the BW transaction manager
 * interface, tracing each call and translating failures into
 * XATransactionManagerException.
 */
public abstract class XATransactionManagerWrapper extends BWTransactionManager {

    /**
     * Class label placed in every trace message built by buildTraceMsg; it stays the same for
     * subclasses and does not reflect the runtime class.
     */
    private final String wrapperClassName = "com.tibco.plugin.transaction.xa.XATransactionManagerWrapper";

    /**
     * Error terms declared by this transaction manager.
     */
    private SmElement errorTerms[] = null;

    /**
     * Whether tracing was on when init or begin last ran.
     */
    private boolean localTracing = false;

    /**
     * The JTA manager that all work is delegated to; it stays null until setTransactionManager
     * runs. Only begin, commit and rollback check for null, and they throw BW-XATM-100018.
     */
    TransactionManager transactionManager = null;
    /**
     * Seconds copied from the TransactionTimeout configuration in init, where a missing or empty
     * value becomes 0; begin(ProcessContext) applies it only when it is nonzero.
     */
    int transactionTimeout = 0;

    /**
     * This is the name of the Transaction Manager, used in exception messages.
     */
    String transactionManagerName = "Custom"; //$NON-NLS-1$

    /**
     * Raw JTA exceptions such as NotSupportedException and SystemException propagate unchanged so
     * that begin(ProcessContext) can translate them with an exception event.
     */
    public void begin() throws Exception {
        if (transactionManager == null) {
            throw new XATransactionManagerException("BW-XATM-100018", transactionManagerName);  //$NON-NLS-1$
        }
        transactionManager.begin();
    }

    /**
     * Begins a new transaction.
     */
    public final void begin(ProcessContext processContext)

            throws ActivityException {
        // context is the inherited field set by super.init. Refreshing localTracing here makes the
        // later calls in this transaction follow the engine's current tracing setting.
        if (context.isTracing()) {
        	this.localTracing = true;
            trace(
                ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), this.wrapperClassName,
                    "begin")
            ); //$NON-NLS-1$
        }
        else {
        	this.localTracing = false;
        }

        // The timeout is set before each begin because a JTA timeout applies to transactions the
        // thread starts afterwards; for example, a configured 30 leads to
        // setTransactionTimeout(processContext, 30) and then begin().
        if (transactionTimeout != 0) {
            setTransactionTimeout(processContext, transactionTimeout);
        }

        try {
            begin();

        } catch (XATransactionManagerException xaTxmE) {
            // Failures already translated, such as a missing manager, are caught first and
            // rethrown as they are, so the Exception branch below does not wrap them a second
            // time.
            throw xaTxmE;

        } catch (NotSupportedException an1) {
            // A JTA manager throws NotSupportedException when the thread already has a
            // transaction. This branch and the next two build a BeginTransactionException XiNode,
            // attach it to the error and report BW-XATM-100004.
            XiNode exceptionEvent = ShareTransactionUtil.createTransGroupExceptionXiNode(
                    processContext, "BeginTransactionException", an1); //
            throw new XATransactionManagerException(
                    exceptionEvent,
                    "BW-XATM-100004", //
                    this.transactionManagerName,
                    an1.getClass().getName(),
                    an1.toString());

        } catch (SystemException e1) {
            XiNode exceptionEvent = ShareTransactionUtil.createTransGroupExceptionXiNode(
                    processContext, "BeginTransactionException",
                    e1);
            throw new XATransactionManagerException(
                    exceptionEvent,
                    "BW-XATM-100004",
                    this.transactionManagerName,
                    e1.getClass().getName(),
                    e1.toString());

        } catch (Exception e) {

            XiNode exceptionEvent = ShareTransactionUtil.createTransGroupExceptionXiNode(
                    processContext, "BeginTransactionException",
                    e);

            throw new XATransactionManagerException(
                    exceptionEvent, "BW-XATM-100004",
                    this.transactionManagerName, e.getClass().getName(),
                    e.toString());

        } catch (Throwable t) {
            // Throwables that are not Exceptions, such as Errors, are wrapped with the cause but
            // without an exception event node.
            throw new XATransactionManagerException(t, "BW-XATM-100004",
                    this.transactionManagerName, t.getClass().getName(), t.toString());
        }
    }

    public void commit() throws Exception {
        // Tracing here follows localTracing, the flag captured at the last init or begin, and not
        // the context's current flag.
        if (this.isTracing()) {
            trace(
                ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), this.wrapperClassName,
                    "commit")
            ); //
        }
        if (transactionManager == null) {
            throw new XATransactionManagerException("BW-XATM-100018", transactionManagerName);  //$NON-NLS-1$
        }
        transactionManager.commit();
    }

    /**
     * Returns the error terms this transaction manager can throw.
     */
    public SmParticleTerm[] getErrorTerms(
            String contextId,
            XiNode configuration,
            RepoAgent repoAgent) throws ActivityException {
        // Builds the transaction-group exception schema anew on each call and keeps it in
        // errorTerms; the arguments do not affect the result.
        errorTerms =
                ShareTransactionUtil.createTransGroupExceptionListSchema();
        return errorTerms;
    }

    public int getStatus() throws Exception {
        return transactionManager.getStatus();
    }

    /**
     * Allows the manager to determine if a transaction is started and, if so,
     * whether any work is required to prepare for rollback or commit.
     **/
    public final int getStatus(ProcessContext processContext) throws ActivityException {
        if (this.isTracing()) {
            trace(
                ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), this.wrapperClassName,
                    "getStatus")
            ); //
        }

        // The -1 is never returned, because every failure path throws; the value comes from the
        // JTA manager, whose codes are the javax.transaction.Status constants.
        int tmStatus = -1;
        try {
            tmStatus = getStatus();
        } catch (SystemException sE) {
            throw new XATransactionManagerException(
                    "BW-XATM-100002",
                    this.transactionManagerName,
                    sE.getClass().getName(),
                    sE.toString());
        } catch (Throwable t) {
            throw new XATransactionManagerException(t, "BW-XATM-100002",
                    this.transactionManagerName, t.getClass().getName(), t.toString());
        }
        return tmStatus;
    }


    public XATransactionWrapper getTransaction() throws Exception
    {
    	// The JTA manager returns null when the thread has no transaction; the wrapper is built in
    	// either case and keeps a reference back to this manager.
    	Transaction tx = transactionManager.getTransaction();
    	return new XATransactionWrapper(tx, this);
    }


    public final BWTransaction getTransaction(
            ProcessContext processContext) throws ActivityException {

        XATransactionWrapper xaTransaction = null;
        if (this.isTracing()) {
            trace(
                ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), this.wrapperClassName,
                    "getTransaction")
            ); //
        }

        try {
            xaTransaction = getTransaction();

        } catch (SystemException sE) {
            // Both branches report BW-XATM-100017 with the operation name as the first argument;
            // neither attaches the caught exception as a cause.
            throw new XATransactionManagerException("BW-XATM-100017",
                    "getTransaction",
                    this.transactionManagerName,
                    sE.getClass().getName(),
                    sE.toString());

        } catch (Throwable t) {
            throw new XATransactionManagerException(
                    "BW-XATM-100017", "getTransaction", this.transactionManagerName,
                    t.getClass().getName(),
                    t.toString());
        }

        // The transaction is traced against the process context when one is given, and a null
        // transaction is written literally so that toString is never called on null.
        if (this.isTracing()) {
            Transaction t = xaTransaction.getTransaction();
            if (processContext != null) {
                if (t != null) {
                    context.trace(
                            "Transaction= " + t.toString(), //$NON-NLS-1$
                            processContext);
                } else {
                    context.trace(
                            "Transaction= null", //$NON-NLS-1$
                            processContext);
                }

            } else {
                if (t != null) {
                    context.trace(
                            "Transaction= " + t.toString());  //$NON-NLS-1$
                } else {
                    context.trace(
                            "Transaction=null");  //$NON-NLS-1$
                }
            }

        }
        return xaTransaction;
    }

    public BWTransactionManagerContext getBWTransactionManagerContext()
    {
    	// Exposes the context inherited from BWTransactionManager, which super.init sets.
    	return this.context;
    }


    /**
     * Rolls back the transaction.
     */
    public void rollback() throws Exception
    {
    	if (this.isTracing())
        {
        	trace(
    				ShareTransactionUtil.buildTraceMsg(
    					Thread.currentThread(), this.wrapperClassName,
                        "rollback")
                        ); //$NON-NLS-1$
        }
    	// The null check comes after the trace, so a rollback without a manager is still traced
    	// before it fails with BW-XATM-100018.
    	if (transactionManager == null)
    	{
    		throw new XATransactionManagerException("BW-XATM-100018",transactionManagerName); //$NON-NLS-1$
    	}
        transactionManager.rollback();

    }

    /**
     * Returns whether tracing was on when init or begin last ran.
     */
    public final boolean isTracing() {
        return localTracing;
    }

    /**
     * Writes a trace message through the transaction manager context.
     */
    public final void trace(String traceMessage) {
        context.trace(traceMessage);
    }

    /**
     * Writes a trace message through the transaction manager context.
     */
    public final void trace(TraceMessageBW traceMessage) {
        // Trace failures are swallowed so that tracing can never interrupt transaction work.
        try {
            context.trace(traceMessage);
        }
        // Tracing failures are ignored.
        catch (Throwable t) {
        }
    }

    /**
     * Logs the trace message through the engine context.
     */
    public final void traceInfoRole(TraceMessageBW traceMessage)
    {
        try {
            // Sends the message to the engine log through logException; on failure the stack trace
            // is printed to standard error and nothing is thrown.
            context.getEngineContext().logException(traceMessage, null);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }


    // -----------------------------------------------------------------------
    abstract public void init(Hashtable h) throws Throwable;

    @Override
    public final void init(BWTransactionManagerContext context,
                          XiNode configuration, RepoAgent repoAgent)
        throws ActivityException
    {
        // super.init must run first, because it sets the context and name used below.
        super.init(context, configuration, repoAgent);

        if (context.isTracing())
        {
        	this.localTracing = true;
            trace(
                ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), this.wrapperClassName,
                    "init")
            ); //$NON-NLS-1$
        }
        else
        {
        	this.localTracing = false;
        }

        // The loading is outside the try, so its XATransactionManagerException reaches the caller
        // unwrapped; here the optional properties come back with their global variables already
        // resolved by the repository.
        XATransactionManagerConfigurationInfo ti = XATransactionManagerUtil.getCustomTransactionManagerConfigurationInfo(
        		repoAgent,
                this.name);

        try
        {

            // The timeout is stored before the subclass init runs, so it is in place even if the
            // subclass fails partway.
            this.transactionTimeout = ti.transactionTimeout;
            init(ti.optionalProperties);
        }
        catch(ClassNotFoundException e)
        {
            // A ClassNotFoundException from the subclass init maps to BW-XATM-100019, with the
            // manager name given twice; any other failure maps to BW-XATM-100001.
            throw new XATransactionManagerException(e, "BW-XATM-100019", this.transactionManagerName, this.transactionManagerName, e.toString()); //$NON-NLS-1$
        }

catch(Throwable e)
        {
        throw new XATransactionManagerException(e, "BW-XATM-100001", this.transactionManagerName, e.getClass().getName(), e.toString()); //$NON-NLS-1$
        }
    }

    // ------------------------------------------------------------------------
    abstract public void registerResource(XATransactionManagerXARegistration registration)
        throws Throwable;

    public final void registerResource(BWXARegistration reg) throws ActivityException
    {
        if (this.isTracing())
        {
        	// The trace text calls reg.getXares().toString(), so the registration is read only
        	// when tracing is on.
        	trace(
    				ShareTransactionUtil.buildTraceMsg(
                        Thread.currentThread(), this.wrapperClassName,
                        "registerResource",
                        "XAResource= " + reg.getXares().toString()) //$NON-NLS-1$ //$NON-NLS-2$
                     );
        }
        // The engine registration is wrapped in this package's view before it reaches the
        // subclass, which sees only the accessors of XATransactionManagerXARegistration.
        XATransactionManagerXARegistration xatmxr = new XATransactionManagerXARegistration(reg);

        try
        {
            registerResource(xatmxr);
        }
        catch(Throwable e)
        {
            throw new XATransactionManagerException(e, "BW-XATM-100010", this.transactionManagerName, e.getClass().getName(), e.toString()); //$NON-NLS-1$
        }
    }

    // ------------------------------------------------------
    public void setTransactionManager(TransactionManager tm)
    {
        if (this.isTracing())
        {
        	trace(
    				ShareTransactionUtil.buildTraceMsg(
    					Thread.currentThread(), this.wrapperClassName, "setTransactionManager")
                     ); //$NON-NLS-1$
        }

        // Must be called, normally by the subclass during init, before begin, commit or rollback;
        // otherwise those throw BW-XATM-100018.
        transactionManager = tm;
    }


    public TransactionManager getTransactionManager()
    {
        if (this.isTracing())
        {
        	trace(
    				ShareTransactionUtil.buildTraceMsg(
    					Thread.currentThread(), this.wrapperClassName, "getTransactionManager")
                     ); //$NON-NLS-1$
        }

        return transactionManager;
    }

    public void resume(Transaction tx)  throws Exception
    {

        // The trace is written only after resume returns, so a failed resume leaves no "Resumed"
        // line.
        transactionManager.resume(tx);
        if (this.isTracing())
        {
        	this.trace("Resumed Transaction= " + tx.toString()); //$NON-NLS-1$
        }
    }

    public final void resume(Object tx) throws ActivityException {

        if (this.isTracing())
        {
        	trace(
    				ShareTransactionUtil.buildTraceMsg(
    					Thread.currentThread(), this.wrapperClassName, "resume")
                     ); //$NON-NLS-1$
        }

        try
        {
            // The engine passes back the object that suspend() returned. Anything that is not a
            // javax.transaction.Transaction fails the cast and, through the Throwable branch, ends
            // up as BW-XATM-100008.
            resume((Transaction)tx);
        }
        catch (InvalidTransactionException ite)
        {
            throw new XATransactionManagerException(ite, "BW-XATM-100008", this.transactionManagerName, ite.getClass().getName(), ite.toString()); //$NON-NLS-1$
        }
        catch(IllegalStateException e)
        {
            throw new XATransactionManagerException(e, "BW-XATM-100008", this.transactionManagerName, e.getClass().getName(), e.toString()); //$NON-NLS-1$
        }
        catch (SystemException se)
        {
            throw new XATransactionManagerException(se, "BW-XATM-100008", this.transactionManagerName, se.getClass().getName(), se.toString()); //$NON-NLS-1$
        }
        catch (Throwable t)
        {
            throw new XATransactionManagerException(t, "BW-XATM-100008", this.transactionManagerName, t.getClass().getName(), t.toString()); //$NON-NLS-1$
        }
    }

    // ------------------------------------------------------
    public void setTransactionTimeout(int seconds) throws Exception {

        // The JTA manager applies the timeout to transactions this thread starts afterwards; a
        // value of 0 is not passed here by begin(ProcessContext).
        transactionManager.setTransactionTimeout(seconds);

    }

    public final void setTransactionTimeout(ProcessContext processContext, int seconds) throws ActivityException {

        if (this.isTracing())
        {
        	trace(
    				ShareTransactionUtil.buildTraceMsg(
    					Thread.currentThread(), this.wrapperClassName,
                        "setTransactionTimeout",
                        "seconds=" + seconds)
                     ); //$NON-NLS-1$
        }
        try
        {
            setTransactionTimeout(seconds);
        }
        catch (SystemException sE)
        {
            // SystemException is reported without its cause, while the Throwable branch below
            // attaches it.
            throw new XATransactionManagerException("BW-XATM-100007", this.transactionManagerName, sE.getClass().getName(), sE.toString()); //$NON-NLS-1$
        }
        catch (Throwable t)
        {
            throw new XATransactionManagerException(t, "BW-XATM-100007", this.transactionManagerName, t.getClass().getName(), t.toString()); //$NON-NLS-1$
        }
    }

    // ------------------------------------------------------------------------
    @Override
    public Object suspend() throws ActivityException {

        if (this.isTracing())
        {
        	trace(
    				ShareTransactionUtil.buildTraceMsg(
    					Thread.currentThread(), this.wrapperClassName, "suspend")
                     ); //$NON-NLS-1$
        }

        Transaction tx = null;

        try
        {
            // The suspended JTA Transaction is handed to the engine as an opaque Object, which the
            // engine later gives to resume(Object).
            tx = transactionManager.suspend();
            if (this.isTracing())
            {
            	this.trace("Suspended Transaction= " + tx.toString()); //$NON-NLS-1$
            }

            return tx;
        }
        catch(SystemException e)
        {
            throw new XATransactionManagerException(e, "BW-XATM-100009", this.transactionManagerName, e.getClass().getName(), e.toString()); //$NON-NLS-1$
        }
        catch(Throwable t)
        {
            throw new XATransactionManagerException(t, "BW-XATM-100009", this.transactionManagerName, t.getClass().getName(), t.toString()); //$NON-NLS-1$
        }
    }
     /**
      * Name shown in exception messages; it is "Custom" unless a subclass or caller sets it.
      */
     public final String getTransactionManagerName() {
            return this.transactionManagerName;
        }

        public final void setTransactionManagerName(String trManagerName) {
            this.transactionManagerName = trManagerName;
        }

}// class XATMWrapper
