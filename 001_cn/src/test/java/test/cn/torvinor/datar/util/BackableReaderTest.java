/*
 * Tests BackableReader, which reads forward and can step back over text it has already read. Each
 * back call returns the stepped-over text in forward order and moves the position back, so the
 * next read returns the same text again. The tests trace positions through counted reads,
 * delimiter and sequence searches, whitespace runs and quoted strings. They also check the cases
 * at the end of the input, at its start, when the cache wraps, and when a pipe is still empty.
 */
package test.cn.torvinor.datar.util;

import cn.torvinor.datar.util.Asserts;
import cn.torvinor.datar.util.BackableReader;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.StringReader;

import org.junit.Assert;
import org.junit.Test;

public class BackableReaderTest {

	@Test
	public void testBackableReader_endOfInputButBackAndReadAgain() throws Exception {
		String s = "bob\"dfs\r\n\r\n\\\\\\\\\\\r\nd f_ http://localhost:/david @charlie";
		BackableReader reader = null;
		try {
			reader = new BackableReader(new StringReader(s));
			// The string is 55 chars: 11 up to the second line break, 5 backslashes, CRLF at
			// indices 16 and 17, then the rest.
			Assert.assertTrue(s.length() == 55);

			// This reads indices 0 to 14, which ends on the fourth backslash.
			Assert.assertEquals(reader.read(15), "bob\"dfs\r\n\r\n\\\\\\\\");
			Assert.assertEquals(reader.back(5), "\n\\\\\\\\");
			Assert.assertEquals(reader.read(3), "\n\\\\");
			Assert.assertEquals(reader.read(3), "\\\\\\");
			// From index 16 this consumes the CRLF pair, leaves the reader on 'd' and reports 2.
			Assert.assertEquals(reader.read(new char[] { 'f', 'd' }), 2L);
			Assert.assertEquals(reader.readEndWith("rl"), "d f_ http://localhost:/david @charl");
			Assert.assertEquals(reader.back(3), "arl");
			Assert.assertEquals(reader.back(3), "@ch");
			// After stepping back to '@', this steps back over the single space before it.
			Assert.assertEquals(reader.backTrim(), " ");
			Assert.assertEquals(reader.readTrim(), " ");
			Assert.assertEquals(reader.read(3), "@ch");
			// Only 5 chars remain, so a longer count returns the shorter rest. The next read
			// returns null at the end.
			Assert.assertEquals(reader.read(30), "arlie");
			Assert.assertEquals(reader.read(1), null);
			// Stepping back still works after the end has been reached.
			Assert.assertEquals(reader.back(2), "ie");
			Assert.assertEquals(reader.read(5), "ie");
			Assert.assertEquals(reader.read(5), null);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	@Test
	public void testBackRead() throws Exception {
		String s = "abcdefghijklmn";
		BackableReader reader = null;
		try {
			reader = new BackableReader(new StringReader(s));
			Asserts.assertTrue(s.length() == 14);

			Asserts.assertEquals(reader.read(15), "abcdefghijklmn");
			Asserts.assertEquals(reader.back(5), "jklmn");
			Asserts.assertEquals(reader.back(1), "i");
			Asserts.assertEquals(reader.back(1), "h");
			Asserts.assertEquals(reader.read(1), "h");
			Asserts.assertEquals(reader.back(1), "h");
			Asserts.assertEquals(reader.back(2), "fg");
			Asserts.assertEquals(reader.back(1), "e");
			Asserts.assertEquals(reader.read(5), "efghi");
			// The position is 9 here, so asking for 10 returns the 9 chars available. The next
			// back returns null at the start.
			Asserts.assertEquals(reader.back(10), "abcdefghi");
			Asserts.assertEquals(reader.back(1), null);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	@Test
	public void testDelims() throws Exception {
		String s = "abcdefghijklmn";
		BackableReader reader = null;
		try {
			reader = new BackableReader(new StringReader(s));
			// Reading stops at the first char from the set and includes it. Stepping back stops at
			// 'c', the first char of the set met going back.
			Asserts.assertEquals(reader.read("ef"), "abcde");
			Asserts.assertEquals(reader.back("bc"), "cde");
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	@Test
	public void testTrims() throws Exception {
		String s = "     abcdefgh   ijklmn";
		BackableReader reader = null;
		try {
			reader = new BackableReader(new StringReader(s));
			String trimed = reader.readTrim();
			Asserts.assertEquals(new Object[] { trimed.trim(), trimed.length() },
					new Object[] { "", 5 });

			// A single-char delimiter is included in the result.
			Asserts.assertEquals(reader.read('i'), "abcdefgh   i");
			Asserts.assertEquals(reader.back(1), "i");
			trimed = reader.backTrim();
			Asserts.assertEquals(
					new Object[] { trimed.trim(), trimed.length() }, new Object[] { "", 3 });
			Asserts.assertEquals(reader.back("bc"), "cdefgh");
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	@Test
	public void testInQuotes() throws Exception {
		String s = "   ' \\' abcde\\'fgh '  ijklmn";
		BackableReader reader = null;
		try {
			reader = new BackableReader(new StringReader(s));
			reader.readTrim();
			Asserts.assertEquals(Character.valueOf((char) reader.read()), Character.valueOf('\''));
			// Escaped quotes stay in the result with their backslashes. The closing quote is
			// consumed, which the following back() shows.
			Asserts.assertEquals(reader.readInQuotes('\''), " \\' abcde\\'fgh ");

			Asserts.assertEquals(Character.valueOf((char) reader.back()), Character.valueOf('\''));
			Asserts.assertEquals(reader.backInQuotes('\''), " \\' abcde\\'fgh ");
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	@Test
	public void testEndWith() throws Exception {
		String s = "  abcdefgh  ijklmn";
		BackableReader reader = null;
		try {
			reader = new BackableReader(new StringReader(s));
			reader.readTrim();

			// The search reads through the whole "kl" sequence. backEndWith stops once the text
			// stepped over begins with "cd".
			Asserts.assertEquals(reader.readEndWith("kl"), "abcdefgh  ijkl");
			Asserts.assertEquals(reader.backEndWith("cd"), "cdefgh  ijkl");
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	@Test
	public void testReadEndWith_repeatedFirstCharBeforeEnd() throws Exception {
		BackableReader reader = new BackableReader(new StringReader("x]]]>y"));
		try {
			// A third ']' after a partial "]]" match must not lose the match. The 'y' is left
			// unread.
			Asserts.assertEquals(reader.readEndWith("]]>"), "x]]]>");
		} finally {
			reader.close();
		}
	}

	@Test
	public void testBackAcrossCacheWrapAfterEnd() throws Exception {
		StringBuilder sb = new StringBuilder();
		// The loop adds 10 digits at a time and stops at exactly 560 chars.
		while (sb.length() < 560)
			sb.append("0123456789");
		String s = sb.append('#').toString();
		BackableReader reader = new BackableReader(new InputStreamReader(new ByteArrayInputStream(s.getBytes("UTF-8")), "UTF-8"));
		try {
			Asserts.assertEquals(reader.read('#'), s);
			Asserts.assertEquals(reader.read(1), null);
			// 561 chars fill the 512-char cache past its end, so stepping back 60 crosses index 0.
			Asserts.assertEquals(reader.back(60), s.substring(s.length() - 60));
			// Reading after the step back serves the 60 chars from the cache, even though the
			// underlying reader has ended.
			Asserts.assertEquals(reader.read(60), s.substring(s.length() - 60));
		} finally {
			reader.close();
		}
	}

	@Test
	public void testReadWaitsForAPipeWithNothingYet() throws Exception {
		PipedWriter writer = new PipedWriter();
		BackableReader reader = new BackableReader(new PipedReader(writer));
		Thread sender = new Thread(() -> {
			try {
				// The sender sleeps first, so the reader's first read finds the pipe empty.
				// Closing the writer then ends the stream.
				Thread.sleep(200);
				writer.write("abc");
				writer.close();
			} catch (Exception e) {
			}
		});
		sender.start();
		try {
			// Nothing is in the pipe at the first read; it waits for the text instead of ending.
			Asserts.assertEquals(reader.read('c'), "abc");
		} finally {
			reader.close();
		}
	}

	@Test
	public void testBackAtCacheStartAfterEnd() throws Exception {
		StringBuilder sb = new StringBuilder();
		// This builds exactly 511 zeros, so the '#' makes 512 chars.
		while (sb.length() < 511)
			sb.append('0');
		String s = sb.append('#').toString();
		BackableReader reader = new BackableReader(new InputStreamReader(new ByteArrayInputStream(s.getBytes("UTF-8")), "UTF-8"));
		try {
			Asserts.assertEquals(reader.read('#'), s);
			Asserts.assertEquals(reader.read(1), null);
			// 512 chars bring the cache's write position round to 0; the ended reader still lets
			// the last char be stepped back over.
			Asserts.assertEquals(reader.back(1), "#");
		} finally {
			reader.close();
		}
	}
}
