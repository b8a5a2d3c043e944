/*
 * A HashMap that also serves as a property bag and a process resource, with a release step that
 * does nothing.
 */
package com.tibco.plugin.share.soap.xdata.config.impl;

import com.tibco.pe.plugin.ProcessResource;
import com.tibco.spin.config.IPropertyBag;

import java.util.HashMap;

public class CPropertyBag extends HashMap implements IPropertyBag,ProcessResource{

	public void release() throws Exception {
	}

}
