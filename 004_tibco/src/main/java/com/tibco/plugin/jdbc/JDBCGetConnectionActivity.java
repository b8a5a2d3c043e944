/*
 * Hands a pooled JDBC connection to a running process as a Java object reference instead of
 * running SQL itself. A static schema declares one output element holding that reference.
 * prepareJavaConnectionAccessor pairs the connection entry with its transaction resource in a
 * JDBCHeldResource, checks a JDBCConnectionAccessor into the process context and puts the returned
 * id in the output. Callers reach the connection through the accessor as a JDBCConnectionWrapper,
 * which forwards to the real connection but refuses close, and inside a transaction refuses
 * commit, rollback and changes to auto-commit or isolation; releaseConnection delists the XA
 * resource and returns or removes the pool entry.
 */
package com.tibco.plugin.jdbc;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.core.JDBCPoolManager;
import com.tibco.pe.core.JDBCXAResourceWrapper;
import com.tibco.pe.core.RecoverableResource;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.plugin.TransactionResource;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.plugin.java.JavaConnectionAccessor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.Serializable;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;

public class JDBCGetConnectionActivity extends JDBCActivity
{	
	/**
	 * Built once when the class loads, shared by all instances and returned by getOutputClass
	 * whether or not configuration succeeded.
	 */
	private static SmElement outputClass;

	public static final String NAMESPACE = "com/tibco/plugins/jdbc/getconnection";
	
