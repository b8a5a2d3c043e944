package com.tibco.plugin.java;

/** A Java Global Instance for the tests: one price list the engine makes once, shared by the jobs. */
public class PriceList {
    private final double unitPrice;

    public PriceList(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double price(int qty) {
        // qty 4 at a unit price of 2.5 gives 10.0.
        return qty * unitPrice;
    }
}
