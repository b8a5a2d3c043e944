/*
 * Writes a text or base64 binary payload, and optionally a separator, to an open TCP socket that
 * is found through a connection token in the activity input. setConfigParms picks the mode and the
 * input schema from the design-time settings. init works out the mode again from the same setting
 * and asks for a separate thread. eval then routes the input to writeBinary or writeText, and both
 * get the socket stream through getSocketResource. Any failure that is not a TCPPluginException is
 * rewrapped as BW-TCP-100018, and the activity returns no output.
 */
package com.tibco.plugin.tcp;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

//Activity that writes text or binary data to an open TCP connection.
//Inherits from Activity class

public class TCPWriteActivity extends Activity  implements TCPPluginConstants{
    ArrayList configError = null;

    /**
     * Input schema chosen in setConfigParms and returned by getInputClass; a Binary setting whose
     * separator is neither SEPARATOR_USER_BINARY nor SEPARATOR_NONE leaves it unchanged.
     */
    protected SmElement inputClass;

    /**
     * Chooses between writeBinary and writeText in eval; setConfigParms and init both set it from
     * DATA_TYPE_EX.
     */
    boolean binaryMode;

    public void setConfigParms(XiNode configParms, RepoAgent repoAgent, ProcessDefinitionContext contextTmp) throws ActivityException {
        super.setConfigParms(configParms, repoAgent);
        String dataType = XiChild.getString(configParms, DATA_TYPE_EX);
        if (dataType.equals("Text")) {
        	binaryMode = false;
        	String sep = XiChild.getString(configParms, SEPARATOR_EX);
            // In text mode, either kind of user-defined separator selects the separator-bearing
            // input type, and any other separator value selects the plain text type.
            if ( sep.equals("SEPARATOR_USER_STRING") || sep.equals("SEPARATOR_USER_BINARY") )
                inputClass = TCPPluginUtils.createIoElement(true, "complexTypeWriteActivityInputText_Sep");
            else
                inputClass = TCPPluginUtils.createIoElement(true, "complexTypeWriteActivityInputText");
        }
        else if (dataType.equals("Binary")) {
        	binaryMode = true;
        	String sep = XiChild.getString(configParms, SEPARATOR_BIN_EX);
        	if (sep.equals("SEPARATOR_USER_BINARY")) 
        		inputClass = TCPPluginUtils.createIoElement(true, "complexTypeWriteActivityInputBinary_sep");
        	else if (sep.equals("SEPARATOR_NONE"))
        		inputClass = TCPPluginUtils.createIoElement(true, "complexTypeWriteActivityInputBinary_bytes");	
        }
	}
    /**
     * Only a Binary setting with a user-defined separator is checked: the separator string must
     * pass Delimiter.parseBytes, and any exception adds BW-TCP-100020 naming the separator
     * property. Other settings add nothing here.
     */
    public ConfigError[] getConfigErrors() {

		List errors = ConfigErrorsHelperBW.initErrorList(new ConfigError[] {});
	
		String dataType = XiChild.getString(configParms, DATA_TYPE_EX);
		if (dataType.equals("Binary")) {
        	String sep = XiChild.getString(configParms, SEPARATOR_BIN_EX);
        	if (sep.equals("SEPARATOR_USER_BINARY")) {
        		String str = XiChild.getString(configParms, USER_DEFINED_SEPARATOR_EX);
        		try {
        			Delimiter.parseBytes(str);
        		} catch (Exception e) {
        			errors.add(ConfigErrorsHelperBW.createConfigError("BW-TCP-100020",
        					AEResourceUtils.getDisplayNameForProperty("ae.activities.TCPWrite.userDefinedSeparator")));
        		}
        	}
        }
		return (ConfigError[]) errors.toArray(new ConfigError[errors.size()]);
	}
	
	public void init(ActivityContext activityContext) throws ActivityException {
        super.init(activityContext);
        if (activityContext.isTracing()) {
            activityContext.trace("TCPWriteActivity.init begin");
        }
        // The thread name given here is the same one getThreadName returns.
        activityContext.useSeparateThread("TCPWrite", 10, 0L); 
        String dataType = XiChild.getString(configParms, DATA_TYPE_EX);
        if (dataType.equals("Text")) {
        	binaryMode = false;
        }
        else if (dataType.equals("Binary")) 
        	binaryMode = true;
    }
    String getThreadName() {
        return "TCPWrite";
    }
    /**
     * Takes the ACTIVITY_INPUT_EXP child and writes it in the mode fixed at configuration time;
     * the null result matches getOutputClass returning null.
     */
    public XiNode eval(ProcessContext procCtx, XiNode inputData) throws ActivityException {
        if (this.context.isTracing()) {
            this.context.trace("TCPWriteActivity.eval: inputData=" + inputData);
        }
        try {
            XiNode actInput = XiChild.getChild(inputData, ACTIVITY_INPUT_EXP);
            if ( binaryMode )
            	writeBinary(actInput);
            else
            	writeText(actInput);
        } catch (TCPPluginException tpe) {
            // Plugin exceptions pass through unchanged so their specific codes (such as 100004 or
            // 100015) reach the caller; I/O or charset errors are wrapped below with their text.
            throw tpe;
        } catch (Exception e) {
            throw new TCPPluginException("BW-TCP-100018", e.toString());
        }

        return null;
    }



