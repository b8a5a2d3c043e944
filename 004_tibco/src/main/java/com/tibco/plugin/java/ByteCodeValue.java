/*
 * Plain holder pairing a class name with its byte array, stored as given.
 */
package com.tibco.plugin.java;

public class ByteCodeValue {
    public String className = "";
    public byte[] bytes = null;

    public ByteCodeValue(String class_name, byte[] bytes)
    {
	className =  class_name;
	this.bytes = bytes;
    }
}
