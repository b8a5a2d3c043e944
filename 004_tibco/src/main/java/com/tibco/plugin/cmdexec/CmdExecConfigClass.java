/*
 * Builds, once when the class loads, one schema that describes the command activity's input
 * record, two output shapes and three error records, and then locks it. The static block creates
 * each type from the ExpandedName constants declared above it. It wraps each type in an element
 * and stores the elements in static fields, which the getters expose. The three per-record schema
 * fields all receive that same schema object. If locking fails, class loading stops.
 */
package com.tibco.plugin.cmdexec;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

public class CmdExecConfigClass {
    // types and schemas for the activity input and outputs
    static MutableType cmdInputType;
    /**
     * The output type with a return code plus repeatable output and error strings; the type on the
     * next line carries the return code alone.
     */
    static MutableType cmdOutputWithActivityOutputType;
    static MutableType cmdOutputNoActivityOutputType;
    static MutableType spareType;
    static MutableType spareTypeAlt;

    /**
     * Each of these three fields is assigned the same shared schema in the static block, not a
     * separate copy, so they are equal by reference.
     */
    static SmSchema cmdInputSchema;
    static SmSchema cmdOutputWithActivitySchema;
    static SmSchema cmdOutputNoActivitySchema;
    static SmSchema spareSchema;
    static SmSchema spareSchemaAlt;

    // Make elements
    public final static SmElement CMD_INPUT_TYPE;
    public final static SmElement CMD_OUTPUT_WITH_ACTIVITY_OUTPUT_TYPE;
    public final static SmElement CMD_OUTPUT_NO_ACTIVITY_OUTPUT_TYPE;

    /**
     * The schema that all six types and elements are added to; it is locked at the end of the
     * static block, so every definition must be added before that call.
     */
    private static MutableSchema schema;

    /**
     * Assigned in the static block and read only through its static getter, like the two error
     * elements below.
     */
    protected static SmElement InvalidInputExceptionType;

    protected static SmElement CommandExecutionErrorType;

    protected static SmElement FileIOErrorType;

    public final static String COMMAND_STR = "command";

    public final static String OUTFILE_STR = "outFile";

    public final static String OUTPUT_TO_STRING_STR = "outputToString";

    /**
     * The input schema takes its element names from these ExpandedNames via getLocalName, so
     * editing a string constant here renames the matching child of the CmdInput type.
     */
    public final static ExpandedName COMMAND = ExpandedName.makeName(COMMAND_STR);

    public final static ExpandedName OUTFILE = ExpandedName.makeName(OUTFILE_STR);
    
    public final static ExpandedName OUTPUT_TO_STRING = ExpandedName.makeName(OUTPUT_TO_STRING_STR);

    public final static ExpandedName INPUT = ExpandedName.makeName("input");

    public final static ExpandedName OUTPUT_FILE = ExpandedName.makeName("outputFile");

    public final static ExpandedName ENVIRONMENT = ExpandedName.makeName("environment");

    public final static ExpandedName WORKINGDIR = ExpandedName.makeName("workingDirectory");

    public final static ExpandedName TOKEN = ExpandedName.makeName("token");

    // output elements
    public final static ExpandedName OUTPUT = ExpandedName.makeName("output");

    public final static ExpandedName RETURN_CODE = ExpandedName.makeName("returnCode");

    public final static ExpandedName ERROR = ExpandedName.makeName("error");

    public final static String NAMESPACE = "http://www.tibco.com/cmdexec";

/**
 * lineSplit and removeQuotes follow the same pattern as command, a plain string plus an
 * ExpandedName made from it; the three Split values are plain strings only.
 */
public final static String LINESPLIT = "lineSplit";

public final static ExpandedName LINESPLIT_EXP = ExpandedName.makeName(LINESPLIT);

public final static String SPLIT_NONE = "SplitNone";

public final static String SPLIT_AT_OS_LINE_END = "SplitOSLineEnd";

public final static String SPLIT_AT_TOKEN = "SplitAtToken";

public final static String REMOVE_QUOTES = "removeQuotes";

public final static ExpandedName REMOVE_QUOTES_EN = ExpandedName.makeName(REMOVE_QUOTES);
        
