/*
 * Filters a designer tree so that it admits only WSDL editors whose root node has at least one
 * service child, and rejects every other object.
 */
package com.tibco.bw.binding.soap.ui.sharedpartner;

import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.tools.palettes.wsdl.WsdlEditor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Iterator;

public class WsdlServiceTreeFilter implements TreeFilter {
	
	protected static ExpandedName WSDL_PORT = ExpandedName.makeName("wsdl:port");

	public boolean allowNode(Object element) {
		
		boolean isAllowed = false;
		
		if (element instanceof WsdlEditor) {
			WsdlEditor wsdlEditor = (WsdlEditor) element;
			XiNode root = wsdlEditor.getRootNode();
			// Only the existence of a first service element is checked; the iterator is not walked
			// further.
			Iterator serviceIter = XiChild.getIterator(root, WsdlEditor.WSDL_SERVICE);
			isAllowed = serviceIter.hasNext();
		}
		
		return isAllowed;
	}
}
