// Stand-in for the host engine's API: a pair of values.
package com.tibco.util;

public class Pair {
    protected Object m_first;
    protected Object m_second;

    public Pair(Object first, Object second) {
        m_first = first;
        m_second = second;
    }

    public Object getFirst() {
        return m_first;
    }

    public Object getSecond() {
        return m_second;
    }

    /** Pairs of equal values are equal (they key the SOAP registries). */
    public boolean equals(Object o) {
        return o instanceof Pair && java.util.Objects.equals(m_first, ((Pair) o).m_first) && java.util.Objects.equals(m_second, ((Pair) o).m_second);
    }

    public int hashCode() {
        return java.util.Objects.hash(m_first, m_second);
    }
}
