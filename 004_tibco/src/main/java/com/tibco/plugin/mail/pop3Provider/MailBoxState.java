package com.tibco.plugin.mail.pop3Provider;

/**
 * The state of a POP3 mailbox as STAT reports it: the number of messages and their total size
 * in octets; both 0 when the reply could not be read.
 */
class MailBoxState
{
   /**
    * Sizes the folder's message array when the folder opens.
    */
   int messageCount = 0;
   int totalSize = 0;
}
