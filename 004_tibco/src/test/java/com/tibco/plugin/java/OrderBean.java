package com.tibco.plugin.java;

import java.io.Serializable;

/** A Java bean the Java palette's tests convert to and from XML and call methods on. */
public class OrderBean implements Serializable {
    /**
     * The class is Serializable, and its id and qty properties are what the tests map to and from
     * XML.
     */
    private String id;
    private int qty;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /** The line of the order: qty x id, with the unit's price. */
    public String line(double price) {
        // qty 3, id A-17 and price 2.5 give "3 x A-17 at 2.5".
        return qty + " x " + id + " at " + price;
    }
}
