/*
 * Implements a process activity that lists files for a given path and returns them as an XML
 * reply. eval takes the path from the input's first child and the filter mode from the
 * configuration. filterFiles collects the FileData entries that a FileWatcher reports for that
 * path and keeps those the mode filter accepts. FileEventData then turns the kept entries and the
 * requested path into the reply. The class has no fields, so nothing is kept between calls.
 */
package com.tibco.plugin.file;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;

import java.io.File;
import java.util.ArrayList;

public class ListFilesActivity extends Activity implements FileConstants {

    public ListFilesActivity() {
        super();
    }

    public void destroy() throws Exception {
    }
    
     /**
      * Evaluates the activity.
      * Lists the files matching the input file name, filtered by the configured mode.
      *
      * @param  activityContext given ProcessContext
      * @param  request current input
      * @return XiNode
      */ 
    public XiNode eval(ProcessContext activityContext, XiNode request) 
    throws FileNotFoundException {
        logMsg( "start eval()" );
        // The request's first child holds the input fields.
        XiNode listFiles = XiChild.getFirstChild(request);
        String mode = getConfigMode();

        String inputFileName = getInputFileName(listFiles);
        logMsg( "list the files from: " + inputFileName );
        
        XiNode reply = null;

        reply = listFiles(mode, inputFileName);

        logMsg( "exit eval() with the following output:\n ", reply );  
        return reply;

    }

     
    private XiNode listFiles(String mode, String inputFileName) 
    throws FileNotFoundException {
        // The reply builder also receives the original input name, not the absolute form.
        FileData datas[] = filterFiles(mode, inputFileName); 
        return FileEventData.evalListFiles(datas, inputFileName);
    }
    
    private FileData[] filterFiles(String mode, String inputFileName) 
    throws FileNotFoundException {
        ArrayList files = new ArrayList();
        File parent = new File(inputFileName);
        // The parent is taken from the absolute path, so a bare name with no directory part
        // resolves against the current working directory.
        File parentDir = parent.getAbsoluteFile().getParentFile();
        
        // Only the parent directory is checked here, and the input path itself may be missing; a
        // missing parent is reported with its absolute path.
        if (!parentDir.exists()) {
            throw new FileNotFoundException(parentDir.getAbsolutePath());
        }
        
        // The watcher receives the full absolute input path, not the parent directory; a null
        // result is treated as no matches and yields an empty array.
        FileData[] fds = new FileWatcher(parent.getAbsolutePath()).reload();
        if (fds != null) {
            // One filter is built per call from the configured mode and applied to each entry's
            // File; accepted entries keep their reported order.
            FileFilterByMode filter = new FileFilterByMode(mode);
            for (int i = 0; i < fds.length; i++) {
                if (filter.accept(fds[i].getFile())) {
                    files.add(fds[i]);
                }
            }
        }
        
        // Sizing the array to the list lets toArray fill and return it instead of allocating
        // another.
        FileData[] res = 
            new FileData[files.size()];
        return (FileData[]) files.toArray(res);
    }
    
    private String getConfigMode() {
        return FileEventData.getListFilesConfigMode(getConfigParms());
        }
    
    private String getInputFileName(XiNode inputXml) {
        return FileEventData.getListFilesInputFileName(inputXml);
    }
    
    
    /**
     * The schemas come from the shared FileEventData instance and, unlike the write activity's
     * input and error schemas, do not depend on the configuration.
     */
    public SmElement getInputClass() {
        return FileEventData.getInstance().getListFilesActivityInputClass();
    }

    public SmElement getOutputClass() {
        return FileEventData.getInstance().getListFilesActivityOutputClass();
    }

    public SmElement[] getErrorClasses() {
        return FileEventData.getInstance().getListFilesActivityErrorClasses();
    }

    public SmElement getConfigClass() {
        return FileEventData.getInstance().getListFilesActivityConfigClass();
    }

//***************************************************************************************
// Tracing 
//***************************************************************************************

    /** log to tracer
     * @param msg message to log to tracer
     */
    protected void logMsg( String msg ) {
        // The context field is inherited from Activity; nothing is traced unless tracing is on.
        if( context.isTracing() ) {
            context.trace( msg );
        }
    }
 
    /** log to tracer
     * @param msg message to log to tracer
     */
    protected void logMsg( String msg, XiNode node ) {
        if( context.isTracing() ) {
            context.trace( msg );
            context.trace( XiSerializer.serialize( node ));
        }
    }
 
}
