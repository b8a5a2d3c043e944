/*
 * Describes one stored-procedure parameter by its name, column type, SQL data type and type name.
 * The fields are public and can be changed after construction.
 */
package com.tibco.plugin.jdbc;

public class StoredProcedureParameterInfo  {
    public StoredProcedureParameterInfo(){
    }
    public StoredProcedureParameterInfo(String colName, int colType, int dataType, String typeName) {
           this.colName = colName;
           this.colType = colType;
           this.dataType = dataType;
           this.typeName = typeName;
           adjustOracleType();
    }
        
    private void adjustOracleType() {
        // An old Oracle object type is rewritten to -37 and an old table type to -35. The object
        // check runs first, so it wins if both checks match.
        if(JDBCCommon.isOldOracleObjectType(dataType, typeName)){
            dataType = 0xffffffdb;// -37
        }else if(JDBCCommon.isOldOracleTableType(dataType, typeName)){
            dataType = 0xffffffdd;// -35
        }
    }

    public String colName;
    public int colType;
    public int dataType;
    public String typeName;
}
