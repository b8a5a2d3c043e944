/*
 * Implements a process activity that writes text or binary content to a file and returns data
 * describing the written file. eval reads the target name and content from the input's first
 * child, and reads the append, write-as and compression options from the configuration. It then
 * hands the bytes or text to writeBytes or writeText. Calls for the same absolute path are
 * serialized through getFileSync and releaseFileSync, which share the fileTable map of per-file
 * lock objects. setConfigParms fills in a default file mode before the base class stores the
 * configuration, and the schema getters read that configuration.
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

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

public class FileWriteActivity extends Activity implements FileConstants {

    public static final char NL = '\n'; 
    /**
     * Platform line separator, falling back to a single newline when the property is unset.
     */
    public static final String LS = System.getProperty("line.separator", new Character(NL).toString());

    /**
     * Maps each absolute file name currently being written to the lock object of that write; every
     * read and update happens while holding the map's own monitor, and the entry is removed when
     * the write finishes.
     */
    protected HashMap fileTable;

    public FileWriteActivity() {
        super();
        fileTable = new HashMap();
    }
    
    public void destroy() throws Exception {
    }
    
     /**
      * Evaluates the activity.
      * Writes the text or binary content of the input to the file named in the input
      * and returns the data of the written file.
      *
      * @param  context given ProcessContext
      * @param  node current input
      * @return XiNode
      */
    public XiNode eval(ProcessContext context, XiNode node) throws ActivityException {
        logMsg( "start eval()" );
        // The write request is the first child of the input node; the file name and content are
        // read from it, while the options come from the configuration.
        XiNode writeFile = XiChild.getFirstChild(node);
        boolean createMissingDirs = FileEventData.getFileWriteConfigCreateMissingDirs(configParms);
        String inputFileName = FileEventData.getFileWriteInputFileName(writeFile);
        XiNode config = getConfigParms();

        // A null, empty or whitespace-only name goes to the else branch; for example "  " trims to
        // "" and is reported as the quoted empty string.
        if (!(inputFileName == null || inputFileName.trim().equals(""))) {
            // Relative names resolve against the working directory, so both the lock key and the
            // write target are absolute paths.
            String writeFileName = getAbsoluteFileName(inputFileName);
            if (createMissingDirs) {
                logMsg( "create missing directories for: " + writeFileName );
                // Creates every missing ancestor directory; a false return from mkdirs, for
                // example when the directories already exist, is ignored.
                new File(writeFileName).getParentFile().mkdirs();
            }
            // Blocks until no other eval holds this path, then registers a fresh lock object; the
            // monitor taken next belongs to that object, so threads waiting on this path stay
            // blocked until this block exits.
            Object lockFile = getFileSync(writeFileName);
            synchronized (lockFile) {
                try {
                    FileData targetFileData = new FileData(writeFileName);
                    
                    File writeTargetFile = targetFileData.getFile();

                    boolean append = (FileEventData.getFileWriteConfigAppend(config)); 
                    logMsg( "append = " + (append ? "true" : "false"));
                    
                    String writeAs = FileEventData.getFileWriteConfigWriteAs(config);
                    logMsg( "write as = " + writeAs);

                    String compressMode = FileEventData.getFileWriteCompressMode(config);
                    // A missing mode means no compression; only the exact value "GZip" enables it
                    // in the write helpers, so any other value, including a different letter case,
                    // writes plain output.
                    if (compressMode == null || compressMode.trim().equals("")) {
                        compressMode = "None";
                    }
                    logMsg( "compress = " + compressMode);
                    
                    //*****************************************************************
                    // Write byte array
                    //*****************************************************************
                    if ( writeAs.equals("binary")) {
                        // Only the exact value "binary" selects this branch; every other write-as
                        // value falls through to the text path.
                        logMsg( "write binary" );
                        byte[] bytes = FileEventData.getFileWriteInputBinaryContent(writeFile);
                        writeBytes(writeTargetFile, bytes, append, compressMode);
                        
                    }
                    
                    //*****************************************************************
                    // Write text (case write_as text)
                    //*****************************************************************
                    else {
                        logMsg( "write text" );
                        String text = FileEventData.getFileWriteInputTextContent(writeFile);
                        boolean addExtraCRLF = (FileEventData.getFileWriteInputAddCR(writeFile)); 
                        logMsg( "add extra CRLF = "  + (addExtraCRLF ? "true" : "false"));

                        // The encoding comes from the input; when it is empty, writeText
                        // substitutes the platform default.
                        String encoding = FileEventData.getEncoding(writeFile);
                        logMsg( "encoding = " + encoding);
                        writeText(writeTargetFile, text, append, addExtraCRLF, encoding, compressMode);
                    }

                    //***************************************************************************************
                    // Send response message  
                    //***************************************************************************************
                    
                    FileData sourceFileData = 
                        new FileData(writeFileName);

                    // The FileData for the response is created after the stream is closed and
                    // while the lock is still held, so no other eval on this path can write in
                    // between.
                    XiNode response = null;
                    response = FileEventData.evalWriteFile(sourceFileData);                    
                    logMsg( "exit eval() with the following output:\n ", response );  
                    return response;
                    
                } //end try
                finally {
                    // Removes the map entry even when writing throws, so later callers can
                    // register a new lock; this runs before the monitor is released, and releasing
                    // the monitor is what lets waiting threads retry.
                    releaseFileSync(writeFileName);
                } //end finally
                
            }   //end synchronized
        }
        
        //***************************************************************************************
        // FileName is null or empty
        //***************************************************************************************
        else {
            // The first argument is the offending value as text: "null" for a missing name, or the
            // quoted empty string for a blank one.
            throw new InputValidationException( 
                    (inputFileName == null ? "null" : "\"\""), 
                    "File Name");
        }
        
    }   // the end of the method eval
    
    //***************************************************************************************
    // byte write method ****************************************************************************
    //***************************************************************************************
    private void writeBytes( File writeFile, 
            byte[] bytes, 
            boolean append,
            String compressMode) 
        throws FileNotFoundException, FileIOException {

        //***************************************************************************************
        // Write as bytes 
        //***************************************************************************************
        OutputStream out = null;
        // Records that the try block threw, so the finally block closes quietly and the original
        // exception is the one that propagates.
        boolean isException = false;
        try {
            // Null or empty content opens no stream, so the file is neither created nor truncated.
            if (bytes != null && bytes.length > 0) {
                if (compressMode.equals("GZip")) {
                    // With append, the compressed output is added after the existing bytes as a
                    // further gzip member rather than merged into an earlier one.
                    out = new GZIPOutputStream(
                            new FileOutputStream(
                                    writeFile.getAbsolutePath(), append));
                } else {
                    out = new FileOutputStream(
                            writeFile.getAbsolutePath(), append);
                }
                out.write(bytes);
                out.flush();
            }
        } catch (java.io.FileNotFoundException e) {
            isException = true;
            // Rethrown as the plugin's own FileNotFoundException, carrying only the absolute path.
            throw new FileNotFoundException(writeFile.getAbsolutePath());
        } catch (IOException e) {
            isException = true;
            // BW-FILE-100003 is the value of MessageCode.EX_ERROR_WHILE_WRITING.
            throw new FileIOException(e, 
                "BW-FILE-100003", 
                "write the File [" + writeFile.getAbsolutePath() + "]");
        } finally {
            // As in writeText, a close failure is reported only when no earlier error is thrown.
            if (isException) {
                closeStream(out);
            } else if (out != null) {
                try {
                    // For GZip output, closing writes the gzip trailer, so a failure here is
                    // reported with BW-FILE-100019, the EX_ERROR_WHILE_CLOSING code.
                    out.close();
                } catch (IOException e) {
                    throw new FileIOException(e, 
                        "BW-FILE-100019", 
                        writeFile.getAbsolutePath());
                }
            }
        }
        
    }   // end Write As Bytes
    
    /**
     * Closes without reporting failure; called only after another exception is already
     * propagating.
     */
    private void closeStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * PrintWriter.close declares no IOException, so nothing needs catching here.
     */
    private void closeWriter(PrintWriter writer) {
        if (writer != null) {
            writer.close();
        }
    }
    
