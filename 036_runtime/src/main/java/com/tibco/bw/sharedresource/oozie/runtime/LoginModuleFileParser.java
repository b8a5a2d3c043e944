/*
 * Builds JAAS login-module entries for Kerberos. With no file path it returns a single REQUIRED
 * Krb5LoginModule entry chosen by JVM vendor. With a path it tokenizes the file into a map from
 * application name to that name's entries, and re-parses only when the path differs from the last
 * one loaded. Parsing is a recursive descent over one lookahead token: readConfig drives
 * parseLoginEntry block by block, and match and peek consume or test the token. Option values that
 * name a resource in the OSGi bundle are replaced by a file-system path, copying the resource to a
 * temp file when it has no backing file.
 */
package com.tibco.bw.sharedresource.oozie.runtime;

import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.plugin.hadoop.logging.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.security.auth.login.AppConfigurationEntry;

import org.osgi.framework.Bundle;

/**
 * Parses a JAAS-style login configuration file into named lists of AppConfigurationEntry. All
 * parser state is static, so one parse is shared by every caller until another file is asked for.
 */
public class LoginModuleFileParser {
	/**
	 * Tokenizer over the file being parsed; readConfig sets it, and match, peek and nextToken read
	 * from it.
	 */
	private static StreamTokenizer st;

	/**
	 * The single token of lookahead: match consumes it and advances, while peek only inspects it.
	 */
	private static int lookahead;
	/**
	 * Counts the end-of-line tokens skipped by nextToken; parse errors report it as the line
	 * number.
	 */
	private static int linenum;

	/**
	 * When true, the parser echoes each entry it reads to standard output.
	 */
	private static boolean testing = false;

	/**
	 * Maps application name to a LinkedList of AppConfigurationEntry for the file named by
	 * loadedFile.
	 */
	private static HashMap configuration;
	/**
	 * True only after a parse of loadedFile has finished without error.
	 */
	private static boolean initialized = false;
	private static String loadedFile;

