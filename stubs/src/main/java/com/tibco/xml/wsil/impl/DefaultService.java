// Stand-in for the host engine's API: a service listed in a WS-Inspection document.
package com.tibco.xml.wsil.impl;

import java.util.ArrayList;
import java.util.List;

public class DefaultService {
    final List<DefaultAbstract> abstracts = new ArrayList<>();
    final List<DefaultDescription> descriptions = new ArrayList<>();

    public void addAbstract(DefaultAbstract a) {
        abstracts.add(a);
    }

    public void addDescription(DefaultDescription d) {
        descriptions.add(d);
    }
}
