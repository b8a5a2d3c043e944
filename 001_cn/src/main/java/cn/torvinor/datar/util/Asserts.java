package cn.torvinor.datar.util;

import java.util.Arrays;

/**
 * Checks for tests and arguments. assertTrue and assertEquals fail with an AssertionError; the
 * string forms compare through {@link Strings#diffIndex} and report the first differing index.
 */
public class Asserts {

	public static void assertTrue(boolean condition) {
		if (!condition) {
			throw new AssertionError("Expected true but was false");
		}
	}

	/**
	 * Arrays are compared element by element.
	 */
	public static void assertEquals(Object expected, Object actual) {
		boolean equals;
		if (expected == null || actual == null) {
			// Null equals only null.
			equals = expected == actual;
		} else if (expected.getClass().isArray() && actual.getClass().isArray()) {
			// Wrapping both in one-element arrays lets deepEquals compare primitive and nested
			// arrays element by element.
			equals = Arrays.deepEquals(new Object[] { expected }, new Object[] { actual });
		} else {
			equals = expected.equals(actual);
		}
		if (!equals) {
			throw new AssertionError("Expected <" + Strings.valueOf(expected) + "> but was <"
					+ Strings.valueOf(actual) + ">");
		}
	}

	public static void assertEquals(String expected, String actual) {
		assertEquals(expected, actual, false, false, false, false);
	}

	public static void assertEquals(String expected, String actual, boolean ignoreReturnKey) {
		assertEquals(expected, actual, ignoreReturnKey, false, false, false);
	}

	public static void assertEquals(String expected, String actual, boolean ignoreReturnKey,
			boolean ignoreCase, boolean needTrim) {
		// This form never ignores characters that do not display.
		assertEquals(expected, actual, ignoreReturnKey, ignoreCase, false, needTrim);
	}

	public static void assertEquals(String expected, String actual, boolean ignoreReturnKey,
			boolean ignoreCase, boolean ignoreNoDisplay, boolean needTrim) {
		// diffIndex gives -1 when the texts count as equal under the chosen options.
		int index = Strings.diffIndex(expected, actual, ignoreReturnKey, ignoreCase, ignoreNoDisplay,
				needTrim);
		if (index != -1) {
			throw new AssertionError("Texts differ at index " + index + ", expected <" + expected
					+ "> but was <" + actual + ">");
		}
	}

	/**
	 * Returns the object so a constructor can check and assign in one statement.
	 */
	public static Object assertNotNull(Object obj, String name) {
		if (obj == null) {
			// An argument error rather than an AssertionError, unlike the other checks.
			throw new IllegalArgumentException(name + " must not be null");
		}
		return obj;
	}
}
