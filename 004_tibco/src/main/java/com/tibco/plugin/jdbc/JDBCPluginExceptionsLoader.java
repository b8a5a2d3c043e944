/*
 * Loads the plugin's exception schema from the PLUGIN_EXCEPTION_SCHEMA resource through the
 * inherited loadSchema and looks up eight exception element declarations in it by name.
 * getInstance creates the single instance on its first call, and the private constructor stores
 * the schema and elements in static fields that the instance getters return. Until that first
 * call, those static fields are still null, including the public ones that other code can read
 * directly. getClassLoader supplies this class's own loader to the PluginExceptionLoader base.
 */
package com.tibco.plugin.jdbc;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class JDBCPluginExceptionsLoader extends PluginExceptionLoader {

    private static String exceptionsSchemaName = "JDBCPluginExceptions";
    private static String PLUGIN_EXCEPTION_SCHEMA="com/tibco/plugin/jdbc/jdbcExceptions.xsd";
    private static SmSchema schema;
    /**
     * Null until the first getInstance call, which sets it; every later call returns the same
     * object.
     */
    private static JDBCPluginExceptionsLoader instance;

    public static String JDBC_DRIVER_LOADING_EXCEPTION = "JDBCDriverLoadingException";
    /**
     * The only element field kept private, so other code reaches it only through
     * getJDBCDriverLoadingException.
     */
    private static SmElement jdbcDriverLoadingException;

    public static String INVALID_SQL_TYPE_EXCEPTION = "InvalidSQLTypeException";
    public static SmElement invalidSQLTypeException;

    public static String JDBC_CONNECTION_NOT_FOUND_EXCEPTION = "JDBCConnectionNotFoundException";
    public static SmElement jdbcConnectionNotFoundException;

    public static String DUPLICATED_FIELD_NAME_EXCEPTION = "DuplicatedFieldNameException";
    public static SmElement duplicatedFieldNameException;

    public static String INVALID_TIME_ZONE_EXCEPTION = "InvalidTimeZoneException";
    public static SmElement invalidTimeZoneException;

    public static String JDBC_SQL_EXCEPTION = "JDBCSQLException";
    public static SmElement jdbcSQLException;

    public static String JDBC_TIMED_OUT_EXCEPTION = "JDBCTimedOutException";
    public static SmElement jdbcTimedOutException;

    public static String LOGIN_TIMED_OUT_EXCEPTION = "LoginTimedOutException";
    public static SmElement loginTimedOutException;
    
    private JDBCPluginExceptionsLoader(){
        // The schema has to be loaded first, because every lookup below reads from it.
        schema = loadSchema(PLUGIN_EXCEPTION_SCHEMA,exceptionsSchemaName);

        // look up each exception element of the schema by name
        jdbcDriverLoadingException = (SmElement) schema.getComponent(1,JDBC_DRIVER_LOADING_EXCEPTION);

        // Each lookup passes the same argument, 1, together with the element name from the
        // matching String constant, so renaming an element in the schema means changing that
        // constant as well.
        invalidSQLTypeException = (SmElement) schema.getComponent(1,INVALID_SQL_TYPE_EXCEPTION);

        jdbcConnectionNotFoundException =
                (SmElement) schema.getComponent(1,JDBC_CONNECTION_NOT_FOUND_EXCEPTION);

        duplicatedFieldNameException =
                (SmElement) schema.getComponent(1,DUPLICATED_FIELD_NAME_EXCEPTION);

        invalidTimeZoneException =
                (SmElement) schema.getComponent(1,INVALID_TIME_ZONE_EXCEPTION);
        
        jdbcSQLException =
            (SmElement) schema.getComponent(1,JDBC_SQL_EXCEPTION);
        jdbcTimedOutException =
            (SmElement) schema.getComponent(1,JDBC_TIMED_OUT_EXCEPTION);
        loginTimedOutException =
            (SmElement) schema.getComponent(1,LOGIN_TIMED_OUT_EXCEPTION);
    }

    public SmSchema getSchema() {
        return schema;
    }

    public SmElement getJDBCDriverLoadingException() {
        return jdbcDriverLoadingException;
    }

    public SmElement getInvalidSQLTypeException() {
        return invalidSQLTypeException;
    }

    public SmElement getJDBCConnectionNotFoundException() {
        return jdbcConnectionNotFoundException;
    }

    public SmElement getDuplicatedFieldNameException() {
        return duplicatedFieldNameException;
    }

    public SmElement getInvalidTimeZoneException() {
        return invalidTimeZoneException;
    }

    public SmElement getJDBCSQLException() {
        return jdbcSQLException;
    }

    public SmElement getJDBCTimedOutException() {
        return jdbcTimedOutException;
    }

    public SmElement getLoginTimedOutException() {
        return loginTimedOutException;
    }

    public static JDBCPluginExceptionsLoader getInstance(){
        // The first call builds the instance, which loads the schema and fills every static
        // element field; later calls skip construction and return the stored instance.
        if(instance == null){
            instance = new JDBCPluginExceptionsLoader();
        }
        return instance;
    }

    /**
     * Override for the base loader that returns the class loader that loaded this class.
     */
    protected ClassLoader getClassLoader() {
        return this.getClass().getClassLoader();
    }
}