    static{
        //define the complete schema
        schema = SmFactory.newInstance().createMutableSchema();
        
        // activity input        
        cmdInputType = MutableSupport.createType(schema, "CmdInput");
        // All six input children are optional strings, so the schema itself accepts a CmdInput
        // with no command at all.
        MutableSupport.addOptionalLocalElement(cmdInputType, COMMAND.getLocalName(), XSDL.STRING);        
        MutableSupport.addOptionalLocalElement(cmdInputType, INPUT.getLocalName(), XSDL.STRING);
        MutableSupport.addOptionalLocalElement(cmdInputType, OUTPUT_FILE.getLocalName(), XSDL.STRING);
        MutableSupport.addOptionalLocalElement(cmdInputType, ENVIRONMENT.getLocalName(), XSDL.STRING);
        MutableSupport.addOptionalLocalElement(cmdInputType, WORKINGDIR.getLocalName(), XSDL.STRING);
        MutableSupport.addOptionalLocalElement(cmdInputType, TOKEN.getLocalName(), XSDL.STRING);      
        CMD_INPUT_TYPE = MutableSupport.createElement(schema, "CmdInput", cmdInputType);
        cmdInputSchema = schema;

        // activity output
        cmdOutputWithActivityOutputType = MutableSupport.createType(schema, "CmdOutputWithActivityOutput");
        // returnCode is optional and typed int, while output and error are repeating, so one
        // output can carry several output or error strings.
        MutableSupport.addOptionalLocalElement(cmdOutputWithActivityOutputType, RETURN_CODE.getLocalName(), XSDL.INT);
        MutableSupport.addRepeatingLocalElement(cmdOutputWithActivityOutputType, OUTPUT.getLocalName(), XSDL.STRING);
        MutableSupport.addRepeatingLocalElement(cmdOutputWithActivityOutputType, ERROR.getLocalName(), XSDL.STRING);        
        CMD_OUTPUT_WITH_ACTIVITY_OUTPUT_TYPE = MutableSupport.createElement(schema, "CmdOutputWithActivityOutput", cmdOutputWithActivityOutputType);
        cmdOutputWithActivitySchema = schema;

        // Has the same optional int returnCode as the type above, but no output or error children.
        cmdOutputNoActivityOutputType = MutableSupport.createType(schema, "CmdOutputNoActivityOutput");
        MutableSupport.addOptionalLocalElement(cmdOutputNoActivityOutputType, RETURN_CODE.getLocalName(), XSDL.INT);
        CMD_OUTPUT_NO_ACTIVITY_OUTPUT_TYPE = MutableSupport.createElement(schema, "CmdOutputNoActivityOutput", cmdOutputNoActivityOutputType);
        cmdOutputNoActivitySchema = schema;

        // create types for the error elements
        MutableType InvalidInputExceptionType = MutableSupport.createType(schema,
                "InvalidInputException");
        // Unlike the input children, msg and msgCode are required in every error record.
        MutableSupport.addRequiredLocalElement(InvalidInputExceptionType, "msg",
                XSDL.STRING);
        MutableSupport.addRequiredLocalElement(InvalidInputExceptionType,
                "msgCode", XSDL.STRING);
        // The qualified name is needed because the local MutableType declared just above has the
        // same name and hides this static field inside the block.
        CmdExecConfigClass.InvalidInputExceptionType = MutableSupport.createElement(
                schema, "InvalidInputException", InvalidInputExceptionType);

        MutableType CommandExecutionErrorType = MutableSupport.createType(
                schema, "CommandExecutionError");
        MutableSupport.addRequiredLocalElement(CommandExecutionErrorType, "msg",
                XSDL.STRING);
        MutableSupport.addRequiredLocalElement(CommandExecutionErrorType,
                "msgCode", XSDL.STRING);
        CmdExecConfigClass.CommandExecutionErrorType = MutableSupport.createElement(
                schema, "CommandExecutionError", CommandExecutionErrorType);

        MutableType FileIOErrorType = MutableSupport.createType(schema,
                "FileIOError");
        MutableSupport.addRequiredLocalElement(FileIOErrorType, "msg",
                XSDL.STRING);
        MutableSupport.addRequiredLocalElement(FileIOErrorType, "msgCode",
                XSDL.STRING);
        // FileIOError is the only error type with a third required child, fileName.
        MutableSupport.addRequiredLocalElement(FileIOErrorType, "fileName",
                XSDL.STRING);
        CmdExecConfigClass.FileIOErrorType = MutableSupport.createElement(schema,
                "FileIOError", FileIOErrorType);
        
        try {
            // Locking comes last, after all six types and elements are defined.
            schema.lock(new DefaultSchemaErrorHandler());     
            
        } catch (SmException ex) {
            // Throwing from the static initializer makes class initialization fail, so any later
            // use of this class's statics fails as well.
            throw new RuntimeException(ex.getMessage());
        }
    }

    public CmdExecConfigClass() {
    };

    /**
     * This is an instance method, yet it returns the static shared schema, so every instance hands
     * back the same locked object.
     */
    public MutableSchema getSchema(){
        return schema;
    }

    /**
     * Returns the element built in the static block; the two getters below work the same way.
     */
    public static SmElement getInvalidInputExceptionType() {
        return InvalidInputExceptionType;
    }

    public static SmElement getCommandExecutionErrorType() {
        return CommandExecutionErrorType;
    }

    public static SmElement getFileIOErrorType() {
        return FileIOErrorType;
    }

}
