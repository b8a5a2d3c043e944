/*
 * Static helpers here split raw tag strings such as "wsdl:definitions" into prefix and local part
 * and turn them into QName objects and back, and the class itself is the common base for named
 * nodes in the XML model. Namespace declarations are stored inverted: "xmlns:p" becomes prefix "p"
 * with local part "xmlns", which is why isNamespaceName(QName) tests the local part and
 * getName(QName) swaps the two back. The isNSRelated* methods classify names as namespace
 * declarations or schema attributes such as targetNamespace and schemaLocation. Of the node-kind
 * tests, only isNameNode answers true.
 */
package cn.torvinor.datar.xml.model;

import cn.torvinor.datar.util.Entry;
import cn.torvinor.datar.util.Strings;

import javax.xml.namespace.QName;

public abstract class XmlNameNode extends XmlNode {

    private static final long serialVersionUID = 2807652082638430398L;

    /**
     * Package-private with no setter here, so code in this package assigns it; getName returns it
     * as is, which may be null.
     */
    QName name;

    XmlNameNode() {
        super();
    }

    public QName getName() {
        return name;
    }

    /**
     * Takes the text before the first colon, except that a declaration yields its declared prefix:
     * "wsdl:definitions" gives "wsdl", "xmlns:wsdl" gives "wsdl", and "xmlns" or "definitions"
     * give "". A null or empty tag gives null.
     */
    public static String getPrefix(String tag) {

        if (Strings.isEmpty(tag)) {
            return null;
        }

        if ("xmlns".equals(tag)) {
            return "";
        }
        int index = tag.indexOf(':');
        if (index == -1) {
            return "";
        }
        String prefix = tag.substring(0, index);
        if ("xmlns".equals(prefix)) {
            return tag.substring(index + 1);
        }
        return prefix;
    }

    /**
     * Has no xmlns special case, so "xmlns:wsdl" gives "wsdl" and a tag without a colon is
     * returned unchanged.
     */
    public static String getLocalPart(String tag) {

        if (Strings.isEmpty(tag)) {
            return null;
        }
        int index = tag.indexOf(':');
        if (index == -1) {
            return tag;
        }
        return tag.substring(index + 1);
    }

    /**
     * @return Entry<prefix, localPart>  eg. wsdl:definitions --> wsdl definitions
     */
    public static Entry<String, String> getNameInfo(String tag) {

        if (Strings.isEmpty(tag)) {
            return null;
        }
        String prefix = null;
        String localPart = null;
        int index = tag.indexOf(':');
        if (index == -1) {
            prefix = "";
            localPart = tag;
            return new Entry<>(prefix, localPart);
        } 
        
        prefix = tag.substring(0, index);
        localPart = tag.substring(index + 1);
        // Declarations come back inverted, so "xmlns:wsdl" gives the entry ("wsdl", "xmlns"),
        // while a tag without a colon gives ("", tag).
        if ("xmlns".equals(prefix)) {
            return new Entry<>(localPart, prefix);
        } 
            return new Entry<>(prefix, localPart);
    }

    /**
     * Text after the first colon, so "xmlns:wsdl" gives "wsdl" and a plain "xmlns" gives "", the
     * default namespace key.
     */
    public static String getNamespacePrefix(String key) {

        if (Strings.isEmpty(key)) {
            return null;
        }
        int index = key.indexOf(':');
        if (index == -1) {
            return "";
        }
        return key.substring(index + 1);
    }

    public static boolean isNamespaceName(QName name) {

        if (name == null) {
            return false;
        }
        // Matches the inverted form built by getName(String), whose local part is "xmlns" for both
        // "xmlns" and "xmlns:p".
        return name.getLocalPart().equals("xmlns");
    }

    public static boolean isNamespaceName(String key) {

        if (key == null) {
            return false;
        }
        // This is a prefix test, so any key that starts with "xmlns", not only "xmlns" or
        // "xmlns:...", counts.
        return key.startsWith("xmlns");
    }

