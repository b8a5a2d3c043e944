// Stand-in for the host engine's API: finds and sets the child elements of a node.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;

public class XiChild {
    /** The first element child, or null. */
    public static XiNode getFirstChild(XiNode node) {
        if (node == null) {
            return null;
        }
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            XiNode c = it.next();
            if (c.getNodeType() == XiNode.ELEMENT) {
                return c;
            }
        }
        return null;
    }

    /** The first element child of that name, or null. */
    /** The first child element of that name following the given child; null when none. */
    public static XiNode getChildAfter(XiNode node, XiNode after, ExpandedName name) {
        if (node == null) {
            return null;
        }
        boolean past = after == null;
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            XiNode c = it.next();
            if (past && c.getNodeType() == XiNode.ELEMENT && name.equals(c.getName())) {
                return c;
            }
            if (c == after) {
                past = true;
            }
        }
        return null;
    }

    public static XiNode getChild(XiNode node, ExpandedName name) {
        if (node == null) {
            return null;
        }
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            XiNode c = it.next();
            if (c.getNodeType() == XiNode.ELEMENT && name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    public static String getString(XiNode node, ExpandedName name) {
        return getString(node, name, null);
    }

    public static String getString(XiNode node, ExpandedName name, String defaultValue) {
        XiNode c = getChild(node, name);
        return c == null ? defaultValue : c.getStringValue();
    }

    /** The child's value as a boolean; a missing child or another value can't be cast. */
    public static boolean getBoolean(XiNode node, ExpandedName name) throws XmlAtomicValueCastException {
        String s = getString(node, name, null);
        s = s == null ? "" : s.trim();
        if (!s.equals("true") && !s.equals("false") && !s.equals("1") && !s.equals("0")) {
            throw new XmlAtomicValueCastException("not a boolean: " + s);
        }
        return s.equals("true") || s.equals("1");
    }

    public static boolean getBoolean(XiNode node, ExpandedName name, boolean defaultValue) {
        String s = getString(node, name, null);
        if (s == null || s.trim().length() == 0) {
            return defaultValue;
        }
        s = s.trim();
        return s.equals("true") || s.equals("1");
    }

    /** Fails when the child is missing or not an integer. */
    public static int getInt(XiNode node, ExpandedName name) throws XmlAtomicValueCastException {
        String s = getString(node, name, null);
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new XmlAtomicValueCastException("not an int: " + s);
        }
    }

    public static int getInt(XiNode node, ExpandedName name, int defaultValue) {
        String s = getString(node, name, null);
        return s == null || s.trim().length() == 0 ? defaultValue : Integer.parseInt(s.trim());
    }

    /** The child's value as a long; a missing or non-numeric value can't be cast. */
    public static long getLong(XiNode node, ExpandedName name) throws XmlAtomicValueCastException {
        String s = getString(node, name, null);
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueCastException("not a long: " + s);
        }
    }

    /** The child's value as a double; a missing or non-numeric value can't be cast. */
    public static double getDouble(XiNode node, ExpandedName name) throws XmlAtomicValueCastException {
        String s = getString(node, name, null);
        try {
            return Double.parseDouble(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueCastException("not a double: " + s);
        }
    }

    public static double getDouble(XiNode node, ExpandedName name, double defaultValue) {
        String s = getString(node, name, null);
        return s == null || s.trim().length() == 0 ? defaultValue : Double.parseDouble(s.trim());
    }

    public static long getLong(XiNode node, ExpandedName name, long defaultValue) {
        String s = getString(node, name, null);
        return s == null || s.trim().length() == 0 ? defaultValue : Long.parseLong(s.trim());
    }

    /** Appends a new child element with that text (even when one of that name exists). */
    /** The element children, in order. */
    public static Iterator getIterator(XiNode node) {
        java.util.List<XiNode> elements = new java.util.ArrayList<>();
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            XiNode c = it.next();
            if (c.getNodeType() == XiNode.ELEMENT) {
                elements.add(c);
            }
        }
        return elements.iterator();
    }

    /** The element children of that name, in order; none for a null node. */
    public static Iterator<XiNode> getIterator(XiNode node, ExpandedName name) {
        java.util.List<XiNode> elements = new java.util.ArrayList<>();
        for (Iterator<XiNode> it = node == null ? java.util.Collections.<XiNode>emptyIterator() : node.getChildren(); it.hasNext();) {
            XiNode c = it.next();
            if (c.getNodeType() == XiNode.ELEMENT && name.equals(c.getName())) {
                elements.add(c);
            }
        }
        return elements.iterator();
    }

    /** The named child's base64Binary value; null when there is no such child. */
    public static byte[] getBytes(XiNode node, ExpandedName name) throws XmlAtomicValueCastException {
        return getBytes(node, name, false);
    }

    /** The named child's base64Binary value; null when there is no such child. */
    public static byte[] getBytes(XiNode node, ExpandedName name, boolean required) throws XmlAtomicValueCastException {
        XiNode c = getChild(node, name);
        if (c == null) {
            if (required) {
                throw new XmlAtomicValueCastException("missing " + name);
            }
            return null;
        }
        return c.getTypedValue().getAtom(0).castAsBase64Binary();
    }

    /** The number of element children of that name. */
    public static int getChildCount(XiNode node, ExpandedName name) {
        int n = 0;
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            XiNode c = it.next();
            if (c.getNodeType() == XiNode.ELEMENT && name.equals(c.getName())) {
                n++;
            }
        }
        return n;
    }

    /** The number of element children. */
    public static int getChildCount(XiNode node) {
        int n = 0;
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            if (it.next().getNodeType() == XiNode.ELEMENT) {
                n++;
            }
        }
        return n;
    }

    /** Sets the named child to the base64Binary form of the bytes. */
    public static void setBytes(XiNode node, ExpandedName name, byte[] value) {
        setChildValue(node, name, value == null ? null : java.util.Base64.getEncoder().encodeToString(value));
    }

    public static void setShort(XiNode node, ExpandedName name, short value) {
        setChildValue(node, name, Short.toString(value));
    }

    public static void setByte(XiNode node, ExpandedName name, byte value) {
        setChildValue(node, name, Byte.toString(value));
    }

    public static void setFloat(XiNode node, ExpandedName name, float value) {
        setChildValue(node, name, Float.toString(value));
    }

    public static void setDouble(XiNode node, ExpandedName name, double value) {
        setChildValue(node, name, Double.toString(value));
    }

    public static XiNode appendBoolean(XiNode node, ExpandedName name, boolean value) {
        return appendString(node, name, Boolean.toString(value));
    }

    public static XiNode appendString(XiNode node, ExpandedName name, String value) {
        XiNode c = node.appendElement(name);
        c.setStringValue(value);
        return c;
    }

    /** Appends the named child holding the base64Binary form of the bytes. */
    public static XiNode appendBytes(XiNode node, ExpandedName name, byte[] value) {
        return appendString(node, name, java.util.Base64.getEncoder().encodeToString(value));
    }

    /** The same; wrap breaks the base64 text into lines. */
    public static XiNode appendBytes(XiNode node, ExpandedName name, byte[] value, boolean wrap) {
        return appendString(node, name, wrap ? java.util.Base64.getMimeEncoder().encodeToString(value)
                : java.util.Base64.getEncoder().encodeToString(value));
    }

    /** Appends the named child holding value; nothing when value is null. */
    public static XiNode appendOptional(XiNode node, ExpandedName name, String value) {
        return value == null ? null : appendString(node, name, value);
    }

    public static XiNode appendInt(XiNode node, ExpandedName name, int value) {
        return appendString(node, name, Integer.toString(value));
    }

    public static XiNode appendLong(XiNode node, ExpandedName name, long value) {
        return appendString(node, name, Long.toString(value));
    }

    /** Sets the text of the named child, appending the child when it is missing. */
    public static void setChildValue(XiNode node, ExpandedName name, Object value) {
        XiNode c = getChild(node, name);
        if (c == null) {
            c = node.appendElement(name);
        }
        c.setStringValue(value == null ? null : String.valueOf(value));
    }

    public static void setString(XiNode node, ExpandedName name, String value) {
        setChildValue(node, name, value);
    }

    public static void setInt(XiNode node, ExpandedName name, int value) {
        setChildValue(node, name, Integer.toString(value));
    }

    public static void setLong(XiNode node, ExpandedName name, long value) {
        setChildValue(node, name, Long.toString(value));
    }

    public static void setBoolean(XiNode node, ExpandedName name, boolean value) {
        setChildValue(node, name, Boolean.toString(value));
    }
}
