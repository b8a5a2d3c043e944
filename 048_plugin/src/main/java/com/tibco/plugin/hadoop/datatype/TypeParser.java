/*
 * Turns a type string into a DataType tree. parse tokenizes the string, hands the tokens to a
 * TypeStateContext that drives a new DefaultContentHandler, and then returns that handler's root.
 * Each call builds its own objects, so one instance can be reused.
 */
package com.tibco.plugin.hadoop.datatype;

import com.tibco.plugin.hadoop.datatype.model.DataType;
import com.tibco.plugin.hadoop.datatype.state.TypeStateContext;

public class TypeParser{

    private TypeParser(){

    }

    public static TypeParser newInstance(){
        return new TypeParser();
    }

    public DataType parse(String type) throws Exception{
        TypeTokenizer ttzer = new TypeTokenizer(type);
        TypeStateContext context = new TypeStateContext(ttzer);
        DefaultContentHandler contentHandler = new DefaultContentHandler();
        context.setContentHandler(contentHandler);
        context.start();
        return contentHandler.getDataType();
    }

    /**
     * Prints the tokens of a nested sample type, then the tree parsed from it.
     */
    public static void main(String[] args) throws Exception{

        String type = "map<int,struct<col1:int comment 'test00',col2:array<map<int,array<struct<c1:map<int,boolean> comment 'this is a test1'>>>>>>";
        TypeTokenizer tokenizer = new TypeTokenizer(type);
        while (tokenizer.hasNext()){
            tokenizer.next();
            System.out.println(tokenizer.token());
        }
        System.out.println("...............................");
        DataType dt = newInstance().parse(type);
        System.out.println(dt);
    }
}
