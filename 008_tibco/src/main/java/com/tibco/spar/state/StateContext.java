package com.tibco.spar.state;

import com.tibco.spar.exception.ContentException;
import com.tibco.spar.exception.ParseException;
import com.tibco.spar.xml.token.XMLTokenHandler;
import com.tibco.spar.xml.util.XMLReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a text into tokens by the states its definitions name. Each markup state has the text
 * that opens it and the text that closes it ("tag.open", "tag.close"); "states" lists them in the
 * order they are tried, so a longer opening must come before a shorter one it starts with. Between
 * markup the reader is in the "text" state, which "text.close" ends. Every token read goes to the
 * token handler with the name of its state.
 */
public class StateContext {

	public static final String STATUS_TEXT = "text";

	/**
	 * Between text and the markup state it opens, before that state is known.
	 */
	private static final String MARKUP = "markup";

	private final List<State> states = new ArrayList<State>();

	private final String textClose;

	private final State startState = new State("start", null, null);

	private XMLTokenHandler tokenHandler;

	private XMLReader reader;

	private String status = startState.getName();

	private boolean ended;

	public StateContext(Properties definitions) {
		// With no "states" entry the list is empty, so any markup fails in lookupState.
		String names = definitions.getProperty("states", "");
		// E.g. "states=comment,tag" with "comment.open=<!--" and "tag.open=<" keeps "<!--" from
		// being read as a tag.
		for (String name : names.split(",")) {
			name = name.trim();
			if (name.length() == 0) {
				continue;
			}
			State state = new State(name, definitions.getProperty(name + ".open"), definitions.getProperty(name + ".close"));
			// Only "true", in any case, turns quoting on; a missing entry means off.
			state.quoted = Boolean.parseBoolean(definitions.getProperty(name + ".quoted"));
			states.add(state);
		}
		// Text ends where this appears; readText requires it to be defined.
		textClose = definitions.getProperty(STATUS_TEXT + ".close");
	}

	/**
	 * The start pattern and first status are set through this before start.
	 */
	public State getStartState() {
		return startState;
	}

	public void setTokenHandler(XMLTokenHandler tokenHandler) {
		this.tokenHandler = tokenHandler;
	}

	public XMLTokenHandler getTokenHandler() {
		return tokenHandler;
	}

	/**
	 * Name of the state the reader is in.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Characters read so far.
	 */
	public int getPosition() {
		// Before start the position is 0.
		return reader == null ? 0 : reader.getPosition();
	}

	/**
	 * Reads the whole text: anything before the start state's pattern is skipped, then the reader
	 * goes into the start state's first status and on from state to state until the text ends.
	 */
	public void start(XMLReader reader) throws ParseException, ContentException {
		this.reader = reader;
		// Reset so one context can read several texts in turn.
		ended = false;
		status = startState.getName();
		// Sent before the search, so the handler sees it even on "No content found"; after any
		// ParseException endDocument is not sent.
		tokenHandler.startDocument();
		try {
			if (!skipToStart()) {
				throw new ParseException("No content found");
			}
			status = startState.getFirstStatus();
			while (true) {
				if (STATUS_TEXT.equals(status)) {
					String text = readText();
					// Empty text between adjacent markups sends no token.
					if (text.length() > 0) {
						tokenHandler.token(STATUS_TEXT, text);
					}
					// Only readText sets ended, so reading stops only at the end of text, never
					// inside markup.
					if (ended) {
						break;
					}
					// MARKUP is passing: the next round's lookupState picks the actual state.
					status = MARKUP;
				} else {
					State state = lookupState();
					// Set before reading so getStatus names this state while the token is read and
					// handled.
					status = state.getName();
					tokenHandler.token(status, readMarkup(state));
					status = STATUS_TEXT;
				}
			}
		} catch (IOException e) {
			throw new ParseException(e);
		}
		tokenHandler.endDocument();
	}

	private boolean skipToStart() throws IOException {
		// A missing start pattern becomes the empty regex, which matches at once with nothing
		// skipped.
		Pattern pattern = Pattern.compile(startState.getStartRegex() == null ? "" : startState.getStartRegex());
		StringBuilder skipped = new StringBuilder();
		Matcher m = pattern.matcher(skipped);
		// Tried on the empty buffer first, so a pattern matching empty text needs no read.
		if (m.find()) {
			return true;
		}
		int c;
		while ((c = reader.read()) != -1) {
			skipped.append((char) c);
			m = pattern.matcher(skipped);
			if (m.find()) {
				// Steps back to where the pattern matched, so the start state reads it again.
				for (int i = skipped.length() - m.start(); i > 0; i--) {
					// E.g. with pattern "<" and input "ab<", the match starts at 2 of 3
					// characters, so one step back leaves "<" unread.
					reader.back();
				}
				return true;
			}
		}
		// End of input with no match; start reports "No content found".
		return false;
	}

