// Stand-in for the designer's API: the type-reference panel; only its path helper is called.
package com.tibco.ae.processapi.ui;

public class QNamePanel {
    /**
     * The project path resource ("/a/b/c.xsd") relative to the folder of the project path base
     * ("/a/d/e.wsdl" gives "../b/c.xsd").
     */
    public static String getResourceRelativePath(String resource, String base) {
        String[] from = base.substring(0, Math.max(base.lastIndexOf('/'), 0)).split("/");
        String[] to = resource.split("/");
        int common = 0;
        while (common < from.length && common < to.length - 1 && from[common].equals(to[common])) {
            common++;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = common; i < from.length; i++) {
            if (from[i].length() > 0) {
                sb.append("../");
            }
        }
        for (int i = common; i < to.length; i++) {
            if (to[i].length() > 0) {
                sb.append(to[i]).append(i < to.length - 1 ? "/" : "");
            }
        }
        return sb.toString();
    }
}
