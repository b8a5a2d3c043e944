// Stand-in for the host engine's API: the coercions of a mapper input, in order.
package com.tibco.xml.xdata.xpath;

import java.util.ArrayList;
import java.util.List;

public class CoercionSet {
    private final List<Coercion> coercions = new ArrayList<>();

    public void add(Coercion coercion) {
        coercions.add(coercion);
    }

    public Coercion[] getCoercions() {
        return coercions.toArray(new Coercion[0]);
    }

    public int getCount() {
        return coercions.size();
    }

    public Coercion get(int i) {
        return coercions.get(i);
    }
}