	/**
	 * The debug option reaches only the built-in entries, because the file branch does not use
	 * options.
	 */
	public static AppConfigurationEntry[] getAppConfigurationEntry(String name, String loginModuleFile,
			SharedResourceContext context) {
		HashMap<String, String> options = new HashMap<String, String>();
		if (LogUtil.isDebugEnabled())
			options.put("debug", Boolean.toString(true));
		if (loginModuleFile != null && !loginModuleFile.isEmpty()) {
			// load configuration
			return getAppConfigurationEntryFromFile(name, context, loginModuleFile);

		} else {
			// IBM JVMs get the IBM Krb5 module class; every other vendor gets the Sun one.
			if (System.getProperty("java.vendor").contains("IBM")) {

				return new AppConfigurationEntry[] {
						new AppConfigurationEntry("com.ibm.security.auth.module.Krb5LoginModule",
								AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			} else {

				// These options apply only to the non-IBM module: no prompting for credentials,
				// and no storing of the key.
				options.put("doNotPrompt", "true");
				options.put("storeKey", "false");
				return new AppConfigurationEntry[] {
						new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
								AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			}

		}

	}

	/**
	 * Clearing initialized and the map before reading means that a failed parse leaves initialized
	 * false, so the next call parses the file again.
	 */
	private static void init(final SharedResourceContext context, final String loginmoduleFile)
			throws IOException {
		// Once set, later calls with the same file path skip loading; another path is parsed anew.
		if (initialized && loginmoduleFile.equals(loadedFile)) {
			return;
		}
		initialized = false;

		configuration = new HashMap();
		try {

			// Under a security manager, the file read is checked against this class's own
			// permissions rather than its callers'.
			AccessController.doPrivileged((PrivilegedExceptionAction) () -> {

					try {
						File file = new File(loginmoduleFile);
						// Builds a canonical file: URL, which getInputStream turns back into a
						// local path.
						URL url = new URL("file:" + file.getCanonicalPath());

						init(url, context);
					} catch (Exception e) {
						throw e;
					}
					// Set only after a full parse, so a partly read file is never reused.
					loadedFile = loginmoduleFile;
					initialized = true;
					return null;
				});
		} catch (PrivilegedActionException pae) {
			// Unwraps the checked exception thrown inside the privileged action.
			throw (IOException) pae.getException();
		}
	}

	private static void init(URL url, SharedResourceContext context) throws Exception {

		// Decodes the file with the platform default charset.
		InputStreamReader reader = new InputStreamReader(getInputStream(url));
		readConfig(reader, context);
		reader.close();
	}

	/**
	 * Synchronized because every piece of parser state is static. Returns null when the name is
	 * missing or its block is empty. A parse failure surfaces as a SecurityException carrying the
	 * IOException message.
	 */
	public static synchronized AppConfigurationEntry[] getAppConfigurationEntryFromFile(final String name,
			final SharedResourceContext context, final String loginmoduleFile) {
		if (!initialized || !loginmoduleFile.equals(loadedFile)) {
			try {
				init(context, loginmoduleFile);
			} catch (IOException ioe) {
				throw new SecurityException(ioe.getMessage());
			}

		}
		LinkedList configEntries = (LinkedList) configuration.get(name);

		if (configEntries == null || configEntries.size() == 0) {
			return (null);
		}

		// Builds new entry objects from the stored ones, so callers never receive the instances
		// held in the map.
		AppConfigurationEntry[] entries = new AppConfigurationEntry[configEntries.size()];
		Iterator it = configEntries.iterator();
		int i = 0;
		while (it.hasNext()) {
			AppConfigurationEntry ace = (AppConfigurationEntry) it.next();
			entries[i] = new AppConfigurationEntry(ace.getLoginModuleName(), ace.getControlFlag(), ace.getOptions());
			i++;
		}
		return (entries);
	}

	/**
	 * Line ends come back as tokens only so that nextToken can count them. Each parseLoginEntry
	 * call consumes one whole block, including its trailing semicolon, until end of file.
	 */
	private static void readConfig(Reader config, SharedResourceContext context) throws Exception {

		if (!(config instanceof BufferedReader)) {
			config = new BufferedReader(config);
		}

		st = new StreamTokenizer(config);
		st.quoteChar('\"');
		st.lowerCaseMode(false);
		st.slashSlashComments(true);
		st.slashStarComments(true);
		st.eolIsSignificant(true);

		lookahead = nextToken();
		while (lookahead != StreamTokenizer.TT_EOF) {
			if (testing) {
				System.out.print("\tReading next config entry: ");
			}
			parseLoginEntry(context);
		}
	}

	/**
	 * Reads one block such as 'Client { com.sun.security.auth.module.Krb5LoginModule required
	 * keyTab="a.keytab"; };', which stores key Client with one REQUIRED entry; keyTab stays
	 * a.keytab unless the bundle holds that resource.
	 */
	private static void parseLoginEntry(SharedResourceContext context) throws Exception {
		AppConfigurationEntry entry = null;
		LinkedList configEntries = new LinkedList();

		// The name is taken from st.sval whatever the token type is.
		String ai = st.sval;
		lookahead = nextToken();
		if (testing) {
			System.out.println("appName = " + ai);
		}

		match("{");

		// One module per pass until the closing brace; an empty block stores an empty list.
		while (!peek("}")) {
			new HashSet();

			String cn = match("module class name");
			String s = match("controlFlag");
			AppConfigurationEntry.LoginModuleControlFlag fl;
			// Control flags are matched case-insensitively; any other word raises an IOException.
			if (s.equalsIgnoreCase("REQUIRED")) {
				fl = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
			} else if (s.equalsIgnoreCase("REQUISITE")) {
				fl = AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
			} else if (s.equalsIgnoreCase("SUFFICIENT")) {
				fl = AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
			} else if (s.equalsIgnoreCase("OPTIONAL")) {
				fl = AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
			} else {
				throw new IOException("Configuration Error:" + "\n\tInvalid control flag, " + s);
			}

			HashMap options = new HashMap();
			while (!peek(";")) {
				String k = match("option key");
				match("=");
				String v = match("option value");
				// Every nonblank value, not only keytab paths, is looked up as a bundle resource;
				// a value with no such resource is kept as written.
				if (v != null && !v.trim().isEmpty()) {
					if (System.getProperty("java.vendor").contains("IBM")) {
						String filePath = getAbsoluteFilePath(v, context);
						if (filePath != null && !filePath.isEmpty())
							v = filePath;
					} else {
						String filePath = getAbsoluteFilePath(v, context);
						if (filePath != null && !filePath.isEmpty())
							v = filePath;
					}
				}
				options.put(k, v);
			}

			// Consumes the ';' that ends the module, which peek only looked at.
			lookahead = nextToken();
			if (testing) {
				System.out.print("\t\t" + cn + ", " + s);
				for (Iterator i = options.keySet().iterator(); i.hasNext();) {
					String k = (String) i.next();
					System.out.print(", " + k + "=" + (String) options.get(k));
				}
				System.out.println("");
			}
			entry = new AppConfigurationEntry(cn, fl, options);
			configEntries.add(entry);
		}

		match("}");
		match(";");
		// The duplicate check runs after the whole block is read, so the error comes after its
		// contents were parsed.
		if (configuration.containsKey(ai)) {
			throw new IOException("Configuration Error:" + "\n\tCan not specify " + "multiple entries for " + ai);
		}
		configuration.put(ai, configEntries);
		if (testing) {
			System.out.println("\t\t***Added entry for " + ai + " to overall configuration***");
		}

	}

	/**
	 * Consumes the lookahead when it fits expect. For the four value kinds it returns the word or
	 * quoted text; punctuation returns null. A mismatch throws an IOException naming the line; a
	 * word found where punctuation is expected also throws.
	 */
	private static String match(String expect) throws IOException {
		String value = null;
		switch (lookahead) {
		case StreamTokenizer.TT_EOF:
			throw new IOException("Configuration Error:" + "\n\tExpected " + expect + ", " + "read end of file");
		// For quoted strings, StreamTokenizer reports the quote character as the type and puts the
		// unquoted text in sval.
		case '\"':
		case StreamTokenizer.TT_WORD:
			if (expect.equalsIgnoreCase("module class name")
					|| expect.equalsIgnoreCase("controlFlag") || expect.equalsIgnoreCase("option key")
					|| expect.equalsIgnoreCase("option value")) {
				value = st.sval;
				lookahead = nextToken();
			} else {
				throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', "
						+ "found '" + st.sval + "'");
			}
			break;
		case '{':
			if (expect.equalsIgnoreCase("{")) {
				lookahead = nextToken();
			} else {
				throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', "
						+ "found '" + st.sval + "'");
			}
			break;
		case '}':		
			if (expect.equalsIgnoreCase("}")) {
				lookahead = nextToken();
			} else {
				throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', "
						+ "found '" + st.sval + "'");
			}
			break;
		case '=':
			// Key/value equal sign
			if (expect.equalsIgnoreCase("=")) {
				lookahead = nextToken();
			} else {
				throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', "
						+ "found '" + st.sval + "'");
			}
			break;
		case ';':
			if (expect.equalsIgnoreCase(";")) {
				lookahead = nextToken();
			} else {
				throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', "
						+ "found '" + st.sval + "'");
			}
			break;
		default:
			throw new IOException("Configuration Error:" + "\n\tLine " + linenum + ": expected '" + expect + "', "
					+ "found '" + st.sval + "'");
		}
		return value;

	}

	/**
	 * Tests the lookahead without consuming it. Only , { } and ; are recognized, so a word never
	 * matches.
	 */
	private static boolean peek(String expect) {
		boolean found = false;

		switch (lookahead) {
		case ',':
			if (expect.equalsIgnoreCase(","))
				found = true;
			break;
		case '{':
			if (expect.equalsIgnoreCase("{"))
				found = true;
			break;
		case '}':
			if (expect.equalsIgnoreCase("}"))
				found = true;
			break;
		case ';':
			if (expect.equalsIgnoreCase(";"))
				found = true;
			break;
		default:
		}

		return found;
	}

	/**
	 * Returns the next token that is not a line end, counting each line end it skips.
	 */
	private static int nextToken() throws IOException {
		int tok;
		while ((tok = st.nextToken()) == StreamTokenizer.TT_EOL) {
			linenum++;
		}
		return tok;
	}

	private static InputStream getInputStream(URL url) throws IOException {
		if ("file".equals(url.getProtocol())) {
			// A file URL is opened as a local path with separators converted; other protocols use
			// openStream.
			String path = url.getFile().replace('/', File.separatorChar);
			return new java.io.FileInputStream(path);
		} else {
			return url.openStream();
		}
	}

	/**
	 * Resolves the name against the bundle whose id is stored under ".bundle.id", using the
	 * context set by OozieBundleActivator, so the activator must have started. With no resource it
	 * returns the input unchanged.
	 */
	private static synchronized String getAbsoluteFilePath(String keyTabFilePath, SharedResourceContext context)
			throws Exception {
		if (keyTabFilePath == null || keyTabFilePath.trim().isEmpty()) {
			return null;
		}

		InputStream is = null;
		String filePath = null;
	
		Bundle bundle = OozieBundleActivator.bundleContext
				.getBundle((Long) context.getSharedResourceConfiguration().get(".bundle.id"));
		
		URL url = bundle.getResource(keyTabFilePath);
		if (url == null) 
			return keyTabFilePath;
		
		try {	

			is = url.openStream();
			// A stream on a local file gives its name through FileInputStream's private path
			// field, so no copy is needed.
			if (is instanceof FileInputStream) {
				// read the backing file path directly from the stream
				Field pathField = is.getClass().getDeclaredField("path");
				pathField.setAccessible(true);
				filePath = (String) pathField.get(is);

			} else {

				// For any other stream, the contents are copied to a temp file and that file's
				// path is used.
				filePath = getTempFilePath(is, keyTabFilePath);
			}

		} catch (Exception e) {
			throw e;
		} finally {

			// A failure on close is ignored, so the resolved path is still returned.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}

		}

		return filePath;
	}

	/**
	 * Copies the stream in 1024-byte chunks and returns the temp file's path; the caller closes
	 * the input stream. For example, fileName conf/user.keytab gives a name starting
	 * keytab_user.keytab and ending .keytab.
	 */
	private static synchronized String getTempFilePath(InputStream is, String fileName) throws Exception {
		FileOutputStream fos = null;
		File tmpFile = null;
		String tempFilePath = null;
		try {
			// The last part of the resource name is used in the temp-file prefix, and the copy is
			// readable only by its owner where the file system allows. The copy is deleted when
			// the JVM exits.
			tmpFile = Files.createTempFile("keytab_" + new File(fileName).getName(), ".keytab").toFile();
			tmpFile.deleteOnExit();
			fos = new FileOutputStream(tmpFile);
			int read = 0;
			byte[] bytes = new byte[1024];

			while ((read = is.read(bytes)) != -1) {
				fos.write(bytes, 0, read);
			}
			tempFilePath = tmpFile.getPath();
		} catch (Exception e) {
			throw e;
		} finally {
			// If flushing or closing fails, the IOException propagates and no path is returned.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					throw e;

				}
			}
		}

		return tempFilePath;
	}

}
