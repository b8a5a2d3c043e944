/*
 * Callback that receives file data as an XML node and returns a boolean.
 */
package com.tibco.plugin.file;

import com.tibco.xml.datamodel.XiNode;

public interface FileEventListener
{
	boolean fileChanged(XiNode fileData);
}
