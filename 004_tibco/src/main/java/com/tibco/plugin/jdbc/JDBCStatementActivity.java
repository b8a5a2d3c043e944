/*
 * Runs a configured SQL text against a pooled connection for concrete activity subclasses, which
 * supply the execute methods. setConfigParms must run before init: it loads and checks the text
 * and the parameter types, and init marks text containing '?' as cacheable. Each call then goes
 * through performDatabaseOperation, which sends non-cacheable text through a plain Statement and
 * cacheable text through a PreparedStatement. For prepared text, ranges for absent optional
 * parameters are cut out of the SQL before preparing. The prepared statement is kept in the
 * connection entry's cache slot for the shared configuration and reused while its SQL text is
 * unchanged.
 */
package com.tibco.plugin.jdbc;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.core.JDBCPoolManager;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.plugin.jdbc.ui.JDBCActivitySharedUI;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xdata.XMLNameUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

public abstract class JDBCStatementActivity extends JDBCActivity 
{
	/**
	 * Trimmed SQL text; setConfigParms leaves it non-null and non-empty or throws.
	 */
	protected String			statement;
	/**
	 * Set in init once the text holds a '?'; it picks the prepared path and decides whether
	 * prepared statements are cached instead of being closed after each call.
	 */
	protected boolean			cacheable			= false;
	/**
	 * Slot in the connection entry's object cache that holds the PreparedStatementWrapper for this
	 * configuration.
	 */
	protected int				cacheIndex;

	/**
	 * Declared SQL type names, indexed by parameter position; evalPreparedStatement requires at
	 * least one entry per bound parameter.
	 */
	protected Object[] dataTypesArray = null;
		
	@Override
    public void setConfigParms(XiNode parm, RepoAgent aem) throws ActivityException
	{
		super.setConfigParms(parm, aem);
		statement = XiChild.getString(parm,ExpandedName.makeName(getNS(),"statement"),null);
		if (statement != null) statement = statement.trim();

		// Rejecting missing or blank text here lets init and the eval methods assume a non-null
		// statement.
		if(statement == null || statement.equals(""))
			throw new JDBCPluginException("BW-JDBC-100001");	

		dataTypesArray = JDBCActivitySharedUI.getDataTypesArray(parm);			
	}
	
	@Override
    public void init(ActivityContext ctx) throws ActivityException
	{
		super.init(ctx);
		if (statement != null && statement.indexOf('?') != -1) {
			cacheable = true;
			cacheIndex = JDBCPoolManager.getCacheIndex(sharedConfigName);
		}
	}

	@Override
	protected XiNode performDatabaseOperation(ActivityContext ctx, JDBCConnectionEntry cc, XiNode data, ProcessContext pctx, JDBCInputParms jip) throws Exception
	{
		XiNode	res = null;
		
		if (!cacheable)
		{
			if (ctx.isTracing()) ctx.trace("Preparing to execute SQL statement");
			res = evalStatement(ctx, cc.getConnection(), statement, pctx, jip);
		}
		else
		{
			if (ctx.isTracing()) ctx.trace("Preparing to execute prepared statement");
			// Parameters are read from the first child of the input, not the input node itself; a
			// null input is passed on as null.
			res = evalPreparedStatement(ctx, cc, (data != null ? data.getFirstChild() : null), statement, pctx, jip);
		}
		
		if (ctx.isTracing()) {
			if (res != null) ctx.trace("Results received");
			else ctx.trace("No results received");
		}
		
		return res;
	}
	
	abstract XiNode executeStatement(Statement stmt, String statement, ActivityContext ctx, ProcessContext pctx, JDBCInputParms jip) throws Exception;
	abstract XiNode executePreparedStatement(PreparedStatement stmt, ActivityContext ctx, ProcessContext pctx, JDBCInputParms jip) throws Exception;
	abstract XiNode executeBatchRecord(PreparedStatement stmt,ActivityContext ctx, ProcessContext pctx, boolean lastBatch, JDBCInputParms jip) throws Exception;
	abstract XiNode executeBatchStatement(PreparedStatement stmt,ActivityContext ctx, boolean lastBatch) throws Exception;
	
