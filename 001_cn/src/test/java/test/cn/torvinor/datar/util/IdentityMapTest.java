/*
 * Checks that IdentityHashMap and IdentityOrderedMap keep a separate entry for every put instead
 * of replacing by key. Three puts each of "name" and "author", plus two of 1, give 8 entries. In
 * the ordered map, toString lists every entry in insertion order, duplicates included.
 */
package test.cn.torvinor.datar.util;

import cn.torvinor.datar.util.Asserts;
import cn.torvinor.datar.util.IdentityHashMap;
import cn.torvinor.datar.util.IdentityOrderedMap;

import org.junit.Test;

public class IdentityMapTest {

    @Test
    public void testIdentityHashMap() throws Exception {
	IdentityHashMap<Object, String> m = new IdentityHashMap<Object, String>();

	// Equal string literals are the same interned instance, so the duplicates kept below share one
	// key reference.
	m.put("name", "Book");
	m.put("author", "Jack");

	m.put("name", "Book0");
	m.put("author", "Jack0");

	m.put("name", "Book1");
	m.put("author", "Jack1");

	// Autoboxing 1 uses Integer.valueOf's cache, so both puts use one Integer instance.
	m.put(1, "Jack1");
	m.put(1, "Jack2");

	Asserts.assertEquals(Integer.valueOf(m.size()), Integer.valueOf(8));
	// Integer.valueOf(1) returns that same cached instance, so it is the key stored above.
	Asserts.assertTrue(m.containsKey(Integer.valueOf(1), true));
    }

    @Test
    public void testIdentityOrderedMap() throws Exception {
	IdentityOrderedMap<Object, String> m = new IdentityOrderedMap<Object, String>();

	m.put("name", "Book");
	m.put("author", "Jack");

	m.put("name", "Book0");
	m.put("author", "Jack0");

	m.put("name", "Book1");
	m.put("author", "Jack1");

	m.put(1, "Jack1");
	m.put(1, "Jack2");

	Asserts.assertEquals(
		"{name=Book, author=Jack, name=Book0, author=Jack0, name=Book1, author=Jack1, 1=Jack1, 1=Jack2}",
		m.toString());
	Asserts.assertEquals(Integer.valueOf(m.size()), Integer.valueOf(8));
	Asserts.assertTrue(m.containsKey(Integer.valueOf(1), true));
    }

}
