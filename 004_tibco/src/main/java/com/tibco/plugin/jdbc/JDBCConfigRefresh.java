/*
 * Refreshes a stored-procedure configuration node. getNewConfig reads the procedure name, schema,
 * catalog and useSchema flag from the node, opens a connection through buildConnection and fetches
 * the procedure's parameter metadata. For non-Merant Oracle drivers it also adds object and table
 * type descriptions under the node. buildConnection chooses among DriverManager, a JNDI lookup or
 * an XA data source class, using the inherited configuration fields. The XA paths keep the pooled
 * connection in xaConnection, so after the logical handle is closed closeXAConnection must run to
 * release it.
 */
package com.tibco.plugin.jdbc;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.jdbc.ui.ConnectionInfo;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class JDBCConfigRefresh extends JDBCActivity{

    /**
     * Returns the changed node only when useSchema is true; otherwise it returns null, even when
     * the Oracle pass has already altered the node. A missing procedure name or a failed
     * connection also gives null, while a metadata failure is rethrown after cleanup.
     */
    public XiNode getNewConfig(XiNode aNode ,RepoAgent aRepoAgent) throws Exception{
        ConnectionInfo lConnInfo = null;
        boolean oracleSource = false;
        ExpandedName name = ExpandedName.makeName(getNS(), "ProcedureName");
        String operationName = XiChild.getString(aNode, name,null );

        name = ExpandedName.makeName(getNS(), "schema");
        String pSchema =  XiChild.getString(aNode, name,null );

        name = ExpandedName.makeName(getNS(), "catalog");
        String pCatalog =  XiChild.getString(aNode, name,null );

        name = ExpandedName.makeName(getNS(), "useSchema");
        // Boolean.valueOf gives false for anything other than true, ignoring case, and for a
        // missing element, so an absent useSchema means null is returned.
        boolean pParseTab =  Boolean.valueOf(XiChild.getString(aNode, name,null )).booleanValue();

	boolean is_local = false;


        if ((operationName == null) || operationName.equals("")) //implicitly means that the jdbc connection provides the procedure.
            return null;

	// Any exception from buildConnection, a driver that fails to load included, becomes a null
	// result at the next check.
	try {
            lConnInfo = buildConnection(aNode,aRepoAgent);
	} catch (Exception ex) {
	    lConnInfo = null;
	}


	if(lConnInfo == null) return null;
    	StoredProcedureParameterInfo[] lSpInfo;
	try {
	    lSpInfo = JDBCCommon.getMetadata().getProcedureInfo(lConnInfo.sharedResource, lConnInfo.jdbcDriver, operationName, lConnInfo.connection, pCatalog, pSchema, null, is_local);
	} catch (Exception e) {
	    // The handle is closed first and the pooled XA connection after it, before the metadata
	    // error is rethrown.
	    try {
		lConnInfo.connection.close();
	    } catch (Exception ce) {
	    }
	    closeXAConnection();
	    throw e;
	}

	oracleSource = JDBCCommon.isNonMerantOracle(lConnInfo.jdbcDriver);
	// With useSchema off and a driver that is not non-Merant Oracle, nothing is added to the node,
	// so the connection is released and null is returned.
	if (pParseTab == false && !oracleSource) {
		try {
	    		lConnInfo.connection.close();
		} catch (Exception e) {
		}
		closeXAConnection();
		return null;
	}

    	// Old oraObjects and oraTables children are removed before fresh empty ones are appended,
    	// so repeated refreshes do not stack extra copies.
    	clearChildNodes(aNode, "oraObjects");
    	clearChildNodes(aNode, "oraTables");
	XiFactory factory = XiFactoryFactory.newInstance();
	XiNode oraObjects = factory.createElement(ExpandedName.makeName("oraObjects"));
	XiNode oraTables =  factory.createElement(ExpandedName.makeName("oraTables"));
	aNode.appendChild(oraObjects);
	aNode.appendChild(oraTables);

	// Each qualified type name is kept once; if two parameters have type EMP_T and the schema is
	// HR, HR.EMP_T is described only for the first.
	TreeSet unObj = new TreeSet();
	TreeSet unTab = new TreeSet();

    	// The oracleSource test in the loop condition skips the loop for other drivers, which
    	// leaves both new elements empty.
    	for(int i=0; i<lSpInfo.length && oracleSource; i++) {
	    StoredProcedureParameterInfo spInfo = lSpInfo[i];

	    int dataType = spInfo.dataType;

	    String dataTypeName = spInfo.typeName;

	    // Type names get the schema prefix when one is set, so the same type name under two
	    // schemas counts as two entries.
	    if ( pSchema != null && !pSchema.equals("") ) {
                dataTypeName = pSchema + "." +dataTypeName;
	    }
	    // Driver-specific type codes: -37 for object types, -35 for table types
	    if ( dataType == JDBCPluginConstants.ORACLE_OBJECT ) {
	        if (unObj.add(dataTypeName)){
		JDBCCommon.buildObjectTypeInfo(lConnInfo.connection, dataTypeName, null, aNode);
		}
	    }
	    if ( dataType == JDBCPluginConstants.ORACLE_TABLE ) {
		if (unTab.add(dataTypeName)){
                JDBCCommon.buildTableTypeInfo(lConnInfo.connection, dataTypeName, aNode);
		}
	    }

	}

	// Both branches close the handle and the XA connection; they differ only in returning the node
	// or null.
	if ( pParseTab ) {
		    if ( lConnInfo != null) {
			try {
		    		lConnInfo.connection.close();
			} catch (Exception e) {
			}
			closeXAConnection();
		    }
		    return aNode;

	} else {
		    if ( lConnInfo != null) {
			try {
		    		lConnInfo.connection.close();
			} catch (Exception e) {
			}
			closeXAConnection();
		    }
		    return null;
	}
    }


	/**
	 * Returns null rather than throwing when the JNDI or data source path fails or when no
	 * branch's settings match. A driver class that will not load and a DriverManager connection
	 * failure escape as exceptions.
	 */
	protected ConnectionInfo buildConnection(XiNode aNode1,RepoAgent aRepoAgent) throws Exception {
		ConnectionInfo connInfo = null;
                Connection connection = null;
		// Runs before any of the inherited configuration fields below are tested.
		getJDBCConfigInfo(aNode1, aRepoAgent);

		 // Open a connection depending on the configured connection type
				if (connectionType.equals(JDBCPluginConstants.connectionTypes[0]) && hasDriverSettings()) {
			try {
			    	Class.forName(jdbcDriver);

			} catch (Exception e) {
			    	throw new JDBCDriverLoadingException(jdbcDriver);
			}

			// DriverManager.setLoginTimeout is JVM-wide, so a positive value also affects other
			// DriverManager logins; zero or a negative value leaves the current setting as it is.
			if(loginTimeout > 0) DriverManager.setLoginTimeout(loginTimeout);
			// Next grab a connection.  Don't worry about transactions
			connection = DriverManager.getConnection(location, user, password);
			connInfo = new ConnectionInfo(connection, sharedResource, location, user, password, jdbcDriver);

			// Merant driver locking workaround
			if(connInfo != null) JDBCCommon.merantUnlock(connInfo.connection, jdbcDriver);

		} else if (connectionType.equals(JDBCPluginConstants.connectionTypes[1]) && hasJndiSettings()) {
			Context ctx = null;
			try {
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
			env.put(Context.PROVIDER_URL, providerUrl);

			// Add the user and password
			if(userName != null && userName.length() > 0) {
			    // Credentials go into the environment only when a user name is given; a password
			    // without a user name is dropped.
			    env.put(Context.SECURITY_PRINCIPAL, userName);

			    if(userPassword != null && userPassword.length() > 0)
				env.put(Context.SECURITY_CREDENTIALS, userPassword);
			}
			// Get the initial context
			ctx = new InitialContext(env);

			// Next we will do a lookup of the JDBC connection
			Object o = ctx.lookup(dataSource);

			// Any exception in this try block, the two thrown here included, ends in the empty
			// catch, so the method returns null instead.
			if(o == null)
			{
				throw new JDBCPluginException("BW-JDBC-100036",dataSource);
			}

			// Now we will grab a connection depending on the type of DataSource
			if (o instanceof DataSource)
				connection = ((DataSource)o).getConnection();
			else if (o instanceof XADataSource) {
				// An XADataSource yields a logical handle through openXAHandle, which also records
				// the pooled connection for closeXAConnection.
				connection = openXAHandle(((XADataSource)o).getXAConnection());
			} else
			{
				throw new JDBCPluginException("BW-JDBC-100035",dataSource);
			}

			// Merant driver locking workaround
			JDBCCommon.merantUnlock(connection, dataSource);

			// Extract the database metadata to determine the driver name
			DatabaseMetaData dmd = connection.getMetaData();

			// The name found here replaces jdbcDriver, which getNewConfig later uses to decide on
			// Oracle handling; the product name is tried when the driver name is empty.
			try {
				jdbcDriver = dmd.getDriverName();
			} catch( Exception e) {}

			// Fall back to the database product name
			if (jdbcDriver.equals("")) {
				try {
					jdbcDriver = dmd.getDatabaseProductName();
				} catch( Exception e) {}
			}

			// JNDI connections record an empty location, user and password.
			connInfo = new ConnectionInfo(connection,
				sharedResource,
				"",
				"",
				"",
				jdbcDriver);

			} catch( Exception e) {
			} finally {
			// Lastly close the JNDI context
				try {
					// The JNDI context is closed on every path, whether or not a connection was
					// obtained.
					if (ctx != null) {
						ctx.close();
					}
				} catch( Exception e) {}
			}

		} else if (hasDataSourceSettings()) {
			try {
		    	// Opens an XA connection from the configured class and credentials; any failure in
		    	// this block leaves connInfo null.
		    	connection = openXAHandle(JDBCUtil.createXADataSource(dsClass, location, user, password).getXAConnection());
				//create ConnInfo.
				DatabaseMetaData dmd = connection.getMetaData();

				String driverName = "";
				try {
					driverName = dmd.getDriverName();
				} catch( Exception e) {}

				// Fall back to the database product name
				if (driverName.equals("")) {
					try {
						driverName = dmd.getDatabaseProductName();
					} catch( Exception e) {}
				}
				connInfo = new ConnectionInfo(connection,
						sharedResource,
						location,
						user,
						password,
						driverName);

				// Merant driver locking workaround
				if(connInfo != null) JDBCCommon.merantUnlock(connInfo.connection, dsClass);
			} catch (Exception e) {
			}

		}

		return connInfo;
	}

	/**
	 * Returns the logical handle and keeps the pooled XA connection, which closeXAConnection
	 * closes after the handle; closing the handle alone leaves it open.
	 */
	private Connection openXAHandle(XAConnection xaConn) throws SQLException {
		// Replaces any XA connection stored earlier, so one instance tracks only the most recent
		// one.
		xaConnection = xaConn;
		return xaConn.getConnection();
	}

	/**
	 * Close errors are ignored and the field is always cleared, so a repeat call, or a call with
	 * nothing open, does nothing.
	 */
	private void closeXAConnection() {
		try {
			if (xaConnection != null)
				xaConnection.close();
		} catch (Exception e) {
		}
		xaConnection = null;
	}

	private XAConnection xaConnection;

	private boolean hasDataSourceSettings() {
		// True when any one of the four settings is non-empty; a location alone is enough to try
		// the data source path even with no class name.
		if((location != null && !location.equals("")) ||
			(user != null && !user.equals("")) ||
			(password != null && !password.equals("")) ||
			(dsClass != null && !dsClass.equals("")))
			return true;
		else
			return false;
	}

	private boolean hasDriverSettings() {
		// True when any of location, user, password or driver class is non-empty.
		if((location != null && !location.equals("")) ||
			(user != null && !user.equals("")) ||
			(password != null && !password.equals("")) ||
			(jdbcDriver != null && !jdbcDriver.equals("")))
			return true;
		else
			return false;
	}

	private boolean hasJndiSettings() {
		// Unlike the other two checks, this one needs all three JNDI settings to be non-empty; if
		// the data source name is missing, the JNDI branch is skipped and the data source check
		// runs.
		if((contextFactory != null && !contextFactory.equals("")) && 
			(providerUrl != null && !providerUrl.equals(""))&&
			(dataSource != null && !dataSource.equals("")))
			return true;
		else
			return false;
	}


    /**
     * Removes through the iterator each direct child whose name, as a string, equals
     * childNodeName, which keeps the walk valid; an error stops the walk silently and leaves the
     * children not yet reached.
     */
    public void clearChildNodes(XiNode parentNode, String childNodeName) {
		try {
		Iterator xinodelist = XiChild.getIterator(parentNode);
		while (xinodelist.hasNext())
		{
			XiNode tNode = (XiNode)xinodelist.next();
			if(childNodeName.equals(tNode.getName().castAsString())) {
				xinodelist.remove();
			}
		}
	} catch (Exception e) {}
	}

    /**
     * Returns null without touching the database; this subclass does its work through
     * getNewConfig.
     */
    protected XiNode performDatabaseOperation(ActivityContext context, JDBCConnectionEntry
			   connectionEntry, XiNode processData,
			   ProcessContext pContext, JDBCInputParms inputParms)
	throws Exception {
      return null;
    }

}
