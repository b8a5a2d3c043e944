/*
 * Stands in for a header configuration that has no header faults or attributes: both getters
 * return null.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.spin.config.IHeaderAttributes;
import com.tibco.spin.config.IHeaderConfig;

import java.util.HashMap;
import java.util.Iterator;

public class HeaderConfigAdapter extends HashMap implements IHeaderConfig {
	public Iterator getHeaderFaults() {
		return null;
	}
	public IHeaderAttributes getHeaderAttributes() {
		return null;
	}

}
