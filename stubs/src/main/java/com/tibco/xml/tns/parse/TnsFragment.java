// Stand-in for the host engine's API: the part of a namespace that one cached document defines.
package com.tibco.xml.tns.parse;

public interface TnsFragment {
    TnsDocument getDocument();
}
