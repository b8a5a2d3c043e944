/*
 * Pins edge cases of the Paths helpers with single JUnit assertions: a port put into a URL that
 * names none, a base URL or host put before a bare path, a port change next to an address that
 * contains the same digits, and how startWith and trimSlash handle the root path, partial entry
 * names and a one-character entry.
 */
package test.cn.torvinor.datar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.torvinor.datar.util.Paths;

import org.junit.Test;

public class PathsTest {

    @Test
    public void testReplacePortWithoutPort() throws Exception {
	// The URL names no port, so the new one is put after the host.
	assertEquals("http://example.com:8080/a/b", Paths.replacePort("http://example.com/a/b", "8080"));
    }

    @Test
    public void testReplaceBaseURLOfBarePath() throws Exception {
	assertEquals("http://example.com/a/b", Paths.replaceBaseURL("/a/b", "http://example.com"));
    }

    @Test
    public void testReplaceHostNameOfBarePath() throws Exception {
	assertEquals("example.com:8080/a/b", Paths.replaceHostName("/a/b", "example.com:8080"));
    }

    @Test
    public void testReplacePortOnlyAfterTheAddress() throws Exception {
	assertEquals("http://10.0.0.80:8080/a", Paths.replacePort("http://10.0.0.80:80/a", "8080"));
    }

    @Test
    public void testRootPathDoesNotStartWithAnEntry() throws Exception {
	assertFalse(Paths.startWith("/", "users", true));
    }

    @Test
    public void testStartIsAWholeEntry() throws Exception {
	// "/usersX" begins with the text "/users", but the test expects false because the first entry
	// is "usersX", not "users".
	assertFalse(Paths.startWith("/usersX/1", "/users", false));
    }

    @Test
    public void testTrimSlashOfASingleCharEntry() throws Exception {
	assertEquals("a", Paths.trimSlash("/a/"));
    }
}
