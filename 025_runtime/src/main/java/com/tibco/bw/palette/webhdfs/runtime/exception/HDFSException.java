/*
 * An activity fault for HDFS errors that can carry an HDFSExceptionObject holding a remote
 * exception name, message and Java class name. Most constructors turn a plugin error code into a
 * bundle message through CommonUtils.getBW6ErrorCode before handing it to PluginException.
 * buildFault creates the fault element, appends exception, message and javaClassName children from
 * the detail object, and then stores the element as the fault data. getFaultElementQName names
 * that element in the Hadoop exceptions namespace.
 */
package com.tibco.bw.palette.webhdfs.runtime.exception;

import com.tibco.bw.palette.webhdfs.runtime.CommonUtils;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.plugin.hadoop.hdfs.HDFSExceptionObject;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public class HDFSException  extends PluginException {

	private static final long serialVersionUID = 1L;
	/**
	 * Local names of the detail elements that setConnString adds to the fault element.
	 */
	private static String EXCEPTION = "exception";
	private static String MESSAGE ="message";
	private static String JAVACLASSNAME ="javaClassName";
	/**
	 * Detail data for the fault; constructors that take none leave it null, and buildFault then
	 * adds no children.
	 */
	HDFSExceptionObject excetionObject;

	 /**
	  * A fresh HDFSExceptionObject is supplied so that buildFault still emits the three detail
	  * elements.
	  */
	 public HDFSException(ActivityContext<?> activityContext, String errorCode){
		 this(activityContext,errorCode, new HDFSExceptionObject());
	 }
	 
	public HDFSException(ActivityContext<?> activityContext, String errorCode, HDFSExceptionObject excetionObject) {
		
	        // The code is mapped to its bundle message and passed on with the detail object and no
	        // parameters; the raw error code itself is not forwarded.
	        this(activityContext, HDFSMessageBundle.getBundleMessage(CommonUtils.getBW6ErrorCode(errorCode)), excetionObject);
	}
	
	public HDFSException(ActivityContext<?> activityContext, String errorCode, String message,
			HDFSExceptionObject excetionObject) {
		super(activityContext, errorCode, message);
		this.excetionObject = excetionObject;

	}

	/**
	 * This constructor sets no detail object, so the fault is built without detail children.
	 */
	public HDFSException(ActivityContext<?> activityContext, String errorCode, Object... params) {

		super(activityContext, errorCode, HDFSMessageBundle.getBundleMessage(CommonUtils.getBW6ErrorCode(errorCode)), params);
	}

	public HDFSException(ActivityContext<?> activityContext, String errorCode, HDFSExceptionObject excetionObject,
			Object... params) {
		super(activityContext, errorCode, HDFSMessageBundle.getBundleMessage(CommonUtils.getBW6ErrorCode(errorCode)), params);
		this.excetionObject = excetionObject;
	}

    public HDFSException(ActivityContext<?> activityContext, BundleMessage bundleId, HDFSExceptionObject excetionObject,  Object... params) {
        super(activityContext, bundleId, params);
        this.excetionObject = excetionObject;
    }

    public HDFSException(ActivityContext<?> activityContext, Throwable e) {
        super(activityContext, e);

    }
    
   
    public HDFSException(ActivityContext<?> activityContext, String errorcode, Throwable e) {
        super(activityContext, e, errorcode, HDFSMessageBundle.getBundleMessage(CommonUtils.getBW6ErrorCode(errorcode)));

    }

    public HDFSException(ActivityContext<?> activityContext, Throwable e, HDFSExceptionObject excetionObject) {
        super(activityContext, e);
        this.excetionObject = excetionObject;
    }

	/**
	 * The children are appended before setData so the stored fault data already includes them.
	 */
	public <N> void buildFault(ProcessingContext<N> pcx) {
		N faultData = createFaultMessageElement(pcx);
		setConnString(pcx, faultData);
		setData(faultData);

	}

	private <N> void setConnString(ProcessingContext<N> pcx, N faultData) {
		MutableModel<N> model = pcx.getMutableContext().getModel();
		NodeFactory<N> factory = model.getFactory(faultData);
		
		if(excetionObject==null) {
			return;
		}

        // Each element is appended even when its value is null, so the fault always has all three
        // children, empty when a value is missing.
        N excepitonElement = factory.createElement("", EXCEPTION, "");
        if (excetionObject.getException() != null) {
            N methodText = factory.createText(excetionObject.getException());
            model.appendChild(excepitonElement, methodText);
        }
        model.appendChild(faultData, excepitonElement);
        
        N  messageEelement = factory.createElement("", MESSAGE, "");
        if (excetionObject.getMessage() != null) {
            N methodText = factory.createText(excetionObject.getMessage());
            model.appendChild(messageEelement, methodText);
        }
        model.appendChild(faultData, messageEelement);
        
        N javaClassNameElement = factory.createElement("", JAVACLASSNAME, "");
        if (excetionObject.getJavaClassName() != null) {
            N methodText = factory.createText(excetionObject.getJavaClassName());
            model.appendChild(javaClassNameElement, methodText);
        }
        model.appendChild(faultData, javaClassNameElement);
		
		
	}
	
	  public QName getFaultElementQName()
	    {
	        return new QName(
	            "http://schemas.tibco.com/bw/plugins/hadoop/HadoopExceptions",
	            "HDFSException");
	    }


}
