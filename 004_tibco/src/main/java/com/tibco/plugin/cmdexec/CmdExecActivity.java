/*
 * Runs a configured or per-call shell command as a process-engine activity and returns its exit
 * code, plus its stdout and stderr when output-to-string is enabled. eval merges per-call input
 * over the defaults that setConfigParms stored, tokenizes the command with parse, and starts the
 * process. Two Gobbler threads drain stdout and stderr into string buffers and/or a shared output
 * file while eval waits for exit and joins them. appendOutput then optionally splits each captured
 * text into repeated elements via appendSplit, and failures are raised as CmdPluginException
 * documents built by the throw helpers.
 */
package com.tibco.plugin.cmdexec;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PushbackReader;
import java.io.StringReader;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.Vector;

public class CmdExecActivity extends com.tibco.pe.plugin.Activity
{    
    String configCommand;           /* default command */
    String configOutFileName;       /* default output-file */
    /**
     * Reassigned from the configuration on every appendOutput call, so it only holds the split
     * mode read most recently.
     */
    String lineSplit;
    /**
     * Selects both the output schema (eval and getOutputClass) and whether stdout and stderr are
     * buffered into the result at all.
     */
    boolean configOutputToString;
    
    /**
     * When true, parse still uses double quotes to group spaces into one argument but leaves the
     * quote characters out of it.
     */
    boolean removeQuotes = false;
    
    static final boolean debug = false;
    static final long WAIT_TIMEOUT = 300;
    static String lineSeparator;
    
    static {
    	// Any os.name containing "Windows" gives "\r\n", everything else "\n"; this is the
    	// delimiter for the "At Operating System Line End" split mode.
    	if(System.getProperty("os.name").indexOf("Windows") >= 0) {
    		lineSeparator = "\r\n";
    	} else {
    		lineSeparator = "\n";
    	}
    }

    /**
     * Missing entries fall back to null or false; the command and output file read here act only
     * as defaults that eval's per-call input can override.
     */
    public void setConfigParms(XiNode cfgValue, RepoAgent agent)
        throws ActivityException
    {
        super.setConfigParms(cfgValue, agent);
        configOutFileName  = XiChild.getString(cfgValue, 
                CmdExecConfigClass.OUTFILE, null);
        configOutputToString = XiChild.getBoolean(cfgValue,
                CmdExecConfigClass.OUTPUT_TO_STRING, false);
        configCommand = XiChild.getString(cfgValue, 
                CmdExecConfigClass.COMMAND, null);
        removeQuotes = XiChild.getBoolean(cfgValue,
                CmdExecConfigClass.REMOVE_QUOTES_EN, false);
        
    }
    
    public void init(ActivityContext actCtxt) throws ActivityException
    {
        super.init(actCtxt);
        // Asks the engine to run this activity on its own named thread at normal priority, since
        // eval blocks until the child process exits.
        actCtxt.useSeparateThread("CmdExec", Thread.NORM_PRIORITY, 0);
    }

