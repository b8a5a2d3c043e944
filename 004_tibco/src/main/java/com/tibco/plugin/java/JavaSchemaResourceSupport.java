/*
 * Empty class with no fields or methods.
 */
package com.tibco.plugin.java;

public class JavaSchemaResourceSupport {

}
