/*
 * Delays fetching a POP3 message until its headers, content, size or output are first asked for.
 * Each overridden accessor calls load first, which retrieves the text through the folder's client
 * and has MimeMessage parse it into headers and content. load is synchronized and guarded by
 * loaded, so one instance retrieves its message at most once.
 */
package com.tibco.plugin.mail.pop3Provider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.activation.DataHandler;
import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.SharedInputStream;

/**
 * A message of a MailFolder, read with RETR when first asked for. Its text comes as the
 * POP3Client gives it: in memory or, when the file policy writes to files, a
 * SharedFileInputStream over the file. In pass-through mode the raw stream is the whole message
 * (headers too), else the content after the headers.
 */
public class MailMessage extends MimeMessage
{
   /**
    * When true, and the retrieved stream is shared, getRawInputStream returns the whole retrieved
    * text, headers included.
    */
   private boolean passThrough = false;
   private boolean loaded = false;
   private InputStream whole;

   MailMessage(MailFolder folder, int msgnum)
     {
	super(folder, msgnum);
	// The message starts with no flags set.
	flags = new Flags();
     }

   public void setPassThrough(boolean passThrough)
     {
	this.passThrough = passThrough;
     }

   private synchronized void load() throws MessagingException
     {
	if (loaded)
	   return;
	try
	  {
	     POP3Client client = ((MailFolder) folder).getClient();
	     // The size comes from the client's listing; a null stream means the message can't be had,
	     // which is reported as removed.
	     whole = client.retrieveMessage(msgnum, client.getMessageSize(msgnum));
	     if (whole == null)
		throw new javax.mail.MessageRemovedException("can't retrieve message #" + msgnum);
	     // A shared stream is parsed through a new substream from offset 0, so whole stays
	     // readable from its start for pass-through; any other stream is consumed by parse itself.
	     InputStream in = whole instanceof SharedInputStream ? ((SharedInputStream) whole).newStream(0, -1) : whole;
	     parse(in);
	     // Set only after parsing succeeds, so a failed retrieval or parse is tried again on the
	     // next call.
	     loaded = true;
	  } catch (IOException e)
	    {
	       throw new MessagingException("error fetching POP3 content", e);
	    }
     }

   public InputStream getRawInputStream() throws MessagingException
     {
	load();
	// Without a SharedInputStream, pass-through has no effect and the content after the headers is
	// returned.
	if (passThrough && whole instanceof SharedInputStream)
	   return ((SharedInputStream) whole).newStream(0, -1);
	return super.getRawInputStream();
     }

   protected InputStream getContentStream() throws MessagingException
     {
	load();
	return super.getContentStream();
     }

   public synchronized DataHandler getDataHandler() throws MessagingException
     {
	load();
	return super.getDataHandler();
     }

   public void writeTo(java.io.OutputStream os, String[] ignoreList) throws IOException, MessagingException
     {
	load();
	super.writeTo(os, ignoreList);
     }

   public int getSize() throws MessagingException
     {
	load();
	return super.getSize();
     }

   public String[] getHeader(String name) throws MessagingException
     {
	load();
	return super.getHeader(name);
     }

   public String getHeader(String name, String delimiter) throws MessagingException
     {
	load();
	return super.getHeader(name, delimiter);
     }

   public Enumeration<javax.mail.Header> getAllHeaders() throws MessagingException
     {
	load();
	return super.getAllHeaders();
     }

   public Enumeration<javax.mail.Header> getMatchingHeaders(String[] names) throws MessagingException
     {
	load();
	return super.getMatchingHeaders(names);
     }

   public Enumeration<javax.mail.Header> getNonMatchingHeaders(String[] names) throws MessagingException
     {
	load();
	return super.getNonMatchingHeaders(names);
     }

   public Enumeration<String> getAllHeaderLines() throws MessagingException
     {
	load();
	return super.getAllHeaderLines();
     }

   public Enumeration<String> getMatchingHeaderLines(String[] names) throws MessagingException
     {
	load();
	return super.getMatchingHeaderLines(names);
     }

   public Enumeration<String> getNonMatchingHeaderLines(String[] names) throws MessagingException
     {
	load();
	return super.getNonMatchingHeaderLines(names);
     }
}
