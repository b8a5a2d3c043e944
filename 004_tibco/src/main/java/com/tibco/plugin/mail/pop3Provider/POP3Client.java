package com.tibco.plugin.mail.pop3Provider;

import com.sun.mail.util.LineInputStream;
import com.sun.mail.util.SocketFetcher;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.spin.utils.FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class provides the core of a POP3 client.
 */
class POP3Client
{
   private DataInputStream input;
   private PrintStream  output;
   /**
    * Bytes read from the socket past the end of a multiline reply. The next multiline read
    * consumes them before it reads the socket again.
    */
   private byte[] pendingBytes;
   private Socket socket;
   private boolean debug = false;
   /** Networking carriage return line feed */
   private static final String CRLF = "\r\n";

   /**
    * When null, multiline replies are always held in memory. It is set through
    * setFilePolicyReader.
    */
   private FilePolicyReader fpReader;
   /**
    * Constructor. Create a POP3 connection to host and read the
    * server greeting. toggledebug, if set, causes request/response
    * information to be traced to System.out.
    */
   POP3Client(String host, int port, boolean toggledebug,
	      Properties props, String port_key, boolean isSSL)
      throws IOException
     {
	debug = toggledebug;
	Reply reply = null;

	try
	  {
	     // A port of -1 selects the standard POP3 port: 995 over SSL, 110 otherwise.
	     if (port == -1)
		if (isSSL)
		   port = 995;
		else
		   port = 110;

	     if (debug)
		System.out.println("POP3Client: connecting to POP3 host \"" +
				  host + "\", port " + port);

	     socket = SocketFetcher.getSocket(host, port,
					      props, port_key, isSSL);

	     input = new DataInputStream(
			new BufferedInputStream(socket.getInputStream()));
	     // Autoflush is on, so each command is flushed once its trailing CRLF is printed.
	     output = new PrintStream(
			new BufferedOutputStream(socket.getOutputStream()), true);

	     // Read the server greeting
	     reply = sendCommand(null);
	  } catch (IOException ex)
	    {
	       // Failed to connect
	       try
		 {
		    // If getSocket threw, socket is still null here. The NullPointerException is swallowed
		    // so the original IOException reaches the caller.
		    socket.close();
		 } catch (Throwable t)
		   {
		   }
	       throw ex;
	    }
	// A -ERR greeting counts as a failed connection, and the socket is closed before throwing.
	if (!reply.success)
	  {
	     // Failed to connect
	     try
	       {
		  socket.close();
		} catch (Throwable t)
		  {
		  }
	     throw new IOException("Failed to connect");
	  }
     }

   /**
    * Authenticate to server. Returns null on success, or error
    * message from server in the case of failure.
   */
   synchronized String
   login(String user, String password)
      throws IOException
     {
	Reply reply = sendCommand("USER " + user);

	if (!reply.success)
	   return reply.message;

	reply = sendCommand("PASS " + password);
	if (!reply.success)
	   return reply.message;

	// success
	return null;
     }

   /**
    * Sends QUIT if the connection is still open when the object is collected.
    */
   @Override
   protected void finalize() throws Throwable
   {
      super.finalize();
      if (socket != null)
	   quit();
   }

   /**
    * Get status of inbox.
    */
   synchronized MailBoxState
   stat()
      throws IOException
     {
	Reply reply = sendCommand("STAT");

	MailBoxState state = new MailBoxState();

	// Parse errors leave the counts at their defaults instead of failing the call.
	if (reply.success && reply.message != null)
	  {
	     // STAT response should be of the form:
	     // +OK nnn mmmmm
	     // where nnn is the number of messages and mmmmm is the size
	     try
	       {
		  StringTokenizer st = new StringTokenizer(reply.message);
		  state.messageCount = Integer.parseInt(st.nextToken());
		  state.totalSize = Integer.parseInt(st.nextToken());
	       } catch (Exception ex)
		 {
	       }
	  }

	// if failure, return : 0 messages - 0 octets
	return state;
     }

