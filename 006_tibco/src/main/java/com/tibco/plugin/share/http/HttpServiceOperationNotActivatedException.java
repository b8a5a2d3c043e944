/*
 * Checked exception with no fields or constructors of its own, so it carries only the default null
 * message.
 */
package com.tibco.plugin.share.http;

public class HttpServiceOperationNotActivatedException extends Exception
{

}
