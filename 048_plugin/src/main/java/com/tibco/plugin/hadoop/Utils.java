package com.tibco.plugin.hadoop;

import com.tibco.plugin.hadoop.hdfs.HDFSExceptionObject;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSCommonException;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Static helpers for string and list checks, remote error detection, enum name extraction,
 * exception wrapping and argument parsing.
 */
public class Utils {
	
	public static boolean isEmpty(String str) {
		// Only null and the zero-length string count as empty; whitespace does not.
		return str == null || str.length() <= 0 || "".equals(str);
	}

	public static boolean isTrimEmpty(String str) {
		// Unlike isEmpty, a string of only whitespace also counts as empty here.
		return str == null || str.length() <= 0 || "".equals(str.trim());
	}

	public static boolean isNotTrimEmpty(String str) {
		return !isTrimEmpty(str);
	}

	public static boolean isEmpty(List list) {
		return list == null || list.size() <= 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(List list) {
		return !isEmpty(list);
	}

	@SuppressWarnings("rawtypes")
	public static boolean hasRemoteError(String returnMessage)
			throws JSONException {
		// Any parse failure, including non-JSON input, is reported as no error rather than thrown.
		try {
			if (isNotEmpty(returnMessage)) {
				JSONObject object = new JSONObject(returnMessage);

				Iterator iter = object.keys();
				while (iter.hasNext()) {
					String key = iter.next().toString();
					// True only when the top-level JSON object has a key equal to a single tab.
					if ("\t".equals(key)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static void throwExceptionIFhasError(String responseString)
			throws HDFSCommonException, JSONException {
		if (hasRemoteError(responseString)) {
			throw new HDFSCommonException(responseString);
		}
	}

	/**
	 * Expects a top-level "RemoteException" object with exception, message and javaClassName
	 * strings; a missing field throws JSONException. Null or empty input returns null.
	 */
	public static HDFSExceptionObject getExceptionObject(String returnMessage)
			throws JSONException {
		if (isNotEmpty(returnMessage)) {
			JSONObject object = new JSONObject(returnMessage);
			JSONObject remoteExceptionObject = object
					.getJSONObject("RemoteException");
			HDFSExceptionObject exceptionObject = new HDFSExceptionObject();
			exceptionObject
					.setException(remoteExceptionObject.getString("exception"));
			exceptionObject
					.setMessage(remoteExceptionObject.getString("message"));
			exceptionObject.setJavaClassName(remoteExceptionObject
					.getString("javaClassName"));
			return exceptionObject;
		}

		return null;
	}

	/**
	 * Each element's public name() is called by reflection, so enum constants work; a null element
	 * or one without name() fails as RuntimeException.
	 */
	public static String[] getEnumNamesToLowercase(Object[] enums) {
		try {
			String[] names = new String[enums.length];
			for (int i = 0; i < enums.length; i++) {
				Class<?> cla = enums[i].getClass();
				Method method = cla.getMethod("name");
				String name = (String) method.invoke(enums[i]);
				names[i] = name.toLowerCase();
			}
			return names;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String[] getEnumNames(Object[] enums) {
		try {
			String[] names = new String[enums.length];
			for (int i = 0; i < enums.length; i++) {
				Class<?> cla = enums[i].getClass();
				Method method = cla.getMethod("name");
				String name = (String) method.invoke(enums[i]);
				names[i] = name;
			}
			return names;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void throwHDFSException(Exception e)
			throws HDFSCommonException {
		if (e instanceof BigdataResponseException) {
			String message = e.getMessage();
			if (message != null) {
				String[] messages = message.split("#@_#");
				try {
					// A message without the separator has no messages[1], and the resulting
					// ArrayIndexOutOfBoundsException is not caught here.
					JSONObject commonObject = new JSONObject(messages[1]);
					if (commonObject != null
							&& commonObject.getString("error") != null) {
						throw new HDFSCommonException(messages[0], messages[1]);
					}
				} catch (JSONException e1) {
					// IGNORE
				}
				try {
					HDFSExceptionObject object = Utils
							.getExceptionObject(messages[1]);
					throw new HDFSCommonException(messages[0], messages[1],
							object);
				} catch (JSONException e1) {
					throw new HDFSCommonException(messages[0], messages[1]);
				}
			}
		} else if (e instanceof HDFSCommonException) {
			throw (HDFSCommonException) e;
		}
		// Reached for any other exception type, and for a response exception whose message is
		// null.
		throw new HDFSCommonException(e);
	}

	/**
	 * Same splitting as throwHDFSException, but a body that is not a RemoteException becomes a
	 * BigDataException wrapping the parse error.
	 */
	public static void throwHadoopException(Exception e, String activityName)
			throws BigDataException {
		if (e instanceof BigdataResponseException) {
			String message = e.getMessage();
			if (message != null) {
				String[] messages = message.split("#@_#");
				try {
					HDFSExceptionObject object = Utils
							.getExceptionObject(messages[1]);
					throw new BigDataException(messages[0], messages[1], object);
				} catch (JSONException e1) {
					throw new BigDataException(e1);
				}
			}
		} else if (e instanceof BigDataException) {
			throw new BigDataException(e);
		}
		throw new BigDataException(e);
	}

	/**
	 * Strips the last extension first, then the directory part: "/a/b.txt" gives "b". A forward
	 * slash is preferred; a backslash is only used when none is found.
	 */
	public static String getFileName(String fileFullName) {
		int extindex = fileFullName.lastIndexOf(".");
		if (extindex >= 0) {
			fileFullName = fileFullName.substring(0, extindex);
		}
		int nameindex = fileFullName.lastIndexOf("/");
		if (nameindex < 0) {
			nameindex = fileFullName.lastIndexOf("\\");
		}
		if (nameindex < 0) {
			return fileFullName;
		}
		return fileFullName.substring(nameindex + 1);

	}

	/**
	 * Splits a streaming argument of the form <code>key value</code> into
	 * its key and value. A value enclosed in single or double quotes may
	 * contain spaces; the closing quote is removed.
	 * 
	 * <pre>
	 *     -cmd "hadoop job ***"   returns   [-cmd, hadoop job ***]
	 *     -cmd                    returns   [-cmd]
	 * </pre>
	 * 
	 * @param arg
	 *            input
	 * @return the key, followed by the value if one is present
	 * @throws Exception
	 *             If the input streaming argument is invalid
	 */
	public static String[] fetchStreamingArgs(String arg) throws Exception {
		// The key is the first token and ends at the first space; a quoted value may hold spaces.
		// "-cmd 'a b'" gives key "-cmd" and value "a b" once the closing quote is dropped.
		arg = arg.trim();
		String key = null;
		StringBuilder valueBuilder = new StringBuilder();
		// Spaces and both quote characters come back as their own tokens, so the state machine can
		// see separators and quote boundaries.
		StringTokenizer st = new StringTokenizer(arg, " \"'", true);
		String quote = null;
		boolean hasValSpace = false;
		// A value that opens with a quote moves to state 2 on the matching quote; any later token
		// is rejected.
		int state = -1; // -1:key 0:separator 1:value 2:end
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (state == -1 && !" ".equals(token)) {
				key = token;
			} else if (state == -1 && " ".equals(token)) {
				state = 0;
			} else if (state == 0 && !" ".equals(token)) {
				state = 1;
				if ("\"".equals(token) || "'".equals(token)) {
					quote = token;
				} else {
					valueBuilder.append(token);
				}
			} else if (state == 1) {
				// An unquoted value may not contain a space, so "-cmd a b" throws.
				if (" ".equals(token)) {
					if (quote == null) {
						throw new Exception(
								"Invalid Streaming argument[" + arg + "]");
					} else {
						hasValSpace = true;
					}
				} else if (token.equals(quote)) {
					state = 2;
				}
				// The closing quote is appended here as well and is removed after the loop.
				valueBuilder.append(token);
			} else if (state == 2) {
				throw new Exception("Invalid Streaming argument[" + arg + "]");
			}
		}
		String value = valueBuilder.toString();
		// With no space in the input the loop never leaves the key state, so the whole trimmed
		// argument is the key.
		if (state == -1) {
			key = arg;
		}
		if (value.length() == 0) {
			return new String[] { key };
		} else {
			// A quoted value with spaces but no closing quote, such as "-cmd 'a b", is rejected;
			// an unclosed quote without spaces keeps its text as the value.
			if (quote != null && value.endsWith(quote)) {
				value = value.substring(0, value.length() - 1);
			} else if (hasValSpace) {
				throw new Exception("Invalid Streaming argument[" + arg + "]");
			}
		}

		return new String[] { key, value.toString() };

	}

	/*
	 * This method returns true if the Java Runtime version is JDK 7 or greater.
	 * 
	 */
	public static boolean isJdk7Above() {
		// java.specification.version has a value of "1.7" for JDK 7.
		String javaVersion = System.getProperty("java.specification.version");

		if (isEmpty(javaVersion)) {
			// For some reason system property java.specification.version is not
			// set.
			// derive the value from java.version
			// eg: 1.7.0_80, 1.6.0_37 etc.
			javaVersion = System.getProperty("java.version").substring(0, 3);
		}

		if (isEmpty(javaVersion)) {
			return false;
		}

		// Only the first three characters are used when falling back to java.version, so
		// "1.8.0_80" gives 1.8; a value such as "11" parses as 11.
		float version = Float.parseFloat(javaVersion);

		if (version >= 1.7) {
			return true;
		}
		return false;
	}
}
