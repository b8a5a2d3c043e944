/*
 * Builds a DataType tree from parser callbacks using a stack. typeDeclare and column push new
 * nodes. endColumn and endTypeDeclare pop a finished node and attach it to the new top, as an
 * array or map value, a column type or a struct column. Primitives are attached directly to the
 * top and are pushed only when the stack is empty. For "array<int>": typeDeclare pushes an
 * ArrayType, primitive sets its value type, and endTypeDeclare sees a size of 1 and keeps it as
 * the result.
 */
package com.tibco.plugin.hadoop.datatype;

import com.tibco.plugin.hadoop.datatype.model.ArrayType;
import com.tibco.plugin.hadoop.datatype.model.ColumnType;
import com.tibco.plugin.hadoop.datatype.model.DataType;
import com.tibco.plugin.hadoop.datatype.model.MapType;
import com.tibco.plugin.hadoop.datatype.model.PrimitiveType;
import com.tibco.plugin.hadoop.datatype.model.StructType;

import java.util.LinkedList;

public class DefaultContentHandler implements ContentHandler{

    /**
     * push and pop work at the head; the bottom element is the outermost type, which getDataType
     * returns.
     */
    private LinkedList<DataType> typeStack = new LinkedList<DataType>();

    public DefaultContentHandler() {
    }
    @Override
    public void typeDeclare(String type){
        DataType dt = DataTypeUtils.createType(type);
        // For an unknown name createType returns null, and the LinkedList accepts that null as an
        // entry.
        typeStack.push(dt);
    }

    @Override
    public void key(String key){
        DataType dt = typeStack.peek();
        // Precondition: the top of the stack is a MapType. A map key is always stored as a
        // PrimitiveType.
        MapType mt = (MapType) dt;
        PrimitiveType pt = new PrimitiveType();
        pt.setType(key);
        mt.setKeyType(pt);
    }

    @Override
    public void column(String col){
        ColumnType ct = new ColumnType();
        ct.setName(col);
        typeStack.push(ct);
    }

    @Override
    public void endColumn(){
        // The column's own type must already be attached by primitive or endTypeDeclare, and the
        // element under the column must be a StructType.
        ColumnType ct = (ColumnType) typeStack.pop();
        DataType dt = typeStack.peek();
        StructType st = (StructType) dt;
        st.addColumn(ct);
    }

    @Override
    public void primitive(String type){
        // The whole string is a single primitive such as "int", so it becomes the bottom element
        // and the result.
        if (typeStack.size() == 0){
            PrimitiveType pt = new PrimitiveType();
            pt.setType(type);
            typeStack.push(pt);
            return;
        }
        DataType dt = typeStack.peek();
        if (ArrayType.class.isInstance(dt)){
            ArrayType at = (ArrayType) dt;
            PrimitiveType pt = new PrimitiveType();
            pt.setType(type);
            at.setValueType(pt);
        }else if (MapType.class.isInstance(dt)){
            MapType mt = (MapType) dt;
            PrimitiveType pt = new PrimitiveType();
            pt.setType(type);
            mt.setValueType(pt);
        }else if (ColumnType.class.isInstance(dt)){
            ColumnType ct = (ColumnType) dt;
            PrimitiveType pt = new PrimitiveType();
            pt.setType(type);
            ct.setType(pt);
        }
    }

    @Override
    public void comment(String comment){
        // The comment goes to whatever is on top: a ColumnType before endColumn, otherwise the
        // enclosing type.
        DataType dt = typeStack.peek();
        dt.setComment(comment);
    }

    @Override
    public void endTypeDeclare(){
        // The last remaining element is the root and is not popped, so getDataType can still
        // return it.
        if (typeStack.size() == 1){
            return;
        }
        DataType subDT = typeStack.pop();
        DataType dt = typeStack.peek();
        if (ArrayType.class.isInstance(dt)){
            ArrayType at = (ArrayType) dt;
            at.setValueType(subDT);
        }else if (MapType.class.isInstance(dt)){
            MapType mt = (MapType) dt;
            mt.setValueType(subDT);
        }else if (ColumnType.class.isInstance(dt)){
            ColumnType ct = (ColumnType) dt;
            ct.setType(subDT);
        }else if (StructType.class.isInstance(dt) && ColumnType.class.isInstance(subDT)){
            StructType st = (StructType) dt;
            st.addColumn((ColumnType) subDT);
        }
    }

    @Override
    public DataType getDataType(){
        // Returns null if no callback has pushed anything.
        return typeStack.peek();
    }
}
