/*
 * Callbacks that a type-string parser drives to mark declarations, primitives, map keys, struct
 * columns and comments, after which getDataType returns the result.
 */
package com.tibco.plugin.hadoop.datatype;

import com.tibco.plugin.hadoop.datatype.model.DataType;

public interface ContentHandler{

    public void typeDeclare(String type);

    public void primitive(String type);

    public void key(String key);

    public void column(String col);

    public void endColumn();

    public void comment(String comment);

    public void endTypeDeclare();


    public DataType getDataType();

}
