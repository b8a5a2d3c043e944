package com.tibco.plugin.ftp;

import com.tibco.pe.plugin.PluginProperties;
import com.tibco.security.TIBCOSecurity;
import com.tibco.tools.Base64;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class FTPClient
{
	static final ExpandedName putFilesExceptionName = ExpandedName.makeName("PutFilesException");
	static final ExpandedName successfulFilesName = ExpandedName.makeName("SuccessfulFiles");
	static final ExpandedName failedFilesName = ExpandedName.makeName("FailedFiles");
	static final ExpandedName errorName = ExpandedName.makeName("Error");
	static final ExpandedName filenameName = ExpandedName.makeName("Filename");
	static final ExpandedName getFilesExceptionName = ExpandedName.makeName("GetFilesException");

	/**
	 * Values for initSslSession, sent in this order: AUTH SSL, then PBSZ 0, then PROT with level P
	 * for the data channel.
	 */
	static final String sslProtocol = "SSL";
	static final int pbszSize = 0;
	static final String protectionLevel = "P"; /* data channel protection level */

	/**
	 * Carries every command and reply; quit sets it to null, so no method may be called on this
	 * client afterwards.
	 */
	private FTPControlSocket controlSocket = null;
	/**
	 * Failed-file XML nodes of the most recent putLocalFile call; the list is replaced at the
	 * start of each call and returned by getFailedFileList.
	 */
	private ArrayList failedFiles = null;

	/**
	 * Data connection of the current transfer, set by openPassiveSocket or, in active mode, by
	 * finishDataConnection; transfer methods close it when done, but the field is not cleared and
	 * keeps the closed socket until the next transfer replaces it.
	 */
	private Socket dataSocket = null;
	/**
	 * Checked by the copy loops; nothing in this class sets it back to true, so after cancel every
	 * later loop that checks it stops at once.
	 */
	private boolean running = true; // false once the transfer is cancelled

	/**
	 * Read timeout passed to the control socket and applied to each active-mode data socket in
	 * finishDataConnection.
	 */
	private int soTimeout = 0;
	/**
	 * Null until setType or setTypeProxy runs; quote, list and remoteCommands call equals on it,
	 * so one of those setters must come first.
	 */
	private FTPTransferType transferType = null;
	/**
	 * Starts as PASV; startActiveMode switches it to ACTIVE for the rest of this client's life
	 * once a passive socket cannot be opened.
	 */
	private FTPConnectMode connectMode = FTPConnectMode.PASV;
	/**
	 * Reply of the most recent checked command; pwd takes the directory from its text.
	 */
	private FTPReply lastReply;

	/**
	 * Set only by the proxy constructor; it selects the HTTP request path for uploads and
	 * downloads, skips QUIT and CWD probing, and skips the listing-based existence check on
	 * upload.
	 */
	boolean useProxy = false;
	String proxyUser;
	String proxyPassword;
	String proxyAuthUser;
	String proxyAuthPassword;
	String proxyHost;
	int proxyPort;
	/**
	 * Standard Base64 alphabet; a 6-bit value is used as the index of its character.
	 */
	private static final String base64Alphabet =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Non-null only through the SSL constructor; login then negotiates SSL first, and every data
	 * socket is opened with this configuration.
	 */
	private FTPSSLConfiguration sslConfig;

	public FTPClient(final String host, final int soTimeout)
			throws IOException, FTPException
	{
		this.controlSocket = new FTPControlSocket(host, soTimeout);
		this.soTimeout = soTimeout;
	}

	public FTPClient(final String host, final int port, final int soTimeout)
			throws IOException, FTPException
	{
		this.controlSocket = new FTPControlSocket(host, port, soTimeout);
		this.soTimeout = soTimeout;
	}

	/**
	 * Like the host and port constructor, but keeps sslConfig so that login performs the SSL
	 * handshake before sending USER.
	 */
	public FTPClient(final FTPSSLConfiguration sslConfig,
			final String host, final int port,
			final int soTimeout)
			throws IOException, FTPException
	{
		this.controlSocket = new FTPControlSocket(host, port, soTimeout);
		this.sslConfig = sslConfig;
		this.soTimeout = soTimeout;
	}

	public FTPClient(final String host, final int port, final String proxyHost,
			final int proxyPort, final int soTimeout,
			final String proxyUser, final String proxyPassword,
			final String proxyAuthUser, final String proxyAuthPassword)
			throws IOException, FTPException
	{
		int p = port;
		if (port == 0)
			p = 8080;
		this.controlSocket = new FTPControlSocket(host, p, soTimeout, true);
		this.useProxy = true;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		if (proxyAuthUser == null) // Assigning proxy user to proxy auth user.
			this.proxyAuthUser = proxyUser;
		else
			this.proxyAuthUser = proxyAuthUser;
		if (proxyAuthPassword == null)
			this.proxyAuthPassword = proxyPassword;
		else
			this.proxyAuthPassword = proxyAuthPassword;
		this.soTimeout = soTimeout;

	}

	public FTPClient(final InetAddress addr, final int soTimeout)
			throws IOException, FTPException
	{
		this.controlSocket = new FTPControlSocket(addr, soTimeout);
		this.soTimeout = soTimeout;
	}

	public FTPClient(final InetAddress addr, final int port, final int soTimeout)
			throws IOException, FTPException
	{
		this.controlSocket = new FTPControlSocket(addr, port, soTimeout);
		this.soTimeout = soTimeout;
	}

	/**
	 * Meant for proxy clients: it reads proxyAuthUser, proxyHost and proxyPort set by the proxy
	 * constructor and sends an HTTP/1.0 CONNECT with a Basic Proxy-Authorization header over the
	 * control socket.
	 */
	public void connectToFTPServer() throws IOException
	{
		String auth = "";
		auth = buildProxyAuthHeader(proxyAuthUser, proxyAuthPassword);
		final String connect = "CONNECT " + proxyHost + ":" + proxyPort
				+ " HTTP/1.0\r\n";
		final String command = connect + auth;
		String response = "";
		response = controlSocket.sendCommandForMultilineReply(command);
		// Success needs the text 220 somewhere past index 0 of the combined reply, such as an FTP
		// greeting that follows the HTTP status line; otherwise the connection is reported as
		// refused.
		if (response.indexOf("220") > 0)
		{
			return;
		} else
		{
			throw new IOException("Connection refused");
		}
	}

	public void setConnectMode(final FTPConnectMode mode)
	{
		this.connectMode = mode;
	}

	/**
	 * The SSL handshake comes before USER, so the credentials go over the upgraded channel. USER
	 * must get 331 and PASS must get 230. Any CommandExecutionException from these checks is
	 * replaced by one with code BW-FTP-100012.
	 */
	public void login(final String username, final String password)
			throws IOException, FTPException
	{
		/* To perform the SSL handshake. */
		if (sslConfig != null)
			initSslSession();
		try
		{
			String response = controlSocket.sendCommandAndReadReply("USER " + username);
			lastReply = controlSocket.checkReply(response, "331");
			response = controlSocket.sendCommandAndReadReply("PASS " + password);
			lastReply = controlSocket.checkReply(response, "230");
		}
		catch (final CommandExecutionException e)
		{
			throw new CommandExecutionException("BW-FTP-100012");
		}
	}

	/*
	 * To perform the SSL handshake.
	 */
	private void initSslSession()
			throws IOException, FTPException
	{
		// AUTH must succeed and the control socket must switch to SSL before PBSZ and PROT are
		// sent, and PBSZ must precede PROT; a reply other than the expected code throws and stops
		// the sequence.
		sendAuth(sslProtocol);
		setProtBufferSize(pbszSize);
		setDataProtection(protectionLevel);
	}

	private void sendAuth(final String authMethod)
			throws IOException, FTPException
	{
		// The server must answer 234 before startSSLSession upgrades the control socket; any other
		// code throws before a handshake is attempted.
		final String response = controlSocket.sendCommandAndReadReply("AUTH " + authMethod);
		lastReply = controlSocket.checkReply(response, "234");
		controlSocket.startSSLSession(sslConfig);
	}

	private void setProtBufferSize(final int size)
			throws IOException, FTPException
	{
		final String response = controlSocket.sendCommandAndReadReply("PBSZ " + size);
		lastReply = controlSocket.checkReply(response, "200");
	}

	private void setDataProtection(final String protection)
			throws IOException, FTPException
	{
		final String response = controlSocket.sendCommandAndReadReply("PROT " + protection);
		lastReply = controlSocket.checkReply(response, "200");
	}

	/**
	 * First half of a two-step login: 230 means the user is already logged in, and 331 means a
	 * password is expected through password().
	 */
	public void user(final String user)
			throws IOException, FTPException
	{
		final String resp = controlSocket.sendCommandAndReadReply("USER " + user);
		final String[] strArr =
		{ "230", "331" };
		lastReply = controlSocket.checkReply(resp, strArr);
	}

	public void password(final String passwd)
			throws IOException, FTPException
	{
		// 202 is accepted next to 230 for servers that report the password as unneeded.
		final String resp = controlSocket.sendCommandAndReadReply("PASS " + passwd);
		final String[] strArr =
		{ "230", "202" };
		lastReply = controlSocket.checkReply(resp, strArr);
	}

	String getLastResponse()
	{
		return controlSocket.getHostName2();
	}

	/**
	 * Sends any command and returns its reply lines or, when isDataTransmission is true, the lines
	 * that arrive over a data connection. Reply codes are checked only when expCodeArray is
	 * non-null. The type is switched to ASCII for the command when it is BINARY and switched back
	 * at the end. transferType must already be set.
	 */
	public Vector quote(final String command, final String[] expCodeArray, final boolean isDataTransmission,
			final int initialExpectedByte) throws IOException, FTPException
	{
		final Vector data = new Vector();

		boolean switchTransferType = false;
		// Switch to ASCII while the command runs if the current transfer type is binary
		if (transferType.equals(FTPTransferType.BINARY))
		{
			switchTransferType = true;
			setType(FTPTransferType.ASCII);
		}

		if (isDataTransmission)
		{
			ActiveDataSocketHelper activeDataSocket = null;

			// Passive mode is tried first; startActiveMode returns null when the passive socket
			// opened, and otherwise opens an active connection instead.
			if (connectMode.equals(FTPConnectMode.PASV))
			{
				dataSocket = controlSocket.openPassiveSocket(sslConfig);
				activeDataSocket = startActiveMode();
			} else
			{
				activeDataSocket = controlSocket.openActiveDataSocket(sslConfig);
			}

			// The command goes out after the data socket is prepared; its preliminary reply is
			// checked before finishDataConnection waits for an active connection.
			final String response = controlSocket.sendCommandAndReadReply(command);

			if (expCodeArray != null)
				lastReply = controlSocket.checkReply(response, expCodeArray);

			finishDataConnection(activeDataSocket);

			final InputStreamReader in = new InputStreamReader(dataSocket.getInputStream());
			final BufferedReader bin = new BufferedReader(in);
			final int bufSize = 4096;
			char[] buffer = new char[bufSize];
			char[] dataBuffer = new char[bufSize];
			char[] temp;
			int totalLen = 0;
			int len = 0;

			try
			{
				// Each chunk is appended by allocating an array of the combined size, so after any
				// read dataBuffer holds exactly totalLen characters; reads of 4096 and then 100
				// characters give arrays of 4096 and then 4196.
				while ((len = bin.read(buffer, 0, bufSize)) >= 0)
				{
					temp = new char[totalLen + len];
					System.arraycopy(dataBuffer, 0, temp, 0, totalLen);
					System.arraycopy(buffer, 0, temp, totalLen, len);

					dataBuffer = temp;
					totalLen = totalLen + len;

					temp = null;
				}
			} catch (final EOFException e)
			{
				if (!shouldIgnoreEofException())
				{
					throw e;
				}
			}

			try
			{
				bin.close();
				if (dataSocket != null)
					dataSocket.close();
			} catch (final IOException ignore)
			{
			}

			// After the data side is closed the server sends a completion reply on the control
			// connection; it is read here so it is not taken as the reply to the next command.
			final String response2 = controlSocket.readReply();

			if (expCodeArray != null)
				lastReply = controlSocket.checkReply(response2, expCodeArray);

			// totalLen guards the case where nothing arrived: dataBuffer then still holds its
			// initial 4096 NUL characters, which must not become a line.
			String heading = "";
			if (totalLen > 0)
				heading = new String(dataBuffer, 0, totalLen);
			// CR and LF are both delimiters and empty tokens are skipped, so CRLF line ends give
			// one entry per line and blank lines disappear.
			final StringTokenizer st = new StringTokenizer(heading, "\n\r");

			while (st.hasMoreTokens())
				data.add(st.nextToken());
		} else
		{
			final String response = controlSocket.sendCommandAndReadReply(command);

			// Without expected codes, a reply starting with 550 is reported as BW-FTP-100013 with
			// the reply text as the first parameter; any other reply is returned unchecked.
			if (expCodeArray != null)
			{
				lastReply = controlSocket.checkReply(response, expCodeArray);
			} else if (response.startsWith("550"))
			{
				// No file or directory found
				final Object[] params = new Object[2];
				params[0] = response;
				throw new CommandExecutionException("BW-FTP-100013", params);
			}

			final StringTokenizer st = new StringTokenizer(response, "\n\r");

			while (st.hasMoreTokens())
				data.add(st.nextToken());
		}

		// Set back to BINARY if we changed the transfer type earlier
		if (switchTransferType)
			setType(FTPTransferType.BINARY);

		return data;
	}

	/**
	 * Tests whether dir is a remote directory by trying CWD. When the test succeeds the working
	 * directory stays changed, and putLocalFile relies on that to upload files by their bare
	 * names. Returns false without trying when bw.plugin.ftp.putOnMVS is set.
	 */
	private boolean canChangeDirectory(final String dir)
	{
		if (PluginProperties.getBoolean("bw.plugin.ftp.putOnMVS", false))
			return false;
		try
		{
			chdir(dir);
			return true;
		} catch (final Exception e)
		{
			return false;
		}
	}

	/**
	 * Gives NLST a single argument for a name that contains spaces, relying on the server to treat
	 * '*' as a wildcard; 'my file.txt' becomes 'my*file.txt'. putLocalFile then keeps only an
	 * exact match of the original name.
	 */
	private String replaceSpacesWithStar(final String name)
	{
		final char[] chars = new char[name.length()];
		for (int i = 0; i < name.length(); ++i)
		{
			if (name.charAt(i) == ' ')
			{
				chars[i] = '*';
			} else
			{
				chars[i] = name.charAt(i);
			}
		}
		return new String(chars);
	}

	/* isAppend appends the data to the remote file; returns the FTPTransferType list */
	public ArrayList putLocalFile(String localFile, String remoteFile, final boolean isAppend,
			final boolean willCreateNewFile, final String remoteEncodingName)
			throws IOException, FTPException
	{
		// Uploads every entry of type file that FileWatcher finds for localFile and returns one
		// FTPTransferType per uploaded file. A failed file does not stop the loop. If any file
		// fails, or nothing is found (BW-FTP-100009), a PutFilesException listing the successful
		// paths, or None, and the failed files is thrown instead of returning.
		final FileWatcher fw = new FileWatcher(localFile);
		final com.tibco.plugin.ftp.FileData[] files = fw.reload();
		final ArrayList al = new ArrayList();
		final ArrayList successfulFiles = new ArrayList();
		// Create a PutFilesException to push in case of an error
		final PutFilesException pufe = new PutFilesException("BW-FTP-100004");
		String errorMsg = "";
		failedFiles = new ArrayList();
		boolean throwPutException = false;
		boolean useRelativeRemoteFilePath = false;
		// When CWD to remoteFile succeeds, each file is stored under its own name in that
		// directory; otherwise every file is written to remoteFile itself. Proxy clients never
		// change directory.
		if ((!useProxy) && canChangeDirectory(remoteFile))
			useRelativeRemoteFilePath = true;

		if ((files == null) || (files.length == 0))
		{
			failedFiles.add(pufe.getFailedFile(localFile,
					FTPException.getMessage("BW-FTP-100009")));
			throwPutException = true;
		}

		for (int i = 0; (files != null) && (i < files.length); ++i)
		{
			OutputStream cout = null;
			try
			{
				// Entries of any other type produce neither a transfer nor a failure.
				if (files[i].getType() == "file")
				{
					localFile = files[i].getFullName();

					if (useRelativeRemoteFilePath)
					{
						remoteFile = files[i].getName();
					}

					// In case if Append mode is true, no check to verify whether
					// file already exists is needed.
					final boolean putOnMvs = PluginProperties.getBoolean("bw.plugin.ftp.putOnMVS", false);
					boolean fileFound = false;
					// Existence check by listing the target name. It is skipped for proxies, when
					// overwriting is allowed, when appending and for MVS uploads. A listed name
					// equal to remoteFile makes this file fail with BW-FTP-100003.
					if ((!useProxy) && (!willCreateNewFile) && (!isAppend) && (!putOnMvs))
					{
						final Vector dirContents = list(sysType(), replaceSpacesWithStar(remoteFile));
						for (int j = 0; j < dirContents.size(); j++)
						{
							final String name = (String) dirContents.elementAt(j);
							if (name.equals(remoteFile))
							{
								fileFound = true;
								break;
							}
						}
					}

					if (fileFound && (!willCreateNewFile) && (!isAppend))
					{
						throw new FTPException("BW-FTP-100003", remoteFile);
					}
					// The name's bytes in remoteEncodingName are decoded again with the platform
					// default charset; getToLocalFile, putBinaryByteArray and getBinaryByteArray
					// convert names the same way.
					if (remoteEncodingName != null)
					{
						final byte[] remoteFileByteArray = remoteFile.getBytes(remoteEncodingName);
						remoteFile = new String(remoteFileByteArray);
					}

					// Created with size 0; the upload helper sets the real transfer size.
					final FTPTransferType _fftt = new FTPTransferType(remoteFile, 0);
					// ASCII mode goes through line-ending conversion; any other type sends the
					// file's bytes unchanged.
					if ((getType() == FTPTransferType.ASCII))
					{
						cout = uploadLocalFile(localFile, remoteFile, isAppend, cout, _fftt);
					} else
					{
						cout = uploadFileByPath(localFile, remoteFile, isAppend, cout, _fftt);
					}
					al.add(_fftt);
					successfulFiles.add(localFile);
				}

				// Closing the stream ends the upload, and only after that does the server send 226
				// or 250, so checkTransferComplete must follow the close.
				if (cout != null)
					cout.close();
				if ((!useProxy) && (cout != null))
					checkTransferComplete();
			} catch (final Throwable t)
			{
				// Any failure, including the duplicate-name check, is recorded with its message
				// against the local path, and the loop moves on to the next file.
				if (cout != null)
					cout.close();
				failedFiles.add(pufe.getFailedFile(localFile, t.getMessage()));
				throwPutException = true;
			}
		}
		// Close the data socket
		try
		{
			if (dataSocket != null)
				dataSocket.close();
		} catch (final IOException ignore)
		{
		}

		// Successful paths are reported only inside the thrown exception; a normal return carries
		// only the transfer records.
		if (throwPutException)
		{
			for (int count = 0; count < successfulFiles.size(); count++)
			{
				final String path = (String) successfulFiles.get(count);
				pufe.addSuccessFile(path);
			}

			if (successfulFiles.size() == 0)
				pufe.addSuccessFile("None");
			for (int j = 0; j < failedFiles.size(); j++)
				pufe.addFailedFile((XiNode) failedFiles.get(j));
			throw pufe;

		}

		return al;
	}

	public ArrayList getFailedFileList()
	{
		return failedFiles;
	}

	/**
	 * Reads the final reply of a data transfer; 226 or 250 is accepted and anything else throws.
	 */
	private void checkTransferComplete()
			throws IOException, FTPException
	{
		final String[] expCodeArray =
		{ "226", "250" };
		final String response = controlSocket.readReply();
		lastReply = controlSocket.checkReply(response, expCodeArray);
	}

	/**
	 * Returns a buffered stream that the caller writes the payload to and must close to end the
	 * transfer; the incoming cout value is overwritten, not read.
	 */
	private OutputStream openUploadStream(final String remoteFile, final long fileSize, final boolean isAppend,
			final boolean isBinary, OutputStream cout)
			throws IOException, FTPException
	{
		if (useProxy)
		{
			final String type1 = isBinary ? "I" : "A";

			final String url = "ftp://" + proxyUser + ":" + proxyPassword + "@" + proxyHost + ":"
					+ proxyPort + "/";

			final String auth1;
			// Put authentication or plain.

			if (proxyHost != null && proxyUser != null)
			{
				auth1 = buildProxyAuthHeader(proxyAuthUser, proxyAuthPassword);
			} else
			{
				auth1 = "";
			}
			// formatFtpUrl turns the '//' that an absolute remoteFile produces after the host part
			// into '/%2F'.
			final String command = "PUT " + formatFtpUrl(url + remoteFile + ";type=" + type1 + " HTTP/1.1\r\n"
					+ auth1 + "Content-Type: application/x-www-form-urlencoded\r\n"
					+ "Content-Length: " + fileSize + "\r\n");
			controlSocket.sendCommandOnly(command);
			cout = controlSocket.getOutputStream();
		} else
		{
			ActiveDataSocketHelper activeDataSocket = null;

			if (connectMode.equals(FTPConnectMode.PASV))
			{
				dataSocket = controlSocket.openPassiveSocket(sslConfig);
				activeDataSocket = startActiveMode();
			} else
			{
				activeDataSocket = controlSocket.openActiveDataSocket(sslConfig);
			}

			/*
			 * nextToken is either "APPE" or "STOR" depending on the value of isAppend
			 */

			String nextToken = "STOR ";
			if (isAppend)
				nextToken = "APPE ";
			// STOR creates or replaces the file and APPE appends to it. Either must get 125 or 150
			// before data flows. finishDataConnection runs after that reply because in active mode
			// the server connects only once it has the command.
			final String response = controlSocket.sendCommandAndReadReply(nextToken + remoteFile);
			final String[] strArr =
			{ "125", "150" };
			lastReply = controlSocket.checkReply(response, strArr);
			finishDataConnection(activeDataSocket);
			cout = dataSocket.getOutputStream();
		}

		final DataOutputStream output = new DataOutputStream(cout);
		return new BufferedOutputStream(output);
	}

	/**
	 * Builds a Proxy-Authorization header line ending in CRLF from 'username:pwd' encoded with
	 * Base64. A null pwd leaves nothing after the colon, and a null username is appended as the
	 * text null.
	 */
	String buildProxyAuthHeader(final String username, final String pwd)
	{
		final StringBuffer un = new StringBuffer();
		un.append(username);
		un.append(":");
		if (pwd != null)
			un.append(pwd);
		final StringBuffer sb = new StringBuffer();
		sb.append("Proxy-Authorization: Basic ");
		sb.append(Base64.encodeString(un.toString()));
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Read each 3 bytes and encode to 4 bytes.
	 */
	String base64Encode(final byte[] s)
	{
		int l, i;
		// l is the input length rounded down to a multiple of 3, the part encoded in full groups;
		// 7 bytes give l = 6, two groups, and one leftover byte.
		l = s.length - (s.length % 3 > 0 ? s.length % 3 : 0);
		final StringBuffer b = new StringBuffer(l + l / 2);
		for (i = 0; i < l; i += 3)
		{
			// Three bytes form a 24-bit value that is cut into four 6-bit indexes, taken from the
			// highest bits down.
			final int n = ((s[i + 0] & 0xff) << 16) | ((s[i + 1] & 0xff) << 8)
					| (s[i + 2] & 0xff);
			b.append(base64Alphabet.charAt((n >> 18) & 0x3f));
			b.append(base64Alphabet.charAt((n >> 12) & 0x3f));
			b.append(base64Alphabet.charAt((n >> 6) & 0x3f));
			b.append(base64Alphabet.charAt((n >> 0) & 0x3f));
		}
		if (s.length % 3 != 0)
		{ // Do we need padding?
			// One leftover byte shifted left by 4 gives 12 bits, two characters, followed by two
			// pad characters. Two leftover bytes shifted into 18 bits give three characters and
			// one pad. For 7 input bytes the output is 8 + 2 + 2 = 12 characters.
			if (s.length % 3 == 1)
			{ // One byte remaining
				final int n = (s[i + 0] & 0xff) << 4;
				b.append(base64Alphabet.charAt((n >> 6) & 0x3f));
				b.append(base64Alphabet.charAt((n >> 0) & 0x3f));
				b.append("=="); // 2-byte pad
			} else
			{ // Two bytes remaining
				final int n = ((s[i + 0] & 0xff) << 10) | ((s[i + 1] & 0xff) << 2);
				b.append(base64Alphabet.charAt((n >> 12) & 0x3f));
				b.append(base64Alphabet.charAt((n >> 6) & 0x3f));
				b.append(base64Alphabet.charAt((n >> 0) & 0x3f));
				b.append("="); // 1-byte pad
			}
		}
		return b.toString();
	}

	public static String formatFtpUrl(final String url)
	{
		final int start = 6;
		final int dslocation = url.indexOf("//", start);
		if (dslocation != -1)
		{
			final StringBuffer formattedURL = new StringBuffer();
			formattedURL.append(url.substring(0, dslocation + 1));
			formattedURL.append("%2F");
			formattedURL.append(url.substring(dslocation + 2, url.length()));
			return formattedURL.toString();
		} else
		{
			return url;
		}
	}

	private OutputStream uploadLocalFile(final String localFile, final String remoteFile, final boolean isAppend,
			OutputStream cout, final FTPTransferType fftt)
			throws IOException, FTPException
	{
		InputStream ins = null;
		long fileSize = 0;
		// For a proxy the file is read once beforehand to count the bytes that line conversion
		// will produce, because that count becomes the Content-Length of the PUT; the file is then
		// opened again for the real upload. Without a proxy fileSize stays 0 and is not used.
		if (useProxy)
		{
			ins = new FileInputStream(localFile);
			fileSize = countTransferBytes(ins);
			ins.close();
		}
		ins = new BufferedInputStream(new FileInputStream(localFile));
		cout = uploadStream(ins, fileSize, remoteFile, isAppend, cout, fftt);
		ins.close();
		return cout;
	}

	/**
	 * Both branches return the number of bytes written, which becomes the recorded transfer size;
	 * bw.plugin.ftp.stripLineFeedInPut selects CRLF-to-LF stripping instead of conversion to CRLF.
	 */
	int copyStream(final InputStream ins, final OutputStream cout)
			throws IOException
	{
		if (PluginProperties.getBoolean("bw.plugin.ftp.stripLineFeedInPut", false))
		{
			return copyStripLineFeeds(ins, cout);
		} else
		{
			return copyConvertLineFeeds(ins, cout);
		}
	}

	/**
	 * Turns each CRLF into LF and leaves all other bytes unchanged, including a CR followed by
	 * anything else. The ftp.bufsize system property sets the read size, and out is twice that
	 * size.
	 */
	int copyStripLineFeeds(final InputStream ins, final OutputStream cout)
			throws IOException
	{
		int numBts = 0;
		int count;
		final String buffSize = System.getProperty("ftp.bufsize");
		int bufSize = 5000;
		if (buffSize != null)
			bufSize = new Integer(buffSize).intValue();
		final byte[] buffer = new byte[bufSize];
		final byte[] out = new byte[bufSize * 2];
		byte ch = 0;
		boolean pushBack = false;

		while ((count = ins.read(buffer, 0, bufSize)) > 0)
		{
			int j = 0;
			for (int i = 0; i < count; ++i)
			{
				// A CR held back from the previous buffer is handled here: ch keeps the CR and i
				// becomes -1, so the test below pairs it with buffer[0]. For example, 'a\r'
				// followed by '\nb' is written as 'a' and then '\nb'.
				if (pushBack)
				{
					ch = ch;
					pushBack = false;
					i = -1;
				} else
				{
					ch = buffer[i];
				}
				// A CR followed by LF in the same buffer writes only the LF; a CR followed by
				// another byte writes both bytes.
				if ((ch == '\r') && (i + 1 < count))
				{
					ch = buffer[++i];
					if (ch == '\n')
					{
						out[j++] = ch;
						++numBts;
					} else
					{
						out[j++] = '\r'; // if a \r stays alone, don't suppress it
						numBts += 1;
						out[j++] = ch;
						numBts += 1;
					}
				} else if ((i + 1 >= count) && (ch == '\r'))
				{
					// wait for one more character to arrive from the
					pushBack = true;// input stream.
					ch = ch;
				} else
				{
					out[j++] = ch;
					++numBts;
				}
			}
			int start = 0;
			cout.write(out, start, j);
			cout.flush();
		}

		return numBts;
	}

	/**
	 * Copies the stream, converting every line ending (CR, LF or CRLF) to CRLF.
	 */
	int copyConvertLineFeeds(final InputStream ins, final OutputStream cout)
			throws IOException
	{
		int numBts = 0;
		int count;
		final String buffSize = System.getProperty("ftp.bufsize");
		int bufSize = 5000;
		if (buffSize != null)
			bufSize = new Integer(buffSize).intValue();
		final byte[] buffer = new byte[bufSize];
		final byte[] out = new byte[bufSize * 2];
		byte ch = 0;
		boolean pushBack = false;
		// current version of looking ahead uses only one pushBack byte
		byte nextChForLookAhead = -1;

		// While a CR is pending, the next read fills the buffer from index 1 and the count adds 1
		// for the CR put back at index 0. If the stream has ended, the read gives -1, the count is
		// 0 and the loop stops.
		while ((count = (pushBack ? (1 + ins.read(buffer, 1, bufSize - 1)) : ins.read(buffer, 0, bufSize))) > 0)
		{
			if (pushBack)
			{ // put the preserved char to the beginning of the buffer
				buffer[0] = nextChForLookAhead;
				pushBack = false;
			}
			int j = 0;
			for (int i = 0; i < count; ++i)
			{
				ch = buffer[i];
				// Example: 'a\nb\rc\r\nd' becomes 'a\r\nb\r\nc\r\nd', and the returned count is
				// its 10 bytes.
				if (ch == '\r')
				{
					if (++i >= count) // look ahead
					{
						// wait for one more character to arrive from the
						pushBack = true;// input stream. The "count" shows that buffer
						nextChForLookAhead = ch; // should be read again to continue reading.
					} else
					{ // it is not a last character yet
						ch = buffer[i];
						if (ch == '\n')
						{ // \r\n is kept as it is
							out[j++] = '\r';
							++numBts;
							out[j++] = '\n';
							++numBts;

						} else
						{
							out[j++] = '\r'; // if a \r stays alone, we keep it.
							++numBts;
							out[j++] = '\n'; // and add a \n after it
							++numBts;
							out[j++] = ch; // copy the next char
							++numBts;
						}
					}
				} else if (ch == '\n')
				{ // a bare \n becomes \r\n
					out[j++] = '\r';
					++numBts;
					out[j++] = ch;
					++numBts;
				} else
				{ // any other character, not a \r or \n got in ==> put in output
					out[j++] = ch;
					++numBts;
				}
			}

			final int start = 0;
			cout.write(out, start, j);
			cout.flush();
		}

		return numBts;
	}

	/**
	 * Copies byte by byte while read returns a positive value and the transfer is not cancelled.
	 * CR (13) is dropped only when File.separator equals a newline. The destination is closed in
	 * every case.
	 */
	void copyDownloadStream(final OutputStream cout, final InputStream ins)
			throws IOException
	{
		int a;
		final boolean convert = File.separator.equals("\n");

		try
		{
			while (((a = ins.read()) > 0) && running)
			{
				// Strip \r when the file separator is a newline
				if (!((a == 13) && convert))
				{
					cout.write(a);
				}
			}

		} finally
		{
			cout.close();
		}
	}

	/* isAppend appends the data to the remote file */
	private OutputStream uploadStream(final InputStream ins, final long fileSize, final String remoteFile,
			final boolean isAppend, OutputStream cout, final FTPTransferType fftt)
			throws IOException, FTPException
	{
		// Text upload: the stream is opened with isBinary false, and the recorded size is the
		// converted byte count rather than the file length. The stream is returned still open for
		// the caller to close.
		cout = openUploadStream(remoteFile, fileSize, isAppend, false, cout);

		final int count = copyStream(ins, cout);
		fftt.setTransferSize(count);

		return cout;
	}

	private OutputStream uploadFileByPath(final String filePath, final String remoteFile, final boolean isAppend,
			OutputStream cout, final FTPTransferType fftt)
			throws IOException, FTPException
	{
		// The file length is passed separately because a proxy PUT needs it as Content-Length; the
		// file stream is closed by uploadBinaryStream.
		return uploadBinaryStream(new FileInputStream(filePath), new java.io.File(filePath).length(),
				remoteFile, isAppend, cout, fftt);
	}

	/* isAppend appends the data to the remote file */
	private OutputStream uploadBinaryStream(final InputStream inputStream, final long fileSize, final String remoteFile,
			final boolean isAppend, OutputStream cout, final FTPTransferType fftt)
			throws IOException, FTPException
	{
		// Copies in 512-byte chunks until end of file or cancel. The recorded size is the number
		// of bytes actually written, which is less than fileSize when cancelled. The output stream
		// is flushed but left open.
		final InputStream ins = new BufferedInputStream(inputStream);
		cout = openUploadStream(remoteFile, fileSize, isAppend, true, cout);

		final byte buffer[] = new byte[512];
		int count = 0;
		int totalCount = 0;
		while (((count = ins.read(buffer)) != -1) && running)
		{
			cout.write(buffer, 0, count);
			totalCount += count;
		}
		ins.close();
		fftt.setTransferSize(totalCount);
		cout.flush();
		return cout;
	}

	/* puts a String directly on the server; isAppend appends the data to the remote file */
	public void putString(String data, final String format, final String remoteFile,
			final boolean isAppend,
			final boolean willCreateNewFile, final String remoteEncodingName)
			throws IOException, FTPException
	{
		// The string is encoded with the charset named by format, or with the platform default
		// when format is null or empty, and sent as a non-binary upload; for a proxy that means
		// type A in the URL.
		byte[] byteArray;
		if ((format != null) && (!format.equals("")))
			byteArray = data.getBytes(format);
		else
			byteArray = data.getBytes();
		putBinaryByteArray(byteArray, remoteFile, isAppend, willCreateNewFile, remoteEncodingName, false);
	}

	long countTransferBytes(final InputStream ins)
			throws IOException
	{
		// The count is the number of bytes copyStream writes for the same input.
		return copyStream(ins, new OutputStream()
		{
			public void write(final int b)
			{
			}

			public void write(final byte[] b, final int off, final int len)
			{
			}
		});
	}

	/**
	 * Sends the whole array in one write with no line conversion in either mode; for a proxy,
	 * Content-Length is the array length.
	 */
	public void putBinaryByteArray(final byte[] byteArr, final String fileName, final boolean isAppend,
			final boolean willCreateNewFile, final String remoteEncodingName, final boolean isBinary)
			throws IOException, FTPException
	{
		if (remoteEncodingName != null)
		{
			final byte[] fileNameByteArray = fileName.getBytes(remoteEncodingName);
			final String fileNameInRemoteEncodingName = new String(fileNameByteArray);
			// The recursive call passes null as the encoding, so the name is converted exactly
			// once.
			putBinaryByteArray(byteArr, fileNameInRemoteEncodingName, isAppend, willCreateNewFile, null, isBinary);
			return;
		}

		final OutputStream out = openUploadStream(fileName, byteArr.length, isAppend, isBinary, null);
		if (useProxy)
		{
			out.write(byteArr, 0, byteArr.length);
		} else
		{
			out.write(byteArr, 0, byteArr.length);
		}
		out.flush();

		// Proxy mode: a non-null result from isHTTPOK is used as the failure text and reported as
		// a PutFilesException with None as the only success and this file as the only failure.
		if (useProxy)
		{
			final String checkReply;
			if ((checkReply = controlSocket.isHTTPOK()) != null)
			{
				if (out != null)
				{
					out.close();
				}
				final PutFilesException pufe = new PutFilesException("BW-FTP-100004");
				pufe.addSuccessFile("None");
				pufe.addFailedFile(pufe.getFailedFile(fileName, checkReply));
				throw pufe;

			}
			if (out != null)
				out.close();
		} else
		{
			// Close the data socket every time when not using proxy
			out.close();
			try
			{
				if (dataSocket != null)
					dataSocket.close();
			} catch (final IOException ignore)
			{
			}
			// The completion reply is read only after the data socket is closed, which marks the
			// end of the upload.
			checkTransferComplete();
		}
	}

	/**
	 * Keeps everything up to and including the last '/'. A path with no slash, or with a slash
	 * only at index 0, is returned whole: '/a/b.txt' gives '/a/', while '/b.txt' stays '/b.txt'.
	 */
	private String getParentDirectory(final String remoteFilePath)
	{

		final int slashLocation = remoteFilePath.lastIndexOf("/");
		String parentDirectory = remoteFilePath;
		if (slashLocation > 0)
		{
			parentDirectory = remoteFilePath.substring(0, slashLocation + 1);
		}

		return parentDirectory;
	}

	private boolean isDirectory2(final String localFileName)
	{
		final File file = new File(localFileName);
		return (file.isDirectory());
	}

	/**
	 * Needs a non-empty name. Adds '/' unless the name already ends with '/' or a backslash, so
	 * 'C:\out' becomes 'C:\out/'.
	 */
	private String appendSeparator(final String localFileName)
	{
		String separator = "/";
		char ch;
		if (((ch = localFileName.charAt(localFileName.length() - 1)) != '/') && (ch != '\\'))
		{
			return localFileName + separator;
		}
		return localFileName;
	}

	/**
	 * Compares canonical paths, which resolve '.' and '..'. A separator is appended to the base,
	 * so '/data/ab/x' is not taken to be inside '/data/a'.
	 */
	private boolean isInsideDirectory(final String directory, final String path)
			throws IOException
	{
		final String base = new File(directory).getCanonicalPath();
		final String target = new File(path).getCanonicalPath();
		final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Returns the text after the last '/'. With no slash, or a slash only at index 0, the input is
	 * returned unchanged, so '/f.txt' stays '/f.txt'.
	 */
	private String getFileNameOf(final String fullPath)
	{
		final int slashLocation = fullPath.lastIndexOf("/");
		String fileName = fullPath;
		if (slashLocation > 0)
		{
			fileName = fullPath.substring(slashLocation + 1);
		}
		return fileName;
	}

	/**
	 * Returns true at the first '*' or '?' and false when neither occurs.
	 */
	private boolean containsWildcard(final String str)
	{
		char c;
		byte prev = 0;
		for (int i = 0; i < str.length(); i++)
		{
			c = str.charAt(i);
			if (((c == '*') || (c == '?')) && (prev < 128))
				return true;
			prev = (byte) str.charAt(i);
		}
		return false;
	}

	/*
	 * Every file copied is added to the successful files of the GetFilesException,
	 * which is thrown with the failed files if any transfer fails. Returns the
	 * FTPTransferType list.
	 */

	public ArrayList getToLocalFile(final String localFile, final String remoteFileName, final boolean willCreateNewFile,
			final String remoteEncodingName)
			throws IOException, FTPException
	{
		// Downloads one remote file, or every file an NLST pattern returns, and gives one
		// FTPTransferType with the byte count for each. If localFile is an existing directory,
		// each file is saved there under its remote base name; otherwise every download goes to
		// localFile itself.
		Vector dirContents;
		String remoteFile = remoteFileName;
		if (remoteEncodingName != null)
		{
			final byte[] remoteFileNameToBinaryEncodingArray = remoteFile.getBytes(remoteEncodingName);
			remoteFile = new String(remoteFileNameToBinaryEncodingArray);// Encoding remote file.
		}
		String localFile2 = localFile;
		final ArrayList al = new ArrayList();
		boolean localPathIsDirectory = false;
		String localPathWithSeparator = null;
		// The local path is made absolute first, so the directory test and the later containment
		// check start from the same base.
		String localFileAbsolutePath = new File(localFile2).getAbsolutePath();
		localFile2 = localFileAbsolutePath;
		if (isDirectory2(localFile2))
		{
			localPathIsDirectory = true;
			localPathWithSeparator = appendSeparator(localFile2);
		}
		final boolean containsWildCard = containsWildcard(remoteFile);
		// Wildcards are refused for proxy clients with BW-FTP-100027.
		if (containsWildCard && (useProxy))
		{
			throw new FTPException("BW-FTP-100027");
		}
		// With a non-empty remote encoding and no wildcard, the converted name is used as is
		// without listing; otherwise NLST decides which files exist and supplies their names.
		if ((remoteEncodingName != null) && (remoteEncodingName.length() != 0) && (!containsWildCard))
		{
			dirContents = new Vector();
			dirContents.addElement(remoteFile);
		} else
		{
			dirContents = list(sysType(), replaceSpacesWithStar(remoteFile));
		}
		// Create a GetFilesException to push in case of an error
		final GetFilesException gfe = new GetFilesException("BW-FTP-100005");
		boolean sucessFirstGet = false;
		boolean throwGetException1 = false;
		final ArrayList failedRemoteFiles = new ArrayList();

		// An empty listing counts as one failure for the requested name, and the loop below then
		// does nothing.
		if (dirContents.size() == 0)
		{
			if (al.size() == 0)
				gfe.addSuccessFile("None");
			failedRemoteFiles.add(gfe.getFailedFile(remoteFile, "Remote file not found"));
			throwGetException1 = true;
		}
		for (int j = 0; j < dirContents.size(); ++j)
		{
			try
			{
				remoteFile = (String) dirContents.elementAt(j);

				// getting local machine encoding string
				final byte[] localFileNameByte = new byte[1];
				final ByteArrayInputStream inStream = new ByteArrayInputStream(localFileNameByte);
				final InputStreamReader reader = new InputStreamReader(inStream);
				final String localMachineEncodingName = reader.getEncoding();
				reader.close();

				if (localPathIsDirectory)
				{
					final byte[] tempRemoteByte = getFileNameOf(remoteFile).getBytes();
					localFile2 = new String(tempRemoteByte, localMachineEncodingName);
					// Only the base name of the remote entry is used. The canonical-path check
					// then rejects a name such as '..' that would resolve outside the target
					// directory.
					localFile2 = localPathWithSeparator + getFileNameOf(remoteFile);
					if (!isInsideDirectory(localPathWithSeparator, localFile2))
					{
						throw new IOException("Remote file name resolves outside the local directory: " + remoteFile);
					}
				}

				final boolean willWriteLocalFile = willCreateNewFile;
				boolean fileExists = false;
				// Unless overwriting is allowed, an existing local file fails this entry with
				// BW-FTP-100003 before anything is downloaded.
				if (!willWriteLocalFile)
				{
					File localFileExists;
					localFileExists = new File(localFile2);
					if (localFileExists.exists())
					{
						fileExists = true;
					}
				}

				if (fileExists && !willCreateNewFile)
				{
					throw new FTPException("BW-FTP-100003", localFile2);
				}
				int transferSize;
				if (getType() == FTPTransferType.ASCII)
				{
					transferSize = downloadAsciiFile(localFile2, remoteFile);
				} else
				{
					transferSize = downloadBinaryFile(localFile2, remoteFile);
				}

				// Without a proxy, the server's completion reply has to be read after each file,
				// before the next RETR.
				if (!useProxy)
					checkTransferComplete();

				al.add(new FTPTransferType(remoteFile, transferSize));
				gfe.addSuccessFile(localFile2);

			} catch (final Throwable e)
			{
				e.printStackTrace();
				if (al.size() == 0)
					gfe.addSuccessFile("None");
				failedRemoteFiles.add(gfe.getFailedFile(remoteFile, e.getMessage()));
				throwGetException1 = true;
			}
		}
		if (dataSocket != null)
			dataSocket.close();

		if (throwGetException1)
		{
			for (int i = 0; i < failedRemoteFiles.size(); i++)
			{
				gfe.addFailedFile((XiNode) failedRemoteFiles.get(i));
			}
			throw gfe;
		}

		return al;
	}

	/**
	 * Downloads into the caller's stream in the current transfer type; both download helpers close
	 * that stream when they finish.
	 */
	public void get(final OutputStream outStream, final String remoteFileName)
			throws IOException, FTPException
	{
		if (getType() == FTPTransferType.ASCII)
		{
			downloadAscii(outStream, remoteFileName);
		} else
		{
			downloadBinary(outStream, remoteFileName);
		}
		if (!useProxy)
			checkTransferComplete();

	}

	/**
	 * Returns the stream that the file content arrives on. The caller reads it to the end and
	 * closes it, and without a proxy then reads the completion reply.
	 */
	private InputStream openDownloadStream(final String remoteFile, final boolean isBinary)
			throws IOException, FTPException
	{
		InputStream ins;
		if (useProxy)
		{
			final String type1 = isBinary ? "I" : "A";
			final String url, auth;

			if (proxyHost != null && proxyUser != null)
			{
				auth = buildProxyAuthHeader(proxyAuthUser, proxyAuthPassword);
			} else
			{
				auth = "";
			}

			url = "ftp://" + proxyUser + ":" + proxyPassword + "@" + proxyHost + ":"
					+ proxyPort + "/";

			final String command = "GET " + formatFtpUrl(url + remoteFile + ";type=" + type1 + " HTTP/1.0\r\n"
					+ "Pragma: no-cache" + "\r\n" + auth);
			controlSocket.sendCommandOnly(command);
			ins = controlSocket.getInputStream();
		} else
		{
			ActiveDataSocketHelper activeDataSocket = null;

			if (connectMode.equals(FTPConnectMode.PASV))
			{
				dataSocket = controlSocket.openPassiveSocket(sslConfig);
				activeDataSocket = startActiveMode();
			} else
			{
				activeDataSocket = controlSocket.openActiveDataSocket(sslConfig);
			}

			// RETR must get 125 or 150 before finishDataConnection waits for an active connection.
			final String response = controlSocket.sendCommandAndReadReply("RETR " + remoteFile);
			final String[] strArr =
			{ "125", "150" };
			lastReply = controlSocket.checkReply(response, strArr);

			finishDataConnection(activeDataSocket);
			ins = dataSocket.getInputStream();
		}
		return ins;
	}

	/**
	 * Writes to localFile, replacing its content, and returns the number of bytes received from
	 * the server rather than the number written.
	 */
	private int downloadAsciiFile(final String localFile, final String remoteFile)
			throws IOException, FTPException
	{
		final InputStream ins = openDownloadStream(remoteFile, false);
		final File lcl = new File(localFile);
		final BufferedOutputStream cout = new BufferedOutputStream(new FileOutputStream(localFile, false));

		final InputStream input = ins;

		// skip the HTTP response header when using a proxy
		if (useProxy)
		{
			// Skips the proxy's HTTP header by stopping at the first empty line: counter02 counts
			// CRLF pairs with nothing between them. 'HTTP/1.0 200 OK\r\nA: b\r\n\r\nDATA' stops
			// just before 'DATA'. If the stream ends first, the partial file is deleted and an
			// EOFException is thrown.
			int ch = input.read();
			int counter02 = 0;
			while (true)
			{
				if (ch < 0)
				{
					cout.close();
					lcl.delete();
					throw new EOFException("End of stream in proxy response header");
				}
				if (ch == '\r')
				{
					if (input.read() == '\n')
					{
						if (counter02 == 1)
							break;
						counter02++;
					}
				} else
				{
					counter02 = 0;
				}
				ch = input.read();
			}
		}

		IOException err = null;
		int count = 0;
		final int bufSize = 10000;
		boolean lastCharIsCR = false;
		boolean canonical = false;
		if (!System.getProperty("line.separator").equals("\r\n"))
		{
			// CRLF is written as LF when the platform uses another line separator
			canonical = true;
		}
		int pushedBackCount = 0;
		try
		{
			final byte[] buffer = new byte[bufSize];
			int c;
			c = input.read(buffer, 0, bufSize);
			while (c > 0)
			{// download while have bytes to read
				for (int i = 0; i < c; ++i)
				{
					// In canonical mode CRLF is written as LF. For a CR followed by anything else,
					// i-- makes the CR itself be written, and the following byte is handled on the
					// next pass.
					if (canonical && buffer[i] == 13)
					{
						// A CR at the end of the buffer is not written yet; it is carried to the
						// front of the next read so the byte after it can be seen.
						if (++i >= c)
						{
							// a CR ends the buffer; it is handled after the next read
							lastCharIsCR = true;
							continue;
						}
						if (buffer[i] != 10)
							i--;
					}
					cout.write(buffer[i]);
				}
				count += c;
				cout.flush();
				// The carried CR goes to buffer[0] and c is raised by one to include it. If the
				// stream has ended, the CR is written on its own.
				if (lastCharIsCR)
				{
					c = input.read(buffer, 1, bufSize - 1); // read again behind the pending CR
					buffer[0] = 13;// put the last CR back to the first position in the buffer
					pushedBackCount++;
					if (c == -1)
					{
						cout.write(buffer[0]);
						cout.flush();
					}
					lastCharIsCR = false;
					c += 1;
				} else
					c = input.read(buffer, 0, bufSize); // just ask to read again
			}
			// the pending CRs were counted twice
			count -= pushedBackCount;
		} catch (final IOException e)
		{
			// An EOFException is ignored only under the rule in shouldIgnoreEofException. Any
			// other failure deletes the partial local file and is rethrown after the streams are
			// closed.
			if (e instanceof EOFException)
			{
				if (shouldIgnoreEofException())
				{
					// Ignore exception if EOF is unexpectedly encountered
				} else
				{
					err = e;
					lcl.delete();
				}
			} else
			{
				err = e;
				lcl.delete();
			}

		} finally
		{
			cout.close();
		}

		try
		{
			input.close();
		} catch (final IOException ignore)
		{
		}

		if (err != null)
		{
			throw err;
		}
		return count;
	}

	/**
	 * Reads text lines with the platform default charset and writes each one with newLine, so
	 * every line, the last included, ends with the platform separator. Cancelling stops the read
	 * with the rest of the file unread.
	 */
	private void downloadAscii(final OutputStream cout, final String remoteFile)
			throws IOException, FTPException
	{
		final InputStream ins = openDownloadStream(remoteFile, false);
		final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(cout));
		final LineNumberReader input = new LineNumberReader(new InputStreamReader(ins));
		IOException err = null;
		String line = null;
		try
		{
			while (((line = input.readLine()) != null) && running)
			{
				out.write(line, 0, line.length());
				out.newLine();
			}
		} catch (final IOException e)
		{
			err = e;
		} finally
		{
			out.close();
		}

		try
		{
			input.close();
			if (dataSocket != null)
				dataSocket.close();
		} catch (final IOException ignore)
		{
		}

		if (err != null)
			throw err;

	}

	/**
	 * Copies the file unchanged and returns the byte count, skipping a proxy header the same way
	 * downloadAsciiFile does. On failure the partial file is deleted unless the EOF rule applies.
	 */
	private int downloadBinaryFile(final String localFile, final String remoteFile)
			throws IOException, FTPException
	{
		final InputStream ins = openDownloadStream(remoteFile, true);
		final File lcl = new File(localFile);
		final BufferedOutputStream cout = new BufferedOutputStream(new FileOutputStream(
				localFile, false));

		BufferedInputStream input;
		input = new BufferedInputStream(new DataInputStream(ins));

		// skip the HTTP response header when using a proxy
		if (useProxy)
		{
			int ch = input.read();
			int counter02 = 0;
			while (true)
			{
				if (ch < 0)
				{
					cout.close();
					lcl.delete();
					throw new EOFException("End of stream in proxy response header");
				}
				if (ch == '\r')
				{
					if (input.read() == '\n')
					{
						if (counter02 == 1)
							break;
						counter02++;
					}
				} else
				{
					counter02 = 0;
				}
				ch = input.read();
			}
		}
		int count = 0;
		final int bufSize = 4096;
		final byte[] buffer = new byte[bufSize];
		int c;
		IOException err = null;
		try
		{
			// A cancel ends the loop early; the bytes received so far stay in the file and are
			// returned as the count.
			while (((c = input.read(buffer, 0, bufSize)) >= 0) && running)
			{
				cout.write(buffer, 0, c);
				count += c;
			}
		} catch (final IOException e)
		{
			if (e instanceof EOFException)
			{
				if (shouldIgnoreEofException())
				{
					// Ignore exception if EOF is unexpectedly encountered
				} else
				{
					err = e;
					lcl.delete();
				}
			} else
			{
				err = e;
				lcl.delete();
			}
		} finally
		{
			cout.close();
		}
		try
		{
			input.close();
			if (dataSocket != null)
				dataSocket.close();
		} catch (final IOException ignore)
		{
		}

		if (err != null)
		{
			throw err;
		}
		return count;
	}

	/**
	 * Closing coutOutput also closes the caller's stream. A copy error is rethrown only after the
	 * input and the data socket are closed.
	 */
	private void downloadBinary(final OutputStream cout, final String remoteFile)
			throws IOException, FTPException
	{
		final InputStream ins = openDownloadStream(remoteFile, true);
		final BufferedOutputStream coutOutput = new BufferedOutputStream(cout);
		BufferedInputStream input;
		input = new BufferedInputStream(new DataInputStream(ins));

		final int bufSize = 4096;
		final byte[] buffer = new byte[bufSize];
		int c;
		IOException err = null;
		try
		{
			while (((c = input.read(buffer, 0, bufSize)) >= 0) && running)
				coutOutput.write(buffer, 0, c);
		} catch (final IOException e)
		{
			err = e;

		} finally
		{
			coutOutput.close();
		}

		try
		{
			input.close();
			if (dataSocket != null)
				dataSocket.close();
		} catch (final IOException ignore)
		{
		}

		if (err != null)
		{
			throw err;
		}

	}

	/**
	 * remoteEncodingName decodes the content, using the platform default when it is null or empty,
	 * while remoteEncodingName1 converts the file name. The content is fetched as a non-binary
	 * transfer.
	 */
	public String getString(final String remoteFile, final String remoteEncodingName,
			final boolean isAppend, final String remoteEncodingName1)
			throws IOException, FTPException
	{
		String path = remoteFile;
		final byte[] outArr = getBinaryByteArray(path, isAppend, remoteEncodingName1, false);
		if (remoteEncodingName == null || remoteEncodingName.equals(""))
			return new String(outArr);
		else
			return new String(outArr, remoteEncodingName);
	}

	/**
	 * Reads the whole remote file into memory. Without a proxy, the data socket is closed and the
	 * completion reply read before the bytes are returned.
	 */
	public byte[] getBinaryByteArray(final String remoteFile, final boolean isAppend,
			final String remoteEncodingName, final boolean isBinary)
			throws IOException, FTPException
	{
		String remoteFile1 = remoteFile;
		if (remoteEncodingName != null)
		{
			final byte[] remoteFileNameByteArray = remoteFile1.getBytes(remoteEncodingName);
			remoteFile1 = new String(remoteFileNameByteArray);
		}
		final InputStream ins = openDownloadStream(remoteFile1, isBinary);
		BufferedInputStream input;
		input = new BufferedInputStream(new DataInputStream(ins));

		// skip the HTTP response header when using a proxy
		if (useProxy)
		{
			// Same empty-line search as in downloadAsciiFile to skip the proxy's HTTP header.
			int ch = input.read();
			int counter02 = 0;
			while (true)
			{
				if (ch == '\r')
				{
					if (input.read() == '\n')
					{
						if (counter02 == 1)
							break;
						counter02++;
					}
				} else
				{
					counter02 = 0;
				}
				ch = input.read();
			}
		}

		final int bufSize = 4096;
		int c;
		final byte[] buffer = new byte[bufSize];
		final ByteArrayOutputStream baos = new ByteArrayOutputStream(bufSize);
		try
		{
			while (((c = input.read(buffer, 0, bufSize)) > 0) && running)
			{
				baos.write(buffer, 0, c);
			}
		} catch (final EOFException e)
		{
			if (shouldIgnoreEofException())
			{
				// Ignore exception if EOF is unexpectedly encountered
			} else
			{
				throw e;
			}
		}

		baos.close();

		try
		{
			input.close();
			if (!useProxy)
				dataSocket.close();
		} catch (final IOException ignore)
		{
		}

		if (!useProxy)
			checkTransferComplete();

		return baos.toByteArray();

	}

	/**
	 * Sends a SITE command to the server. Returns true if the reply code is 200.
	 */
	public boolean site(final String parm)
			throws IOException, FTPException
	{
		final String cmd = "SITE " + parm;
		final String response = controlSocket.sendCommandAndReadReply(cmd);
		// 502 is accepted rather than thrown, so an unsupported SITE command returns false; only a
		// reply starting with 200 gives true.
		final String[] strArr =
		{ "200", "202", "502" };
		lastReply = controlSocket.checkReply(response, strArr);
		if (response.substring(0, 3).equals("200"))
			return true;
		return false;
	}

	public Vector list(final String type, final String parm)
			throws IOException, FTPException
	{
		return list(type, parm, false);
	}

	/**
	 * Returns names from NLST, or full lines from LIST when longOutput is true, filtered for the
	 * given system type. Like quote, it switches to ASCII for the listing and back to BINARY
	 * afterwards.
	 */
	public Vector list(final String type, final String parm, final boolean longOutput)
			throws IOException, FTPException
	{
		boolean switchTransferType = false;
		// Change the transfer type if the current type is BINARY
		if (transferType.equals(FTPTransferType.BINARY))
		{
			switchTransferType = true;
			setType(FTPTransferType.ASCII);
		}

		ActiveDataSocketHelper activeDataSocket = null;

		if (connectMode.equals(FTPConnectMode.PASV))
		{
			dataSocket = controlSocket.openPassiveSocket(sslConfig);
			activeDataSocket = startActiveMode();
		} else
		{
			activeDataSocket = controlSocket.openActiveDataSocket(sslConfig);
		}

		// parm is appended only when it is non-empty, so a null or empty parm lists the current
		// directory.
		String cmd = longOutput ? "LIST" : "NLST";
		if (parm != null && !parm.equals(""))
			cmd += " " + parm;

		String response = controlSocket.sendCommandAndReadReply(cmd);
		final String[] strArr =
		{ "125", "150" };
		lastReply = controlSocket.checkReply(response, strArr);

		finishDataConnection(activeDataSocket);

		final InputStreamReader in = new InputStreamReader(dataSocket.getInputStream());
		final BufferedReader bin = new BufferedReader(in);
		final int bufSize = 4096;
		char[] buffer = new char[bufSize];
		char[] dataBuffer = new char[bufSize];
		char[] temp;
		int totalLen = 0;
		int len = 0;

		try
		{
			while ((len = bin.read(buffer, 0, bufSize)) > 0)
			{
				temp = new char[totalLen + len];
				System.arraycopy(dataBuffer, 0, temp, 0, totalLen);
				System.arraycopy(buffer, 0, temp, totalLen, len);

				dataBuffer = temp;
				totalLen = totalLen + len;

				temp = null;
			}
		} catch (final EOFException e)
		{
			if (shouldIgnoreEofException())
			{
				// Ignore exception if EOF is unexpectedly encountered
			} else
			{
				throw e;
			}
		}

		try
		{
			bin.close();
			if (dataSocket != null)
				dataSocket.close();
		} catch (final IOException ignore)
		{
		}

		// Get the 226 completion message
		response = controlSocket.readReply();

		final String[] expCodeArray =
		{ "226", "250" };
		lastReply = controlSocket.checkReply(response, expCodeArray);

		// Set back to BINARY if the current type is BINARY
		if (switchTransferType)
			setType(FTPTransferType.BINARY);

		// If nothing was read, dataBuffer is still the initial 4096 NUL characters. They form one
		// token that trim() turns empty, so filterListing drops it and the result is an empty
		// Vector.
		String heading = null;
		if (dataBuffer.length > 0)
			heading = new String(dataBuffer);

		return filterListing(type, heading);
	}

	private Vector filterListing(final String type, final String heading)
	{
		final Vector v = new Vector();

		// CR and LF both split lines, and each non-empty line is kept unless isIgnoredListing
		// rejects it.
		final StringTokenizer st = new StringTokenizer(heading, "\n\r");
		while (st.hasMoreTokens())
		{
			final String nextToken = st.nextToken();
			if (isIgnoredListing(type, nextToken))
			{
				continue;
			}
			v.add(nextToken);
		}
		return v;
	}

	/**
	 * Determine which directory contents to ignore.
	 */
	private boolean isIgnoredListing(final String systemType, final String heading)
	{
		// Ignore blank lines
		if (heading.trim().equals(""))
		{
			return true;
		}

		// Ignore "total" header line on Unix servers
		if (systemType.equalsIgnoreCase("UNIX") && heading.equals("total 0"))
		{
			return true;
		}

		// Ignore "no such file or directory" messages
		if (heading.indexOf("No such file or directory") >= 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Called right after openPassiveSocket: a non-null dataSocket means passive mode worked, and
	 * null is returned. Otherwise connectMode becomes ACTIVE for all later transfers, and the
	 * helper from openActiveDataSocket is returned for finishDataConnection to wait on.
	 */
	private ActiveDataSocketHelper startActiveMode()
			throws IOException, FTPException
	{
		if (dataSocket != null)
			return null;
		connectMode = FTPConnectMode.ACTIVE;
		return controlSocket.openActiveDataSocket(sslConfig);
	}

	/**
	 * In PASV mode dataSocket is already set, so nothing happens. In active mode it waits for the
	 * helper, takes its socket and applies soTimeout. A missing socket is reported with the
	 * helper's error, or with 'Null data socket' when there is none, always as BW-FTP-100025.
	 */
	private void finishDataConnection(final ActiveDataSocketHelper helper)
			throws ConnectionErrorException
	{
		if (connectMode.equals(FTPConnectMode.PASV))
			return;
		try
		{
			helper.join();
		} catch (final InterruptedException e)
		{
			throw new ConnectionErrorException("BW-FTP-100025", e.toString());
		}

		dataSocket = helper.getDataSocket();
		try
		{
			if (dataSocket != null)
				dataSocket.setSoTimeout(soTimeout);
		} catch (final Exception ce)
		{
			throw new ConnectionErrorException("BW-FTP-100025", ce.toString());
		}

		if (dataSocket == null)
		{
			final Exception e = helper.getError();
			if (e == null)
			{
				throw new ConnectionErrorException("BW-FTP-100025", "Null data socket");
			}
			throw new ConnectionErrorException("BW-FTP-100025", e.toString());
		}
	}

	/**
	 * Returns the SYST text first, followed by command names taken from the HELP reply. It sets
	 * the type to ASCII when it was BINARY and does not switch back.
	 */
	public Vector remoteCommands()
			throws IOException, FTPException
	{
		final Vector cl = new Vector();
		String response;
		String current;

		final String sysTypeValue = system();

		if (transferType.equals(FTPTransferType.BINARY))
		{
			setType(FTPTransferType.ASCII);
		}

		response = controlSocket.sendCommandAndReadReply("HELP");

		lastReply = controlSocket.checkReply(response, "214");

		final StringTokenizer tok = new StringTokenizer(response, "\n\r");

		// Return the system on top of the list
		cl.add(sysTypeValue);

		while (tok.hasMoreTokens())
		{
			current = tok.nextToken();
			// For MVS servers, '214-' lines are kept whole unless one comma-separated entry is
			// longer than 5 characters. For other servers, '214-' lines go through
			// extractSiteCommand and a closing '214 ' line is dropped. Any other line is kept
			// unless one of its words is longer than 6 characters.
			if (("214-".equals(current.substring(0, 4)))
					&& (sysTypeValue.startsWith("MVS")))
			{
				if (!isLongMvsHelpLine(current))
				{
					cl.add(current);
				}
			} else if (("214".equals(current.substring(0, 3)))
					&& !sysTypeValue.startsWith("MVS"))
			{
				if (("214-".equals(current.substring(0, 4))))
				{
					final String command = extractSiteCommand(current);
					if (command != null)
						cl.add(command);
				}
			} else
			{
				if (!isLongHelpLine(current))
				{
					cl.add(current);
				}
			}
		}
		return cl;
	}

	private boolean isLongMvsHelpLine(final String current)
	{
		final StringTokenizer strk = new StringTokenizer(current.substring(4), ",");
		while (strk.hasMoreTokens())
		{
			if (strk.nextToken().trim().length() > 5)
				return true;
		}
		return false;

	}

	private boolean isLongHelpLine(final String current)
	{
		final String tmp = current.substring(4);
		final StringTokenizer strk = new StringTokenizer(tmp, " ");
		while (strk.hasMoreTokens())
		{
			if (strk.nextToken().length() > 6)
				return true;
		}
		return false;
	}

	/**
	 * Returns null when any word after the first four characters is longer than 6 characters.
	 * Otherwise it strips '214-' and a leading 'SITE ': '214-SITE CHMOD' gives 'CHMOD' and
	 * '214-CWD PWD' gives 'CWD PWD'.
	 */
	private String extractSiteCommand(final String current)
	{
		final String tmp = current.substring(4);
		final StringTokenizer strk = new StringTokenizer(tmp, " ");
		while (strk.hasMoreTokens())
		{
			if (strk.nextToken().length() > 6)
				return null;
		}
		if ((current.length() > 8) && (current.substring(4, 8).equals("SITE")))
		{
			return current.substring(9);
		}
		return current.substring(4);
	}

	/**
	 * Sets the debug mode of the control socket.
	 */
	public void debugResponses(final boolean s)
	{
		controlSocket.setPendingRetry(s);
	}

	/**
	 * Get the current transfer type
	 */
	public FTPTransferType getType()
	{
		return transferType;
	}

	/**
	 * Sets the transfer type with a TYPE command.
	 */
	public void setType(final FTPTransferType aType)
			throws IOException, FTPException
	{
		// transferType changes only after the server answers 200, so a rejected TYPE leaves the
		// recorded type as it was.
		String value = FTPTransferType.asciiCode;

		if (aType.equals(FTPTransferType.BINARY))
		{
			value = FTPTransferType.binaryCode;
		}

		final String response = controlSocket.sendCommandAndReadReply("TYPE " + value);

		lastReply = controlSocket.checkReply(response, "200");

		transferType = aType;
	}

	public void setType(final boolean value)
			throws IOException, FTPException
	{
		if (value)
			setType(FTPTransferType.BINARY);
		else
			setType(FTPTransferType.ASCII);
	}

	/**
	 * Records the type without sending TYPE; in proxy mode the type travels in the URL's ;type=
	 * suffix instead.
	 */
	public void setTypeProxy(final boolean value)
	{
		if (value)
			transferType = FTPTransferType.BINARY;
		else
			transferType = FTPTransferType.ASCII;
	}

	/**
	 * delete a file from a remote path
	 */
	public void delete(final String path)
			throws IOException, FTPException
	{
		// The path is listed first, so a wildcard deletes every match. If the listing has one
		// entry that differs from a path without wildcards, the path itself is deleted, as when
		// 'dir/a.txt' is listed as 'a.txt'. Deleting stops at the first DELE not answered with
		// 250, and the later files are left in place.
		final Vector fileList = list(sysType(), path);
		if ((fileList.size() == 1) && (!fileList.get(0).toString().equals(path))
				&& (!(containsWildcard(path))))
		{
			fileList.removeAllElements();
			fileList.addElement(path);
		}
		if (fileList.size() == 0)
		{
			final Object[] params =
			{ path };
			throw new FTPException("BW-FTP-100019", params);
		}
		for (int i = 0; i < fileList.size(); i++)
		{
			final String fileToDelete = (String) fileList.elementAt(i);
			final String cmd = "DELE " + fileToDelete;
			final String response = controlSocket.sendCommandAndReadReply(cmd);
			lastReply = controlSocket.checkReply(response, "250");
		}
	}

	/**
	 * rename a remote file
	 */
	public void rename(final String remoteFileTemp, final String localFileTemp)
			throws IOException, FTPException
	{
		// RNFR must get 350 before RNTO is sent; the second argument is the new remote name.
		final String cmd = "RNFR " + remoteFileTemp;
		String response = controlSocket.sendCommandAndReadReply(cmd);
		lastReply = controlSocket.checkReply(response, "350");

		final String cmd2 = "RNTO " + localFileTemp;
		response = controlSocket.sendCommandAndReadReply(cmd2);
		lastReply = controlSocket.checkReply(response, "250");
	}

	/**
	 * rmdir a path on a remote ftp server
	 */
	public void rmdir(final String parm)
			throws IOException, FTPException
	{
		final String cmd = "RMD " + parm;
		final String response = controlSocket.sendCommandAndReadReply(cmd);
		lastReply = controlSocket.checkReply(response, "250");

	}

	/**
	 * mkdir a directory on a remote ftp server
	 */
	public void mkdir(final String parm)
			throws IOException, FTPException
	{
		final String cmd = "MKD " + parm;
		final String response = controlSocket.sendCommandAndReadReply(cmd);
		lastReply = controlSocket.checkReply(response, "257");
	}

	/**
	 * chdir to a directory. The argument may be relative or absolute to the path
	 */
	public void chdir(final String parm)
			throws IOException, FTPException
	{
		final String cmd = "CWD " + parm;
		final String response = controlSocket.sendCommandAndReadReply(cmd);
		lastReply = controlSocket.checkReply(response, "250");

	}

	/**
	 * get the current working directory
	 */
	public String pwd()
			throws IOException, FTPException
	{
		final String response = controlSocket.sendCommandAndReadReply("PWD");
		lastReply = controlSocket.checkReply(response, "257");
		// Takes the text between the first and the last double quote; the reply text "/home/u" is
		// current directory gives /home/u.
		final String curDirectory = lastReply.getReplyText();
		final int quotePos1 = curDirectory.indexOf('"');
		final int quotePos2 = curDirectory.lastIndexOf('"');

		if ((quotePos1 >= 0) && (quotePos2 > quotePos1))
		{
			return curDirectory.substring(quotePos1 + 1, quotePos2);
		}

		// The path is not enclosed in quotes, so return the entire string
		return curDirectory;
	}

	/**
	 * Get remote system type: the text of the SYST reply.
	 */
	public String system()
			throws IOException, FTPException
	{
		// Accepts 200 or 215 and returns the reply after its 4-character code prefix. A 500 reply
		// gives a fixed UNIX description, and any other code throws from the second check.
		final String response = controlSocket.sendCommandAndReadReply("SYST");

		try
		{
			final String[] expCodeArray =
			{ "200", "215" };
			lastReply = controlSocket.checkReply(response, expCodeArray);
		} catch (final FTPException e)
		{
			// Try to confirm if the remote server simply doesn't support SYST, or if
			// the connection has timed out.
			lastReply = controlSocket.checkReply(response, "500");
			return new String("Unknown FTP server (UNIX(r) System V Release 4.0)");
		}

		return response.substring(4);
	}

	/**
	 * quit the current ftp session
	 */
	public void quit()
			throws FTPException
	{
		try
		{
			// Without a proxy, QUIT is sent and its reply read. The socket is then logged out and
			// dropped, so the client cannot be used again. IOExceptions are swallowed, and
			// controlSocket stays set if one happens before it is cleared.
			if (!useProxy)
			{
				controlSocket.sendCommandAndReadReply("QUIT\r\n");
				final String[] strArray =
				{ "221" };
			}
			controlSocket.logout();
			controlSocket = null;
		} catch (final IOException ignore)
		{
		}
	}

	/**
	 * stop a put or get operation in progress
	 */
	public void cancel()
			throws IOException, FTPException
	{
		// Only signals the copy loops; it sends no command and closes no socket.
		running = false;
	}

	/**
	 * get the system type
	 */
	public String sysType()
			throws IOException, FTPException
	{
		// The text after the 4-character prefix is mapped to Windows_NT, MVS_OS390, UNIX or
		// UNKNOWN. A 500 reply returns a fixed value, and other codes throw. '215 UNIX Type: L8'
		// gives UNIX, which makes list drop 'total 0' lines.
		final String response = controlSocket.sendCommandAndReadReply("SYST");
		final String strReply = response.substring(4);
		try
		{
			final String[] expCodeArray =
			{ "200", "215" };
			lastReply = controlSocket.checkReply(response, expCodeArray);
		} catch (final FTPException e)
		{
			// Try to confirm if the remote server simply doesn't support SYST, or if
			// the connection has timed out.
			lastReply = controlSocket.checkReply(response, "500");
			return new String("UUNIX");
		}

		if (strReply.startsWith("Windows_NT"))
			return "Windows_NT";
		if (strReply.startsWith("MVS"))
			return "MVS_OS390";
		if (strReply.startsWith("UNIX"))
			return "UNIX";
		else
			return "UNKNOWN";
	}

	public boolean connectedToProxy()
	{
		return useProxy;
	}

	// With the entrust61 security vendor, EOFExceptions are ignored unless the
	// bw.plugin.ftp.ignoreEOFException property is set to false.
	private boolean shouldIgnoreEofException()
	{
		// Any other vendor, or no vendor, leaves the result false.
		boolean ignore = false;
		final String secVendorForSSL = TIBCOSecurity.getVendor();
		if (secVendorForSSL != null && secVendorForSSL.equals("entrust61"))
		{
			if (PluginProperties.getBoolean("bw.plugin.ftp.ignoreEOFException", true))
			{
				ignore = true;
			} else
			{
				ignore = false;
			}
		}
		return ignore;
	}
}
