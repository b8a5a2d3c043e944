package com.tibco.plugin.mail.pop3Provider;

import java.io.IOException;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;

/**
 * A JavaMail POP3 store whose messages are read through POP3Client: a message's text goes to a
 * file when the folder's file policy writes to files. It holds the connection settings; each
 * opened folder has a connection of its own.
 */
public class MailStore extends Store
{
   private final String name;
   private final boolean isSSL;
   private String host;
   private int port = -1;
   private String user;
   private String password;

   public MailStore(Session session, URLName url)
     {
	this(session, url, "pop3", false);
     }

   public MailStore(Session session, URLName url, String name, boolean isSSL)
     {
	super(session, url);
	// A given URL's protocol replaces the name passed in. The name then forms the session property
	// prefix "mail.<name>".
	if (url != null)
	   name = url.getProtocol();
	this.name = name;
	this.isSSL = isSSL;
     }

   /**
    * Logs in once to check the settings, then keeps them for the folders' connections.
    */
   protected synchronized boolean protocolConnect(String host, int port, String user, String password)
      throws MessagingException
     {
	// Without host, user and password, no login is tried. Returning false leaves the store
	// unconnected.
	if (host == null || user == null || password == null)
	   return false;
	POP3Client client = null;
	try
	  {
	     client = openClient(host, port);
	     String failure = client.login(user, password);
	     if (failure != null)
		throw new AuthenticationFailedException(failure);
	  } catch (IOException e)
	    {
	       throw new MessagingException("Connect failed", e);
	    } finally
	      {
		 // The check connection is quit on every path, after a failed login as well. Each folder
		 // later opens its own connection.
		 if (client != null)
		    try
		      {
			 client.quit();
		      } catch (IOException ignored)
			{
			}
	      }
	// The settings are stored only after a successful login, so a failed connect keeps the earlier
	// ones.
	this.host = host;
	this.port = port;
	this.user = user;
	this.password = password;
	return true;
     }

   private POP3Client openClient(String host, int port) throws IOException
     {
	String prefix = "mail." + name;
	// A port of -1 means none was given. The session property "mail.<name>.port" is used instead,
	// else -1 passes on to POP3Client. A non-numeric property throws NumberFormatException.
	if (port == -1)
	   port = Integer.parseInt(session.getProperty(prefix + ".port") != null ? session.getProperty(prefix + ".port") : "-1");
	return new POP3Client(host, port, session.getDebug(), session.getProperties(), prefix, isSSL);
     }

   /** A new logged-in connection for a folder. */
   POP3Client connectClient() throws MessagingException
     {
	try
	  {
	     POP3Client client = openClient(host, port);
	     String failure = client.login(user, password);
	     if (failure != null)
	       {
		  // Quit before throwing so a refused login leaves no connection open. If quit itself
		  // fails, the IOException surfaces as "Connect failed".
		  client.quit();
		  throw new AuthenticationFailedException(failure);
	       }
	     return client;
	  } catch (IOException e)
	    {
	       throw new MessagingException("Connect failed", e);
	    }
     }

   public Folder getDefaultFolder() throws MessagingException
     {
	checkConnected();
	return new MailFolder(this, "");
     }

   public Folder getFolder(String name) throws MessagingException
     {
	checkConnected();
	return new MailFolder(this, name);
     }

   public Folder getFolder(URLName url) throws MessagingException
     {
	// Only the URL's file part names the folder.
	return getFolder(url.getFile());
     }

   private void checkConnected() throws MessagingException
     {
	// Folders are handed out only after connect has succeeded.
	if (!isConnected())
	   throw new IllegalStateException("Not connected");
     }
}