	/*
	 * Executes the statement through a plain Statement
	 * and returns the result data
	 */	
	protected XiNode evalStatement(ActivityContext ctx, Connection conn, String statement, ProcessContext pctx, JDBCInputParms jip) throws Exception
	{
		Statement		stmt = conn.createStatement();
		JDBCTimeout		to = null;
		try
		{
			// With a positive timeout, either a timer cancels the statement or the driver's
			// timeout in seconds is used; for example, 1500 ms becomes (1500+999)/1000 = 2
			// seconds.
			if (jip.timeoutMillis > 0)
			{
				if (useCancelForTimeout)
				{
					//
					// We use the timer to cancel the statement.
					//
					to = new JDBCTimeout(ctx, stmt, jip.timeoutMillis, getName());
				}
				else
				{
					//
					// Round the timeout up to whole seconds.
					//
					stmt.setQueryTimeout((jip.timeoutMillis+999)/1000);
				}
			}
			// A failure from setMaxRows is swallowed, so the statement still runs without the row
			// limit.
			try{
			  stmt.setMaxRows(jip.maxRows);
			} catch(Exception ex){}
			
			return executeStatement(stmt, statement, context, pctx, jip);
		}
		finally
		{
			// Stops the cancel timer so it cannot fire after the statement has finished.
			if (to != null) to.reminder.cancel();
			
			// Only update activities close the statement here; for other subclasses it stays open
			// after the result is returned.
			if(this instanceof JDBCUpdateActivity)
				stmt.close();	// This will also close the result set
		}
	}
	
	/**
	 * Pairs a cached prepared statement with the SQL it was prepared from, so reuse can check that
	 * the text still matches.
	 */
	final class PreparedStatementWrapper{
		private PreparedStatement preparedStatement;
		private String sqlStatement;
		public PreparedStatementWrapper(PreparedStatement preparedStatement,
                String sqlStatement) {
	        this.preparedStatement = preparedStatement;
	        this.sqlStatement = sqlStatement;
        }
		
		public PreparedStatement getPreparedStatement() {
        	return preparedStatement;
        }
		public String getSQLStatement() {
        	return sqlStatement;
        }
	}
	
