/*
 * Loads the mail plugin's exception schema once and exposes three exception elements found in it
 * by name. getInstance creates the single instance on its first call. The private constructor
 * loads the schema and fills static fields, which the instance getters then return.
 */
package com.tibco.plugin.share.mail;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class MailPluginExceptionsLoader extends PluginExceptionLoader implements MailDataConstants {

    private static MailPluginExceptionsLoader instance = null;

    private static SmSchema schema;

    static SmElement invalidInputException;
    static SmElement unknownHostException;
    static SmElement sendFailedException;


    public SmSchema getSchema() {
        return schema;
    }

    public SmElement getInvalidInputException() {
        return invalidInputException;
    }

    public SmElement getUnknownHostException() {
        return unknownHostException;
    }
    
	public SmElement getSendFailedException() {
		return sendFailedException;
	}


	public static MailPluginExceptionsLoader getInstance() {
        if (instance == null) {
            instance = new MailPluginExceptionsLoader();
        }
        return instance;
    }

    protected ClassLoader getClassLoader() {
        return this.getClass().getClassLoader();
    }

    private MailPluginExceptionsLoader() {
        // With the constants from MailDataConstants, this loads
        // "com/tibco/plugin/mail/mailExceptions.xsd" under the id "mailExceptions". The lookups
        // below need the schema, so it must load first.
        schema = loadSchema(EXP_SCHEMA, EXP_ID);
        invalidInputException = (SmElement) schema.getComponent(1, INVALID_INPUT_EXP);
        unknownHostException = (SmElement) schema.getComponent(1, UNKNOWN_HOST_EXP);
        sendFailedException = (SmElement) schema.getComponent(1, SEND_FAILED_EXP);
    }

}