    public static String getName(QName name) {

        if (name == null) {
            return null;
        } 
            if (Strings.isEmpty(name.getPrefix())) {
                return name.getLocalPart();
            }
            // This undoes the inversion: QName(local "xmlns", prefix "a") becomes "xmlns:a" again,
            // so getName(getName("xmlns:a")) gives back "xmlns:a".
            if ("xmlns".equals(name.getLocalPart())) {
                return new StringBuilder(name.getLocalPart()).append(':').append(name.getPrefix()).toString();
            }
        return new StringBuilder(name.getPrefix()).append(':').append(name.getLocalPart()).toString();
    }

    public static QName getName(String key) {

        return getName(key, "");
    }

    public static QName getName(String key, String namespaceURL) {

        // A null namespace becomes "" before the QName is built. For example, "xmlns:a" gives
        // QName(ns, "xmlns", "a") and "x:y" gives QName(ns, "y", "x").
        if (namespaceURL == null) {
            namespaceURL = "";
        }
        if (key == null) {

            return null;
        }
        int index = key.indexOf(':');
        String prefix = "";
        String localPart = null;
        if (index == -1) {
            localPart = key;
        } else {
            prefix = key.substring(0, index);
            if ("xmlns".equals(prefix)) {
                localPart = prefix;
                prefix = key.substring(index + 1);

            } else {
                localPart = key.substring(index + 1);
            }
        }
        return new QName(namespaceURL, localPart, prefix);
    }

    @Override
    public boolean isDocument() {
        return false;
    }

    @Override
    public boolean isElement() {
        return false;
    }

    @Override
    public boolean isAttribute() {
        return false;
    }

    @Override
    public boolean isText() {
        return false;
    }

    @Override
    public boolean isPureText() {
        return false;
    }

    @Override
    public boolean isCdata() {
        return false;
    }

    @Override
    public boolean isComment() {
        return false;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public boolean isNameNode() {
        return true;
    }

    /**
     * Accepts "xmlns", any "xmlns:..." tag, a bare targetNamespace, and elementFormDefault,
     * attributeFormDefault, schemaLocation and noNamespaceSchemaLocation either bare or after any
     * prefix.
     */
    public static boolean isNSRelatedTag(String fullTag) {

        if (fullTag == null) {

            return false;
        }
        if ("xmlns".equals(fullTag) || fullTag.startsWith("xmlns:")) {
            return true;
        }

        if ("targetNamespace".equals(fullTag) || "elementFormDefault".equals(fullTag)
                || fullTag.endsWith(":elementFormDefault") || "attributeFormDefault".equals(fullTag)
                || fullTag.endsWith(":attributeFormDefault") || "schemaLocation".equals(fullTag)
                || fullTag.endsWith(":schemaLocation") || "noNamespaceSchemaLocation".equals(fullTag)
                || fullTag.endsWith(":noNamespaceSchemaLocation")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为命名空间声明或与命名空间相关的属性名
     */
    public static boolean isNSRelatedQName(String xsi) {

        if (xsi == null || "".equals(xsi)) {

            return false;
        }
        if (xsi.startsWith("xmlns")) {
            return true;
        }

        // Given "xsi:schemaLocation", the split yields two parts, a prefix other than xmlns, and
        // so the check is passed to isNSRelatedTag("schemaLocation"), which is true. A name with
        // more than one colon gives false.
        String[] strs = xsi.split(":");
        if (strs.length == 1) {
            if (strs[0].startsWith("xmlns")) {
                return true;
            }
        } else if (strs.length == 2) {
            if ("xmlns".equals(strs[0])) {
                return true;
            }
            return isNSRelatedTag(strs[1]);
        } else {
            return false;
        }
        return false;
    }

    public static boolean isNSRelatedQName(QName qname) {

        if (qname == null) {
            return false;
        }
        String prefix = qname.getPrefix();
        if (prefix != null && "xmlns".equals(prefix)) {
            return true;
        }
        // Inverted declarations have the local part "xmlns", which isNSRelatedTag accepts, so they
        // also count as related.
        return isNSRelatedTag(qname.getLocalPart());
    }

}