	/**
	 * Made without a namespace; its local name is used both in the schema and for the child
	 * element holding the checked-in id.
	 */
	public static final ExpandedName CONNECTION_ACCESSOR = 
	    ExpandedName.makeName("JavaConnectionAccessor");
	
	
	static 
	{
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		MutableType outElem = MutableSupport.createType(schema, "output");
		MutableSupport.addRequiredLocalElement(outElem, 
		        CONNECTION_ACCESSOR.getLocalName(), 
		        UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
		outputClass = MutableSupport.createElement(schema, "output", outElem);
		try {
		    // A schema that fails to lock stops class loading with a RuntimeException carrying the
		    // schema error.
		    schema.lock(new DefaultSchemaErrorHandler());	
		} 
		catch (SmException e) {
		    throw new RuntimeException("Couldn't create schema: " + e);
		}
	}
	/**
	 * Does no database work and returns null; the output that carries the connection reference is
	 * built by prepareJavaConnectionAccessor.
	 */
	protected XiNode performDatabaseOperation(ActivityContext ac,
	        JDBCConnectionEntry jdbcConnection, XiNode inputData,
	        ProcessContext pc, JDBCInputParms jdbcInputParms) throws Exception
	{
		return null;
	}

   public void setConfigParms(XiNode configParms, RepoAgent repoAgent,
           ProcessDefinitionContext pdc) throws ActivityException
   {
       super.setConfigParms(configParms, repoAgent, pdc);
   }

   /**
    * Only the connection settings are read, through fetchJDBCConfig, and no schema is rebuilt
    * because the output schema is static. configError is cleared first so an error from an earlier
    * call does not linger; plugin exceptions are reported as they are, others by their toString
    * under BW-JDBC-100017.
    */
   public void setConfigParms(XiNode configParms, RepoAgent repoAgent) throws ActivityException
   {
       this.configParms = configParms;
       this.repoAgent = repoAgent;
       configError = null;
       try {
           fetchJDBCConfig(configParms, repoAgent);
       } catch (JDBCPluginException re) {
           reportConfigError(re);
       } catch (Exception e) {
           reportConfigError(e.toString(), "BW-JDBC-100017");
       }
   }
	
   public SmElement getOutputClass() 
   {
	   return outputClass;
   }  

   /**
    * Declares two fault elements, the SQL exception and the login timeout, both taken from the
    * JDBCPluginExceptionsLoader singleton.
    */
   public SmElement[] getErrorClasses()
   {
	   SmElement[] retArray = new SmElement[2];
	   retArray[0] = JDBCPluginExceptionsLoader.getInstance().getJDBCSQLException();
	   retArray[1] = JDBCPluginExceptionsLoader.getInstance().getLoginTimedOutException();
	   return retArray;
   }
   
   public void init(ActivityContext ac) throws ActivityException 
   {
       super.init(ac);
   }

   public XiNode eval(ProcessContext pc, XiNode data) throws ActivityException {

       return super.eval(pc, data);
   }

   
   /**
    * The held resource is built before the accessor because the accessor's constructor sets the
    * wrapper's transaction flag. checkinObject returns the id that is written into the
    * JavaConnectionAccessor element, and the same held resource is also registered with the
    * process context under the invocation name. The result is a document in NAMESPACE holding the
    * output element.
    */
   protected XiNode prepareJavaConnectionAccessor(ProcessContext pc, 
           JDBCConnectionEntry jdbcConnection,
           String transactionType) 
   {
	   // The resource looked up here decides how releaseConnection later treats the entry: a
	   // BWTransaction is delisted from, a JDBCTransactionResource keeps the entry out of the
	   // plain pool release.
	   TransactionResource trans = 
	       (TransactionResource) pc.getTransactionResource(transactionType);
	   String invocationName = pc.getInvocationName();
	   JDBCHeldResource heldResource = new JDBCHeldResource(jdbcConnection, trans);
	   String resid = pc.checkinObject(new JDBCConnectionAccessor(pc,
	           heldResource, invocationName, transactionType));
       pc.addToHeldResource(invocationName, heldResource);
	   XiFactory f = XiFactoryFactory.newInstance();
	   XiNode result = f.createElement(outputClass.getExpandedName());
	   result.appendChild(f.createElement(CONNECTION_ACCESSOR, resid));
	   XiNode doc = f.createDocument(NAMESPACE);
	   doc.appendChild(result);
	   return doc;
   }
   
   /**
    * Holds the connection entry, its wrapper and the transaction resource
    * for a connection handed out by this activity.
    */
    class JDBCHeldResource implements ProcessResource 
    {
        /**
         * Null once the entry has been released; release uses that to act only once.
         */
        protected JDBCConnectionEntry connectionEntry;
        
        protected JDBCConnectionWrapper wrapper;
        
        /**
         * Typed as Object so either kind of transaction resource can be held; releaseConnection
         * checks its actual type with instanceof.
         */
        protected Object transactionRes;
        
        public JDBCHeldResource(JDBCConnectionEntry connectionEntry,
                Object transactionRes)
        {
            this.connectionEntry = connectionEntry;
            this.transactionRes = transactionRes;
            // One wrapper per held resource, so every getDBConnection call on the same accessor
            // returns the same wrapper object.
            this.wrapper = new JDBCConnectionWrapper(connectionEntry.getConnection());
        }
        
        /**
         * Only the first call releases the entry; afterwards connectionEntry is null and further
         * calls do nothing.
         */
        public void release() throws Exception 
        {	
            //Release the JDBCConnectionEntry object and just null out the wrapper.
            if (connectionEntry != null) {
                connectionEntry.release();
                connectionEntry = null;
                wrapper = null;
            }
        }        
    }
   
    class JDBCConnectionAccessor extends RecoverableResource implements
        JavaConnectionAccessor, Serializable
    {
        /**
         * Transient, so it is null after deserialization; the accessor then calls recoverResource,
         * keyed by the process id and invocation name passed to the superclass.
         */
        private transient JDBCHeldResource heldResource;

        /**
         * Serialized with the accessor, so the transactional answer survives even when the held
         * resource must be recovered.
         */
        private boolean transactional;
        
        public JDBCConnectionAccessor(ProcessContext pc, 
                JDBCHeldResource heldResource,
                String invocationName,
                String transactionType) 
        {
            super(pc.getId(), invocationName);
            this.heldResource = heldResource;
            // Any non-empty transactionType makes the accessor transactional; null or an empty
            // string does not.
            if (transactionType != null && transactionType.length() >= 1) 
                this.transactional = true;
            else
                this.transactional = false;
            // The wrapper takes the same flag, so its guarded methods refuse transaction control
            // exactly when this accessor is transactional.
            heldResource.wrapper.inTransaction = this.transactional;
        }

        /* (non-Javadoc)
         * @see com.tibco.plugin.java.JavaConnectionAccessor#getDBConnection()
         */
        public Connection getDBConnection() 
        {
            // A freshly deserialized accessor recovers its held resource here; if recovery yields
            // nothing the call fails with IllegalStateException instead of returning null.
            if (heldResource == null) {
                heldResource = (JDBCHeldResource) recoverResource();
                if (heldResource == null)
                    throw new IllegalStateException("Resource unavailable");
            }
            // The wrapper is nulled when the held resource is released, so a connection that was
            // already given back cannot be handed out again through this object.
            if (heldResource.wrapper != null) {
                return heldResource.wrapper;
            }
            else {
                throw new IllegalStateException("Resource unavailable");
            }
        }

        /* (non-Javadoc)
         * @see com.tibco.plugin.java.JavaConnectionAccessor#releaseConnection()
         */
        public void releaseConnection()
        {
            //clean up a recovered resource if exists
            if (heldResource == null) {
                // Recovery is tried here too, so an accessor that was serialized can still give
                // back its entry.
                heldResource = (JDBCHeldResource) recoverResource();
            }
            if (heldResource != null) {
                //do some cleanup
                try {
                    //delist the connection
                    if (heldResource.transactionRes != null &&
                            heldResource.transactionRes instanceof BWTransaction) {
	                	// The XA wrapper is ended with TMSUCCESS, marking the connection's work as
	                	// completed normally; if the entry has no XA resource nothing is delisted.
	                	JDBCXAResourceWrapper wrapper = 
	                		(JDBCXAResourceWrapper) 
	                    	heldResource.connectionEntry.getXAResource();
	                	if (wrapper != null) {
	                	    ((BWTransaction) heldResource.transactionRes).delistResource(
	                	            wrapper, 
	                	            javax.transaction.xa.XAResource.TMSUCCESS);
	                	}
                    }
                } catch (Exception e) {
                }
                // Separate try so a failed delist does not skip returning the pool entry.
                try {
                    //release to the pool
                    if (!(heldResource.transactionRes instanceof JDBCTransactionResource)) {
                        // Entries held by a JDBCTransactionResource are not released to the pool
                        // here.
                        JDBCPoolManager.releaseConnectionEntry(heldResource.connectionEntry);
                    }
                } catch (Exception e) {
                }
                // Clearing all three references makes a second call on this accessor try
                // recoverResource again rather than release the same entry twice.
                heldResource.connectionEntry = null;
                heldResource.wrapper = null;
                heldResource = null;
            }
        }

		/* (non-Javadoc)
		 * @see com.tibco.plugin.java.JavaConnectionAccessor#releaseConnection(java.sql.SQLException)
		 */
		public void releaseConnection(SQLException e)
		{
            //clean up a recovered resource if exists
            if (heldResource == null) {
                // Same recovery step as the no-argument release, for a connection being given back
                // after a failure.
                heldResource = (JDBCHeldResource) recoverResource();
            }
            if (heldResource != null) {
                //do some cleanup
                try {
                    //delist the connection
                    if (heldResource.transactionRes != null &&
                            heldResource.transactionRes instanceof BWTransaction) {
	                	// The delist uses TMFAIL here, marking the connection's work in the
	                	// transaction as failed.
	                	JDBCXAResourceWrapper wrapper = 
	                		(JDBCXAResourceWrapper) 
	                    	heldResource.connectionEntry.getXAResource();
	                	if (wrapper != null) {
	                	    ((BWTransaction) heldResource.transactionRes).delistResource(
	                	            wrapper, 
	                	            javax.transaction.xa.XAResource.TMFAIL);
	                	}
                    }
                } catch (Exception ex) {
                }
                // The bad-connection check comes first, so a broken connection is removed from the
                // pool even when a JDBCTransactionResource holds it; only a healthy one goes
                // through the usual release rule.
                try {
                    //release to the pool
                    if (JDBCPoolManager.isBadConnection(e, heldResource.connectionEntry)) {
                        JDBCPoolManager.removeConnectionEntry(heldResource.connectionEntry);
                    } else if (!(heldResource.transactionRes instanceof JDBCTransactionResource)) {
                        JDBCPoolManager.releaseConnectionEntry(heldResource.connectionEntry);
                    }
                } catch (Exception ex) {
                }
                // As in the other release method, the references are cleared whether or not the
                // delist or pool calls threw.
                heldResource.connectionEntry = null;
                heldResource.wrapper = null;
                heldResource = null;
            }
        }

		/* (non-Javadoc)
		 * @see com.tibco.plugin.java.JavaConnectionAccessor#isTransactional()
		 */
		public boolean isTransactional()
		{
			return transactional;
		}    
    }   

    /**
     * Stands in for the pooled connection given to callers; most calls pass straight to delegate,
     * while close and the transaction-control calls are guarded.
     */
    class JDBCConnectionWrapper implements Connection {

        private Connection delegate;

        /**
         * Set by the accessor's constructor after the wrapper is built; while true, commit, both
         * rollbacks, setAutoCommit and setTransactionIsolation throw IllegalStateException.
         */
        private boolean inTransaction;

        /**
         * Creates a new instance of the wrapper object.
         * 
         * @param con
         */
        public JDBCConnectionWrapper(Connection con) {

            delegate = con;
        }

        public int getHoldability() throws SQLException {

            return delegate.getHoldability();
        }

        public int getTransactionIsolation() throws SQLException {

            return delegate.getTransactionIsolation();
        }

        public void clearWarnings() throws SQLException {

            delegate.clearWarnings();
        }

        /**
         * Always throws, so a caller can't close the pooled connection; it goes back through the
         * accessor's releaseConnection instead.
         */
        public void close() throws SQLException {
        	throw new IllegalStateException("Not allowed");
        }

        /**
         * Outside a transaction commit reaches the real connection; inside one it is refused so
         * the caller does not commit work that belongs to the transaction.
         */
        public void commit() throws SQLException {

            if (!inTransaction) {
                delegate.commit();
            } else {
                throw new IllegalStateException(
                        "Not allowed inside transaction group");
            }
        }

        public void rollback() throws SQLException {

            if (!inTransaction) {
                delegate.rollback();
            } else {
                throw new IllegalStateException(
                        "Not allowed inside transaction group");
            }
        }

        public boolean getAutoCommit() throws SQLException {

            return delegate.getAutoCommit();
        }

        public boolean isClosed() throws SQLException {

            return delegate.isClosed();
        }

        public boolean isReadOnly() throws SQLException {

            return delegate.isReadOnly();
        }

        public void setHoldability(int holdability) throws SQLException {

            delegate.setHoldability(holdability);
        }

        public void setTransactionIsolation(int tIso) throws SQLException {

            if (!inTransaction) {
                delegate.setTransactionIsolation(tIso);
            } else {
                throw new IllegalStateException(
                        "Not allowed inside transaction group");
            }
        }

        /**
         * Switching auto-commit inside a transaction is refused, as it would change how the shared
         * connection's work is committed.
         */
        public void setAutoCommit(boolean autoCommit) throws SQLException {

            if (!inTransaction) {
                delegate.setAutoCommit(autoCommit);
            } else {
                throw new IllegalStateException(
                        "Not allowed inside transaction group");
            }
        }

        /**
         * Read-only, catalog and holdability changes pass through even inside a transaction; only
         * commit, rollback, auto-commit and isolation are guarded.
         */
        public void setReadOnly(boolean readOnly) throws SQLException {

            delegate.setReadOnly(readOnly);
        }

        public String getCatalog() throws SQLException {

            return delegate.getCatalog();
        }

        public void setCatalog(String catalog) throws SQLException {

            delegate.setCatalog(catalog);
        }

        public DatabaseMetaData getMetaData() throws SQLException {

            return delegate.getMetaData();
        }

        public SQLWarning getWarnings() throws SQLException {

            return delegate.getWarnings();
        }

        /**
         * Savepoints can be set and released inside a transaction, but rolling back to one is
         * refused there.
         */
        public Savepoint setSavepoint() throws SQLException {

            return delegate.setSavepoint();
        }

        public void releaseSavepoint(Savepoint savepoint) throws SQLException {

            delegate.releaseSavepoint(savepoint);
        }

        public void rollback(Savepoint savepoint) throws SQLException {

            if (!inTransaction) {
                delegate.rollback(savepoint);
            } else {
                throw new IllegalStateException(
                        "Not allowed inside transaction group");
            }
        }

        /**
         * Statements come straight from delegate, so calls made on them are not passed through
         * this wrapper's checks.
         */
        public Statement createStatement() throws SQLException {

            return delegate.createStatement();
        }

        public Statement createStatement(int resultSetType, int resultSetConcurrency)
                throws SQLException {

            return delegate.createStatement(resultSetType, resultSetConcurrency);
        }

        public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
                throws SQLException {

            return delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        }

        public Map getTypeMap() throws SQLException {

            return delegate.getTypeMap();
        }

        public void setTypeMap(Map map) throws SQLException {

            delegate.setTypeMap(map);
        }

        public String nativeSQL(String sql) throws SQLException {

            return delegate.nativeSQL(sql);
        }

        public CallableStatement prepareCall(String sql) throws SQLException {

            return delegate.prepareCall(sql);
        }

        public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
                throws SQLException {

            return delegate.prepareCall(sql, resultSetType, resultSetConcurrency);
        }

        public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
                int resultSetHoldability) throws SQLException {

            return delegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        }

        public PreparedStatement prepareStatement(String sql)
                throws SQLException {

            return delegate.prepareStatement(sql);
        }

        public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
                throws SQLException {

            return delegate.prepareStatement(sql, autoGeneratedKeys);
        }

        public PreparedStatement prepareStatement(String sql, int resultSetType,
                int resultSetConcurrency) throws SQLException {

            return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency);
        }

