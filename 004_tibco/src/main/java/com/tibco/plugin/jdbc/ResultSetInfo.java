/*
 * Pairs a JDBC ResultSet with the Statement that produced it as a process resource, so that both
 * can be closed together.
 */
package com.tibco.plugin.jdbc;

import com.tibco.pe.plugin.ProcessResource;

import java.sql.ResultSet;
import java.sql.Statement;

public class ResultSetInfo implements ProcessResource {

    ResultSet resultSet;
    Statement statement;
    boolean closed;

    public ResultSetInfo(ResultSet resultSet,Statement statement) {
        this.resultSet = resultSet;
        this.statement = statement;
        closed=false;
    }

    /**
     * release does nothing, so closing happens only through the close methods.
     */
    public void release() throws Exception {
    }


    public ResultSet getResultSet() {
        return resultSet;
    }

    /**
     * Closes the result set first and then the statement, setting each to null so that a repeated
     * call skips it. If the result set's close throws, the statement is not closed. The exception
     * is ignored either way, and the object is still marked closed.
     */
    public void close() {
        try {
            if(resultSet!=null){
                resultSet.close();
                resultSet=null;
            }
            if(statement!=null){
                statement.close();
                statement=null;
            }
        } catch (Exception e) {
            //ignore
        }
        closed=true;
    }
    /**
     * When keepStatement is true only the result set is closed and the statement stays open.
     * closed becomes true in both cases.
     */
    public void close(boolean keepStatement) {
        try {
            if(resultSet!=null){
                resultSet.close();
                resultSet=null;
            }
            if(!keepStatement && statement!=null){
                statement.close();
                statement=null;
            }
        } catch (Exception e) {
            //ignore
        }
        closed=true;
    }


    public boolean isClosed() {
        return closed;
    }
}
