package com.tibco.plugin.share.as;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Result;
import com.tibco.as.space.RuntimeASException;
import com.tibco.plugin.PluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

/**
 * All exceptions of AS plugin will be handled by this class, it wrapps error code
 * and generates the exception from AS.
 *
 * @see com.tibco.plugin.share.as.ASPluginError
 * @see com.tibco.plugin.PluginException
 */

public class ASPluginException extends PluginException{

     /**
      * Name of the element that buildErrorMessageInstance appends to every error node built by
      * this class.
      */
     private static ExpandedName QN_ASSTATUS = ExpandedName.makeName("ASStatus");

     private static String BWAS_MSG = "BWAS";

     private static String BWAS_PACKAGE = "com.tibco.plugin.share.as.MessageCode";

     private ASStatus status;

     static{
        // Runs once when the class loads, so the BWAS bundle is added before any constructor
        // passes a message code to the super constructor.
        addResourceBundle(BWAS_MSG, BWAS_PACKAGE);
    }

    protected SmElement getExceptionType() {
        return ASPluginExceptionsLoader.getInstance().getASPluginException();
    }
    /**
     * Constructor for transform ASException to PluginException with an ASException
     *
     * @param ex  <code>com.tibco.as.space.ASException</code> A {@link com.tibco.as.space.ASException}
     */
    public ASPluginException(ASException ex){
        // The two message arguments are the AS message and the status on a new line. A null
        // message or status from the exception throws NullPointerException here.
        this(ex, ex.getStatus(), ASPluginError.AS_ERROR, ex.getMessage().toString(), "\n ASStatus: " + ex.getStatus().toString());
    }

    /**
     * Contructor for transform RuntimeASException to PluginException
     *
     * @param ex  <code>RuntimeASException</code> A {@link com.tibco.as.space.RuntimeASException}
     */
    public ASPluginException(RuntimeASException ex){
        this(ex, ex.getStatus(), ASPluginError.AS_ERROR, ex.getMessage().toString(), "\n ASStatus: " + ex.getStatus().toString());
    }

    /**
     * Contructor for transform ASException to PluginException with an AS result
     *
     * @param result  <code>com.tibco.as.space.Result</code> A {@link com.tibco.as.space.Result}
     */
     public ASPluginException(Result result)
     {
         // Without an error, getError() is passed as the cause, the args array is null, and the
         // status is still kept.
         this(result.getError(), result.getStatus(), ASPluginError.AS_ERROR,
               result.hasError()
               ? new Object[]{result.getError().getMessage().toString(),
                "\n ASStatus: " + result.getStatus().toString()}
                            : null);
    }
    /**
     * Construct AS plugin exception with a AS plugin error
     *
     * @param asPluginErr  <code>ASPluginError</code> A {@link com.tibco.plugin.share.as.ASPluginError} Object
     */
    public ASPluginException( ASPluginError asPluginErr ){
        // The cast makes args itself null rather than an array holding one null element.
        this( asPluginErr, (Object[])null);
    }
    /**
     * Construct AS plugin exception with a AS plugin error
     *
     * @param asPluginErr    <code>ASPluginError</code> A {@link com.tibco.plugin.share.as.ASPluginError} Object
     *
     * @param args  <code>java.lang.Object...</code>An argument list
     */
    public ASPluginException( ASPluginError asPluginErr, Object... args ){
        this((Throwable)null,(ASStatus)null, asPluginErr, args);
    }
    /**
     * Construct AS plugin exception with error Throwable
     *
     * @param ex  <code>Throwable</code> A {@link java.lang.Throwable} Object with error message
     *
     */
    public ASPluginException(Throwable ex){
        // Always uses OTHER_ERROR, with the throwable's message as the only argument. A null ex
        // throws NullPointerException.
        this(ex,(ASStatus)null, ASPluginError.OTHER_ERROR, ex.getMessage());
    }
    /**
     * Construct AS plugin exception with error Throwable and a predefine plugin error
     *
     * @param ex        <code>Throwable</code> A {@link java.lang.Throwable} Object with error message
     * @param asPluginErr  <code>ASPluginError</code> A {@link com.tibco.plugin.share.as.ASPluginError} Object
     *
     */
    public ASPluginException( Throwable ex, ASPluginError asPluginErr ){
        this( ex,(ASStatus)null, asPluginErr, (Object[])null);
    }
    /**
     * Construct AS plugin exception with error Throwable and a predefine plugin error
     * and an AS Status
     *
     * @param ex        <code>Throwable</code> A {@link java.lang.Throwable} Object with error message
     *
     * @param status   <code>com.tibco.as.space.ASStatus</code> A {@link com.tibco.as.space.ASStatus} Object
     *
     * @param asPluginErr  <code>ASPluginError</code> A {@link com.tibco.plugin.share.as.ASPluginError} Object
     *
     * @param args  <code>java.lang.Object...</code>An argument list
     */
    public ASPluginException( Throwable ex, ASStatus status, ASPluginError asPluginErr, Object... args){
        // A null error gives the super constructor a null message code.
        super(asPluginErr == null ? null : asPluginErr.getMessageCode(), args);
        cause = ex;
        // Status is assigned before the error element is built, because buildErrorMessageInstance
        // reads it.
        this.status = status;
        XiNode errorNode = createErrorMessageElement();
        data = wrappInADocument(errorNode);
    }
    /**
     * Construct AS plugin exception with a message code and its parameters
     *
     * @param messageCode  the message code
     * @param args  the message parameters
     */
    public ASPluginException( String messageCode, String... args ){
        // This path sets no cause or status, so ASStatus is always written empty.
        super( messageCode, args );
         XiNode errorNode = createErrorMessageElement();
         data = wrappInADocument( errorNode );
    }
    /**
     * {@inheritDoc}
     */
     @Override
     protected void buildErrorMessageInstance(XiNode errorNode){
        super.buildErrorMessageInstance(errorNode);
        // A missing status still produces an ASStatus element, with an empty value.
        setASStatus(errorNode, status == null? "" : status.name());
    }
    /**
     * Append the AS status element to the error node and set its value
     *
     * @param errorNode  the error node
     * @param errorMessage  the AS status value
     */
     private void setASStatus(XiNode errorNode, String errorMessage){
        errorNode.appendElement(QN_ASSTATUS);
        XiChild.setChildValue(errorNode, QN_ASSTATUS, errorMessage);
    }


}
