// Stand-in for the host engine's API: marks an activity that may run inside a transaction group.
package com.tibco.pe.core;

public interface Groupable {
}
