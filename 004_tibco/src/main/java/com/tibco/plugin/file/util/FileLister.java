package com.tibco.plugin.file.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects files whose names match a simple wildcard pattern. Results and matchCount build up
 * across every search made on the same instance.
 */
public class FileLister {

	private int matchCount = 0;

	private ArrayList results;

	private Pattern pattern;

	private boolean includeSubDirectories = false;

	static final String REGEX_SPECIAL_CHARS = "$+.[]{}()";

	private final static char WILDCARD = '*';

	/**
	 * Create a directory lister for the given pattern.
	 * 
	 * @param wildcard
	 *            simple wildcard pattern
	 */
	public FileLister(String wildcard) {
		pattern = Pattern.compile(toRegex(wildcard));
		results = new ArrayList();
	}

	/**
	 * Search a directory, and its sub-directories if enabled, for files whose
	 * names match the directory lister's pattern.
	 * 
	 * @param dir
	 *            file to search
	 */
	public void searchDir(File dir) {
		// A null directory sets the result list to null, so getResults then returns null rather
		// than an empty list.
		if (dir == null) {
			results = null;
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Sub-directories are searched only when enabled. Otherwise a directory is matched by
			// its name, like a file.
			if (file.isDirectory() && includeSubDirectories)
				searchDir(file); // recursively search sub-directory
			else
				visit(file);
		}
	}

	/**
	 * Matches every entry of the directory by name, directories included, and never descends into
	 * them.
	 */
	public void searchTopLevelDir(File dir) {
		if (dir == null) {
			results = null;
			return;
		}
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory() && includeSubDirectories)
				visit(file);
			else
				visit(file);
		}
	}

	/**
	 * Add a file to the result list if matches the pattern.
	 * 
	 * @param file
	 *            a {@link File} object
	 */
	public void visit(File file) {
		Matcher m = pattern.matcher(file.getName());

		// matches() needs the whole file name to fit the pattern, not just part of it.
		if (m.matches()) {
			results.add(file);
			matchCount++;
		}
	}

	/**
	 * Get the list of matching files.
	 * 
	 * @return a list of {@link File} objects
	 */
	public List getResults() {
		return results;
	}

	public void setIncludeSubDirectories(boolean value) {
		includeSubDirectories = value;
	}

	/**
	 * Convert a simple wildcard pattern to a regular expression. Other regex
	 * characters are escaped, so for example, "*.txt" becomes ".*\.txt".
	 * 
	 * @param wildcard
	 * @return equivalent regular expression as a string
	 */
	private String toRegex(String wildcard) {
		StringBuffer s = new StringBuffer();
		for (int i = 0, is = wildcard.length(); i < is; i++) {
			char c = wildcard.charAt(i);
			// Only characters in REGEX_SPECIAL_CHARS are escaped. '*' and '?' are left for the
			// replacements below, so "a?.log" becomes "a.\.log".
			if (REGEX_SPECIAL_CHARS.indexOf(c) < 0) {
				s.append(c);
			} else {
				s.append('\\');
				s.append(c);
			}
		}
		// This runs after escaping so that the '.' it inserts is not itself escaped.
		wildcard = s.toString().replaceAll("\\*", ".*");
		wildcard = wildcard.replace('?', '.');

		// An empty wildcard throws StringIndexOutOfBoundsException here, because charAt(0) has no
		// character to read.
		if (wildcard.charAt(0) == WILDCARD) {
			// make a leading wildcard match any characters
			wildcard = '.' + wildcard;
		}

		return wildcard;
	}

	// ---------------------------------------------------------------------
	// Test program ...

	public static void main(String[] args) {

		if (args.length != 1) {
			if (args[0].equals("star"))
				args[0] = "c:\\work\\java\\dirtest\\*.txt"; // translates to ".*\.txt"
			else if (args[0].equals("ques"))
				args[0] = "c:\\work\\java\\dirtest\\?.txt";
		}

		File pattern = new File(args[0]);
		String filename = pattern.getName();
		File dir = pattern.getParentFile();
		FileLister lister = new FileLister(filename);
		lister.searchDir(dir);

		List list = lister.getResults();
		System.out.println("Spitting out file list ==>\n");
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			File f = (File) iter.next();
			System.out.println("file name = " + f.getAbsolutePath());
		}

	}

}