    public XiNode eval(ProcessContext pc, XiNode inputData)
        throws ActivityException
    {
        XiNode cmdInput        = null;
        // Starts from the configured command so that a call with no input element still has
        // something to run.
        String command         = configCommand;
        String environment     = null;
        String workingDir      = null;
        String outFile         = null;
        String inputTxt        = null;
        
        if (inputData != null) {
            // Command and output file default to the configured values when the input leaves them
            // out; stdin text, environment and working directory have no defaults.
            cmdInput = XiChild.getFirstChild(inputData);
            if (cmdInput != null) {
                command     = XiChild.getString(cmdInput, 
                        CmdExecConfigClass.COMMAND, configCommand);
                inputTxt    = XiChild.getString(cmdInput,
                        CmdExecConfigClass.INPUT, null);
                outFile     = XiChild.getString(cmdInput,
                        CmdExecConfigClass.OUTPUT_FILE, configOutFileName);

                environment = XiChild.getString(cmdInput, 
                        CmdExecConfigClass.ENVIRONMENT, null);
                workingDir  = XiChild.getString(cmdInput,
                        CmdExecConfigClass.WORKINGDIR, null);
            }
        }

        // Checked before the output file is opened, so an empty command neither creates nor
        // truncates a file.
        if (command == null || command.equals("")) {
            throwInvalidCommand(); 
        }

        Writer os = null;
        // Opened before the process starts, so a bad path fails without running the command.
        if (outFile != null && !outFile.equals("")) {
            os = openOutputFile(outFile);
        }
        
        if (context.isTracing())
            context.trace("executing command: " + command);

        
        String[] envStrs = null;
        if (environment != null) {
            // Example: "A=1,B=2" becomes ["A=1","B=2"]; a null array makes Runtime.exec inherit
            // this JVM's environment.
            envStrs = splitEnvironment(environment);
            if (context.isTracing()) {
                context.trace("with environment settings:");
                for (int i = 0; i < envStrs.length; i++)
                    context.trace(envStrs[i]);
            }
        }

        File wd = null;
        if (workingDir != null && !workingDir.equals("")) {
            wd = new File(workingDir);
            // A missing directory is reported as a file I/O error with a blank exception, because
            // there is no real cause to attach.
            if (!wd.exists()) {
                throwFileIOError(workingDir, new Exception());
            }
        }

        
        Process rt = null;
        try {
            int exitVal;
        	// Arguments go straight to exec with no shell, so pipes or redirects in the command
        	// are not interpreted unless the command itself starts a shell.
        	rt = Runtime.getRuntime().exec(parse(command), envStrs, wd);

            if (inputTxt != null) {
                PrintStream out = new
                    PrintStream(new BufferedOutputStream(rt.getOutputStream()));
                
                out.print(inputTxt);
                
                // Closing stdin after writing the text gives the command end-of-input; with no
                // input text the stream is left open.
                out.close();
            }
            
            BufferedInputStream is   = new BufferedInputStream(rt.getInputStream());
            BufferedInputStream isErr= new BufferedInputStream(rt.getErrorStream());
            XiNode outData;
            if (configOutputToString) {
                outData = XiFactoryFactory.newInstance().createElement(CmdExecConfigClass.cmdOutputWithActivityOutputType.getExpandedName());
            } else {
                outData = XiFactoryFactory.newInstance().createElement(CmdExecConfigClass.cmdOutputNoActivityOutputType.getExpandedName());
            }
            StringBuffer outBuf = null;     // output buffer
            StringBuffer errBuf = null;
            if (configOutputToString) {
                // Buffers exist only in output-to-string mode; a null buffer makes its Gobbler
                // skip buffering and only write to the file, if any.
                outBuf = new StringBuffer();
                errBuf = new StringBuffer();
            }
            Gobbler errGobbler, outputGobbler;
            // Read from the command's output
            outputGobbler = new Gobbler(is, outBuf, os); 
            // add stderr output too
            errGobbler = new Gobbler(isErr, errBuf, os);
            // Both streams are drained at once so neither pipe fills and stalls the child; both
            // share one Writer, so stdout and stderr characters interleave in the file in arrival
            // order.
            outputGobbler.start();
            errGobbler.start();
            
            if (context.isTracing())
                context.trace("waiting for command to finish");
            // waitFor only covers process exit; the joins that follow make sure each reader has
            // reached end of stream before the buffers are read.
            exitVal = rt.waitFor();
            if (context.isTracing())
                context.trace("command finished; waiting for notification");
            synchronized(outputGobbler) {
                outputGobbler.join();
            } // end synchronized outputGobbler

            if (context.isTracing())
                context.trace("got notification for stdout");

            synchronized(errGobbler) {
                errGobbler.join();
            } // end synchronized errGobbler
            if (context.isTracing())
                context.trace("got notification for stderr");
            
            // dump the return code
            XiChild.appendInt(outData, CmdExecConfigClass.RETURN_CODE, exitVal);

            // Buffers are non-null exactly when configOutputToString is set, matching the schema
            // that has output and error elements.
            if (outBuf != null) {
                appendOutput(cmdInput, outData, CmdExecConfigClass.OUTPUT, outBuf); 
            }
            
            if (errBuf != null) {
                appendOutput(cmdInput, outData, CmdExecConfigClass.ERROR, errBuf);
            }
            
            // Closed only after both readers have joined, so every character they wrote reaches
            // the file.
            if (os != null) {
                os.close();
            }

            XiFactory xiFactory = XiFactoryFactory.newInstance();

            outData.setNamespace(xiFactory.createNamespace("cmd", 
                        "http://www.tibco.com/cmdexec"));
            XiNode outDoc = xiFactory.createDocument();
            outDoc.appendChild(outData);
            
            return outDoc;
        }

        catch (CmdPluginException pe) {
            // Errors already built by the helpers pass through unchanged instead of being
            // rewrapped as execution errors by the generic catch below.
            throw pe;
        }
        catch (Exception e) {
            e.printStackTrace();
            // throwExecutionError always throws, so control never reaches the trailing return
            // null.
            throwExecutionError(command, e);
        }
        finally {
            if (rt != null) {
                // Runs on success and failure alike, so the child is killed if eval leaves early,
                // for example while streams are still being read.
                rt.destroy();
            }
        }
        return null;
    }

