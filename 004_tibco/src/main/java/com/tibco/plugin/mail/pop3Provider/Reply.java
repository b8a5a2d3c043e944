package com.tibco.plugin.mail.pop3Provider;

import java.io.InputStream;

/**
 * A class to hold a reply from a POP3 server: its status, the text
 * after the status and, for multiline replies, the body stream.
 */
class Reply
{
   /**
    * The defaults describe a failed reply. stream is set only for successful multiline commands.
    */
   boolean success = false;
   String  message = null;
   InputStream stream = null;
}