	/*
	 * Executes the statement through a PreparedStatement
	 * and returns the result data
	 */
	protected XiNode evalPreparedStatement(ActivityContext ctx, JDBCConnectionEntry cc, XiNode data, String prstatement, ProcessContext pctx, JDBCInputParms jip) throws Exception
	{
		Connection					conn = cc.getConnection();
		PreparedStatement			pstmt = null;
		JDBCTimeout					to = null;

		// Names of the input elements to bind and their declared types, kept in binding order.
		Vector<String> prepParams = new Vector<String>();
		Vector<Object> prepParamDataTypes = new Vector<Object>();

		int				numparams;
		numparams = JDBCCommon.getNoOfParams(prstatement);
		StringBuffer	text = new StringBuffer(prstatement);
		// In optional mode, each '?' whose Prepared_Param element is absent from the input is cut
		// out of the SQL, together with its name and a neighbouring comma.
		boolean optional = JDBCCommon.decideOptional(prstatement);
		String queryString = prstatement;

		if(optional) {			
			// Look for occurance of special null-checked paramters
			int optionParamStart[] = new int[numparams+1];
			int optionParamEnd[] = new int[numparams+1];
			optionParamStart[numparams] =-1;
			optionParamEnd[numparams] =-1;
			
			// it is used to count the no of optional params found in the following loop
			int optionParamCount = 0;
			// it is used to count the no of fixed params in the following loop
			int nonOptionParamCount = 0;			
			// new query
			String newquery = null;
			for(int j = 0; j<numparams; j++) {
				//Assume the worst case, none of parameters are OPTIONAL
				optionParamStart[j] = -1;
				optionParamEnd[j] = -1;
				
				String tmpName = "Prepared_Param_"+(j+1);
				// A present Prepared_Param element makes the parameter fixed, and its type is
				// taken from the same position j.
				if(data != null && XiChild.getChild(data,ExpandedName.makeName(NoNamespace.URI, tmpName)) != null){
					prepParams.addElement("Prepared_Param_"+(j+1));
					prepParamDataTypes.addElement(dataTypesArray[j]);
					nonOptionParamCount++;
				}else{
					// An absent parameter's range ends at its '?' and starts at the name before
					// it, or at a ',' before that name.
					int occurance = JDBCCommon.indexOfOccurance(prstatement,j+1);
					if(occurance>0){
						int paramPos = occurance;
						
						// For the first param, a ',' following it belongs to the optional range.
						if (j == 0) {
							// For the first parameter, the end moves forward to a following ',' so
							// that comma is cut too; in 'SET a = ?, b = ?' the range runs from 'a'
							// to the comma.
							char prevChar = text.charAt(occurance+1);
							int k = occurance + 1;
							
							//Skip all white space after the ? symbol
							while (k < text.length() && (' ' == prevChar || '\t' == prevChar|| '\n' == prevChar || '\r' == prevChar || '\f' == prevChar)){
								prevChar = text.charAt(++k);
							}
							if (prevChar == ',') {
							// Move the location of '?' to ','
								occurance = k;
							}
						}
						int tempInt = -1;
						int k = paramPos - 1;
						if (k >= 0) {
							char prevChar = text.charAt(k);
							//Skip all white space and '=' before the ? symbol
							while (k >= 0 && (' ' == prevChar || '\t' == prevChar|| '\n' == prevChar || '\r' == prevChar || '\f' == prevChar || '=' == prevChar)) {
								prevChar = text.charAt(--k);
							}
							//Now jump to start of the name
							while (XMLNameUtilities.isNameChar(text.charAt(k))) {
								k--;
							}
							int nameStart = k + 1;
							//Now skip possible white space before the name
							prevChar = text.charAt(k);
							while (k >= 0 && (' ' == prevChar || '\t' == prevChar|| '\n' == prevChar || '\r' == prevChar || '\f' == prevChar)) {
								prevChar = text.charAt(--k);
							}
							// A preceding ',' is included in the optional range
							if (prevChar == ',') {
								tempInt = k;
							} else {
								tempInt = nameStart;
							}
						}
						
						if(tempInt != -1){
							optionParamStart[optionParamCount]=tempInt;
							optionParamEnd[optionParamCount]=occurance;
							optionParamCount ++;
						}		
					}
				}
			}
			
				// Example: in 'UPDATE t SET a = ?, b = ? WHERE id = ?' with Prepared_Param_2
				// absent, the only range runs from the comma after the first '?' to the second
				// '?'. newquery starts as 'UPDATE t SET a = ?', and the dangling-comma step below
				// appends ' WHERE id = ?'.
				if (optionParamStart[0] != -1) {
					// Sum the lengths of the optional ranges; -1 if they are not contiguous
					int index = 0;
					for (int i = 0; i < optionParamStart.length; i++) {
						if (optionParamStart[i] != -1 && optionParamEnd[i] != -1) {
							index += optionParamEnd[i] - optionParamStart[i];
							if (i > 0 && optionParamStart[i] != optionParamEnd[i - 1] + 1) {
								index = -1;
								break;
							}
						}
					}
					
					newquery = text.substring(0, optionParamStart[0]);
					boolean hasOptionParam = false;
					// When the ranges are contiguous and reach the end of the text, the query is
					// only the prefix before the first range and the loop below is skipped.
					if ((index != -1) && (queryString.length() - 1 <= optionParamStart[0] + 1 + index)) {
						hasOptionParam = true;
					}
					// previous turns false once text between two ranges has been kept; the tail
					// after the last range is then appended as is, otherwise a comma right after
					// it is dropped.
					boolean previous = true;
					for (int i = 0; i < optionParamStart.length && !hasOptionParam; i++) {
						if (optionParamStart[i] == -1) {
							if (!previous) {
								newquery += text.substring((optionParamEnd[i - 1]) + 1);
								break;
							}
							
							//Process dangling comma
							int pos1 = (optionParamEnd[i - 1] + 1);
							if (pos1 < text.length()) {
								char ch2 = text.charAt(pos1);
								while ((pos1 < text.length()) && (' ' == ch2 || '\t' == ch2|| '\n' == ch2 || '\r' == ch2 || '\f' == ch2)) {
									ch2 = text.charAt(++pos1);
								}
								
								if (ch2 == ',') {
									newquery += text.substring(++pos1);
									break;
								} else {
									newquery = newquery + text.substring((optionParamEnd[i - 1]) + 1);
									break;
								}
							}
						} else {
							// Text lying between this range and the next one is kept.
							if ((optionParamStart[i+1] != -1) && (optionParamEnd[i] + 1 < optionParamStart[i + 1])) {
								previous = false;
								newquery = newquery + text.substring(optionParamEnd[i] + 1, optionParamStart[i + 1]);
							}
						}
					}
					
					// Removing ranges can leave two fixed '?' with no comma between them; the loop
					// inserts commas until every one is followed by ',' or by a clause such as WHERE.
					if (newquery.length() > 0) {
						// Make sure the remaining fixed params are separated by ','
						boolean flag = true;
						while (flag) {
							flag = false;
							int lastIndex = 0;
							for (int i = 0; i < nonOptionParamCount - 1; i++) {
								lastIndex = newquery.indexOf('?', lastIndex);
								int pos1 = ++lastIndex;
								char ch2 = newquery.charAt(pos1);
								while ((pos1 < newquery.length()) && (' ' == ch2 || '\t' == ch2|| '\n' == ch2 || '\r' == ch2 || '\f' == ch2)) {
									ch2 = newquery.charAt(++pos1);
								}
								
								// The character right after the '?' is replaced by ',' and the
								// scan restarts; 'a = ? b = ?' becomes 'a = ?,b = ?', while '?
								// WHERE id' is left alone because no '=' follows WHERE.
								if (ch2 != ',' && needsSeparator(newquery, pos1)) {
									flag = true;
									String text2 = newquery.substring(0, lastIndex);
									text2 = text2 + "," + newquery.substring(lastIndex + 1);
									newquery = text2;
									break;
								}
							}
						}
						queryString = newquery;
					} 
				}
			} else {
			// Without optional mode, the first numparams child elements are bound in document
			// order and paired with types by position; in batch mode the first record's children
			// supply the names.
			XiNode	eln = batchUpdate ? data.getFirstChild() : data;
			Iterator				clit = eln.getChildren();
	
			for (int i = 0; clit.hasNext() && (i < numparams); ++i){
				XiNode cln = (XiNode) clit.next();
				prepParams.addElement(cln.getName().toString());
				prepParamDataTypes.addElement(dataTypesArray[i]);
			}
		}
		// At least one parameter is required, and each one needs a declared type.
		if (prepParams.size() < 1) {
			throw new JDBCPluginException("BW-JDBC-100011");
		}
		if (dataTypesArray != null && dataTypesArray.length >=  prepParams.size()) { 

			if (cacheable) {		
				// Without a subset fetch, the statement in the connection's cache slot is reused;
				// it is prepared again when the cached SQL differs, for example after a different
				// set of optional ranges was cut.
				if (jip.subsetSize<=0 ) {
					PreparedStatementWrapper pstmtW = (PreparedStatementWrapper)cc.getCachedObject(cacheIndex);					
					
					if (pstmtW == null) {
						pstmt = conn.prepareStatement(queryString);
						cc.setCachedObject(cacheIndex, new PreparedStatementWrapper(pstmt, queryString));
					} else {					
						pstmt = pstmtW.getPreparedStatement();
						if (pstmt == null || !pstmtW.getSQLStatement().equals(queryString)) {
							// The replaced statement is closed first, and close errors are ignored
							// so the new one can still be prepared.
							if (pstmt != null) {
								try{
								  pstmt.close();
								} catch(Exception ex){}
							}
							if (ctx.isTracing()) ctx.trace("Preparing statement");
							pstmt = conn.prepareStatement(queryString);
							cc.setCachedObject(cacheIndex, new PreparedStatementWrapper(pstmt, queryString));
						}
					}
				} else {
					// For a subset fetch, if this invocation already holds a result set, its
					// statement is reused so the fetch continues; otherwise a new one is prepared.
					ProcessResource	resource = (ProcessResource) pctx.getHeldResource(pctx.getInvocationName());
					if (resource == null)	pstmt = conn.prepareStatement(queryString);
					else {
						ResultSetInfo	rsin = (ResultSetInfo) resource;
						ResultSet		oldrs = rsin.getResultSet();
						pstmt = (PreparedStatement) oldrs.getStatement();
					}
				}
			}else{
				pstmt = conn.prepareStatement(queryString);
			}

			try
			{
				if (jip.timeoutMillis > 0)
				{
					if (useCancelForTimeout)
					{
						//
						// We use the timer to cancel the statement.
						//
						to = new JDBCTimeout(ctx, pstmt, jip.timeoutMillis, getName());
					}
					else
					{
						//
						// Round the timeout up to whole seconds.
						//
						pstmt.setQueryTimeout((jip.timeoutMillis+999)/1000);
					}
				}

				if (ctx.isTracing()) ctx.trace("Setting statement parameters");

				// A single execution binds from the input node, with parameter i going to JDBC
				// index i+1.
				if(!batchUpdate){
					for (int i = 0; i < prepParams.size(); ++i)
					{
							int sqlType = JDBCCommon.sqlTypeFromString((String)prepParamDataTypes.elementAt(i));
							JDBCCommon.setCallableStatementParameter(pstmt, data, i + 1,
									prepParams.elementAt(i), 
									JDBCCommon.sqlTypeToSmType(sqlType), sqlType,
									false,jip.timeZone,emptyStrAsNil, pctx);	
					}
					return executePreparedStatement(pstmt, context, pctx, jip);
				}else{

					// Batch mode binds each Record child and hands it to executeBatchRecord;
					// lastBatch is true only for the last child, and only that call's result is
					// returned, so input with no children yields null.
					XiNode resData = null;
					Iterator it = data.getChildren();
					while (it.hasNext()) {
						XiNode record = (XiNode)it.next();
						String recordName = record.getName()==null? null : record.getName().toString();
						// A child that is not named Record ends the loop after the batch gathered
						// so far is executed.
						if(recordName==null || !recordName.equals("Record")){
							resData = executeBatchStatement(pstmt, context, true);
						break;
					}
						for (int i = 0; i < prepParams.size(); ++i) {
							int sqlType = JDBCCommon.sqlTypeFromString((String)prepParamDataTypes.elementAt(i));
							JDBCCommon.setCallableStatementParameter(pstmt, 
									record, 
									i + 1,
									prepParams.elementAt(i),
									JDBCCommon.sqlTypeToSmType(sqlType), 
									sqlType,
									false,
									jip.timeZone, 
									emptyStrAsNil,
									pctx);
						}
						if(!it.hasNext())
							resData = executeBatchRecord(pstmt, this.context, pctx, true, jip);			  
						else
							        	executeBatchRecord(pstmt, this.context, pctx, false, jip);
					}
					return resData;
				}
			}		
			finally
			{
				if (to != null) to.reminder.cancel();
				
				// Cached statements stay open for reuse; only non-cacheable ones are closed here.
				if (!cacheable)	pstmt.close();
			}
		}else{
			throw new JDBCPluginException("BW-JDBC-100002");
		}
	}

	// A following name counts as another assignment only when '=' comes after it.
	private static boolean needsSeparator(String s, int pos) {
		// Returns true when pos holds no name character, including the end of the text; otherwise
		// it skips the name and white space and reports whether '=' follows.
		int k = pos;
		while (k < s.length() && XMLNameUtilities.isNameChar(s.charAt(k))) k++;
		if (k == pos) return true;
		while (k < s.length() && Character.isWhitespace(s.charAt(k))) k++;
		return k < s.length() && s.charAt(k) == '=';
	}
}