    /**
     * Adds the message text and its code as two sibling elements of the error node.
     */
    protected void appendMessageAndCode(XiNode output, String code, String message)
    {
        XiChild.appendString(output, ExpandedName.makeName("msg"), message);
        XiChild.appendString(output, ExpandedName.makeName("msgCode"), code);
    }
        
    /**
     * Builds an InvalidInputException document whose message is the code's text formatted with the
     * two info values, then throws it.
     */
    void throwInvalidInput(String code, String infoA, String infoB)
        throws CmdPluginException
    {
        XiNode output = XiFactoryFactory.newInstance().createElement( ExpandedName.makeName( "InvalidInputException"));
        appendMessageAndCode(output, code, com.tibco.plugin.cmdexec.CmdPluginException.getMessage( code, new Object[] { infoA, infoB }));
        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        doc.appendChild(output);
        throw new com.tibco.plugin.cmdexec.CmdPluginException(doc, code, infoA, infoB);
    }

    /**
     * Raised when the command is null or empty; the message code takes no parameters.
     */
    void throwInvalidCommand()
		    throws CmdPluginException
    {
		    XiNode output = XiFactoryFactory.newInstance().createElement( ExpandedName.makeName( "InvalidInputException"));
		    String code = "BW-CMD-100003";
		    appendMessageAndCode( output, code, com.tibco.plugin.cmdexec.CmdPluginException.getMessage( code));
		    XiNode doc = XiFactoryFactory.newInstance().createDocument();
		    doc.appendChild(output);
		    throw new com.tibco.plugin.cmdexec.CmdPluginException(code, doc);
    }
    

    /**
     * Carries both the command and the cause's toString in the message and in the exception.
     */
    void throwExecutionError(String command, Exception e)
        throws com.tibco.plugin.cmdexec.CmdPluginException
    {
        XiNode output = XiFactoryFactory.newInstance().createElement( ExpandedName.makeName( "CommandExecutionError"));
        String code = "BW-CMD-100001";
        appendMessageAndCode(output, code, com.tibco.plugin.cmdexec.CmdPluginException.getMessage( code, new Object[] {command, e.toString()}));
        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        doc.appendChild(output);
        throw new com.tibco.plugin.cmdexec.CmdPluginException(doc, code, command, e.toString());
    }
    
    /**
     * Declared to return a node, but every path ends in the throw; unlike the other helpers it
     * also adds a fileName element.
     */
    XiNode throwFileIOError(String file, Exception e)
        throws com.tibco.plugin.cmdexec.CmdPluginException
    {
        XiNode output = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("FileIOError"));
        
        String code = "BW-CMD-100002";
        
        appendMessageAndCode(output, code, com.tibco.plugin.cmdexec.CmdPluginException.getMessage(code, new Object[] {file, e.toString()}));
        XiChild.appendString(output, ExpandedName.makeName("fileName"), file);
        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        doc.appendChild(output);
        
