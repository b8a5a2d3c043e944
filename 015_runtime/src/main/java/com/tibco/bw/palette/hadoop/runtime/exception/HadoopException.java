/*
 * Carries Hadoop activity faults. Constructors turn an error code into a bundle message through
 * HadoopCommonUtils.getBW6ErrorCode and HadoopMessageBundle, and some keep an HDFSExceptionObject
 * with extra detail. buildFault creates the fault element and, when that object is present,
 * appends exception, message and javaClassName children before storing the element with setData.
 */
package com.tibco.bw.palette.hadoop.runtime.exception;

import com.tibco.bw.palette.hadoop.runtime.util.HadoopCommonUtils;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.plugin.hadoop.hdfs.HDFSExceptionObject;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public class HadoopException extends PluginException {

	private static final long serialVersionUID = 1L;

	
	/**
	 * Local names of the three detail children that setConnString adds under the fault element.
	 */
	private static String EXCEPTION = "exception";
	private static String MESSAGE = "message";
	private static String JAVACLASSNAME = "javaClassName";

	
	/**
	 * Null for every constructor that does not take an HDFSExceptionObject, and then the fault
	 * carries no detail children.
	 */
	HDFSExceptionObject excetionObject;

	public HadoopException(ActivityContext<?> activityContext, String errorCode) {
		// Supplies an empty HDFSExceptionObject, so buildFault still appends all three detail
		// elements.
		this(activityContext, errorCode, new HDFSExceptionObject());

	}

	public HadoopException(ActivityContext<?> activityContext, String errorCode, HDFSExceptionObject excetionObject) {
		this(activityContext, HadoopMessageBundle.getBundleMessage(HadoopCommonUtils.getBW6ErrorCode(errorCode)),
				excetionObject);

	}

	/**
	 * The message string is passed as given, with no bundle lookup.
	 */
	public HadoopException(ActivityContext<?> activityContext, String errorCode, String message,
			HDFSExceptionObject excetionObject) {
		super(activityContext, errorCode, message);
		this.excetionObject = excetionObject;
	}

	/**
	 * The params fill the bundle message; no detail object is stored.
	 */
	public HadoopException(ActivityContext<?> activityContext, String errorCode, Object... params) {
		super(activityContext, errorCode,
				HadoopMessageBundle.getBundleMessage(HadoopCommonUtils.getBW6ErrorCode(errorCode)), params);
	}

	public HadoopException(ActivityContext<?> activityContext, String errorCode, HDFSExceptionObject excetionObject,
			Object... params) {
		super(activityContext, errorCode,
				HadoopMessageBundle.getBundleMessage(HadoopCommonUtils.getBW6ErrorCode(errorCode)), params);
		this.excetionObject = excetionObject;

	}

	public HadoopException(ActivityContext<?> activityContext, BundleMessage bundleId,
			HDFSExceptionObject excetionObject, Object... params) {
		super(activityContext, bundleId, params);
		this.excetionObject = excetionObject;
	}

	public HadoopException(ActivityContext<?> activityContext, Throwable e) {
		super(activityContext, e);
	}

	
	/**
	 * The cause's stack message, from HadoopCommonUtils, is the only message parameter, and the
	 * cause is chained.
	 */
	public HadoopException(ActivityContext<?> activityContext, String errorcode, Throwable e) {
		super(activityContext, e, errorcode,
				HadoopMessageBundle.getBundleMessage(HadoopCommonUtils.getBW6ErrorCode(errorcode)),
				HadoopCommonUtils.getExceptionStackMessage(e));
	}

	public HadoopException(ActivityContext<?> activityContext, Throwable e, HDFSExceptionObject excetionObject) {
		super(activityContext, e);
		this.excetionObject = excetionObject;
	}

	/**
	 * The order matters: the element is created, then filled, then stored with setData.
	 */
	public <N> void buildFault(ProcessingContext<N> pcx) {
		N faultData = createFaultMessageElement(pcx);
		setConnString(pcx, faultData);
		setData(faultData);
	}

	
    private <N> void setConnString(ProcessingContext<N> pcx, N faultData) {
    	
    	
        MutableModel<N> model = pcx.getMutableContext().getModel();
        NodeFactory<N> factory = model.getFactory(faultData);
        
        // Returning here leaves the fault element with no children.
        if(excetionObject == null){
        	return;
        }
        
        // Each detail element is appended even when its value is null; only its text node is left
        // out.
        N excepitonElement = factory.createElement("", EXCEPTION, "");
        if(excetionObject.getException() != null){
            
            N methodText = factory.createText(excetionObject.getException());
            
            model.appendChild(excepitonElement, methodText);
        }
                
        model.appendChild(faultData, excepitonElement);
        
        N messageEelement = factory.createElement("", MESSAGE, "");
        if(excetionObject.getMessage() != null){
            
            N methodText = factory.createText(excetionObject.getMessage());
            
            model.appendChild(messageEelement, methodText);
        }
                
        model.appendChild(faultData, messageEelement);
        
        N javaClassNameElement = factory.createElement("", JAVACLASSNAME, "");
        if(excetionObject.getJavaClassName() != null){
            
            N methodText = factory.createText(excetionObject.getJavaClassName());
            
            model.appendChild(javaClassNameElement, methodText);
        }
                
        model.appendChild(faultData, javaClassNameElement);
    }

    /**
     * The fault's namespace and local name are fixed for every HadoopException, whatever its error
     * code.
     */
    @Override
    public QName getFaultElementQName(){
       
        return new QName("http://schemas.tibco.com/bw/plugins/hadoop/HadoopExceptions", "HadoopException");
    }
	
	
}