	/**
	 * Reads text up to the opening of the next markup, which is left unread, or up to the end of
	 * the input.
	 */
	private String readText() throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = reader.read()) != -1) {
			sb.append((char) c);
			if (endsWith(sb, textClose)) {
				// Steps back over the closing so lookupState sees the whole opening; e.g. "ab<"
				// with close "<" returns "ab" and leaves "<" unread.
				for (int i = textClose.length(); i > 0; i--) {
					reader.back();
				}
				sb.setLength(sb.length() - textClose.length());
				return sb.toString();
			}
		}
		// Only end of input sets ended.
		ended = true;
		return sb.toString();
	}

	/**
	 * Picks the first state whose opening text comes next.
	 */
	private State lookupState() throws IOException, ParseException {
		// The look-ahead is as long as the longest opening, so every opening can be compared
		// against one buffer.
		int max = 0;
		for (State state : states) {
			max = Math.max(max, state.open.length());
		}
		StringBuilder ahead = new StringBuilder();
		int c;
		// Stops early at end of input; a shorter look-ahead then matches only openings that fit in
		// it.
		while (ahead.length() < max && (c = reader.read()) != -1) {
			ahead.append((char) c);
		}
		// Everything peeked is put back; readMarkup consumes the opening itself.
		for (int i = ahead.length(); i > 0; i--) {
			reader.back();
		}
		for (State state : states) {
			// First match in "states" order wins, hence longer openings are listed before their
			// prefixes.
			if (ahead.indexOf(state.open) == 0) {
				return state;
			}
		}
		throw new ParseException("Unknown markup [" + ahead + "] at position " + getPosition());
	}

	/**
	 * Reads one markup token and returns what stands between its opening and its closing. Inside
	 * a state with quotes ("<state>.quoted"), quoted text may hold the closing.
	 */
	private String readMarkup(State state) throws IOException, ParseException {
		// Skips the opening already matched by lookupState; it is not part of the token.
		for (int i = state.open.length(); i > 0; i--) {
			reader.read();
		}
		StringBuilder sb = new StringBuilder();
		char quote = 0;
		int c;
		while ((c = reader.read()) != -1) {
			sb.append((char) c);
			if (state.quoted) {
				// A quote opens only when none is open, so the other quote character inside stays
				// plain text.
				if (quote == 0 && (c == '"' || c == '\'')) {
					quote = (char) c;
					continue;
				} else if (quote != 0) {
					if (c == quote) {
						quote = 0;
					}
					// Inside quotes the closing is not checked; e.g. x='>' with close ">" does not
					// end at the quoted ">".
					continue;
				}
			}
			if (endsWith(sb, state.close)) {
				// Only the inner text is returned; e.g. open "<", close ">", input "<a b>" gives
				// "a b".
				return sb.substring(0, sb.length() - state.close.length());
			}
		}
		// End of input inside markup is an error, never a quiet end of text.
		throw new ParseException("Unclosed " + state.getName() + " [" + state.open + sb + "]");
	}

	private static boolean endsWith(StringBuilder sb, String end) {
		// A buffer shorter than end never matches.
		int offset = sb.length() - end.length();
		if (offset < 0) {
			return false;
		}
		for (int i = 0; i < end.length(); i++) {
			if (sb.charAt(offset + i) != end.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * One state of the reader. The start state also holds the pattern that marks where reading
	 * begins and the status taken there.
	 */
	public static class State {

		private final String name;

		private final String open;

		private final String close;

		private boolean quoted;

		/**
		 * Used by the start state only; null means reading starts at once.
		 */
		private String startRegex;

		/**
		 * Any value other than "text", null included, makes the reader look for markup first.
		 */
		private String firstStatus;

		State(String name, String open, String close) {
			this.name = name;
			this.open = open;
			this.close = close;
		}

		public String getName() {
			return name;
		}

		public String getStartRegex() {
			return startRegex;
		}

		public void setStartRegex(String startRegex) {
			this.startRegex = startRegex;
		}

		public String getFirstStatus() {
			return firstStatus;
		}

		public void setFirstStatus(String firstStatus) {
			this.firstStatus = firstStatus;
		}
	}
}
