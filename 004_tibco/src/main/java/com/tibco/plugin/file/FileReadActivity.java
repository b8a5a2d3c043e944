/*
 * Synchronous activity that reads one file. eval takes the file name from the input, rejects a
 * null or blank name, and resolves the name to an absolute path. It then throws
 * FileNotFoundException if the file does not exist, and otherwise lets FileEventData.evalReadFile
 * build the output from the file, configuration and input. The schema classes for configuration,
 * input, output and errors all come from the FileEventData singleton. setConfigParms fills in a
 * default file mode before passing the configuration on.
 */
package com.tibco.plugin.file;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.InputValidationException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;

import java.io.File;

/**
 * This class represents a synchronous activity that can read the contents
 * of a file.
 * 
 */
public class FileReadActivity extends Activity implements FileConstants{
    
	public FileReadActivity(){
		super();
	}
	
   public void destroy() throws Exception {
    }

    
    
    public XiNode eval(ProcessContext pContext, XiNode pInput) throws ActivityException {

        logMsg("start eval()");
        // The activity's fields sit under the first child of the input node.
        XiNode input = XiChild.getFirstChild(pInput);
        XiNode outputNode = null;
        String fileName = FileEventData.getFileReadInputFileName(input);
        // A null name is reported as "null" and a blank name as "\"\"" in the validation error.
        if (fileName == null || fileName.trim().equals("")) {
        	throw new InputValidationException(fileName==null ? "null" : "\"\"", "File Name");
        }
        File oneFile = new File(fileName);
        fileName = oneFile.getAbsolutePath(); // resolve to an absolute path
     
        FileData fda = new FileData(fileName);
        // Checked before reading, so a missing file raises this plugin's FileNotFoundException
        // with the absolute path.
        if (!fda.getFile().exists()){
        	throw new FileNotFoundException(fileName);
        }
        
        outputNode = FileEventData.evalReadFile(fda, configParms, input, this.context);
        logMsg("exit eval() with the following output:\n ", outputNode);
        
        return outputNode;
    }


    public com.tibco.xml.schema.SmElement getConfigClass() {
    	return FileEventData.getInstance().getReadActivityConfigClass();
    }

    public com.tibco.xml.schema.SmElement getInputClass() {
    	return FileEventData.getInstance().getReadActivityInputClass(configParms);
    }

    public com.tibco.xml.schema.SmElement getOutputClass() {
    	return FileEventData.getInstance().getReadActivityOutputClass(getConfigParms());
    }

    public com.tibco.xml.schema.SmElement[] getErrorClasses(){
		return FileEventData.getInstance().getReadActivityErrorClasses(getConfigParms()); 
    }
    
    @Override
    public void setConfigParms(final XiNode configParms, final RepoAgent resourceAgent)
            throws ActivityException {
    	// Adds the default file mode to the configuration before the parent stores it, so later
    	// lookups see it.
    	FileEventData.setFileReadConfigDefaultFileMode(configParms);
        super.setConfigParms(configParms, resourceAgent);
    }
    protected void logMsg(String str) {
        if (context.isTracing()) {
            context.trace(str);
        }
    }

    protected void logMsg(String str, final XiNode node) {
        if (context.isTracing()) {
            context.trace(str);
            context.trace(XiSerializer.serialize(node));
        }
    }
           
}