   /**
    * Logout from server.
    */
   synchronized boolean
   quit()
      throws IOException
     {
	boolean ok = false;
	try
	  {
	     // The socket is closed even if QUIT fails or throws.
	     ok = sendCommand("QUIT").success;
	  } finally
	    {
	       try
		 {
		    socket.close();
		 } finally
		   {
		      // clear in case we're called again
		      socket = null;
		      input = null;
		      output = null;
		   }
	    }
	return ok;
     }

   /**
    * Retrieve message n. Entire message including headers and blank
    * line between headers and message body is returned. Message should
    * be of size size and is used to optimize the return value.
    */
   synchronized InputStream
   retrieveMessage(int n, int size)
      throws IOException
     {
	return sendMultiLineCommand("RETR " + n, size).stream;
     }

   /**
    * Get the size of the message.
    */
   synchronized int getMessageSize(int n)
      throws IOException
    {
      // LIST n answers "n size". The message number is skipped, and -1 is returned on -ERR or an
      // unparsable reply.
      Reply reply = sendCommand("LIST " + n);
      int size = -1;
      if (reply.success && reply.message != null)
      {
	try
	{
	  StringTokenizer st = new StringTokenizer(reply.message);
	  st.nextToken();
	  size = Integer.parseInt(st.nextToken());
	 } catch (Exception ex)
	{
	}
      }
      return size;
    }

   /**
    * Get first lines of message n. Entire message header
    * and lines bytes of body are returned.
    */
   synchronized InputStream
   getTopLines(int n, int lines)
      throws IOException
     {
	// A size hint of 0 starts the buffer empty, and it grows as lines arrive.
	return sendMultiLineCommand("TOP " + n + " " + lines, 0).stream;
     }

   /**
    * Delete message n. Note: the specified message isn't actually
    * deleted until QUIT is issued.
    */
   synchronized boolean
   deleteMessage(int n)
      throws IOException
     {
	return sendCommand("DELE " + n).success;
     }

   /**
    * Get unique id for message n. Note: it is optional for
    * POP3 servers to implement this (RFC 1939).
    */
   synchronized String
   getUniqueId(int n)
      throws IOException
     {
	// Returns null on -ERR, or when the reply has no text after the number.
	Reply reply = sendCommand("UIDL " + n);

	if (!reply.success)
	   return null;

	// +OK 1 whqtswO00WBw418f9t5JxYwZ
	int i = reply.message.indexOf(' ');
	if (i > 0)
	   return reply.message.substring(i + 1);
	return null;
     }

   /**
    * Get unique ids for all messages, putting them in the uids array.
    */
   synchronized boolean
   getUniqueIds(String uids[])
      throws IOException
     {
	// The buffer is presized at 15 bytes per message.
	Reply reply = sendMultiLineCommand("UIDL", 15 * uids.length);
	if (!reply.success)
	   return false;

	LineInputStream lis = new LineInputStream(reply.stream);
	String line = null;
	while ((line = lis.readLine()) != null)
	  {
	     // 1 whqtswO00WBw418f9t5JxYwZ
	     int i = line.indexOf(' ');
	     // Lines with no space, or starting with one, are skipped.
	     if (i < 1 || i >= line.length())
		continue;
	     int n = Integer.parseInt(line.substring(0, i));
	     // Message numbers are 1-based. Numbers outside 1..uids.length are ignored, and slots with
	     // no line keep their old value. A non-numeric number throws NumberFormatException.
	     if (n > 0 && n <= uids.length)
		uids[n - 1] = line.substring(i + 1);
	  }
	return true;
     }

   /**
    * Do nothing, successfully.
    */
   synchronized boolean
   noop()
      throws IOException
     {
	return sendCommand("NOOP").success;
     }

   /**
    * Reset. All messages marked for deletion will no longer be
    * marked for deletion.
    */
   synchronized boolean
   reset()
      throws IOException
     {
	return sendCommand("RSET").success;
     }

