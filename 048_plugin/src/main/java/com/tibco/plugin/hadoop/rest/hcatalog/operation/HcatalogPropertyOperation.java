/*
 * Declares an empty class with no fields, methods or base class.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.operation;

public class HcatalogPropertyOperation {
}
