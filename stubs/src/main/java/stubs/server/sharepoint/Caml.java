// Stand-in server: the CAML Where evaluation of the stand-in SharePoint server (comparisons, Contains, BeginsWith, IsNull, IsNotNull, And, Or).
package stubs.server.sharepoint;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/** Evaluates a CAML Where operation against an item's field values. */
final class Caml {
    private Caml() {
    }

    static boolean matches(Element op, Map<String, String> values) {
        if (op == null) {
            return true;
        }
        String name = SharePointServer.localName(op);
        List<Element> children = SharePointServer.children(op, null);
        switch (name) {
            case "And":
                return children.stream().allMatch(c -> matches(c, values));
            case "Or":
                return children.stream().anyMatch(c -> matches(c, values));
            default:
                break;
        }
        Element ref = SharePointServer.firstElement(op, "FieldRef");
        String field = ref == null ? null : ref.getAttribute("Name");
        String actual = field == null ? null : values.get(field);
        if ("IsNull".equals(name)) {
            return actual == null || actual.isEmpty();
        }
        if ("IsNotNull".equals(name)) {
            return actual != null && !actual.isEmpty();
        }
        Element valueElement = SharePointServer.firstElement(op, "Value");
        if (valueElement == null || actual == null) {
            return false;
        }
        String type = valueElement.getAttribute("Type");
        String expected = valueElement.getTextContent();
        if ("FileRef".equals(field)) {
            expected = SharePointServer.serverRelative(expected);
        }
        if ("Lookup".equalsIgnoreCase(type) || "User".equalsIgnoreCase(type)) {
            actual = actual.replaceFirst("^\\d+;#", "");
        }
        switch (name) {
            case "Contains":
                return actual.toLowerCase().contains(expected.toLowerCase());
            case "BeginsWith":
                return actual.toLowerCase().startsWith(expected.toLowerCase());
            default:
                break;
        }
        int c = compare(actual, expected, type);
        switch (name) {
            case "Eq":
                return c == 0;
            case "Neq":
                return c != 0;
            case "Gt":
                return c > 0;
            case "Geq":
                return c >= 0;
            case "Lt":
                return c < 0;
            case "Leq":
                return c <= 0;
            default:
                // Operations that CAML defines but this switch does not handle, such as In,
                // Includes or DateRangesOverlap, end here in an IllegalArgumentException, which
                // the server answers as a SOAP fault.
                throw new IllegalArgumentException("unknown CAML operation " + name);
        }
    }

    /** Numbers as numbers, dates by their ISO text (the date part when one side has no time), else text ignoring case. */
    static int compare(String a, String b, String type) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // The Value's IncludeTimeValue attribute is not read: times are compared whenever both
        // sides carry one, while SharePoint compares only the dates unless that attribute is TRUE.
        if ("DateTime".equalsIgnoreCase(type)) {
            String x = a.replace(' ', 'T');
            String y = b.replace(' ', 'T');
            if (x.length() == 10 || y.length() == 10) {
                x = x.substring(0, Math.min(10, x.length()));
                y = y.substring(0, Math.min(10, y.length()));
            }
            return x.compareTo(y);
        }
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }
}
