// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.persistence;

import com.tibco.as.space.Tuple;

import java.util.ArrayList;
import java.util.List;

/** A persister's answer: failed or not, the tuple read, the tuples loaded. */
public class ActionResult {
    private boolean failed;
    private Tuple tuple;
    private final List<Tuple> tuples = new ArrayList<Tuple>();

    public static ActionResult create() { return new ActionResult(); }

    public ActionResult setFailed() { failed = true; return this; }
    public boolean isFailed() { return failed; }
    public ActionResult setTuple(Tuple t) { tuple = t; return this; }
    public Tuple getTuple() { return tuple; }
    public ActionResult addTuple(Tuple t) { tuples.add(t); return this; }
    public List<Tuple> getTuples() { return tuples; }
}
