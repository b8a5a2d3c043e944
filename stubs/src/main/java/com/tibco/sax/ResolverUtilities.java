// Stand-in for the host engine's API: resolves locations against a base URI.
package com.tibco.sax;

public class ResolverUtilities {
    /** The location resolved against the base (the location alone when there is no base). */
    public static String makeAbsolute(String baseURI, String location) {
        if (baseURI == null || baseURI.length() == 0) {
            return location;
        }
        return java.net.URI.create(baseURI).resolve(location.replace(" ", "%20")).toString();
    }
}
