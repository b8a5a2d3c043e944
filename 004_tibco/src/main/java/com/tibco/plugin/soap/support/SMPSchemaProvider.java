/*
 * Declares an empty public class with no fields or methods.
 */
package com.tibco.plugin.soap.support;

public class SMPSchemaProvider {
}