        public PreparedStatement prepareStatement(String sql, int resultSetType,
                int resultSetConcurrency, int resultSetHoldability) throws SQLException {

            return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        }

        public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
                throws SQLException {

            return delegate.prepareStatement(sql, columnIndexes);
        }

        public Savepoint setSavepoint(String name) throws SQLException {

            return delegate.setSavepoint(name);
        }

        public PreparedStatement prepareStatement(String sql, String[] columnNames)
                throws SQLException {

            return delegate.prepareStatement(sql, columnNames);
        }

		/* (non-Javadoc)
		 * @see java.sql.Connection#createArrayOf(java.lang.String, java.lang.Object[])
		 */
		public Array createArrayOf(String typeName, Object[] elements)
				throws SQLException
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#createBlob()
		 */
		public Blob createBlob() throws SQLException
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#createClob()
		 */
		public Clob createClob() throws SQLException
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#createNClob()
		 */
		public NClob createNClob() throws SQLException
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#createSQLXML()
		 */
		public SQLXML createSQLXML() throws SQLException
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#createStruct(java.lang.String, java.lang.Object[])
		 */
		public Struct createStruct(String typeName, Object[] attributes)
				throws SQLException
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#getClientInfo()
		 */
		public Properties getClientInfo() throws SQLException
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#getClientInfo(java.lang.String)
		 */
		public String getClientInfo(String name) throws SQLException
		{
			return null;
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#isValid(int)
		 */
		public boolean isValid(int timeout) throws SQLException
		{
			return false;
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#setClientInfo(java.util.Properties)
		 */
		public void setClientInfo(Properties properties) throws SQLClientInfoException
		{
			
		}

		/* (non-Javadoc)
		 * @see java.sql.Connection#setClientInfo(java.lang.String, java.lang.String)
		 */
		public void setClientInfo(String name, String value) throws SQLClientInfoException
		{
			
		}

		/* (non-Javadoc)
		 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
		 */
		public boolean isWrapperFor(Class iface) throws SQLException
		{
			return false;
		}

		/* (non-Javadoc)
		 * @see java.sql.Wrapper#unwrap(java.lang.Class)
		 */
		public Object unwrap(Class iface) throws SQLException
		{
			return null;
		}

		// the Connection methods of Java 7, passed to the delegate
		public void setSchema(String schema) throws SQLException
		{
			delegate.setSchema(schema);
		}

		public String getSchema() throws SQLException
		{
			return delegate.getSchema();
		}

		public void abort(java.util.concurrent.Executor executor) throws SQLException
		{
			delegate.abort(executor);
		}

		public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
		{
			delegate.setNetworkTimeout(executor, milliseconds);
		}

		public int getNetworkTimeout() throws SQLException
		{
			return delegate.getNetworkTimeout();
		}
    }
}
