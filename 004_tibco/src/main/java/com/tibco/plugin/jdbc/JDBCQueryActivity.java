/*
 * Query activity. At configuration time it requires a SELECT statement, matches the '?'
 * placeholders against the configured parameter types, and builds the input and output schemas
 * from cached column metadata in the config node. init flattens the output schema into a list of
 * ResultSetColumnModel entries. Both execute paths either run the query or resume a ResultSetInfo
 * held in the process context under the invocation name. They turn rows into an XiNode through
 * JDBCCommon.resultSetToXiNode using that list, and keep the result set held while it stays open
 * so the next call continues from it. On a configuration error, both schemas are replaced with
 * placeholder roots.
 */
package com.tibco.plugin.jdbc;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.SmElementsInContextBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

public class JDBCQueryActivity
  extends JDBCStatementActivity
{
  /**
   * The same namespace is used for the built schema and for the XML produced from result rows.
   */
  private static final String namespaceUri = NoNamespace.URI;
  private SmElement inputClass;
  private SmElement outputClass;
  private static final boolean enableDebug = false;
  /**
   * Filled by init through collectColumns and read by both execute paths. It describes the output
   * columns in schema order.
   */
  private ArrayList list = new ArrayList();

  @Override
  public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
    throws ActivityException
  {
    MutableSchema schema = null;
    Connection connection = null;
    try
    {
      String configurationError = XiChild.getString(configNode, ExpandedName.makeName(getNS(), "ConfigurationError"), null);
      // A stored ConfigurationError text is thrown as a plain Exception, so it reaches the generic
      // catch and is reported with code BW-JDBC-100017.
      if (configurationError != null) {
        throw new Exception(configurationError);
      }
      super.setConfigParms(configNode, repoAgent);
      // The superclass may already have recorded errors. Returning here still runs the finally
      // block, which swaps in placeholder schemas.
      if (this.configError != null) {
        return;
      }
      this.outputClass = null;
      this.inputClass = null;
      // Only the start of the statement is tested, ignoring case. For example, "Select * from t"
      // passes, while "update t set ..." raises BW-JDBC-100008.
      if ((this.statement != null) && (!this.statement.toLowerCase().startsWith("select"))) {
        throw new JDBCPluginException("BW-JDBC-100008", "It must be a SELECT statement");
      }
      schema = SmFactory.newInstance().createMutableSchema();
      schema.setNamespace(namespaceUri);
      MutableType outputType = MutableSupport.createType(schema, "jdbcQueryActivityOutput");
      this.outputClass = MutableSupport.createElement(schema, "resultSet", outputType);
      MutableType recordType = MutableSupport.createType(schema, "Record");
      boolean hasParams = false;
      // Any '?' anywhere in the text switches to parameter checking; the actual count comes from
      // JDBCCommon.getNoOfParams.
      if ((this.statement != null) && (this.statement.indexOf('?') != -1)) {
        hasParams = true;
      }
      XiNode paramTypesNode = XiChild.getChild(configNode, ExpandedName.makeName(getNS(), "Prepared_Param_DataType"));
      if (hasParams)
      {
        if (paramTypesNode == null) {
          throw new JDBCPluginException("BW-JDBC-100018", String.valueOf(JDBCCommon.getNoOfParams(this.statement)));
        }
        // The count of parameter types must equal the placeholder count. For example, if
        // getNoOfParams returns 2 and the types node has 3 children, BW-JDBC-100019 is raised with
        // "2" and "3".
        if (JDBCCommon.getNoOfParams(this.statement) != XiChild.getChildCount(paramTypesNode)) {
          throw new JDBCPluginException("BW-JDBC-100019", String.valueOf(JDBCCommon.getNoOfParams(this.statement)), String.valueOf(XiChild.getChildCount(paramTypesNode)));
        }
      }
      else if ((paramTypesNode != null) && (paramTypesNode.hasChildNodes())) {
        throw new JDBCPluginException("BW-JDBC-100020", String.valueOf(XiChild.getChildCount(paramTypesNode)));
      }
      MutableType inputType = MutableSupport.createType(schema, "jdbcQueryActivityInput");
      boolean processInSubsets = XiChild.getBoolean(configNode, ExpandedName.makeName(getNS(), "processInSubsets"), false);
      if ((paramTypesNode != null) && (paramTypesNode.hasChildNodes()))
      {
        Iterator paramIterator = XiChild.getIterator(paramTypesNode);
        while (paramIterator.hasNext())
        {
          XiNode paramNode = (XiNode)paramIterator.next();
          String paramName = XiChild.getString(paramNode, ExpandedName.makeName(getNS(), "parameterName"), "");
          // Each parameter becomes a required but nillable input element. A missing dataType
          // defaults to VARCHAR, and a missing name becomes an empty string.
          SmType paramType = JDBCCommon.sqlTypeToSmType(JDBCCommon.sqlTypeFromString(XiChild.getString(paramNode, ExpandedName.makeName(getNS(), "dataType"), "VARCHAR")));
          MutableElement paramElement = MutableSupport.addRequiredLocalElement(inputType, paramName, paramType);
          if (paramElement != null) {
            paramElement.setNillable(true);
          }
        }
      }
      // subsetSize is required only in subset mode. ServerTimeZone, timeout and maxRows are always
      // optional.
      if (processInSubsets) {
        MutableSupport.addRequiredLocalElement(inputType, "subsetSize", XSDL.INT);
      }
      MutableSupport.addOptionalLocalElement(inputType, "ServerTimeZone", XSDL.STRING);
      MutableSupport.addOptionalLocalElement(inputType, "timeout", XSDL.INT);
      MutableSupport.addOptionalLocalElement(inputType, "maxRows", XSDL.INT);
      this.inputClass = MutableSupport.createElement(schema, "jdbcQueryActivityInput", inputType);
      Hashtable structTypes = new Hashtable();
      Hashtable arrayTypes = new Hashtable();
      structTypes.clear();
      arrayTypes.clear();
      // Fills the two tables with struct and array schema types, keyed by database type name.
      // STRUCT and ARRAY columns below look their types up here.
      JDBCCommon.populateTypeNameToSmTypesMap(configNode, structTypes, arrayTypes);
      Object[] columnValues = getStringNodeValues(configNode, "QueryOutputCachedSchemaColumns");
      Object[] dataTypeValues = getStringNodeValues(configNode, "QueryOutputCachedSchemaDataTypes");
      Object[] dataTypeNameValues = getStringNodeValues(configNode, "QueryOutputCachedSchemaDataTypesName");
      // These are parallel arrays indexed by column position. The data-type and status arrays must
      // have at least as many entries as the column array, or the loop below fails and the error
      // is reported as BW-JDBC-100017.
      Object[] statusValues = getStringNodeValues(configNode, "QueryOutputCachedSchemaStatus");
      // A missing column list is rejected here; an empty one passes and is rejected after the
      // loop.
      if (columnValues == null) {
        throw new JDBCPluginException("BW-JDBC-100027", this.statement);
      }
      String[] columnNames = new String[columnValues.length];
      int[] columnTypes = new int[columnValues.length];
      String[] columnStatus = new String[columnValues.length];
      for (int i = 0; i < columnValues.length; i++)
      {
        columnNames[i] = ((String)columnValues[i]);
        // Data types are stored as numeric java.sql.Types codes in text form, so a non-numeric
        // entry raises NumberFormatException.
        columnTypes[i] = Integer.parseInt((String)dataTypeValues[i]);
        columnStatus[i] = ((String)statusValues[i]);
      }
      String[] columnTypeNames = new String[dataTypeNameValues.length];
      for (int i = 0; i < dataTypeNameValues.length; i++) {
        columnTypeNames[i] = ((String)dataTypeNameValues[i]);
      }
      // 2002 and 2003 are java.sql.Types.STRUCT and java.sql.Types.ARRAY
      for (int i = 0; i < columnNames.length; i++) {
        // Status decides each column's shape. RequiredElement gives a required element,
        // NillableElement gives a required nillable one, and any other value gives an optional
        // one. For example, a column "ID" with type 4 and status "NillableElement" becomes a
        // required nillable element of type sqlTypeToSmType(4).
        if (columnTypes[i] == 2002)
        {
          if (columnStatus[i].equals("RequiredElement"))
          {
            MutableSupport.addRequiredLocalElement(recordType, columnNames[i], (SmType)structTypes.get(columnTypeNames[i]));
          }
          else if (columnStatus[i].equals("NillableElement"))
          {
            MutableElement element = MutableSupport.addRequiredLocalElement(recordType, columnNames[i], (SmType)structTypes.get(columnTypeNames[i]));
            element.setNillable(true);
          }
          else
          {
            MutableSupport.addOptionalLocalElement(recordType, columnNames[i], (SmType)structTypes.get(columnTypeNames[i]));
          }
        }
        else if (columnTypes[i] == 2003)
        {
          if (columnStatus[i].equals("RequiredElement"))
          {
            MutableSupport.addRequiredLocalElement(recordType, columnNames[i], (SmType)arrayTypes.get(columnTypeNames[i]));
          }
          else if (columnStatus[i].equals("NillableElement"))
          {
            MutableElement element = MutableSupport.addRequiredLocalElement(recordType, columnNames[i], (SmType)arrayTypes.get(columnTypeNames[i]));
            element.setNillable(true);
          }
          else
          {
            MutableSupport.addOptionalLocalElement(recordType, columnNames[i], (SmType)arrayTypes.get(columnTypeNames[i]));
          }
        }
        else if (columnStatus[i].equals("RequiredElement"))
        {
          MutableSupport.addRequiredLocalElement(recordType, columnNames[i], JDBCCommon.sqlTypeToSmType(columnTypes[i]));
        }
        else if (columnStatus[i].equals("NillableElement"))
        {
          MutableElement element = MutableSupport.addRequiredLocalElement(recordType, columnNames[i], JDBCCommon.sqlTypeToSmType(columnTypes[i]));
          element.setNillable(true);
        }
        else
        {
          MutableSupport.addOptionalLocalElement(recordType, columnNames[i], JDBCCommon.sqlTypeToSmType(columnTypes[i]));
        }
      }
      if (columnNames.length < 1) {
        throw new JDBCPluginException("BW-JDBC-100027", this.statement);
      }
      // The output is a repeating Record followed, in subset mode, by a required lastSubset flag.
      MutableSupport.addRepeatingLocalElement(outputType, "Record", recordType);
      if (processInSubsets) {
        MutableSupport.addRequiredLocalElement(outputType, "lastSubset", XSDL.BOOLEAN);
      }
      return;
    }
    catch (JDBCPluginException e)
    {
      // Plugin exceptions keep their own code; every other exception is reported under
      // BW-JDBC-100017.
      reportConfigError(e);
      return;
    }
    catch (Exception e)
    {
      reportConfigError(e.getLocalizedMessage(), "BW-JDBC-100017");
      return;
    }
    finally
    {
      if (connection != null)
      {
        try
        {
          connection.close();
        }
        catch (Exception e) {}
        connection = null;
      }
      // The schema is locked whenever it was created, even when configuration failed partway.
      if (schema != null) {
        schema.lock();
      }
      // Runs on every exit path, so a recorded error always replaces the partly built schemas.
      applyConfigError();
    }
  }

  /**
   * Uses only the first recorded ConfigError. Its summary becomes the content of both placeholder
   * roots.
   */
  private void applyConfigError()
  {
    if (this.configError == null) {
      return;
    }
    ConfigError configErr = (ConfigError)this.configError.get(0);
    this.inputClass = emptyRoot("jdbcQueryActivityInput", configErr.getSummary());
    this.outputClass = emptyRoot("resultSet", configErr.getSummary());
  }

  /**
   * Walks the output schema tree. The Record element is descended with parent "none". Elements
   * whose value type is null are treated as complex: they are pushed on the stack while their
   * children are collected, then popped and attached to the enclosing model, or appended to list
   * at top level. Simple elements attach to the stack top, or go straight to list when the stack
   * is empty. For example, Record holding A (simple) and B (complex, with child B1) yields list
   * [A, B{B1}].
   */
  private void collectColumns(Iterator elements, String parentName, Stack modelStack)
  {
    while (elements.hasNext())
    {
      SmElement element = (SmElement)elements.next();
      String name = element.getName();
      String valueType = element.getType().getValueType();
      SmType type = element.getType();
      if ("Record".equalsIgnoreCase(name))
      {
        collectColumns(SmElementsInContextBuilder.getElements(element.getType()), "none", modelStack);
      }
      else
      {
        ResultSetColumnModel model = new ResultSetColumnModel(name, valueType, type);
        if (!modelStack.empty())
        {
          // Moves a model left on the stack to list before the next column directly under Record
          // is handled.
          if ("none".equalsIgnoreCase(parentName)) {
            this.list.add(modelStack.pop());
          }
        }
        if (valueType == null)
        {
          modelStack.push(model);
          collectColumns(SmElementsInContextBuilder.getElements(element.getType()), name, modelStack);
          ResultSetColumnModel childModel = (ResultSetColumnModel)modelStack.pop();
          if (modelStack.empty()) {
            this.list.add(childModel);
          } else {
            ((ResultSetColumnModel)modelStack.peek()).add(childModel);
          }
        }
        else
        {
          if (!modelStack.empty()) {
            ((ResultSetColumnModel)modelStack.peek()).add(model);
          } else {
            this.list.add(model);
          }
        }
      }
    }
  }

  @Override
  public void init(ActivityContext activityContext)
    throws ActivityException
  {
    super.init(activityContext);
    if (this.context.isTracing()) {
      this.context.trace("Initialization completed!");
    }
    // Clearing first keeps a repeated init from doubling the column list.
    this.list.clear();
    // outputClass must already be set, either by setConfigParms or by the placeholder path, before
    // init runs.
    Iterator outputElements = SmElementsInContextBuilder.getElements(this.outputClass.getType());
    collectColumns(outputElements, "none", new Stack());
  }

  @Override
  XiNode executeStatement(Statement statement, String sql, ActivityContext activityContext, ProcessContext processContext, JDBCActivity.JDBCInputParms jdbcInputParms)
    throws Exception
  {
    if (activityContext.isTracing()) {
      activityContext.trace("Executing query.....");
    }
    String invocationName = processContext.getInvocationName();
    ResultSetInfo resultSetInfo = null;
    // A held entry for this invocation means an earlier call left rows unread. Those rows are
    // resumed instead of running the query again, which is how subsets continue across calls.
    ProcessResource heldResource = (ProcessResource) processContext.getHeldResource(invocationName);
    if (heldResource != null) {
      resultSetInfo = (ResultSetInfo)heldResource;
    }
    boolean fromPrevious = false;
    if (resultSetInfo == null)
    {
      ResultSet resultSet = statement.executeQuery(sql);
      if (activityContext.isTracing()) {
        activityContext.trace("Query executed");
      }
      resultSetInfo = new ResultSetInfo(resultSet, statement);
    }
    else
    {
      fromPrevious = true;
      if (activityContext.isTracing()) {
        activityContext.trace("Query from previous ResultSet");
      }
    }
    // Defaults to true. It becomes false only when the config has optionalOrNillable set to true;
    // if the element is absent, it stays true.
    boolean neverNull = true;
    if (XiChild.getChild(this.configParms, ExpandedName.makeName(getNS(), "optionalOrNillable")) != null) {
      neverNull = !XiChild.getBoolean(this.configParms, ExpandedName.makeName(getNS(), "optionalOrNillable"), false);
    }
    XiNode resultNode = JDBCCommon.resultSetToXiNode(this.list, resultSetInfo, getOutputClass(), namespaceUri, jdbcInputParms.timeZone, neverNull, this.jdbcDriver, jdbcInputParms.subsetSize, false);
    // An open result set is held only on the first call, since a resumed one is already held. Once
    // it is closed, the entry is removed so the next call runs a new query.
    if (!resultSetInfo.isClosed())
    {
      if (!fromPrevious) {
        processContext.addToHeldResource(invocationName, resultSetInfo);
      }
    }
    else {
      processContext.removeFromHeldResource(invocationName);
    }
    return resultNode;
  }

  @Override
  XiNode executePreparedStatement(PreparedStatement preparedStatement, ActivityContext activityContext, ProcessContext processContext, JDBCActivity.JDBCInputParms jdbcInputParms)
    throws Exception
  {
    // Prepared statements share the batch-record path below.
    return executeBatchRecord(preparedStatement, activityContext, processContext, false, jdbcInputParms);
  }

  @Override
  XiNode executeBatchStatement(PreparedStatement preparedStatement, ActivityContext activityContext, boolean flag)
    throws Exception { return null; }

  @Override
  XiNode executeBatchRecord(PreparedStatement preparedStatement, ActivityContext activityContext, ProcessContext processContext, boolean flag, JDBCActivity.JDBCInputParms jdbcInputParms)
    throws Exception
  {
    boolean neverNull;
    try
    {
      // Any failure to set maxRows is ignored and the query runs without that limit.
      preparedStatement.setMaxRows(jdbcInputParms.maxRows);
    }
    catch (Exception e) {}
    if (activityContext.isTracing()) {
      activityContext.trace("Executing query");
    }
    String invocationName = processContext.getInvocationName();
    ResultSetInfo resultSetInfo = null;
    ProcessResource heldResource = (ProcessResource) processContext.getHeldResource(invocationName);
    if (heldResource != null) {
      resultSetInfo = (ResultSetInfo)heldResource;
    }
    boolean fromPrevious = false;
    if (resultSetInfo == null)
    {
      ResultSet resultSet = preparedStatement.executeQuery();
      if (activityContext.isTracing()) {
        activityContext.trace("Query executed");
      }
      resultSetInfo = new ResultSetInfo(resultSet, preparedStatement);
    }
    else
    {
      fromPrevious = true;
      if (activityContext.isTracing()) {
        activityContext.trace("Query from previous ResultSet");
      }
    }
    neverNull = true;
    if (XiChild.getChild(this.configParms, ExpandedName.makeName(getNS(), "optionalOrNillable")) != null) {
      neverNull = !XiChild.getBoolean(this.configParms, ExpandedName.makeName(getNS(), "optionalOrNillable"), false);
    }
    // This path passes true as the last argument, where the plain-statement path passes false.
    XiNode resultNode = JDBCCommon.resultSetToXiNode(this.list, resultSetInfo, getOutputClass(), namespaceUri, jdbcInputParms.timeZone, neverNull, this.jdbcDriver, jdbcInputParms.subsetSize, true);
    if (!resultSetInfo.isClosed())
    {
      if (!fromPrevious) {
        processContext.addToHeldResource(invocationName, resultSetInfo);
      }
    }
    else
    {
      processContext.removeFromHeldResource(invocationName);
      // After the rows are exhausted, the statement stays open only when the activity is cacheable
      // and subsetSize is 0. For example, cacheable with subsetSize 10 still closes it.
      if ((!this.cacheable) || (jdbcInputParms.subsetSize > 0)) {
        preparedStatement.close();
      }
    }
    return resultNode;
  }

  public SmElement getInputClass() {
    return this.inputClass;
  }

  public SmElement getOutputClass() {
    return this.outputClass;
  }

  @Override
  public SmElement[] getErrorClasses()
  {
    // Lists the eight fault schemas this activity declares it can raise.
    return new SmElement[] { JDBCPluginExceptionsLoader.getInstance().getJDBCDriverLoadingException(), JDBCPluginExceptionsLoader.getInstance().getInvalidSQLTypeException(), JDBCPluginExceptionsLoader.getInstance().getJDBCConnectionNotFoundException(), JDBCPluginExceptionsLoader.getInstance().getDuplicatedFieldNameException(), JDBCPluginExceptionsLoader.getInstance().getInvalidTimeZoneException(), JDBCPluginExceptionsLoader.getInstance().getJDBCSQLException(), JDBCPluginExceptionsLoader.getInstance().getJDBCTimedOutException(), JDBCPluginExceptionsLoader.getInstance().getLoginTimedOutException() };
  }
}
