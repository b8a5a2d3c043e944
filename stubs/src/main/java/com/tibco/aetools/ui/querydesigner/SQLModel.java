// Stand-in for the designer's SQL query builder: the query being built (its SQL text) on a connection.
package com.tibco.aetools.ui.querydesigner;

import java.sql.Connection;

public class SQLModel {
    private final Connection connection;
    private String sqlText;
    private final String saved;

    /** saved: the builder's model as save() gave it last time, or null. */
    public SQLModel(Connection connection, String saved) {
        this.connection = connection;
        this.saved = saved;
    }

    public void setSQLText(String sqlText) {
        this.sqlText = sqlText;
    }

    public String getSQLText() {
        return sqlText;
    }

    /** The model to keep with the configuration: the plain builder keeps the SQL text. */
    public String save() {
        return sqlText != null ? sqlText : saved;
    }
}