//***************************************************************************************
// text write method ****************************************************************************
//***************************************************************************************
    private void writeText( File writeFile, 
                            String text, 
                            boolean append, 
                            boolean addExtraCRLF, 
                            String encoding,
                            String compressMode)
                        throws  FileNotFoundException, 
                                UnsupportedEncodingException, 
                                FileIOException {
                                    
        //***************************************************************************************
        // Write as text 
        //***************************************************************************************
        BufferedWriter out = null;
        boolean isException = false;
        try {
            // As with bytes, null or empty text opens no stream and leaves the file untouched.
            if (text != null && !text.equals("")) {
                if (encoding == null || encoding.equals("")) {
                    // An empty encoding is replaced by the name reported by a reader built with
                    // the platform default charset, so the output uses the JVM default encoding.
                    encoding = new InputStreamReader(new ByteArrayInputStream(new byte[0])).getEncoding();
                }
                if (compressMode.equals("GZip")) {
                    // The writer chain is buffer, then charset encoder, then optional gzip, then
                    // file; closing the outermost writer closes every layer.
                    out =   new BufferedWriter( 
                                new OutputStreamWriter( 
                                    new GZIPOutputStream(
                                        new FileOutputStream(writeFile.getAbsolutePath(), append)), encoding));
                } else {
                    out =   new BufferedWriter( 
                                new OutputStreamWriter( 
                                    new FileOutputStream(writeFile.getAbsolutePath(), append), encoding));
                }
                out.write(text);
                if (addExtraCRLF) {
                    out.write('\n');
                }
                out.flush();
            }
        } catch (java.io.FileNotFoundException e) {
            isException = true;
            throw new FileNotFoundException(writeFile.getAbsolutePath());
        } catch (java.io.UnsupportedEncodingException e) {
            isException = true;
            // Reports the encoding name that was actually used, which may be the substituted
            // default.
            throw new UnsupportedEncodingException(encoding);
        } catch (IOException e) {
            isException = true;
            throw new FileIOException(e, 
                "BW-FILE-100003", 
                "write the File [" + writeFile.getAbsolutePath() + "]");
        } finally {
            // Unlike writeBytes, this closes in every case and drops a close failure only when an
            // earlier exception is already propagating.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    if (!isException)
                        throw new FileIOException(e, 
                            "BW-FILE-100019", 
                            writeFile.getAbsolutePath());
                }
            }
        }

    }   // end Write As Text
    
    /**
     * The schema getters delegate to the shared FileEventData instance; the input and error
     * schemas are derived from the current configuration, so they change with it.
     */
    public SmElement getConfigClass() {
        return FileEventData.getInstance().getWriteActivityConfigClass();
    }

    public SmElement getInputClass() {
        return FileEventData.getInstance().getWriteActivityInputClass(getConfigParms());
    }

    public SmElement getOutputClass() {
        return FileEventData.getInstance().getWriteActivityOutputClass();
    }

    public SmElement[] getErrorClasses() {
        return FileEventData.getInstance().getWriteActivityErrorClasses(getConfigParms());
    }

    @Override
    public void setConfigParms(XiNode config, RepoAgent agent) throws ActivityException {
        
        // Runs before super.setConfigParms, so the base class stores a configuration that already
        // carries the default file mode.
        String fileMode = FileEventData.getFileWriteConfigFileMode(config);
        if (fileMode == null || fileMode.length()==0) {   // default to text mode when no file mode is configured
            FileEventData.setFileWriteConfigFileMode(config, "text");
        }
        super.setConfigParms(config, agent);
        // Also assigns the inherited field directly, with the same node that was passed to the
        // base class.
        this.configParms = config;
    }
    
    //for sync
    protected Object getFileSync(String andTargetFileName) {
        Object lockFile = null;
        boolean ok = false;
        // Loops until this thread registers its own lock: inside the map's monitor it either finds
        // no entry and adds one, or finds another thread's lock object.
        while (!ok) {
            synchronized (fileTable) {
                lockFile = fileTable.get(andTargetFileName);
                if ( lockFile == null) {
                    // new Boolean always yields a distinct instance, so each acquisition gets its
                    // own monitor rather than a shared cached value.
                    lockFile = new Boolean(true);
                    fileTable.put(andTargetFileName, lockFile);
                    ok = true;
                }
            }
            // Yields, then briefly takes the holder's monitor; because the holder keeps that
            // monitor for the whole write, this blocks until the write ends, and the loop then
            // retries the map.
            if ( !ok) {
                Thread.yield();
                synchronized (lockFile) {
                }
            }
        }
        return lockFile;
        }
        
    /**
     * Called by the thread that acquired the path, after its write; removing the entry lets the
     * next caller's loop succeed.
     */
    protected void releaseFileSync(String targetFileName) {
        synchronized (fileTable) {
            fileTable.remove(targetFileName);
        }
    }
    protected String getAbsoluteFileName( String inputFileName) {
       // Only prefixes relative names with the working directory; "." or ".." segments are not
       // normalized and links are not resolved.
       return new File(inputFileName).getAbsolutePath();
    }

//***************************************************************************************
// Tracing 
//***************************************************************************************

    /** log to tracer
     * @param msg message to log to tracer
     */
    protected void logMsg( String msg ) {
        // The context field is inherited from Activity; callers build their messages even when
        // tracing is off, but the messages are traced only when it is on.
        if( context.isTracing() ) {
            context.trace( msg );
        }
    }
    
    /** log to tracer
     * @param msg message to log to tracer
     */
    protected void logMsg( String msg, XiNode node ) {
        // The node is serialized only when tracing is enabled, which avoids that cost otherwise.
        if( context.isTracing() ) {
            context.trace( msg );
            context.trace( XiSerializer.serialize( node ));
        }
    }
    
}
