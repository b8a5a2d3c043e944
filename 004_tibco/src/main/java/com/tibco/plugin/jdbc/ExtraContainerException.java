/*
 * Checked exception with no message or fields, visible only within this package.
 */
package com.tibco.plugin.jdbc;

class ExtraContainerException extends Exception {
}
