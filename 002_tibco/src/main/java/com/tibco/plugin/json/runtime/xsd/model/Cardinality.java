package com.tibco.plugin.json.runtime.xsd.model;

/**
 * Describes the cardinality of an XSD element, as min/maxOccurs.
 */
public class Cardinality {

    /**
     * Defaults describe a required single occurrence, [1,1].
     */
    public int minimum = 1;
    public int maximum = 1;

    /**
     * Create a Cardinality for an element which has the given minOccurs and
     * maxOccurs values. A negative minimum is treated as 0.
     *
     * @param min The minOccurs value
     * @param max The maxOccurs value
     * @throws IllegalArgumentException if the maximum is less than the minimum
     */
    public Cardinality(int min, int max) {
        // Negative minOccurs becomes 0; for example (-1, 3) yields [0,3], while (2, 1) throws.
        minimum = (min <= 0) ? 0 : min;
        maximum = max;
        if (maximum < minimum) throw new IllegalArgumentException("Maximum " + maximum + " less than minimum " + minimum);
    }

    /**
     * A constant to represent an unbounded maxOccurs value
     */
    @SuppressWarnings("hiding")
    public static final int UNBOUNDED = Integer.MAX_VALUE;
    /**
     * A constant to represent [1,1] minOccurs,maxOccurs
     */
    @SuppressWarnings("hiding")
    public static final Cardinality ONE = new Cardinality(1, 1);
}