   /**
    * Send command to the POP3 server and get the response. The command
    * must be a single line.
    */
   private Reply
   sendCommand(String cmd)
      throws IOException
     {
	if (socket == null)
	   throw new IOException("Inbox is closed");

	// send command, unless initial connect
	if (cmd != null)
	  {
	     if (debug)
		System.out.println("C: " + (cmd.startsWith("PASS ") ? "PASS ****" : cmd));
	     // The CRLF ends the command on the wire and triggers the PrintStream autoflush.
	     cmd += CRLF;
	     output.print(cmd);
	  }

	String line = input.readLine();
	if (line == null)
	  {
	     if (debug)
		System.out.println("SINGLE_LINE_COMMAND: EOF");
	     throw new EOFException("Got EOF on socket");
	  }

	if (debug)
	   System.out.println("SINGLE_LINE_COMMAND: " + line);
	Reply reply = new Reply();

	// Only the prefix decides success. Any other line means the stream is out of step with the
	// commands, so it throws.
	if (line.startsWith("+OK"))
	   reply.success = true;
	else if (line.startsWith("-ERR"))
	   reply.success = false;
	else
	   throw new IOException("SINGLE_LINE_COMMAND: Unexpected response=" +
				 line);

	int i;
	// message stays null when the status line has no text, e.g. a bare "+OK".
	if ((i = line.indexOf(' ')) >= 0)
	   reply.message = line.substring(i + 1);

	return reply;
     }

   /**
    * Send a command to the POP3 server and read the reply.
    * The response should be a dot-stuffed multiline response
    * as described by Rfc 1939.
    *
    * The body of the response, without the trailing "\r\n.\r\n", is returned
    * as a SharedByteArrayInputStream or SharedFileInputStream, depending on
    * the file policy and the size of the response.
    */
   private Reply
   sendMultiLineCommand(String cmd, int size)
      throws IOException
     {
	Reply reply = sendCommand(cmd);
	if (!reply.success)
	   return reply;

	// we are in the multi line state
	if (fpReader != null && fpReader.isWriteToFileEnabled())
	   {
	      String baseDirStr = fpReader.getWriteToFileDir();
	      // Without a configured directory, files go to the process working directory.
	      if (baseDirStr == null)
		 baseDirStr = System.getProperty("user.dir");
	      File baseDir = new File(baseDirStr);
	      // A limit of zero or less sends every reply to a file.
	      if (fpReader.getWriteToFileLimit() <= 0)
		 {
		    //always save to file
		    File f = FileNameGenerator.getInstance().generateUniqueFile(fpReader.createNonExistingDirs(), baseDir, null);
		    SharedFileOutputStream fos = new SharedFileOutputStream(f);
		    copyUntilTerminator(input, fos);
		    reply.stream = fos.toStream();
		    try
		      {
			 fos.close();
		       }catch (Exception eIgnore)
		         {
		       }
		    return reply;
		 }else
		    {
		       //could use file
		       SharedByteArrayOutputStream buf = new SharedByteArrayOutputStream(size);
		       // i counts every byte consumed, including stuffed dots and the terminator, and is
		       // compared against the file limit.
		       int i = 0;
		       boolean atLineStart = true;
		       boolean needSave = false;
		       if (pendingBytes != null)
			  {
			     int termloc = findTerminator(pendingBytes, pendingBytes.length);
			     int len = pendingBytes.length;
			     if (termloc == -1)
				{
				   buf.write(pendingBytes, 0, pendingBytes.length);
				   i += pendingBytes.length;
				   atLineStart = pendingBytes[pendingBytes.length - 1] == 10;	// CHECKSTYLE IGNORE MagicNumber
				   pendingBytes = null;
				   buf.flush();
				}else if (termloc >= 0)
				   {
				      //terminator found, keep the bytes after it for next use, write the data before it
				      byte[] newSave = null;
				      if (termloc + 4 < len)
					 {
					    newSave = new byte[pendingBytes.length - (termloc + 4)];
					    int x = 0;
					    for (int i1 = termloc + 4; i1 < len; i1++)
					       {
						  newSave[x] = pendingBytes[i1];
						  x++;
					       }
				   }
				      if (termloc > 0)
					 {
					    buf.write(pendingBytes, 0, termloc);
					    buf.flush();
					 }
				      pendingBytes = newSave;
				    }
			  }
		       // If the held-over bytes alone already exceed the limit, the whole reply goes to a
		       // file.
		       if (i <= fpReader.getWriteToFileLimit())
			  {
			     int r = -1;
			     while ((r = input.read()) >= 0)
				{
				   i++;
				   // A line starting with "." either ends the reply (".\r\n") or loses its leading
				   // dot.
				   if (atLineStart && r == 46)	// CHECKSTYLE IGNORE MagicNumber
				      {
					 // start of line and got a '.'. A following '\r' ends the input,
					 // otherwise the dot is dropped and the next byte is written
					 r = input.read();
					 i++;
					 if (r == 13)	// CHECKSTYLE IGNORE MagicNumber
					    {
					       input.read();	// must be '\n'
					       i++;
					       // got the end of the message we don't write any bytes
					       break;
					    }
				      }
				   buf.write(r);
				   if (debug)
				      System.out.write(r);
				   // Past the limit, the bytes read so far are written to the file first and the
				   // rest is copied from the socket.
				   if (i > fpReader.getWriteToFileLimit())
				      {
					 // we hit the input limit, write the last part to a file
					 atLineStart = r == 10; 	// CHECKSTYLE IGNORE MagicNumber
					 needSave = true;
					 break;
				      }
				   atLineStart = r == 10; 	// CHECKSTYLE IGNORE MagicNumber
				}
			     // A break on the terminator or the limit leaves r non-negative, so only end of
			     // stream reaches here with r < 0.
			     if (r < 0)
				throw new EOFException("EOF on socket");
			  }else
			     needSave = true;
		       if (needSave)
			  {
			     File f = FileNameGenerator.getInstance().generateUniqueFile(fpReader.createNonExistingDirs(), baseDir, null);
			     SharedFileOutputStream fos = new SharedFileOutputStream(f);
			     BufferedOutputStream bos = new BufferedOutputStream(fos);
			     bos.write(buf.toByteArray());
			     bos.flush();
			     // copyUntilTerminator flushes after every write, so the file is complete before
			     // toStream opens it.
			     copyUntilTerminator(input, bos, atLineStart);
			     reply.stream = fos.toStream();
			     try
				{
				   fos.close();
				   bos.close();
				 }catch (Exception eIgnore)
				   {
				 }
			     return reply;
			  }
		       reply.stream = buf.toStream();
		       return reply;
		    }
	   }else
	      {
		 // don't write to the file, just return a SharedByteArrayInputStream
		 SharedByteArrayOutputStream buf = new SharedByteArrayOutputStream(size);
		 copyUntilTerminator(input, buf);
		 reply.stream = buf.toStream();
		 return reply;
	      }
     }
   