    public SmElement getInputClass() {
        return inputClass;
    }


    public SmElement getOutputClass() {
        return null;
    }

    public void destroy() throws Exception {
    }

    /**
     * Finds the socket before reading the data, so a missing connection is reported as 100015
     * before missing data is reported as 100004. The payload is written first, then the binary
     * separator, then the stream is flushed; a 5-byte payload with a 2-byte separator puts 7 bytes
     * on the wire.
     */
    private void writeBinary(XiNode actInput) throws Exception {
        OutputStream stream = getSocketResource(actInput).getOutputStream();
        XiNode binaryData = XiChild.getChild(actInput, DATA_EX);
    	// Passes true here, while writeText passes false for the same lookup.
    	Delimiter sep = Delimiter.getSeparator(configParms, actInput, true, context);
        if ( binaryData != null ) {
        	XmlAtomicValue atomVal = binaryData.getTypedValue().getAtom(0);
            byte[] value;
            try {
                // Data that is not valid base64 gets the same code, 100004, as data that is
                // missing.
                value = atomVal.castAsBase64Binary();
                context.trace("TCPWriteActivity writing "+value.length+" of binary data");
                stream.write(value, 0, value.length);
            } catch( XmlAtomicValueCastException e ){
            	throw new TCPPluginException("BW-TCP-100004");
            }
            // Only a BinaryDelimiter adds trailing bytes after binary data; other delimiter kinds
            // add nothing.
            if ( sep != null && sep instanceof BinaryDelimiter ) {
            	byte [] byteVal = ((BinaryDelimiter)sep).getBytesValue();
            	if ( byteVal != null ) {
            		stream.write(byteVal, 0, byteVal.length);
            	}
            }
            // Flushing after both writes sends payload and separator together from any buffering
            // in the stream.
            stream.flush();
        }
        else 
        	throw new TCPPluginException("BW-TCP-100004");
    }

    
    public void writeText(XiNode actInput) throws Exception {
        OutputStream stream = getSocketResource(actInput).getOutputStream();
        String asciiData = XiChild.getString(actInput, DATA_EX);
        if( asciiData == null ) {
        	throw new TCPPluginException("BW-TCP-100004");
        }
        String encoding = XiChild.getString(configParms, ENCODING_EX);
        // An encoding given in the input overrides the configured one, and the configured encoding
        // is the default.
        String tmpEncoding = XiChild.getString(actInput, ENCODING_IN_EX, encoding);
        byte [] asciiBytes;
        // A null or empty encoding falls back to the platform default charset.
        if(tmpEncoding != null && !tmpEncoding.equals(""))
        	asciiBytes = asciiData.getBytes(tmpEncoding);
        else
        	asciiBytes = asciiData.getBytes();
       	context.trace("TCPSendActivity writing asciiData: "+asciiBytes.length+" bytes");
        
        // check separator. If it is 0x1c0x0d then a 0x0b prefix is sent first
        Delimiter sep = Delimiter.getSeparator(configParms, actInput, false, context);
        if ( sep != null ) {
        	if( "\u001C\r".equals(sep.getValue()) ) {
        		StringBuffer bufPre = new StringBuffer();
        		bufPre.append((char)0x0b);
        		stream.write(bufPre.toString().getBytes());//append 0x0b
        	}
        }
        stream.write(asciiBytes, 0, asciiBytes.length);
        // A NullDelimiter means no trailing separator, even though the prefix check above has
        // already run.
        if ( sep != null && ! (sep instanceof NullDelimiter) ) {//not null
        	if ( context.isTracing() ) {
        		context.trace("TCPSendActivity writing separator: "+sep.length()+" bytes in addition to asciiData");
        	}
        	String sepStr = sep.getValue();
        	byte [] buffSep = null;
            // The separator is encoded with the same charset as the data, so both parts of the
            // message use matching byte forms.
            if(tmpEncoding != null && !tmpEncoding.equals(""))
            	buffSep = sepStr.getBytes(tmpEncoding);
            else
            	buffSep = sepStr.getBytes();
            stream.write(buffSep, 0, buffSep.length);
        }
    	stream.flush();
    }
    
    /**
     * Reads the connection token bytes from the input and resolves them to a live socket resource;
     * an unknown token gives BW-TCP-100015.
     */
    private SocketResource getSocketResource(XiNode actInput) throws Exception {
    	byte [] scToken = XiChild.getBytes(actInput, OPEN_CONNECTION_OUTPUT_EL_EX);
        SocketResource sockRes  = TCPConnectionUtils.findResource(scToken);
        if( sockRes == null )
        	throw new TCPPluginException("BW-TCP-100015");
        
        return sockRes;
    }
  	
}