        throw new com.tibco.plugin.cmdexec.CmdPluginException(doc, code, file, e.toString());
    }
    
    /**
     * StringTokenizer skips empty tokens, so "A=1,,B=2" still gives two entries; a value cannot
     * contain a comma.
     */
    String[] splitEnvironment(String env) {
        String[] ret;
        StringTokenizer st = new StringTokenizer(env, ",");
        ret = new String[st.countTokens()];
        int i = 0;
        while(st.hasMoreTokens()) {
            ret[i] = st.nextToken();
            i++;
        }
        return ret;
    }

    void appendOutput(XiNode input, XiNode outData, ExpandedName elem, StringBuffer outBuf) throws ActivityException {

		    String outText = outBuf.toString();
        // Read afresh from the configuration on each call; an absent setting gives "None", which
        // falls through to the unsplit branch.
        lineSplit = XiChild.getString(getConfigParms(),
                CmdExecConfigClass.LINESPLIT_EXP, "None");

		    if (lineSplit.equals("At Operating System Line End")) {
            appendSplit(outData, elem, outText, lineSeparator);
		    }
		    else if (lineSplit.equals("At Specified Token")) {
				    // Token mode needs the per-call input, because the token comes from there and
				    // not from the configuration.
				    if (input == null) {
						    throwInvalidInput("BW-COMMON-100502", "token","String");
				    }   
				    String out = XiChild.getString(input, com.tibco.plugin.cmdexec.CmdExecConfigClass.TOKEN);
				    
				    if (out == null) {
						    throwInvalidInput("BW-COMMON-100502", "token","String");
				    }
				    // Escapes in the token are decoded first, so a token typed as "\n" splits on a
				    // real newline.
				    appendSplit(outData, elem, outText, unescape(out));
		    } 
		    else {
				    // Any mode other than the two named strings adds the whole text as a single
				    // element.
				    XiChild.appendString(outData, elem, outText);
		    }
    }
    
    // split a command line into arguments at spaces outside double quotes
    public String[] parse(String command) {
        // Example: `ls  "a b"` gives ["ls", "\"a b\""], or ["ls", "a b"] with removeQuotes; a run
        // of spaces counts as one separator, even inside quotes.
        StringBuffer b = new StringBuffer();
        String[] s = null;
        String trimCommand;

        // Trimming first means the first character is never a space, so the loop never emits an
        // empty leading token.
        trimCommand = command.trim();

        final int kDQuote  = '"';   // Double Quote
        
        final int kSpace = ' ';     // space

        PushbackReader st 
            = new PushbackReader(new StringReader(trimCommand));
        int c;
        boolean quoteOpen = false;
        boolean inSpace = false;

        Vector sVec = new Vector();
        try {
            while ((c = st.read()) != -1) {
                if (c == kSpace) {
                    if (!inSpace) {
                        // Outside quotes a space ends the current token; inside quotes the first
                        // space of a run is kept and the rest are dropped.
                        if(!quoteOpen) {
                            sVec.add(b.toString()); // add a token
                            b.setLength(0);         // clear the buffer for next token
                        } 
                        else {
                            b.append((char)c);
                        }
                        inSpace = true;
                    }   // else we've already seen a space so let's toss this character
                    continue;
                }

                // Each quote toggles quoting; it also clears inSpace so a space right after a
                // quote is handled again.
                if (c == kDQuote) {
                    if (!quoteOpen) {
                        quoteOpen = true;
                    } else {
                        quoteOpen = false;
                    } 
                    inSpace = false;
                    if (!removeQuotes) {
                        b.append((char)c);
                    }
                    continue;
                }
                inSpace = false;
                b.append((char)c);
            }
            
            // Emits the final token, since only a space triggers emission inside the loop.
            if (b.length() > 0) {
                sVec.add(b.toString());
            }

            st.close();

            s = new String[sVec.size()];
            for(int idx = 0; idx < sVec.size(); idx++) {
                s[idx] = (String)sVec.get(idx);
            } 
            
        }
        catch(IOException e) {
        }

        return s;
    }
    
    String unescape(String str) {
		    // Text without a backslash is returned as is.
		    if (str.indexOf( '\\') < 0)
				    return str;

		    StringBuffer strBuf = new StringBuffer();

		    for (int i = 0 ; i < str.length() ; i++) {
				    // Only \n, \r, \t and \\ are decoded: "a\\xb" keeps both characters of "\x",
				    // and a lone trailing backslash is copied unchanged.
				    if (str.charAt( i) == '\\' && i + 1 < str.length()) {
						    switch (str.charAt( i+1)) {
						    case 'n': strBuf.append( '\n'); break;
						    case 'r': strBuf.append( '\r'); break;
						    case 't': strBuf.append( '\t'); break;
						    case '\\': strBuf.append( '\\'); break;
						    default: strBuf.append( str.charAt( i)); strBuf.append( str.charAt( i+1));
						    }
						    i++;
				    } 
				    else {
						    strBuf.append(str.charAt( i));
				    }
		    }
		    return strBuf.toString();
    }

    // split 's' at every occurence of 'token' and add to 'outData'
    
    void appendSplit(XiNode outData, ExpandedName elem, String s, 
            String token) 
    {
        // Example: "a,,b" with "," adds "a", "", "b"; "a\nb\n" with "\n" adds "a", "b"; text with
        // no token adds itself once.
        int pos = 0;
        int lastPos = 0;
        int tLen = token.length();
        int len = s.length();
        boolean tokenAdded = false;
        while ((pos = s.indexOf(token, lastPos)) >= 0) {
            pos+= tLen;
            XiChild.appendString(outData, elem, 
                    s.substring(lastPos, pos - tLen));
            tokenAdded = true;
            lastPos = pos;
            // break if this is the last token ... else we'd add
            // an extra empty string at the end
            if (pos + 1 > len) {
                // Stops when the match ends at the end of s, so a trailing token does not produce
                // a final empty element.
                break;
            }
        } 

        // The Whole thing was one token, let's add it
        if (!tokenAdded) {
            // Also covers empty s or no match, giving one element with the whole text.
            XiChild.appendString(outData, elem, s);
        } else if (lastPos < len) {
            // text after the last token
            XiChild.appendString(outData, elem, s.substring(lastPos));
        }
    }

	
    /**
     * FileWriter creates the file or replaces its contents and writes in the platform default
     * encoding.
     */
    Writer openOutputFile(String s) throws com.tibco.plugin.cmdexec.CmdPluginException
    {
        if (context.isTracing())
            context.trace("output file name=" + s);
        FileWriter outputFile = null;
        try {
            outputFile = new FileWriter(s);
        } catch (Exception ei) {
            if (context.isTracing())
                context.trace("error opening output file " + s +
                    ": " + ei);
            throwFileIOError(s, ei);
        }
        return (Writer)outputFile;
    }
    
	/**
	 * The output schema depends on configOutputToString, so getOutputClass is only correct once
	 * setConfigParms has run.
	 */
	public SmElement getInputClass()
    {
        return CmdExecConfigClass.CMD_INPUT_TYPE;
    }
    public SmElement getOutputClass()
    {
        if (configOutputToString) {
            return CmdExecConfigClass.CMD_OUTPUT_WITH_ACTIVITY_OUTPUT_TYPE;    
        } else {
            return CmdExecConfigClass.CMD_OUTPUT_NO_ACTIVITY_OUTPUT_TYPE;
        }
    }
    public SmElement[] getErrorClasses()
    {
        // One schema element for each of the three error documents that the throw helpers build.
        SmElement[] errors = new SmElement[] {
                CmdExecConfigClass.getInvalidInputExceptionType(),
                CmdExecConfigClass.getCommandExecutionErrorType(),
                CmdExecConfigClass.getFileIOErrorType()
         };
        
        return errors;
    }

    public void destroy()
    {
    }

    /**
     * Copies one process stream character by character into an optional buffer and an optional
     * file Writer until end of stream.
     */
    class Gobbler extends Thread
    {
        InputStream is;
        StringBuffer outBuf;
        Writer       fOs;
        boolean stopped = false;
        
        Gobbler(InputStream is, StringBuffer outBuf, Writer fOs)
        {
            this.is = is;
            this.outBuf = outBuf;
            this.fOs = fOs;
        }
        
        public void stopThread() {
            stopped = true;
        }
        
        public void run()
        {
            int ch;
            try {
                InputStreamReader isr = new InputStreamReader(is);
                // The reader decodes with the platform default charset; every character is
                // appended to the buffer and written to the file one at a time.
                while( (ch = isr.read()) != -1 ) {
                    // Checked only after each read returns, so a thread blocked in read does not
                    // see the flag until more data or end of stream arrives.
                    if(stopped) {
                        break;
                    }
                    if (outBuf != null) {
                        outBuf.append((char)ch);
                    }
                    if (fOs != null) {
                        fOs.write((char)ch);
                    }
                }
                if (context.isTracing()) {
                    context.trace("done reading output");
                }

                if (outBuf != null) {
                    synchronized( outBuf) {
                        outBuf.notify();
                    }
                }

            } catch (IOException e) {
                // The error goes to the engine's handler and the thread ends, so eval's join still
                // returns with whatever was read so far.
                engine.handleException("CmdExecActivity gobbler thread", e);
            }
        }
    }
}