   /**
    * @return index of start of terminator or -2 if found a partial terminator end of valid bytes, -1 if bytes good to write
    */
   private int findTerminator(byte[] buf, int valid)
   {
      int loc = -1;
      int r = 0;
      boolean found = false;
      for (int i = r; i < valid; i++)
	 {
	    if (buf[i] == 10)	// CHECKSTYLE IGNORE MagicNumber
	       {
		  loc = i;
		  i++;
		  if (i < valid && buf[i] == 46)	// CHECKSTYLE IGNORE MagicNumber
		     {
			i++;
			if (i < valid && buf[i] == 13)	// CHECKSTYLE IGNORE MagicNumber
			   {
			      // loc moves from the LF to the dot once ".\r" follows it.
			      loc++;
			      i++;
			      if (i < valid && buf[i] == 10)	// CHECKSTYLE IGNORE MagicNumber
				 {
				    // got full match for terminating octet
				    found = true;
				    break;
				 }
			   }
		     }
	       }
	 }
      // Example: with valid = 10 and the last LF at 8, 8 >= 7 gives -2, and the caller holds back
      // the last 3 bytes.
      if (found)
	 return loc;
      //found some chars, did not find the terminator
      if (loc != -1 && loc >= valid - 3)	// CHECKSTYLE IGNORE MagicNumber
	 {
	    //partial match before or within last 3 bytes, hold them for later
	    return -2;
	 }
      //not found, we are good
      return -1;
   }

