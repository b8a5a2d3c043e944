/*
 * Picks the output class names for a configuration node: the single custom class, or each entry of
 * the output metadata list.
 */
package com.tibco.plugin.ae;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.Iterator;

public class AEPubSubMetaUtils {
	 public static String[] getClasses(XiNode aNode)
	    {
	        ArrayList result = new ArrayList();
	        String customClass = XiChild.getString(aNode, AEProperties.EXP_AE_CUSTOM_OUTPUT_META);
	        boolean useCustom = false;
	        try {
	            useCustom = XiChild.getBoolean(aNode, AEProperties.EXP_AE_USE_CUSTOM_OUTPUT);
	        } catch (Exception e) {}
	        if(useCustom){
	            result.add(customClass);
	        } else {
	            XiNode AEMetaList = XiChild.getChild(aNode, AEProperties.EXP_AE_OUTPUT_META);
	            // When there is no output metadata node, an empty array is returned.
	            if( AEMetaList!=null){
	                XiNode prop = null;
	                for(Iterator Iter = AEMetaList.getChildren();Iter.hasNext();) {
	                    prop = (XiNode) Iter.next();
	                    result.add(prop.getStringValue());

	                }
	            }
	        }
	        return (String[])result.toArray(new String[result.size()]);
	    }
}
