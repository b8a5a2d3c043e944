// Stand-in for the host engine's API: the engine's concurrent map (a java.util.concurrent one).
package com.tibco.pe.util;

public class ConcurrentHashMap extends java.util.concurrent.ConcurrentHashMap<Object, Object> {
}
