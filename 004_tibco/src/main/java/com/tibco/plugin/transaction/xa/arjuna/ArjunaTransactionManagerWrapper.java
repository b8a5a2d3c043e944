/*
 * Adapts the Arjuna transaction service to the plugin's XA manager base class, reaching most
 * Arjuna classes through reflection. `init` must run first. It reads plugin properties, may set
 * the object store directory, creates the recovery manager and scan, obtains a JTS or local JTA
 * transaction manager and installs a monitor. `registerResource` later keeps XA JDBC connections
 * in a static table and runs a recovery scan. During that scan,
 * `BusinessWorksArjunaConnectionRecovery` drains the table through `hasMoreDBConnection` and
 * `getDBConnection`. `term` stops the recovery manager when it offers a `stop` method.
 */
package com.tibco.plugin.transaction.xa.arjuna;

import com.arjuna.ats.internal.jta.transaction.arjunacore.TransactionImple;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.plugin.transaction.monitor.XATransactionMonitor;
import com.tibco.plugin.transaction.share.ShareTransactionUtil;
import com.tibco.plugin.transaction.xa.XATransactionManagerWrapper;
import com.tibco.plugin.transaction.xa.XATransactionManagerXARegistration;
import com.tibco.plugin.transaction.xa.XATransactionWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import javax.sql.XAConnection;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class ArjunaTransactionManagerWrapper extends XATransactionManagerWrapper {

    static final String OBJECT_STORE_DIR_PROPERTY = "com.arjuna.ats.arjuna.objectstore.objectStoreDir";

    private static String CLASS_NAME = "com.tibco.plugin.transaction.xa.arjuna.ArjunaTransactionManagerWrapper";
    private boolean useJTS = false;
    /**
     * Static and rewritten by every constructor, so the last instance created decides tracing for
     * the static methods below.
     */
    private static boolean traceEnabled = false;
    private Object recoveryManager = null;
    private Method stopMethod = null;
    private Method scanMethod = null;
    /**
     * In milliseconds, because it is passed to `ArjunaRecoveryScan.waitForRecoveryCompletion`,
     * which hands it to `Object.wait`.
     */
    private long recoveryWaitTimeOut = 30000;
    private ArjunaRecoveryScan recoveryScan = null;
    /**
     * XA connections by resource name, shared by all instances; filled by `registerResource` and
     * emptied one entry at a time by `getDBConnection`.
     */
    private static Hashtable dbConnections = new Hashtable();
    
    public ArjunaTransactionManagerWrapper() {
        try {
            // If the property cannot be read, tracing keeps its previous value.
            traceEnabled = PluginProperties.getBoolean("Trace.TM.*", false);
        } 
        catch (Throwable ex) {}
    }
        
    /**
     * Falls back to standard output when the engine tracer throws, for example when no engine
     * tracer is set up.
     */
    public static void staticTrace(String message) {
        try {
            Engine.DEBUG_TRACER.debugActivity(message);
        } catch (Throwable ex) {
            System.out.println(message);
        }
    }

    public static synchronized boolean hasMoreDBConnection() {
        if (traceEnabled)
            staticTrace(ShareTransactionUtil.buildTraceMsg(
             Thread.currentThread(), CLASS_NAME,
             "hasMoreDBConnection", (new Date()).toString()));
        
        return !dbConnections.isEmpty();
    }

    /**
     * Removes and returns an arbitrary stored connection. Callers must check `hasMoreDBConnection`
     * first, because on an empty table `nextElement` throws `NoSuchElementException`.
     */
    public static synchronized XAConnection getDBConnection() {
        if (traceEnabled)
            staticTrace(ShareTransactionUtil.buildTraceMsg(
             Thread.currentThread(), CLASS_NAME,
             "getDBConnection", (new Date()).toString()));
        
        Object key = dbConnections.keys().nextElement();
        return (XAConnection) dbConnections.remove(key);        
    }
    
    protected TransactionManager getJTSTransactionManager() throws Throwable {
        
        if (isTracing())    
            trace(ShareTransactionUtil.buildTraceMsg(
                 Thread.currentThread(), getClass().getName(),
                 "getJTSTransactionManager"));    
        
        TransactionManager result = null;
        
        // Initialize the ORB, required when using JTS
        try {
            // The ORB and root object adapter are set up reflectively before the transaction
            // manager is looked up: get the ORB instance, get its root OA, call `initORB` with no
            // arguments and null properties, then call `initOA`.
            Class orbClass = Class.forName("com.arjuna.orbportability.ORB");
            Object orbObject=
                orbClass.getMethod(
                    "getInstance", new Class[] {java.lang.String.class}).
                       invoke(null, new Object[] {"Test"});
                        
                Class rootOAClass = Class.forName("com.arjuna.orbportability.RootOA");
                Object poaObject =
                    rootOAClass.getMethod(
                        "getRootOA", new Class[] {orbClass}).invoke(null, new Object[] {orbObject});
                        
                        orbClass.getMethod(
                            "initORB", new Class[]  {String[].class,
                                                      Properties.class}).invoke(orbObject, new Object[] {new String[0], null});
                        
                        rootOAClass.getMethod("initOA", new Class[0]).invoke(poaObject, new Object[0]);
            
        } 
        catch (InvocationTargetException ex) {
            // Reflection wraps failures from the invoked method, so the underlying cause is
            // rethrown instead of the wrapper.
            Throwable t = ex.getTargetException();
            if (isTracing()) {
                String msg = "ORB init failed: " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "getLocalJTATransactionManager", msg));
                
            }
            throw t;        
        }
        catch (Throwable t) {
            if (isTracing()) {
                String msg = "ORB init failed: " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "getLocalJTATransactionManager", msg));
                
            }
            throw t;        
        }        
        
        try {
            // Same static lookup as the local JTA path, done only after the ORB steps above have
            // succeeded.
            Class transactionManagerClass = Class.forName("com.arjuna.ats.jta.TransactionManager");
            result = 
                (TransactionManager) transactionManagerClass.getMethod("transactionManager", new Class[] {}).invoke(null, new Object[] {});
        }
        catch (InvocationTargetException ex) {
            Throwable t = ex.getTargetException();
            if (isTracing()) {
                String msg = "Unable to create Arjuna TransactionManager: " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "getLocalJTATransactionManager", msg));
                
            }
            throw t;        
        }
        catch (Throwable t) {
            if (isTracing()) {
                String msg = "Unable to create Arjuna TransactionManager: " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "getLocalJTATransactionManager", msg));            
            }
            throw t;        
        }
        return result;    
    }
    
    protected TransactionManager getLocalJTATransactionManager() throws Throwable {
        if (isTracing())    
            trace(ShareTransactionUtil.buildTraceMsg(
                 Thread.currentThread(), getClass().getName(),
                 "getLocalJTATransactionManager"));    
        
        TransactionManager result = null;
        // Try once more if the first lookup returns nothing.
        int NUM_TIMES = 1; 
        
        try {
            // `i` runs from 0 to `NUM_TIMES` inclusive, so there are at most two lookups, and the
            // loop ends as soon as one of them returns a non-null manager.
            for (int i=0; (result == null) && (i <= NUM_TIMES); i++) {
                Class transactionManagerClass = Class.forName("com.arjuna.ats.jta.TransactionManager");
                result = 
                    (TransactionManager)
                    transactionManagerClass.getMethod("transactionManager", new Class[] {}).invoke(null, new Object[] {});
            }
            
            if (result == null) {
                // This exception is caught by the `Throwable` handler below, traced and rethrown.
                throw new Exception("Unable to get reference to Arjuna Transaction Manager");
            }            
        }
        catch (InvocationTargetException ex) {
            Throwable t = ex.getTargetException();
            if (isTracing()) {
                String msg = "Unable to create Arjuna TransactionManager: " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "getLocalJTATransactionManager", msg));
                
            }
            throw t;        
        }
        catch (Throwable t) {
            if (isTracing()) {
                String msg = "Unable to create Arjuna TransactionManager: " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "getLocalJTATransactionManager", msg));            
            }
            throw t;        
        }
        return result;    
    }

    private void createRecoveryManager() throws Throwable {
        if (isTracing())    
            trace(ShareTransactionUtil.buildTraceMsg(
                 Thread.currentThread(), getClass().getName(),
                 "createRecoveryManager"));    

        try {
            // Get a recovery manager
            Class recoveryManagerClass = Class.forName("com.arjuna.ats.arjuna.recovery.RecoveryManager");
            // Calls the static `RecoveryManager.manager(int)` with the value of its
            // `INDIRECT_MANAGEMENT` field and keeps the returned instance for `recover` and
            // `term`.
            Method getManagerMethod = recoveryManagerClass.getMethod("manager", new Class[] {int.class});
            Field managementSettingField = recoveryManagerClass.getField("INDIRECT_MANAGEMENT");
            Object indirectManagement = managementSettingField.get(null);
            this.recoveryManager = getManagerMethod.invoke(null, new Object[] {indirectManagement});
            Class recoveryScanClass = Class.forName("com.arjuna.ats.arjuna.recovery.RecoveryScan");
            // The `scan` method is resolved with the `RecoveryScan` parameter type so that
            // `recover` can later pass an `ArjunaRecoveryScan`.
            scanMethod = recoveryManagerClass.getMethod("scan", new Class[] { recoveryScanClass });

            try {
                // `stop` is optional; when it is absent the field stays null and `term` skips
                // stopping.
                stopMethod = recoveryManagerClass.getMethod("stop", new Class[]{});
            } catch (NoSuchMethodException e) {
                // ignore this
                stopMethod = null;
            }
        }
        catch (InvocationTargetException ex) {
            Throwable t = ex.getTargetException();
            if (isTracing()) {
                String msg = "Unable to create Arjuna Recovery Manager: " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "createRecoveryManager", msg));            
            }
            throw t;        
        }
        catch (Throwable t) {
            if (isTracing()) {
                String msg = "Unable to create Arjuna Recovery Manager: " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "createRecoveryManager", msg));            
            }
            throw t;        
        }
    }

    /**
     * Runs one `scan` on the recovery manager, passing the given scan object for its completion
     * callback. `createRecoveryManager` must already have run. Before that, `scanMethod` is null,
     * and the resulting `NullPointerException` is caught, traced and rethrown.
     */
    public void recover(ArjunaRecoveryScan scan) throws Throwable {
        if (isTracing())    
            trace(ShareTransactionUtil.buildTraceMsg(
                     Thread.currentThread(), getClass().getName(),
                     "recover", (new Date()).toString()));    
        
        try {
            Object[] args = { scan };
            scanMethod.invoke(recoveryManager, args); 
        }
        catch (InvocationTargetException ex) {
            Throwable t = ex.getTargetException();
            if (isTracing()) {
                String msg = "Unable to invoke method com.arjuna.ats.arjuna.recovery.RecoveryManager.scan().  " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "recover", msg));            
            }
            throw t;        
        }
        catch (Throwable t) {
            if (isTracing()) {
                String msg = "Unable to invoke method com.arjuna.ats.arjuna.recovery.RecoveryManager.scan().  " + t.toString();
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "recover", msg));            
            }
            throw t;        
        }
    }    
 
    public void init(Hashtable params) throws Throwable {
    	String tmName = "Arjuna Transaction Service";
    	// The name comes from the params table when it is present and non-empty; otherwise it
    	// stays "Arjuna Transaction Service".
    	if (params != null) {
    		String name = (String)params.get("com.tibco.plugin.transaction.transactionManagerName");
    		if (name != null && name.length() > 0)
    			tmName = name;
    	}
    	
    	setTransactionManagerName(tmName);    	
    	
        if (isTracing())    
            trace(ShareTransactionUtil.buildTraceMsg(
                 Thread.currentThread(), getClass().getName(),
                 "init"));    
        
        String storeDirPath = null;
        
        // Any failure while reading these properties is swallowed, leaving whichever values were
        // already assigned, such as JTS off and the 30000 ms timeout.
        try {
            useJTS = 
                PluginProperties.getBoolean("com.tibco.plugin.transaction.xa.arjuna.useJTS", useJTS);
            recoveryWaitTimeOut = 
                PluginProperties.getLong("com.tibco.plugin.transaction.xa.arjuna.recoveryWaitTimeOut",(int) recoveryWaitTimeOut);
            storeDirPath = 
                PluginProperties.getString("bw.plugin.transaction.xa.arjuna.objectStoreDir", null);
        }
        catch (Throwable t) {
            // Ignore this
        }            
        
        try {
            // The system property is set only for a non-empty path, and before the recovery
            // manager and transaction manager are created below, so it is in place when those
            // Arjuna classes are reached.
            if (storeDirPath != null && storeDirPath.length() > 0) {
                System.setProperty(OBJECT_STORE_DIR_PROPERTY, storeDirPath);
                traceInfoRole(TraceMessageBW.build("BW-XATM-300001", tmName, storeDirPath));
            }
        }
        catch (Throwable ex) {
            if (isTracing()) {
                String msg = 
                    "Unable set system property  '" +
                    OBJECT_STORE_DIR_PROPERTY + "'. " +
                    ex.toString();
                
                trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(), getClass().getName(),
                    "init", msg));            
            }
            throw ex;        
        }

        // The recovery manager must exist before the scan object is built and before
        // `registerResource` or `recover` can be used.
        createRecoveryManager();
        
        recoveryScan = new ArjunaRecoveryScan(this);
        
        TransactionManager tm = null;
        
        if (useJTS) {
            tm = getJTSTransactionManager();    
        } else {
            tm = getLocalJTATransactionManager();
        }
        
        setTransactionManager(tm);
        
        // Registration with the engine's command access happens only when the base class reports
        // that it has not been done yet, and the base class is then marked as registered.
        if (!isRegisteredForMonitoring()) {
            // register the methods for command server access of the transaction manager statistics
            XATransactionMonitor.registerTransactionMonitoringMethods(Engine.getEngineContext());
            registeredForMonitoring();
        }
        setTransactionMonitor(new ArjunaTransactionMonitor(this));
    }
    
    /**
     * Wraps whatever transaction is current on this thread. When there is none, JTA returns null,
     * the `instanceof` check fails, and the wrapper is built without a monitor id.
     */
    public XATransactionWrapper getTransaction() throws Exception {
        Transaction currentTransaction = getTransactionManager().getTransaction();
        XATransactionWrapper result = new ArjunaTransactionWrapper(currentTransaction, this);
        if (currentTransaction instanceof TransactionImple) {
            if (isRegisteredForMonitoring()) {
                // The Arjuna transaction uid is the key under which the monitor tracks this
                // transaction, and it is also stored on the wrapper so that later updates find the
                // same entry.
                String tid = ((TransactionImple)currentTransaction).get_uid().toString();
                getXATransactionMonitor().addTransaction(tid);
                result.setTransactionMonitorId(tid);
            }
        }
        return result;
    }
    
    public void registerResource(XATransactionManagerXARegistration reg) throws Throwable {
        
        if (isTracing())    
            trace(ShareTransactionUtil.buildTraceMsg(
                 Thread.currentThread(), getClass().getName(),
                 "registerResource"));    
        // A JDBC registration's XA connection is kept, by the resource's name, for the scan's
        // BusinessWorksArjunaConnectionRecovery to take.
        if (reg.getJDBCConnection() instanceof XAConnection) {
            // A second resource with the same name replaces the earlier connection in the table.
            dbConnections.put(reg.getName(), reg.getJDBCConnection());
        }
        // The registration blocks until the scan completes or `recoveryWaitTimeOut` elapses,
        // whichever comes first. If a scan is already running, no new one starts and this call
        // waits on the running one.
        recoveryScan.startRecovery();
        recoveryScan.waitForRecoveryCompletion(recoveryWaitTimeOut);        
    }    
    
    public void term() {
        // The base class shuts down first, and then the recovery manager is stopped.
        super.term();
        if (isTracing())    
            trace(
             ShareTransactionUtil.buildTraceMsg(
                                Thread.currentThread(), getClass().getName(),
                                "term"));    
        try {
            if (stopMethod != null) {
                stopMethod.invoke(recoveryManager, new Object[0]);
            }
        }
        catch (Throwable ex) {
            // A failure to stop is traced whether or not tracing is enabled and is not rethrown,
            // so `term` always returns normally.
            trace(ShareTransactionUtil.buildTraceMsg(
                    Thread.currentThread(),
                    getClass().getName(),
                    "term", "Unable to stop Arujna Recovery Manager. " + ex.toString()));
        }
    }
}
