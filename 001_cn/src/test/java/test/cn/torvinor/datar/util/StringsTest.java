/*
 * Exercises the flags of Asserts.assertEquals and Strings.equals that relax string comparison.
 * Each pair differs only in line endings, letter case or whitespace, so it passes only under the
 * given flag combination. The last test checks that a string and its strict prefix are unequal.
 */
package test.cn.torvinor.datar.util;

import cn.torvinor.datar.util.Asserts;
import cn.torvinor.datar.util.Strings;

import org.junit.Test;

public class StringsTest {

    @Test
    public void testReturnKeyEquals() throws Exception {
	String srcStr = "hello,\r\nworld";
	String destStr = "hello,\nworld";
	// The strings differ only in CRLF versus LF.
	Asserts.assertEquals(srcStr, destStr, true);
    }

    @Test
    public void testTrimEquals() throws Exception {
	String srcStr = "\r \n hello,world   \r\n\r  \n\r";
	String destStr = " hello,world\n\t\r \b\t\r\n  ";
	// The strings differ only in the whitespace around the text, including tab and backspace
	// chars.
	Asserts.assertEquals(srcStr, destStr, false, false, true);
    }

    @Test
    public void testNoDisplayEquals() throws Exception {
	String srcStr = "\r \n hello,world   \r\n\r  \n\r";
	String destStr = " hello,\r\n \tworld\n\t\r \b\t\r\n  ";
	// Here the whitespace also differs inside the text, between the comma and "world".
	Asserts.assertEquals(srcStr, destStr, false, false, true, false);
    }

    @Test
    public void testCaseEquals() throws Exception {
	String srcStr = "hello,wOrld";
	String destStr = "heLlo,World";
	// The strings differ only in the case of two letters.
	Asserts.assertEquals(srcStr, destStr, false, true, false);
    }

    @Test
    public void testPrefixDiffers() throws Exception {
	// With no flags set, a strict prefix is not equal to the longer string.
	Asserts.assertTrue(!Strings.equals("abc", "ab", false, false, false, false));
    }
}
