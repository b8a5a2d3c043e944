/*
 * Provides static helpers that read Java source text. One locates a public void method by name
 * with a line-based scan that skips comment lines, and two others pull the package or class name
 * out with a StreamTokenizer. A further helper checks that a class named in a chooser field can be
 * loaded and instantiated through the shared class loader as a JavaProcessStarter, resetting the
 * field when it cannot.
 */
package com.tibco.plugin.java;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodFormField;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.util.ResourceManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.StringTokenizer;

public class JavaEventSourceUtils {

	private final static String activityPrefix = "ae.activities.JavaEventSource";
	
	/**
	* Returns the index of this method in its class text buffer
	* @param source	Java source code
	* @param methodLine	parsed string of the first line of the method
	*				in question
	* @return integer value indicating the index of the method in the source code
	*/

	public static int findMethodIndex(String source, String methodLine)
	{
		// index sums the lengths of all lines already passed. The tokenizer returns each '\n' as
		// its own token of length 1, so index stays aligned with positions in source.
		int index=0;
		boolean inComment=false;
		StringTokenizer sTok = new StringTokenizer(source,"\n",true);
		while (sTok.hasMoreTokens()) {
			String line=sTok.nextToken();
			if (line.indexOf("/*")!=-1) {
				inComment=line.indexOf("*/", line.indexOf("/*")+2)==-1;
			} else if (line.indexOf("*/")!=-1) {
				inComment=false;
			} else if (line.indexOf("//")!=-1) {
				index+=line.length();
				continue;
			}
			if (inComment) {
				index+=line.length();
				continue;
			}
			// Within one line, a token ending in 'public', then 'void', then a token beginning
			// with methodLine make a match. Only the beginning is compared, so 'init' also matches
			// a token such as 'initAll()'.
			boolean calcIsPublic=false;
			boolean voidCalc=false;
			boolean found=false;
			StringTokenizer stoken = new StringTokenizer(line);
			while (stoken.hasMoreTokens()) {
				String token=stoken.nextToken();
				if (token.endsWith("public")) {
					calcIsPublic=true;
				} else if (token.equals("void")) {
					if (calcIsPublic)
						voidCalc=true;
				} else if (token.startsWith(methodLine) && voidCalc) {
					found=true;
					break;
				}
			}
			// The result is the first 'public' at or after the matching line's start. For 'class A
			// {\n public void init() {}' and 'init', index is 10 at the second line and the result
			// is 11.
			if (found)
				return index+source.substring(index).indexOf("public");
			else
				index += line.length();
		}
		return -1;
	}
	
	/**
	 * Does nothing for a null or empty class name. Otherwise the class is loaded, initialized and
	 * instantiated through SharedClassLoader. A class that is not a JavaProcessStarter, or any
	 * exception while loading or creating it, resets the chooser field and throws
	 * InvalidJavaProcessStarterClassException with INVALID_EXTERNAL_CLASS_MSG.
	 */
	public static void validateSelectedExternalClass(JavaClassMethodFormField customFF) throws InvalidJavaProcessStarterClassException
	{
		String className = customFF.getCurrentClassName();
		if(className != null && !className.equals("")) 
		{
			{
				Object obj;
				try
				{
					
					obj = Class.forName(className,true,SharedClassLoader.getInstance()).newInstance();
					
					if(!(obj instanceof JavaProcessStarter))
					{											
						customFF.reset();
						// This throw is inside the try, so the catch below also runs: it resets
						// the field again and throws a new exception with the same message.
						throw new InvalidJavaProcessStarterClassException(INVALID_EXTERNAL_CLASS_MSG);					
					}
				}
				catch (Exception e)
				{
					customFF.reset();
					throw new InvalidJavaProcessStarterClassException(INVALID_EXTERNAL_CLASS_MSG);
				}							
			}
		}

	}
	
	protected static String INVALID_EXTERNAL_CLASS_MSG = ResourceManager.manager.getString(activityPrefix + ".invalid.externalClass.message");
	
	/**
	 * Returns the word after 'package' only when the very first token is 'package' in any letter
	 * case, otherwise an empty string. Because parseNumbers makes '.' a numeric character, a
	 * dotted name stays one word: 'package com.acme.events;' yields 'com.acme.events'.
	 */
	public static String getPackageName(String s) {
		try {
			final ByteArrayInputStream bais =
					new ByteArrayInputStream(s.getBytes());
			final Reader r = new BufferedReader(new InputStreamReader(bais));
			final StreamTokenizer st = new StreamTokenizer(r);
			st.parseNumbers();
			st.wordChars('_', '_');
			st.eolIsSignificant(true);
			// Characters 0 to 32 become ordinary single-character tokens, so whitespace is
			// reported through the default case. Leading whitespace therefore makes the first
			// token something other than 'package'.
			st.ordinaryChars(0, 32);
			st.slashSlashComments(true);
			st.slashStarComments(true);

			boolean previousWasPackageToken = false;

			int token = st.nextToken();
			if(token ==StreamTokenizer.TT_WORD && st.sval.equalsIgnoreCase("package")) {
				previousWasPackageToken = true;
			}
			while (token != StreamTokenizer.TT_EOF) {
				token = st.nextToken();
				switch (token) {
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_NUMBER:
					double n = st.nval;
					break;
				case StreamTokenizer.TT_WORD:
					String word = st.sval;
					// The flag is cleared only by a word, so the space token between 'package' and
					// the name does not reset it.
					if(previousWasPackageToken == true)
						return word;
					previousWasPackageToken = false;
					break;
				case '"':
					String dquoteVal = st.sval;
					break;
				case '\'':
					String squoteVal = st.sval;
					break;
				default:
					char ich = (char) st.ttype;
					break;
				}
			}
			r.close();
		} catch (IOException e) {
			// should not get here
		}
		return "";
	}

	/**
	 * Returns the first word after the word 'class', or an empty string. The token read before the
	 * loop is never examined, so for 'public class Foo extends Bar' the loop sees a space,
	 * 'class', a space and then returns 'Foo'.
	 */
	public static String getClassName(String s) {

		try {

			final ByteArrayInputStream bais =
					new ByteArrayInputStream(s.getBytes());
			final Reader r = new BufferedReader(new InputStreamReader(bais));
			final StreamTokenizer st = new StreamTokenizer(r);
			st.parseNumbers();
			st.wordChars('_', '_');
			st.eolIsSignificant(true);
			st.ordinaryChars(0, 32);
			st.slashSlashComments(true);
			st.slashStarComments(true);

			boolean previousWasClassToken = false;

			int token = st.nextToken();
			while (token != StreamTokenizer.TT_EOF) {
				token = st.nextToken();
				switch (token) {
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_NUMBER:
					double n = st.nval;
					break;
				case StreamTokenizer.TT_WORD:
					String word = st.sval;
					// Quoted strings come back as quote tokens and comments are skipped, so
					// 'class' inside them does not set the flag.
					if(word.equals("class")){
						previousWasClassToken = true;
					}
					else if(previousWasClassToken == true)
						return word;
					break;
				case '"':
					String dquoteVal = st.sval;
					break;
				case '\'':
					String squoteVal = st.sval;
					break;
				default:
					char ich = (char) st.ttype;
					break;
				}
			}
			r.close();
		} catch (IOException e) {
			// should not get here
		}
		return "";
	}

	
}
