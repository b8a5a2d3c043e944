/*
 * Maps between the three composite type keywords and their DataType model classes, in both
 * directions. Primitives go through PrimitiveType and its own type string.
 */
package com.tibco.plugin.hadoop.datatype;

import com.tibco.plugin.hadoop.datatype.model.ArrayType;
import com.tibco.plugin.hadoop.datatype.model.DataType;
import com.tibco.plugin.hadoop.datatype.model.MapType;
import com.tibco.plugin.hadoop.datatype.model.PrimitiveType;
import com.tibco.plugin.hadoop.datatype.model.StructType;

public class DataTypeUtils{

    public static DataType createType(String type){
        if ("array".equalsIgnoreCase(type)){
            return new ArrayType();
        }
        if ("map".equalsIgnoreCase(type)){
            return new MapType();
        }
        if ("struct".equalsIgnoreCase(type)){
            return new StructType();
        }
        // The match ignores case. Primitive names such as "int", and null, are not matched here
        // and give null.
        return null;
    }

    public static String getType(DataType dt){
        if (ArrayType.class.isInstance(dt)){
            return "array";
        }
        if (MapType.class.isInstance(dt)){
            return "map";
        }
        if (StructType.class.isInstance(dt)){
            return "struct";
        }
        // Anything that is not an array, map or struct is treated as a primitive, so another
        // subclass such as ColumnType fails this cast with ClassCastException.
        PrimitiveType pt = (PrimitiveType) dt;
        return pt.getType();
    }


}
