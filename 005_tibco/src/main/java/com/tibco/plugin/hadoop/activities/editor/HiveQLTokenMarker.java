/*
 * Splits one line of a script into token runs: "--" comments, quoted strings and keywords from a
 * set given at construction, with the rest marked as plain. Every call starts and ends in
 * Token.NULL, so no state carries from one line to the next. Subclasses pass their own keyword
 * list and keep the same handling of comments and strings.
 */
package com.tibco.plugin.hadoop.activities.editor;

import com.tibco.ui.jedit.syntaxcoloring.Token;
import com.tibco.ui.jedit.syntaxcoloring.TokenMarker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.text.Segment;

/**
 * Line-based marker for HiveQL scripts: keywords (any case), quoted strings and "--" comments.
 * Every line starts afresh, since none of these spans lines.
 */
public class HiveQLTokenMarker extends TokenMarker {

	/**
	 * All entries are lower case, because each word is lowercased before the lookup.
	 */
	private static final String[] HIVE_KEYWORDS = { "add", "alter", "and", "as", "asc", "by", "cluster",
			"create", "database", "databases", "define", "delete", "desc", "describe", "distinct", "distribute",
			"drop", "exists", "external", "false", "fields", "format", "from", "function", "group", "having", "if",
			"in", "insert", "into", "is", "jar", "join", "left", "like", "limit", "load", "location", "not", "null",
			"on", "or", "order", "outer", "overwrite", "partition", "partitioned", "right", "row", "select", "set",
			"show", "sort", "stored", "table", "tables", "terminated", "true", "union", "update", "use", "values",
			"view", "where", "with" };

	private final Set<String> keywords;

	public HiveQLTokenMarker() {
		this(HIVE_KEYWORDS);
	}

	/** For scripts of another language with the same comments and strings. */
	protected HiveQLTokenMarker(String[] keywords) {
		// The array is copied into a set, so later changes to the caller's array do not affect
		// marking.
		this.keywords = new HashSet<String>(Arrays.asList(keywords));
	}

	/**
	 * start marks the beginning of the plain run not yet emitted, and i scans ahead. Each addToken
	 * length runs from start. For "select 'a' -- x" the tokens are: KEYWORD1 6 after an empty
	 * NULL, NULL 1, LITERAL1 3, NULL 1, then COMMENT1 4.
	 */
	public byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] array = line.array;
		int end = line.offset + line.count;
		int start = line.offset;
		int i = start;
		while (i < end) {
			char c = array[i];
			// A comment runs to the end of the line, so the pending plain run is flushed and the
			// method returns at once.
			if (c == '-' && i + 1 < end && array[i + 1] == '-') {
				addToken(i - start, Token.NULL);
				addToken(end - i, Token.COMMENT1);
				return Token.NULL;
			} else if (c == '\'' || c == '"') {
				addToken(i - start, Token.NULL);
				int close = i + 1;
				// Looks only for the same quote character that opened the string. With no closing
				// quote, close stops at end.
				while (close < end && array[close] != c) {
					close++;
				}
				// Adding 1 takes in the closing quote. The min keeps an unclosed string, such as
				// 'abc, ending exactly at the line's end.
				close = Math.min(close + 1, end);
				addToken(close - i, Token.LITERAL1);
				start = i = close;
			} else if (Character.isLetter(c)) {
				int wordEnd = i;
				// Words run over letters, digits and underscores. The ENGLISH locale makes the
				// lowercasing independent of the default locale.
				while (wordEnd < end && (Character.isLetterOrDigit(array[wordEnd]) || array[wordEnd] == '_')) {
					wordEnd++;
				}
				String word = new String(array, i, wordEnd - i).toLowerCase(Locale.ENGLISH);
				if (keywords.contains(word)) {
					addToken(i - start, Token.NULL);
					addToken(wordEnd - i, Token.KEYWORD1);
					start = wordEnd;
				}
				// A word that is not a keyword stays in the pending plain run, because start is
				// not moved.
				i = wordEnd;
			} else {
				i++;
			}
		}
		// Flushes the remaining plain run. This may be zero-length, for example right after a
		// closing quote at the end of the line.
		addToken(end - start, Token.NULL);
		return Token.NULL;
	}
}
