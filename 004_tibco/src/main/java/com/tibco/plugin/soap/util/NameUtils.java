/*
 * Subclass that adds nothing to the inherited spin NameUtils members.
 */
package com.tibco.plugin.soap.util;

public class NameUtils extends com.tibco.spin.utils.NameUtils {
}
