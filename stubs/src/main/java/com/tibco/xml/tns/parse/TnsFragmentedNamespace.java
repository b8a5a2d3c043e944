// Stand-in for the host engine's API: a namespace defined across several cached documents.
package com.tibco.xml.tns.parse;

import java.util.Iterator;

public interface TnsFragmentedNamespace {
    /** Its TnsFragments. */
    Iterator getFragments();
}
