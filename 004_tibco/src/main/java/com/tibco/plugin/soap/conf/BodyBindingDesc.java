/*
 * Treats a body binding as an envelope binding; it adds no members of its own.
 */
package com.tibco.plugin.soap.conf;

public interface BodyBindingDesc extends EnvelopeBindingDesc{
}
