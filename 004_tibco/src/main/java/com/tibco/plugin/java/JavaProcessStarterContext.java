package com.tibco.plugin.java;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.Serializable;

/**
 * Event context for the Java objects sent out by a <code>JavaProcessStarter</code>.
 * 
 * When the object is not converted to its XML representation, the java object is checked
 * into the process using the checkinObject method of the <code>ProcessContext</code>.
 * The string key returned from this method is attached to the XML output.
 */
public class JavaProcessStarterContext extends EventContext {

    private String convertObjectToXML;

	private Object javaProcessStarterOutput;

	private JavaEventSourceException javaEventSourceException;

    @Override
    public XiNode postProcess(XiNode xi) throws ActivityException {
    	// Turns an error event posted by onError into an activity failure.
    	if (this.javaEventSourceException != null) {
    		throw javaEventSourceException;
    	}
        return super.postProcess(xi);
    }

    public XiNode postPostProcessing(XiNode node, ProcessContext context) throws ActivityException {
        // Throws NullPointerException if the flag was never set.
        if (convertObjectToXML.equals("true")) {
        	return node;
        } else {
	        XiNode javaObject = XiChild.getFirstChild(node);
	    	// Throws ClassCastException if the object is not Serializable; the returned key is the
	    	// only handle the process gets to the object.
	    	String key = context.checkinObject((Serializable)javaProcessStarterOutput);
	    	// Appended under the root's first child, so the root must already have one.
	    	XiChild.appendString(javaObject, JavaEventSourceConstants.JAVA_OBJECT_EXP_NAME, key);
	    	return node;
        }
    }

    void setConvertObjectToXml(String convertObjectToXml) {
    	this.convertObjectToXML = convertObjectToXml;
    }

    void setJavaProcessStarterOutput(Object javaProcessStarterOutput) {
        this.javaProcessStarterOutput = javaProcessStarterOutput;
    }

    public void setException(JavaEventSourceException javaEventSourceException) {
        this.javaEventSourceException = javaEventSourceException;
    }
}
