/*
 * Presents a POP3 mailbox as a JavaMail folder tree with two levels. The folder named "" is the
 * root that holds folders, and "INBOX" (any case) is the one folder that holds messages. `open`
 * connects a fresh POP3Client through the MailStore, reads STAT, and sizes a message cache.
 * `getMessage` fills that cache lazily. `close` deletes the flagged cached messages and always
 * quits. `client` being non-null is what "open" means, so `getMessageCount`, `getMessage` and
 * `getClient` all depend on `open` having succeeded first.
 */
package com.tibco.plugin.mail.pop3Provider;

import com.tibco.plugin.share.attachments.FilePolicyReader;

import java.io.IOException;

import javax.mail.FolderNotFoundException;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.MethodNotSupportedException;

/**
 * The POP3 INBOX of a MailStore (the default folder holds only it). Opening it logs in and reads
 * the mailbox state; closing it with expunge deletes the messages flagged DELETED, and QUIT
 * commits that.
 */
public class MailFolder extends Folder
{
   private final String name;
   private POP3Client client;
   private MailBoxState state;
   /**
    * Message n sits at index n-1; a slot stays null until that message is requested.
    */
   private MailMessage[] messages;
   private FilePolicyReader filePolicyReader;

   MailFolder(MailStore store, String name)
     {
	super(store);
	this.name = name;
     }

   /** Where RETR puts a message's text: a file when the policy writes to files, else memory. */
   public void setFilePolicyReader(FilePolicyReader fpr)
     {
	this.filePolicyReader = fpr;
	// If the folder is already open, the reader is also pushed to the live client; otherwise
	// `open` applies it.
	if (client != null)
	   client.setFilePolicyReader(fpr);
     }

   public String getName()
     {
	return name;
     }

   public String getFullName()
     {
	return name;
     }

   public Folder getParent() throws MessagingException
     {
	// The root has no parent, and any other folder's parent is a new root folder.
	return name.length() == 0 ? null : new MailFolder((MailStore) store, "");
     }

   public boolean exists() throws MessagingException
     {
	// For example, "inbox" exists but "Sent" does not, and opening "Sent" throws
	// FolderNotFoundException.
	return name.length() == 0 || name.equalsIgnoreCase("INBOX");
     }

   public Folder[] list(String pattern) throws MessagingException
     {
	if (name.length() != 0)
	   throw new MessagingException("not a directory");
	// The pattern is ignored, and only the root can list its children.
	return new Folder[] { new MailFolder((MailStore) store, "INBOX") };
     }

   public char getSeparator() throws MessagingException
     {
	return '/';
     }

   public int getType() throws MessagingException
     {
	return name.length() == 0 ? HOLDS_FOLDERS : HOLDS_MESSAGES;
     }

   public boolean create(int type) throws MessagingException
     {
	return false;
     }

   public boolean hasNewMessages() throws MessagingException
     {
	return false;
     }

   public Folder getFolder(String name) throws MessagingException
     {
	return new MailFolder((MailStore) store, name);
     }

   public boolean delete(boolean recurse) throws MessagingException
     {
	throw new MethodNotSupportedException("delete");
     }

   public boolean renameTo(Folder f) throws MessagingException
     {
	throw new MethodNotSupportedException("renameTo");
     }

   public synchronized void open(int mode) throws MessagingException
     {
	if (!exists())
	   throw new FolderNotFoundException(this);
	client = ((MailStore) store).connectClient();
	client.setFilePolicyReader(filePolicyReader);
	try
	  {
	     // A failed STAT quits the connection and clears `client`, so the folder stays closed.
	     state = client.stat();
	  } catch (IOException e)
	    {
	       closeClient();
	       throw new MessagingException("Open failed", e);
	    }
	// With STAT reporting 3 messages, the cache gets 3 slots, all of them null.
	messages = new MailMessage[state.messageCount];
	this.mode = mode;
	notifyConnectionListeners(javax.mail.event.ConnectionEvent.OPENED);
     }

   public synchronized void close(boolean expunge) throws MessagingException
     {
	if (client == null)
	   throw new IllegalStateException("Folder is not open");
	try
	  {
	     // Only messages that were fetched, and so are cached, can carry the DELETED flag. Cache
	     // index i is sent as POP3 message number i+1.
	     if (expunge && mode == READ_WRITE)
		for (int i = 0; i < messages.length; i++)
		   if (messages[i] != null && messages[i].isSet(Flags.Flag.DELETED))
		      client.deleteMessage(i + 1);
	  } catch (IOException e)
	    {
	       throw new MessagingException("Close failed", e);
	    } finally
	      {
		 // QUIT runs and the cache is dropped even if a DELE failed, so the folder always ends
		 // closed.
		 closeClient();
		 messages = null;
		 notifyConnectionListeners(javax.mail.event.ConnectionEvent.CLOSED);
	      }
     }

   private void closeClient()
     {
	try
	  {
	     // A failing QUIT is ignored, and `client` is cleared in either case.
	     client.quit();
	  } catch (IOException ignored)
	    {
	    }
	client = null;
     }

   public boolean isOpen()
     {
	return client != null;
     }

   public Flags getPermanentFlags()
     {
	return new Flags(Flags.Flag.DELETED);
     }

   public synchronized int getMessageCount() throws MessagingException
     {
	if (!isOpen())
	   return -1;
	return state.messageCount;
     }

   public synchronized Message getMessage(int msgnum) throws MessagingException
     {
	if (!isOpen())
	   throw new IllegalStateException("Folder is not open");
	// Each message is created once and reused, so flags set on it remain in place until `close`
	// reads them.
	if (messages[msgnum - 1] == null)
	   messages[msgnum - 1] = new MailMessage(this, msgnum);
	return messages[msgnum - 1];
     }

   public void appendMessages(Message[] msgs) throws MessagingException
     {
	throw new MethodNotSupportedException("Append not supported");
     }

   public Message[] expunge() throws MessagingException
     {
	throw new MethodNotSupportedException("Expunge not supported");
     }

   /** The message's unique id (UIDL); null when the server doesn't give one. */
   public synchronized String getUID(Message msg) throws MessagingException
     {
	try
	  {
	     return client.getUniqueId(msg.getMessageNumber());
	  } catch (IOException e)
	    {
	       throw new MessagingException("getUID failed", e);
	    }
     }

   POP3Client getClient()
     {
	// Code that uses this connection gets an IllegalStateException once the folder is closed.
	if (client == null)
	   throw new IllegalStateException("Folder is not open");
	return client;
     }
}
