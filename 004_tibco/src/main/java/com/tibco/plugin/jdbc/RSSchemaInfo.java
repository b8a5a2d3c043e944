/*
 * Holds the column descriptions of a result set as a DatabaseColumnInfo array. The constructor,
 * the setter and direct access to the public field all share the same array reference.
 */
package com.tibco.plugin.jdbc;

public class RSSchemaInfo {
    public DatabaseColumnInfo[] getColumnInfo() {
        return dcInfo;
    }

    public RSSchemaInfo(DatabaseColumnInfo[] dcInfo) {
        this.dcInfo = dcInfo;
    }

    public void setColumnInfo(DatabaseColumnInfo[] dcInfo) {
        this.dcInfo = dcInfo;
    }

    public DatabaseColumnInfo[] dcInfo;
}