   /**
    * Returns a new array holding all of a followed by all of b.
    */
   private byte[] concat(byte[] a, byte[] b)
   {
      byte[] c = new byte[a.length + b.length];
      for (int i = 0; i < a.length; i++)
	 {
	    c[i] = a[i];
	 }
      for (int i = 0; i < b.length; i++)
	 {
	    c[i+a.length] = b[i];
	 }
      return c;
   }
   /**
    * Writes the first len bytes of b, dropping the leading dot of each dot-stuffed line.
    * Returns whether the byte after them starts a line.
    */
   private boolean writeUnstuffed(OutputStream os, byte[] b, int len, boolean atLineStart) throws IOException
   {
      int start = 0;
      for (int i = 0; i < len; i++)
	 {
	    if (atLineStart && b[i] == 46)	// CHECKSTYLE IGNORE MagicNumber
	       {
		  os.write(b, start, i - start);
		  start = i + 1;
	       }
	    atLineStart = b[i] == 10;	// CHECKSTYLE IGNORE MagicNumber
	 }
      os.write(b, start, len - start);
      return atLineStart;
   }

   private void copyUntilTerminator(InputStream input, OutputStream os) throws IOException
   {
      copyUntilTerminator(input, os, true);
   }

   /**
    * Copies a multiline reply body to os. atLineStart tells whether the next byte of input
    * starts a line.
    */
   private void copyUntilTerminator(InputStream input, OutputStream os, boolean atLineStart) throws IOException
   {
      // terminating octet of CRLF.CRLF 0x0d0a2e0d 0a
      int r = 0;
      byte[] buf = new byte[8192];
      byte[] lastBuf = null;
      // After a short read, buf can hold stale bytes beyond r. So r, not all.length, bounds every
      // scan and write.
      while ((r = input.read(buf, 0, buf.length)) != -1)
	 {
	    byte[] all = null;
	    if (pendingBytes == null)
	      {
		 if (lastBuf == null )
		    all = buf;
		  else 
		    {
		       all = concat(lastBuf, buf);
		       // Held-back bytes come first in all, so adding their length keeps r the count of
		       // valid bytes.
		       r += lastBuf.length;
		       lastBuf = null;
		    }
	      }
	    else {
	      all = concat(pendingBytes, buf);
	      r += pendingBytes.length;
	      pendingBytes = null;
	    }
	    int termloc = findTerminator(all, r);
	    // At a line start the terminator has no line feed before it in all, as with an empty body.
	    if (atLineStart && r >= 3 && all[0] == 46 && all[1] == 13 && all[2] == 10)	// CHECKSTYLE IGNORE MagicNumber
	       termloc = 0;
	    if (termloc < 0)
	       {
		     if(termloc == -2)	// CHECKSTYLE IGNORE MagicNumber
		     {
			// found partial, save for next pass
			// have not written last part of buffer to out
			atLineStart = writeUnstuffed(os, all, r - 3, atLineStart);
			os.flush();
			// These 3 bytes may start a terminator split across reads, so they are rescanned with
			// the next read.
			lastBuf = new byte[3];
			 int x = 0;
			 for (int i1 = r - 3; i1 < r; i1++)
			    {
			       lastBuf[x] = all[i1];
			       x++;
			    }
		     }else if (termloc == -1)
			{
			   lastBuf = null;
			   atLineStart = writeUnstuffed(os, all, r, atLineStart);
			   os.flush();
			}
	       }
	    else
	       {
		  // found full terminator
		  // truncate terminator, save rest for next time
		    if (termloc + 4 < r)	// CHECKSTYLE IGNORE MagicNumber
		       {
			  pendingBytes = new byte[r - (termloc + 4)]; // CHECKSTYLE IGNORE MagicNumber
			  int x = 0;
			  for (int i = termloc + 4; i < r; i++)		// CHECKSTYLE IGNORE MagicNumber
			     {
				pendingBytes[x] = all[i];
				x++;
			     }
		       }
		    if (termloc > 0)
		       {
			  writeUnstuffed(os, all, termloc, atLineStart);
			  os.flush();
		       }
		  break;
	       }
	 }
      // r is -1 only when the stream ended before a terminator was found.
      if (r == -1)
	 throw new EOFException("EOF on socket");
   }

   void setFilePolicyReader(FilePolicyReader fpr)
   {
      fpReader = fpr;
   }
   
}
