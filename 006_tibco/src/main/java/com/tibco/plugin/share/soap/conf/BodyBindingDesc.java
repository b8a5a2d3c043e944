/*
 * Marks an envelope binding as the SOAP body binding and adds no members of its own.
 */
package com.tibco.plugin.share.soap.conf;

public interface BodyBindingDesc extends EnvelopeBindingDesc
{

}
