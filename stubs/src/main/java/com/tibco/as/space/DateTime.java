// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import java.util.Calendar;

public interface DateTime {
    Calendar getTime();
}
