// Stand-in for the host engine's API: a namespace part that holds nested parts (a WSDL's types: its schemas).
package com.tibco.xml.tns.parse.helpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.tibco.xml.tns.parse.TnsFragment;

public abstract class TnsFragmentBase implements TnsFragment {
    private final List<TnsFragment> fragments = new ArrayList<TnsFragment>();

    public void addFragment(TnsFragment fragment) {
        fragments.add(fragment);
    }

    public Iterator getFragments() {
        return new ArrayList<TnsFragment>(fragments).iterator();
    }
}
