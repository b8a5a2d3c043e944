/*
 * Builds the XML schema elements that describe the file plugin's event source and its create,
 * read, write, remove, rename, list and copy activities, and turns FileData results into XML
 * documents that fit those elements. The private constructor is reached only through getInstance.
 * It fills two mutable schemas in two namespaces, stores each element in a static field, then
 * locks both schemas. The static eval* and evSource* builders read those static fields, so
 * getInstance must have run first; until then the fields are null. Every builder except
 * evalCopyFile writes file details through appendFileInfo, and the content-bearing ones go through
 * appendFileContent. The remaining static helpers read or set single children of config and input
 * nodes.
 */
package com.tibco.plugin.file;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xdata.XMLDateTypesParser;

import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Implementing FileConstants lets the unqualified QN_PARAM_* names used throughout this class
 * resolve to that interface's constants.
 */
public class FileEventData implements FileConstants {

    // Event Source Classes
    protected MutableSchema schema;
    /**
     * Second schema, in the v2 namespace; only the text-mode read input element is declared here,
     * under the same local name as the binary one, so the two are told apart by namespace alone.
     */
    protected MutableSchema schema2;
    /**
     * These element fields are static, yet only the instance constructor assigns them. They stay
     * null until getInstance first runs, and every static builder below dereferences one of them.
     */
    protected static SmElement evSourceConfigClass;
    protected static SmElement evSourceOutputNoContentClass;
    protected static SmElement evSourceOutputBinaryClass;
    protected static SmElement evSourceOutputUTF8Class;

    // Read Activity Classes
    protected static SmElement readConfigClass;
    protected static SmElement readInputTextClass;
    protected static SmElement readInputBinaryClass;
    protected static SmElement readOutputNoContentClass;
    protected static SmElement readOutputBinaryClass;
    protected static SmElement readOutputUTF8Class;
    
    // Write Activity Classes
    protected static SmElement writeConfigClass;
    protected static SmElement writeInputBinaryClass;
    protected static SmElement writeInputUTF8Class;
    protected static SmElement writeOutputClass;
    
    // Create Activity Classes
    protected static SmElement createConfigClass;
    protected static SmElement createInputClass;
    protected static SmElement createOutputClass;

    // Remove Activity Classes
    protected static SmElement removeConfigClass;
    protected static SmElement removeInputClass;
    protected static SmElement removeOutputClass;
    
    // Rename Activity Classes
    protected static SmElement renameConfigClass;
    protected static SmElement renameInputClass;
    protected static SmElement renameOutputClass;
    
    // ListFiles Activity classes
    protected static SmElement listFilesConfigClass;
    protected static SmElement listFilesInputClass;
    protected static SmElement listFilesOutputClass;
    /**
     * Holds the local files child declared inside the list output type, not a top-level element;
     * evalListFiles builds its node from this element's name and then wraps it in
     * listFilesOutputClass.
     */
    protected static SmElement listFilesArray;
    
    // CopyFile Activity Classes
    protected static SmElement copyConfigClass;
    protected static SmElement copyInputClass;
    protected static SmElement copyOutputClass;
    
    // FileIOException
    protected static SmElement fileIOException;

    /**
     * Every element is created exactly once here, and both schemas are locked at the end, so any
     * new declaration has to be added above those two lock calls.
     */
    private FileEventData() {
        // Every element below is created in this namespace, except the text read input.
        schema = SmFactory.newInstance().createMutableSchema();
        schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/file");
        
        // Only the text read input uses this namespace, which keeps it from clashing with the
        // binary read input of the same name in schema.
        schema2 = SmFactory.newInstance().createMutableSchema();
        schema2.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/file/v2");
        
        // Event Source config
        {
        	// In the event source config, fileName and pollInterval are required and the rest are
        	// optional. As with most elements here, the element takes the same name as its type.
        	MutableType configType = MutableSupport.createType(schema, "EventSourceConfigClass");

        	evSourceConfigClass = MutableSupport.createElement(schema, "EventSourceConfigClass", configType);
        	MutableSupport.addRequiredLocalElement(configType, "fileName", XSDL.STRING);
        	MutableSupport.addRequiredLocalElement(configType, "pollInterval", XSDL.INT);
        	MutableSupport.addOptionalLocalElement(configType, "includeSubDirectories", XSDL.BOOLEAN);
        	MutableSupport.addOptionalLocalElement(configType, "includeCurrent", XSDL.BOOLEAN);
        	MutableSupport.addOptionalLocalElement(configType, "excludeContent", XSDL.BOOLEAN);
        	MutableSupport.addOptionalLocalElement(configType, "mode", XSDL.STRING);
        	MutableSupport.addOptionalLocalElement(configType, "encoding", XSDL.STRING);
        	MutableSupport.addOptionalLocalElement(configType, "encodingUsed", XSDL.STRING);
        	MutableSupport.addOptionalLocalElement(configType, "sortby", XSDL.STRING);
        	MutableSupport.addOptionalLocalElement(configType, "sortorder", XSDL.STRING);
        }
        // ReadActivity config and input
        {
        	// The read config carries only the excludeContent flag and an encoding; the choice
        	// between text and binary reads comes from the mode child, which getContentStyle reads
        	// from the same config node.
        	MutableType configType = MutableSupport.createType(schema, "ReadActivityConfigClass");
        	readConfigClass  = MutableSupport.createElement(schema, "ReadActivityConfigClass", configType);  
        	MutableSupport.addOptionalLocalElement(configType, "excludeContent", XSDL.BOOLEAN);       	
        	MutableSupport.addOptionalLocalElement(configType, "encoding", XSDL.STRING);
        }
        {
        	// The binary read input needs only a file name, since no decoding takes place on that
        	// path.
        	MutableType inputType = MutableSupport.createType(schema, "ReadActivityInputClass");
        	readInputBinaryClass = MutableSupport.createElement(schema, "ReadActivityInputClass", inputType); 
        	MutableSupport.addRequiredLocalElement(inputType, "fileName", XSDL.STRING);
        }
        {
        	// The text read input adds an optional encoding; getReadActivityInputClass picks this
        	// element or the binary one using the configured mode.
        	MutableType inputType2 = MutableSupport.createType(schema2, "ReadActivityInputClass");
        	readInputTextClass = MutableSupport.createElement(schema2, "ReadActivityInputClass", inputType2); 
        	MutableSupport.addRequiredLocalElement(inputType2, "fileName", XSDL.STRING);
        	MutableSupport.addOptionalLocalElement(inputType2, "encoding", XSDL.STRING);
        }
        // fileInfoType
        MutableType fileInfoType = MutableSupport.createType(schema, "fileInfoType");
        // fileInfoType is shared by every output element except the copy output. appendFileInfo
        // builds its children in the matching order and inserts configuredFileName only when a
        // configured name is given, which fits the optional slot declared here.
        MutableSupport.addRequiredLocalElement(fileInfoType, "fullName", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(fileInfoType, "fileName", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(fileInfoType, "location", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(fileInfoType, "configuredFileName",XSDL.STRING);
        MutableSupport.addRequiredLocalElement(fileInfoType, "type", XSDL.STRING);   
        MutableSupport.addRequiredLocalElement(fileInfoType, "readProtected", XSDL.BOOLEAN);
        MutableSupport.addRequiredLocalElement(fileInfoType, "writeProtected", XSDL.BOOLEAN);
        // size is a long. lastModified is typed as a string, because appendFileInfo fills it with
        // an already formatted dateTime string rather than a typed date value.
        MutableSupport.addRequiredLocalElement(fileInfoType, "size", XSDL.LONG);
        MutableSupport.addRequiredLocalElement(fileInfoType, "lastModified", XSDL.STRING);   
        
        // The binary content type holds one required base64 child, which appendFileContent fills
        // through setBinaryChildValue.
        MutableType fileContentTypeBinary = MutableSupport.createType(schema, "fileContentTypeBinary");
        MutableSupport.addRequiredLocalElement(fileContentTypeBinary, "binaryContent", XSDL.BASE64_BINARY);
        
        // The text content type requires the decoded text. Its encoding child is optional because
        // appendFileContent writes it only when an encoding is non-null.
        MutableType fileContentTypeTextClass = MutableSupport.createType(schema, "fileContentTypeTextClass");
        MutableSupport.addRequiredLocalElement(fileContentTypeTextClass, "textContent", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(fileContentTypeTextClass, "encoding", XSDL.STRING);
        
        // ReadActivityOutputNoContentClass
        MutableType outputType = MutableSupport.createType(schema, "ReadActivityOutputNoContentClass");
        // There are three read output variants. The no-content one holds only fileInfo; the binary
        // and text ones add a fileContent of the matching type. getReadActivityOutputClass and
        // evalReadFile apply the same test: excludeContent first, then mode.
        readOutputNoContentClass = MutableSupport.createElement(schema, "ReadActivityOutputNoContentClass", outputType);  
        MutableSupport.addRequiredLocalElement(outputType, "fileInfo", fileInfoType);
        // ReadActivityOutputBinaryClass
        MutableType outputTypeB = MutableSupport.createType(schema, "ReadActivityOutputBinaryClass");
        readOutputBinaryClass = MutableSupport.createElement(schema, "ReadActivityOutputBinaryClass", outputTypeB);  
        MutableSupport.addRequiredLocalElement(outputTypeB, "fileInfo", fileInfoType);
        MutableSupport.addRequiredLocalElement(outputTypeB, "fileContent", fileContentTypeBinary);
        // ReadActivityOutputTextClass
        MutableType outputTypeT = MutableSupport.createType(schema, "ReadActivityOutputTextClass");
        readOutputUTF8Class = MutableSupport.createElement(schema, "ReadActivityOutputTextClass", outputTypeT);  
        MutableSupport.addRequiredLocalElement(outputTypeT, "fileInfo", fileInfoType);
        MutableSupport.addRequiredLocalElement(outputTypeT, "fileContent", fileContentTypeTextClass);        
       
        // FileIOException
        MutableType fileIOExceptionType = MutableSupport.createType(schema, "FileIOException");     
        // The type declares no children, so this element carries no fields. getFileIOException
        // returns it, but the error lists built further down take their elements from
        // FilePluginExceptionsLoader instead.
        fileIOException = MutableSupport.createElement(schema, "FileIOException", fileIOExceptionType);
        
        // Event Source - Output No content
        {
            // Each event source output records an action string, and a timeOccurred long that
            // buildEventSourceOutput fills with System.currentTimeMillis, followed by fileInfo.
            MutableType xType = MutableSupport.createType(schema, "EventSourceOuputNoContentClass");
            evSourceOutputNoContentClass = MutableSupport.createElement(schema, "EventSourceOuputNoContentClass", xType);
            MutableSupport.addRequiredLocalElement(xType, "action", XSDL.STRING);
            MutableSupport.addRequiredLocalElement(xType, "timeOccurred", XSDL.LONG);
            MutableSupport.addRequiredLocalElement(xType, "fileInfo", fileInfoType);
        }        
        // Event Source - Output Binary
        {
            // This variant is the binary event output: the same three children plus a base64
            // fileContent, chosen when the configured mode is exactly "binary".
            MutableType xType = MutableSupport.createType(schema, "EventSourceOuputBinaryClass");
            evSourceOutputBinaryClass = MutableSupport.createElement(schema, "EventSourceOuputBinaryClass", xType);
            MutableSupport.addRequiredLocalElement(xType, "action", XSDL.STRING);
            MutableSupport.addRequiredLocalElement(xType, "timeOccurred", XSDL.LONG);
            MutableSupport.addRequiredLocalElement(xType, "fileInfo", fileInfoType);
            MutableSupport.addRequiredLocalElement(xType, "fileContent", fileContentTypeBinary); 
        }
        // Event Source with Output UTF8
        {
            // This text event output is the fallback whenever content is included and the mode is
            // anything other than "binary".
            MutableType xType = MutableSupport.createType(schema, "EventSourceOuputTextClass");
            evSourceOutputUTF8Class = MutableSupport.createElement(schema, "EventSourceOuputTextClass", xType);
            MutableSupport.addRequiredLocalElement(xType, "action", XSDL.STRING);
            MutableSupport.addRequiredLocalElement(xType, "timeOccurred", XSDL.LONG);
            MutableSupport.addRequiredLocalElement(xType, "fileInfo", fileInfoType);
            MutableSupport.addRequiredLocalElement(xType, "fileContent", fileContentTypeTextClass);           
        }
        // Write Activity config and input and output
        {           

        	// All write config children are optional. compressFile is a string, and
        	// getFileWriteCompressMode supplies "None" when it is absent.
        	MutableType configType = MutableSupport.createType(schema, "WriteActivityConfigClass");
        	writeConfigClass = MutableSupport.createElement(schema, "WriteActivityConfigClass", configType);
        	MutableSupport.addOptionalLocalElement(configType, "createNewFile", XSDL.BOOLEAN);
        	MutableSupport.addOptionalLocalElement(configType, "append", XSDL.BOOLEAN);
        	MutableSupport.addOptionalLocalElement(configType, "encoding", XSDL.STRING);
        	MutableSupport.addOptionalLocalElement(configType, "compressFile", XSDL.STRING);
        	
        	// The binary write input requires base64 binaryContent, which
        	// getFileWriteInputBinaryContent converts back into a byte array.
        	MutableType inputType = MutableSupport.createType(schema, "WriteActivityInputBinaryClass");
        	writeInputBinaryClass = MutableSupport.createElement(schema, "WriteActivityInputBinaryClass", inputType);
        	MutableSupport.addRequiredLocalElement(inputType, "fileName", XSDL.STRING);
        	MutableSupport.addRequiredLocalElement(inputType, "binaryContent", XSDL.BASE64_BINARY);
        	
        	// The text write input adds an optional addLineSeparator flag and an encoding to the
        	// required file name and text.
        	MutableType inputType2 = MutableSupport.createType(schema, "WriteActivityInputTextClass");
        	writeInputUTF8Class = MutableSupport.createElement(schema, "WriteActivityInputTextClass", inputType2);
        	MutableSupport.addRequiredLocalElement(inputType2, "fileName", XSDL.STRING);
        	MutableSupport.addRequiredLocalElement(inputType2, "textContent", XSDL.STRING);
        	MutableSupport.addOptionalLocalElement(inputType2, "addLineSeparator", XSDL.BOOLEAN);
        	MutableSupport.addOptionalLocalElement(inputType2, "encoding", XSDL.STRING);
        	
        	// The write output reports only the resulting file's details, which evalWriteFile
        	// fills.
        	MutableType outputType2 = MutableSupport.createType(schema, "WriteActivityOutputClass");
        	writeOutputClass = MutableSupport.createElement(schema, "WriteActivityOutputClass", outputType2);
        	MutableSupport.addRequiredLocalElement(outputType2, "fileInfo", fileInfoType);
        }
        // FileCreate Activity Classes
        {
            // The create config consists only of optional booleans; the getFileCreateConfig*
            // readers pass false as their fallback.
            MutableType xType = MutableSupport.createType(schema, "CreateActivityConfigClass");
            createConfigClass = MutableSupport.createElement(schema, "CreateActivityConfigClass", xType);
            MutableSupport.addOptionalLocalElement(xType, "override", XSDL.BOOLEAN);           
            MutableSupport.addOptionalLocalElement(xType, "createDirectory", XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(xType, "createMissingDirectories", XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(xType, "overwrite", XSDL.BOOLEAN);            
        }
        
        {
            // The create input needs only the target file name, read back by
            // getFileCreateInputFileName.
            MutableType xType = MutableSupport.createType(schema, "CreateActivityInputClass");
            createInputClass = MutableSupport.createElement(schema, "CreateActivityInputClass", xType);
            MutableSupport.addRequiredLocalElement(xType, "fileName", XSDL.STRING);
        }
        
        {
            // The create output holds the fileInfo that evalCreateFile appends.
            MutableType xType = MutableSupport.createType(schema, "CreateActivityOutputClass");
            createOutputClass = MutableSupport.createElement(schema, "CreateActivityOutputClass", xType);  
            MutableSupport.addRequiredLocalElement(xType, "fileInfo", fileInfoType);
        }        
        // FileRemove  Activity Classes
        {
            // The remove config type declares no children, so removal takes no configuration.
            MutableType xTpe = MutableSupport.createType(schema, "RemoveActivityConfigClass");
            removeConfigClass = MutableSupport.createElement(schema, "RemoveActivityConfigClass", xTpe);            
        }        
        {
            // The remove input needs only the name of the file to delete.
            MutableType xTpe2 = MutableSupport.createType(schema, "RemoveActivityInputClass");
            removeInputClass = MutableSupport.createElement(schema, "RemoveActivityInputClass", xTpe2);  
            MutableSupport.addRequiredLocalElement(xTpe2, "fileName", XSDL.STRING);
        }       
        {
            // The remove output holds the removed file's details, filled by evalRemoveFile.
            MutableType xTpe3 = MutableSupport.createType(schema, "RemoveActivityOutputClass");
            removeOutputClass = MutableSupport.createElement(schema, "RemoveActivityOutputClass", xTpe3);  
            MutableSupport.addRequiredLocalElement(xTpe3, "fileInfo", fileInfoType);
        }        
        // FileRename Activity Classes
        {
            // The rename config holds optional overwrite and directory-creation flags, with false
            // as the fallback in their readers.
            MutableType xTpe = MutableSupport.createType(schema, "RenameActivityConfig");
            renameConfigClass = MutableSupport.createElement(schema, "RenameActivityConfig", xTpe);
            MutableSupport.addOptionalLocalElement(xTpe, "overwrite", XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(xTpe, "createMissingDirectories", XSDL.BOOLEAN);
        }
        {
            // This element declares the required source and target names that
            // getFileRenameInputFromFileName and getFileRenameInputToFileName read back.
            MutableType xType = MutableSupport.createType(schema, "RenameActivityConfig");
            renameInputClass = MutableSupport.createElement(schema, "RenameActivityConfig", xType);
            MutableSupport.addRequiredLocalElement(xType, "fromFileName", XSDL.STRING);
            MutableSupport.addRequiredLocalElement(xType, "toFileName", XSDL.STRING);
        }
        {
            // The rename output reports the file after the rename through fileInfo.
            MutableType xType = MutableSupport.createType(schema, "RenameActivityOutput");
            renameOutputClass = MutableSupport.createElement(schema, "RenameActivityOutput", xType);
            MutableSupport.addRequiredLocalElement(xType, "fileInfo", fileInfoType);
        }
        // FileListFiles Activity classes
        {
            // The list config carries an optional mode string; getListFilesConfigMode reads it
            // without any fallback.
            MutableType xType = MutableSupport.createType(schema, "ListFilesActivityConfig");
            listFilesConfigClass = MutableSupport.createElement(schema, "ListFilesActivityConfig", xType);
            MutableSupport.addOptionalLocalElement(xType, "mode", XSDL.STRING);
        }
        {
            // This element declares the required fileName that getListFilesInputFileName reads.
            MutableType xType = MutableSupport.createType(schema, "ListFilesActivityConfig");
            listFilesInputClass = MutableSupport.createElement(schema, "ListFilesActivityConfig", xType);
            MutableSupport.addRequiredLocalElement(xType, "fileName", XSDL.STRING);
        }
        {
            // files is a type whose fileInfo child repeats, one per listed file. The output type
            // requires a single files child of that type, and the element returned for it is kept
            // as listFilesArray.
            MutableType repeatingType = MutableSupport.createType(schema, "files");
            MutableSupport.addRepeatingLocalElement(repeatingType, "fileInfo", fileInfoType);
            MutableType listOutputType = MutableSupport.createType(schema, "ListFilesActivityOutput");
            listFilesArray = MutableSupport.addRequiredLocalElement(listOutputType, "files", repeatingType);
            listFilesOutputClass = MutableSupport.createElement(schema, "ListFilesActivityOutput", listOutputType);
        }
        // CopyFile Activity Classes
        {
            // The copy config holds the same two optional flags as the rename config.
            MutableType xType = MutableSupport.createType(schema, "CopyActivityConfig");
            copyConfigClass = MutableSupport.createElement(schema, "CopyActivityConfig", xType);
            MutableSupport.addOptionalLocalElement(xType, "overwrite", XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(xType, "createMissingDirectories", XSDL.BOOLEAN);
        }
        {
            // This element declares the required source and target names read by the copy input
            // getters.
            MutableType xType = MutableSupport.createType(schema, "CopyActivityConfig");
            copyInputClass = MutableSupport.createElement(schema, "CopyActivityConfig", xType);
            MutableSupport.addRequiredLocalElement(xType, "fromFileName", XSDL.STRING);
            MutableSupport.addRequiredLocalElement(xType, "toFileName", XSDL.STRING);
        }
        {
            MutableType xType = MutableSupport.createType(schema, "CopyActivityOutput");
            copyOutputClass = MutableSupport.createElement(schema, "CopyActivityOutput", xType);
            // The output declares the success child that evalCopyFile writes into this element.
            MutableSupport.addRequiredLocalElement(xType, "success", XSDL.BOOLEAN);
        }
        // Both schemas are locked only after every element has been built.
        schema.lock();
        schema2.lock();
    }
    
    /**
     * This is an instance getter over a static field, so it returns null until the constructor has
     * run.
     */
    public SmElement getFileIOException(){
        return fileIOException;
    }
    
    /**
     * evSourceCreate, evSourceModify and evSourceRemove differ only in the action string passed to
     * the shared builder, which becomes the action child of the output.
     */
    public static XiNode evSourceCreate(FileData f, XiNode config) throws Exception {
        return FileEventData.buildEventSourceOutput("create", f, config);
    }
    
    public static XiNode evSourceModify(FileData f, XiNode config) throws Exception {
        return FileEventData.buildEventSourceOutput("modify", f, config);
    }
    
    /**
     * The builder picks its element by the same rules as getEvSourceOutputClass. When
     * excludeContent is true it uses the no-content element. Otherwise a mode of exactly "binary"
     * gives the binary element, and any other mode gives the text element. Example: excludeContent
     * false with mode "Binary" takes the text path, because the comparison is case-sensitive.
     */
    private static XiNode buildEventSourceOutput(final String action, FileData f, XiNode config)
			throws Exception {
        // The time is taken on entry, before any file content is read, so timeOccurred marks when
        // output building began.
        long currTimeMillis = System.currentTimeMillis();
        XiNode out = null;
                
        // includeContent is the negation of the excludeContent flag, so an absent flag, read with
        // a false fallback, means content is included.
        boolean includeContent = !isExcludeContent(config);
		String mode = null;
		String encoding = null;
		// Unlike the eval* builders, which pass null here, this builder hands the configured file
		// name to appendFileInfo, which adds a configuredFileName child whenever the name is
		// non-null. The empty-string fallback keeps an absent setting from arriving as null.
		String evFileName = getEvsConfigFileName(config);
        // The no-content branch leaves mode and encoding null; they are only read inside the else
        // branch, which is the only path that uses them.
        if( includeContent == false ) {
            out = config.getNodeFactory().createElement(evSourceOutputNoContentClass.getExpandedName());
        }
        else {
            mode = getContentStyle(config);
            // Event content decoding takes its encoding from the config node, whereas evalReadFile
            // takes its encoding from the input node.
            encoding = getEvsConfigFileEncoding(config);

			// A mode absent from config reaches here as "text" through getContentStyle, so it
			// falls through to the text element.
			if (isBinaryContentStyle(mode)) {
                out = config.getNodeFactory().createElement(evSourceOutputBinaryClass.getExpandedName());
            } else { /* text plain */
                out = config.getNodeFactory().createElement(evSourceOutputUTF8Class.getExpandedName());
            }
        }
        
        // Append Action
        out.appendChild(config.getNodeFactory().createElement(QN_PARAM_ACTION));
        // Each scalar child is created empty and appended first, then filled with
        // XiChild.setString; appendFileInfo and evalCopyFile follow the same create-then-set
        // pairing.
        XiChild.setString(out, QN_PARAM_ACTION, action);
        // Append timeOccurred
        out.appendChild(config.getNodeFactory().createElement(QN_PARAM_TIME_OCCURRED));
        // timeOccurred holds epoch milliseconds from the start of this call.
        XiChild.setLong(out, QN_PARAM_TIME_OCCURRED, currTimeMillis);
        // appendFileContent appends fileInfo itself before the content, so fileInfo is written
        // exactly once on either branch.
        if( includeContent ) { 
        	FileEventData.appendFileContent(out, f, mode, encoding, evFileName);
        }
        // else - Sufficient to append File Info alone...
        else {
        	// With content excluded, the output element declares only action, timeOccurred and
        	// fileInfo, so nothing else is appended.
        	FileEventData.appendFileInfo(out, f, evFileName);
        }
        
        // Make a document node..
        XiNode docNode = XiFactoryFactory.newInstance().createDocument();
        // The output element becomes the only child of a new document node, which is what the
        // caller receives.
        docNode.appendChild(out);
        return docNode ;
    }

    /**
     * Removal events use the same builder, and therefore read the file's content whenever
     * excludeContent is false.
     */
    public static XiNode evSourceRemove(FileData f, XiNode config) throws Exception {
        return FileEventData.buildEventSourceOutput("remove", f, config);
    }
    
    // Schema getter
    public SmElement getCreateActivityConfigClass() {
        return createConfigClass;
    }

    public SmElement getCreateActivityInputClass() {
        return createInputClass;
    }
    
    public SmElement getCreateActivityOutputClass() {
        return createOutputClass;
    }
    
    /**
     * This returns the config element regardless of any config node.
     */
    public SmElement getEvSourceConfigClass() {
        return evSourceConfigClass;
    }
    
    /**
     * This method must stay in step with buildEventSourceOutput, because the element it declares
     * has to match the node that method builds for the same config.
     */
    public SmElement getEvSourceOutputClass(XiNode config) {
        boolean includeContent = !isExcludeContent(config);
        
        if( includeContent == false )  {
            return evSourceOutputNoContentClass;
        }
        
        // Only a mode of exactly "binary" selects the binary element; getContentStyle falls back
        // to "text".
        String mode = getContentStyle(config);
        
        if( (isBinaryContentStyle(mode))) {
            return evSourceOutputBinaryClass;
        }
        
        return evSourceOutputUTF8Class;
    }

    /**
     * The same read config element is used whatever the mode.
     */
    public SmElement getReadActivityConfigClass() {
        return readConfigClass;
    }
    
    /**
     * The mode selects which namespace's ReadActivityInputClass is used: the binary one without an
     * encoding child, or the v2 text one with it.
     */
    public SmElement getReadActivityInputClass(XiNode config) {
    	String mode = getContentStyle(config);
    	
    	if (isBinaryContentStyle(mode)) {
    		return readInputBinaryClass;
    	} else {
    		return readInputTextClass;
    	}
    }
    
    /**
     * The read output is chosen with the same order of tests that evalReadFile applies when it
     * builds the output.
     */
    public SmElement getReadActivityOutputClass( XiNode config) {
        boolean includeContent = !isExcludeContent(config);
        
        if( includeContent == false )  {
            return readOutputNoContentClass;
        }

		String mode = getContentStyle(config);
        
		if (isBinaryContentStyle(mode)) {
            return readOutputBinaryClass;
        }        
		return readOutputUTF8Class;
    }
    
    /**
     * These lists match what appendFileContent can throw. Binary and no-content reads can fail
     * with not-found or I/O errors. Text reads can also fail on an unsupported encoding, since
     * only they decode with a caller-supplied encoding.
     */
    public SmElement[] getReadActivityErrorClasses(XiNode config) {
    	SmElement[] errors = null;
        boolean includeContent = !isExcludeContent(config);
        String mode = getContentStyle(config);
        
		// The no-content and binary cases share the two-entry list, because neither decodes text.
		if (includeContent == false || isBinaryContentStyle(mode)) {
        	errors = getReadActivityNoStringContentErrorClasses(); 
        } else {        
            // On this branch includeContent is already true, so the test always passes and errors
            // is never returned as null.
            if( includeContent == true ) {            
                errors = getReadActivityErrorClasses();
            }
        }
        return errors;
    }
    
    /**
     * Each call builds a new array, in the order not-found then I/O.
     */
    public SmElement[] getReadActivityNoStringContentErrorClasses() {
        SmElement[] ers = new SmElement[2];
        ers[0] = FilePluginExceptionsLoader.getInstance().getFileNotFoundException();
        ers[1] = FilePluginExceptionsLoader.getInstance().getFileIOException();
        return ers;
    }
    
    /**
     * The order is not-found, unsupported encoding, then I/O, and each call returns a new array.
     */
    public SmElement[] getReadActivityErrorClasses() {
        SmElement[] ers = new SmElement[3];
        ers[0] = FilePluginExceptionsLoader.getInstance().getFileNotFoundException();
        ers[1] = FilePluginExceptionsLoader.getInstance().getUnsupportedEncodingException();
        ers[2] = FilePluginExceptionsLoader.getInstance().getFileIOException();
        return ers;
    }
    
    /**
     * getFileWriteConfigWriteAs and getContentStyle read the same mode child with the same "text"
     * fallback, so this error list agrees with the input element chosen by
     * getWriteActivityInputClass.
     */
    public SmElement[] getWriteActivityErrorClasses(XiNode config) {
    	SmElement[] errors = null;
        String mode = getFileWriteConfigWriteAs(config);
        
		// Any mode other than exactly "binary" counts as text and gets the three-entry list.
		if (!isBinaryWriteMode(mode)) {
        	errors = getTextWriteErrorClasses();
        } else {
        	errors = getBinaryWriteErrorClasses();
        }
        return errors;
    }
    
    /**
     * Text writes add the unsupported-encoding error to the list the binary path uses.
     */
    private SmElement[] getTextWriteErrorClasses() {
        SmElement[] ers = new SmElement[3];
        ers[0] = FilePluginExceptionsLoader.getInstance().getFileNotFoundException();
        ers[1] = FilePluginExceptionsLoader.getInstance().getUnsupportedEncodingException();
        ers[2] = FilePluginExceptionsLoader.getInstance().getFileIOException();
        return ers;    	
    }
    
    /**
     * Binary writes involve no encoding, so only not-found and I/O errors are listed.
     */
    private SmElement[] getBinaryWriteErrorClasses() {
        SmElement[] ers = new SmElement[2];
        ers[0] = FilePluginExceptionsLoader.getInstance().getFileNotFoundException();
        ers[1] = FilePluginExceptionsLoader.getInstance().getFileIOException();
        return ers;    	    	
    }
    
    /**
     * Remove errors are the same two as for a binary read.
     */
    public SmElement[] getRemoveActivityErrorClasses() {
        SmElement[] ers = new SmElement[2];
        ers[0] = FilePluginExceptionsLoader.getInstance().getFileNotFoundException();
        ers[1] = FilePluginExceptionsLoader.getInstance().getFileIOException();
        return ers;
    }

    /**
     * Rename errors cover a missing source, an illegal rename, an existing target and a general
     * I/O failure, in that order.
     */
    public SmElement[] getRenameActivityErrorClasses() {
        SmElement[] ers = new SmElement[4];
        ers[0] = FilePluginExceptionsLoader.getInstance().getFileNotFoundException();
        ers[1] = FilePluginExceptionsLoader.getInstance().getIllegalRenameException();
        ers[2] = FilePluginExceptionsLoader.getInstance().getFileAlreadyExistsException();
        ers[3] = FilePluginExceptionsLoader.getInstance().getFileIOException();

        return ers;
    }

    /**
     * Create lists no not-found error, only an existing target and I/O failure.
     */
    public SmElement[] getCreateActivityErrorClasses() {
        SmElement[] ers = new SmElement[2];
        ers[0] = FilePluginExceptionsLoader.getInstance().getFileAlreadyExistsException();
        ers[1] = FilePluginExceptionsLoader.getInstance().getFileIOException();

        return ers;
    }

    /**
     * Copy errors mirror the rename list, with the illegal-copy error in the second position.
     */
    public SmElement[] getCopyActivityErrorClasses() {
        SmElement[] ers = new SmElement[4];
        ers[0] = FilePluginExceptionsLoader.getInstance().getFileNotFoundException();
        ers[1] = FilePluginExceptionsLoader.getInstance().getIllegalCopyException();
        ers[2] = FilePluginExceptionsLoader.getInstance().getFileAlreadyExistsException();
        ers[3] = FilePluginExceptionsLoader.getInstance().getFileIOException();

        return ers;
    }

    
    /**
     * Callers pass the value from getFileWriteConfigWriteAs, which supplies "text" when the mode
     * is absent.
     */
    private boolean isBinaryWriteMode(String mode) {
        return mode.equals("binary");
    }

    public SmElement getRemoveActivityConfigClass() {
        return removeConfigClass;
    }

    public SmElement getRenameActivityConfigClass() {
        return renameConfigClass;
    }

    public SmElement getListFilesActivityConfigClass() {
        return listFilesConfigClass;
    }

    public SmElement getCopyActivityConfigClass() {
        return copyConfigClass;
    }

    public SmElement getRemoveActivityInputClass() {
        return removeInputClass;
    }
    
    public SmElement getRenameActivityInputClass() {
        return renameInputClass;
    }
    
    public SmElement getListFilesActivityInputClass() {
        return listFilesInputClass;
    }

    public SmElement getCopyActivityInputClass() {
        return copyInputClass;
    }
    
    public SmElement getRemoveActivityOutputClass() {
        return removeOutputClass;
    }

    public SmElement getRenameActivityOutputClass() {
        return renameOutputClass;
    }

    public SmElement getListFilesActivityOutputClass() {
        return listFilesOutputClass;
    }
    
    public SmElement getCopyActivityOutputClass() {
        return copyOutputClass;
    }
    
    /**
     * Listing declares a single possible error: a path that is not found.
     */
    public SmElement[] getListFilesActivityErrorClasses() {
        SmElement[] ers = new SmElement[1];
        ers[0] = FilePluginExceptionsLoader.getInstance().getFileNotFoundException();
        return ers;
    }
    
    // Singleton pattern to access Schema...
    protected static FileEventData instance;
    
    /**
     * The first call runs the constructor, which fills all the static element fields, so it has to
     * happen before any static eval or evSource builder is used.
     */
    public static FileEventData getInstance() {
        if( instance == null ) {
            instance = new FileEventData();
        }
        return instance;
    }

    /**
     * Here and in evalRenameFile and evalWriteFile the configured name is null, so the fileInfo
     * written has no configuredFileName child.
     */
    public static XiNode evalCreateFile(FileData f) {
        XiNode out = XiFactoryFactory.newInstance().createElement(createOutputClass.getExpandedName());
        String fileName = null;
        FileEventData.appendFileInfo(out, f, fileName);
        
        // Make a document node..
        XiNode docNode = XiFactoryFactory.newInstance().createDocument();
        docNode.appendChild(out);
        return docNode;
    }
    
    /**
     * The rename output is built from the FileData the caller passes, with no configured name.
     */
    public static XiNode evalRenameFile(FileData f) {
        XiNode out = XiFactoryFactory.newInstance().createElement(renameOutputClass.getExpandedName());
        String fileName = null;
        FileEventData.appendFileInfo(out, f, fileName);
        
        // Make a document node..
        XiNode docNode = XiFactoryFactory.newInstance().createDocument();
        docNode.appendChild(out);
        return docNode;
    }

    /**
     * Writes a success child, as the copy output type in the schema declares.
     */
    public static XiNode evalCopyFile(boolean success) {
        // Unlike the other builders, this output carries no fileInfo, only the success flag.
        XiNode out = XiFactoryFactory.newInstance().createElement(copyOutputClass.getExpandedName());
        out.appendChild(out.getNodeFactory().createElement(QN_PARAM_SUCCESS));
        XiChild.setBoolean(out, QN_PARAM_SUCCESS, success);
        
        // Make a document node..
        XiNode docNode = XiFactoryFactory.newInstance().createDocument();
        docNode.appendChild(out);
        return docNode;
    }

    public static XiNode evalListFiles(FileData[] files, final String outputFilename) {
        XiNode out = XiFactoryFactory.newInstance().createElement(listFilesArray.getExpandedName());
        for( int i=0; i<files.length; i++ ) {
            String fileName = outputFilename;
            FileEventData.appendFileInfo(out, files[i], fileName);
        }
        
        // The files node is built first and then wrapped, because the output element declares
        // files as its required child.
        XiNode wrapperNode = XiFactoryFactory.newInstance().createElement(listFilesOutputClass.getExpandedName());
        wrapperNode.appendChild(out);

        // Make a document node...
        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        doc.appendChild(wrapperNode);

        return doc;
    }

    /**
     * Unlike event output, a text read takes its encoding from the input node. The thrown types
     * are this package's own exceptions, into which appendFileContent translates the java.io
     * failures.
     */
    public static XiNode evalReadFile(FileData f, XiNode config, XiNode input,
                                      ActivityContext actCtx) throws FileNotFoundException,
                                                                        UnsupportedEncodingException,
                                                                        FileIOException 
	{
        // excludeContent is read from config with a false fallback, so the contents are provided
        // unless the flag is set.
        boolean includeContent = !isExcludeContent(config);
		String mode = null;
		String encoding = null;
        
        XiNode out = null;
        
        if (!includeContent) {
            out = XiFactoryFactory.newInstance().createElement(readOutputNoContentClass.getExpandedName());
        }  else {
            mode = getContentStyle(config);
            if (isBinaryContentStyle(mode)) {
                out = XiFactoryFactory.newInstance().createElement(readOutputBinaryClass.getExpandedName());
            } else {
                // Binary reads leave encoding null, so it appears as null in the trace and is
                // never passed to a text decoder.
                encoding = getEncoding(input);
                out = XiFactoryFactory.newInstance().createElement(readOutputUTF8Class.getExpandedName());
            }
        }                
        
		// actCtx must be non-null, because traceIfEnabled calls it directly. Example output: a
		// text read with encoding UTF-8 traces "read file [mode = text, provideContents = true,
		// encoding = UTF-8]", and a no-content read shows mode and encoding as null.
		traceIfEnabled(actCtx, "read file [mode = " + mode + ", provideContents = " + includeContent
				+ ", encoding = " + encoding + "]");

        // A null configured name means read output never includes configuredFileName.
        if( includeContent == true ) {
        	FileEventData.appendFileContent(out, f, mode, encoding,/*configuredFilename*/null);
        } else {
            FileEventData.appendFileInfo(out, f, /*configuredFilename*/null);
        }

        // Make a document node..
        XiNode docNode = XiFactoryFactory.newInstance().createDocument();
        docNode.appendChild(out);
        return docNode ;
    }

    // Append file info and its content
    private static void appendFileContent(XiNode xiNode, FileData f, String mode,
				final String encoding, final String configuredFilename)
        throws FileNotFoundException,
        UnsupportedEncodingException,
        FileIOException
    {

        // fileInfo is appended before fileContent, which matches the child order declared in the
        // read and event output types.
        FileEventData.appendFileInfo(xiNode, f, configuredFilename);
        // The content element is attached to xiNode only at the end, after the read succeeds; a
        // read failure throws before that point.
        XiNode content = xiNode.getNodeFactory().createElement(QN_PARAM_FILE_CONTENT);
        // The same mode test is applied here as in the callers, so the content type always matches
        // the output element they chose.
        if (isBinaryContentStyle(mode)) {
            byte[] file;
            try {
                // The java.io.FileNotFoundException catch precedes the IOException catch because
                // Java rejects a subclass catch placed after its superclass. That order also keeps
                // a missing file from being reported as a plain I/O error.
                file = f.getBinaryContent();
            } catch(java.io.FileNotFoundException fnfe) {
                // The unqualified name refers to this package's exception, which is built from the
                // file's name.
                throw new FileNotFoundException(f.getName());
            } catch(IOException ioe) {
                // Binary and text read failures pass different message codes.
                throw new FileIOException("BW-FILE-100005");
            }
            content.appendChild(xiNode.getNodeFactory().createElement(QN_PARAM_BINARYCONTENT));
            // The bytes are stored as a typed base64 value, matching the BASE64_BINARY
            // declaration; setBinaryChildValue finds the child appended just before.
            setBinaryChildValue(content, QN_PARAM_BINARYCONTENT, file);
        } else {
            String textContent;
            try {
                // The encoding may be null here, which happens when the input gave none; it is
                // passed to FileData unchanged.
                textContent = f.getStringContent(encoding);
            } catch(java.io.UnsupportedEncodingException uee) {
                // The encoding that failed is carried into the plugin exception, the same
                // exception that getReadActivityErrorClasses declares for text reads.
                throw new UnsupportedEncodingException(encoding);
            } catch(java.io.FileNotFoundException fnfe) {
                throw new FileNotFoundException(f.getName());
            } catch(IOException ioe) {
                throw new FileIOException("BW-FILE-100006");
            }
            content.appendChild(xiNode.getNodeFactory().createElement(QN_PARAM_TEXTCONTENT));
            XiChild.setString(content, QN_PARAM_TEXTCONTENT, textContent);
            // The encoding child is optional in the text content type, so omitting it for a null
            // encoding still fits the schema.
            if( encoding != null ) {
                content.appendChild(xiNode.getNodeFactory().createElement(QN_PARAM_FILE_ENCODING));
                XiChild.setString(content, QN_PARAM_FILE_ENCODING, encoding);
            }
        }
        // Appending last leaves fileContent after the fileInfo added at the top of this method.
        xiNode.appendChild(content);
    }

    /**
     * Every child is first created empty in schema order and only then filled, so the order does
     * not depend on the order of the setter calls below.
     */
    private static void appendFileInfo(XiNode out, FileData f, final String configuredFilename) {
        XiNode fileInfo = out.getNodeFactory().createElement(QN_PARAM_FILE_INFO);
        fileInfo.appendChild(out.getNodeFactory().createElement(QN_PARAM_FULLNAME));
        fileInfo.appendChild(out.getNodeFactory().createElement(QN_PARAM_FILENAME));
        fileInfo.appendChild(out.getNodeFactory().createElement(QN_PARAM_PARENT));
        // configuredFileName sits between the parent and type children, matching its optional slot
        // in fileInfoType.
        if(configuredFilename != null) {
        	fileInfo.appendChild(out.getNodeFactory().createElement(QN_PARAM_CONFIGUREDFILENAME));
        }
        fileInfo.appendChild(out.getNodeFactory().createElement(QN_PARAM_FILETYPE));
        fileInfo.appendChild(out.getNodeFactory().createElement(QN_PARAM_READPROTECTED));
        fileInfo.appendChild(out.getNodeFactory().createElement(QN_PARAM_WRITEPROTECTED));
        fileInfo.appendChild(out.getNodeFactory().createElement(QN_PARAM_SIZE));
        fileInfo.appendChild(out.getNodeFactory().createElement(QN_PARAM_DATE));
        
        XiChild.setString(fileInfo, QN_PARAM_FULLNAME, f.getFullName());
        XiChild.setString(fileInfo, QN_PARAM_FILENAME, f.getName());
        XiChild.setString(fileInfo, QN_PARAM_PARENT, f.getParent());
        XiChild.setString(fileInfo, QN_PARAM_FILETYPE, f.getType());
        // The protected flags are negations: a file that canRead reports readProtected false.
        XiChild.setBoolean(fileInfo, QN_PARAM_READPROTECTED, !f.canRead());
        XiChild.setBoolean(fileInfo, QN_PARAM_WRITEPROTECTED, !f.canWrite());
        XiChild.setLong(fileInfo, QN_PARAM_SIZE, f.getSize());
        // A new calendar supplies both the fallback time and the default time zone used when
        // formatting.
        GregorianCalendar today = new GregorianCalendar();
        long lastModifiedMilliSecs = f.getLastModified();
        // A lastModified of 0 is replaced with the current time, so the output never shows the
        // epoch start for it. Example: 0 returned at time T yields the dateTime string for T.
        if( lastModifiedMilliSecs == 0 ) {
            lastModifiedMilliSecs = today.getTimeInMillis();
        }
        Date lastModifiedDate = new Date(lastModifiedMilliSecs);

        // The string is formatted in the default time zone taken from the calendar, which is why
        // the schema types this field as a string.
        XiChild.setString(fileInfo, QN_PARAM_DATE, XMLDateTypesParser.formatAsDateTime(lastModifiedDate,
				today.getTimeZone()));
        
        // This child exists only when it was created above, so it is filled under the same null
        // test.
        if( configuredFilename != null ) {
        	XiChild.setString(fileInfo, QN_PARAM_CONFIGUREDFILENAME, configuredFilename);
        }
        out.appendChild(fileInfo);
    }
    
    /**
     * The helper reuses an existing child of that name or creates and appends one, then replaces
     * its typed value, so calling it twice leaves a single child.
     */
    private static void setBinaryChildValue(XiNode node, ExpandedName qn, byte[] value) {
        XiNode oldChild = XiChild.getChild(node, qn);
        if (oldChild == null) {
            oldChild = node.getNodeFactory().createElement(qn);
            node.appendChild(oldChild);
        }
        oldChild.setTypedValue(new XsBase64Binary(value));
    }
    
    
    /**
     * The remove output reports the removed file's details from FileData, without a configured
     * name.
     */
    public static XiNode evalRemoveFile(FileData f) {
        XiNode out = XiFactoryFactory.newInstance().createElement(removeOutputClass.getExpandedName());
        FileEventData.appendFileInfo(out, f, /*configuredFilename*/null);
        
        // Make a document node..
        XiNode docNode = XiFactoryFactory.newInstance().createDocument();
        docNode.appendChild(out);

        
        return docNode;
    }
    
    /**
     * Each create, rename and copy flag reader passes false as its fallback, so an absent flag
     * means the option is off.
     */
    public static boolean getFileCreateConfigOverwrite(XiNode config) {
        return XiChild.getBoolean(config, QN_PARAM_OVERWRITE,false);
    }
    
    public static boolean getFileCreateConfigCreateDir(XiNode config) {
        return XiChild.getBoolean(config, QN_PARAM_CREATE_DIR, false);
    }
    
    public static boolean getFileCreateConfigCreateMissingDirs(XiNode config) {
        return XiChild.getBoolean(config, QN_PARAM_CREATE_MISSING_DIRS, false);
    }
    
    public static boolean getFileWriteConfigCreateMissingDirs(XiNode config) {
        return XiChild.getBoolean(config, QN_PARAM_CREATE_MISSING_DIRS, false);
    }
    
    /**
     * This reader uses the two-argument getString, with no fallback value given.
     */
    public static String getListFilesConfigMode(XiNode config) {
        return XiChild.getString(config, QN_PARAM_MODE);
    }
    
    public static String getListFilesInputFileName(XiNode input) {
        return XiChild.getString(input, QN_PARAM_FILENAME);
    }

    public static boolean getFileRenameConfigOverwrite(XiNode config) {
        return XiChild.getBoolean(config, QN_PARAM_OVERWRITE, false);
    }

    public static boolean getFileRenameConfigCreateMissingDirs(XiNode config) {
        return XiChild.getBoolean(config, QN_PARAM_CREATE_DIRECTORIES, false);
    }

    public static boolean getFileCopyConfigOverwrite(XiNode config) {
        return XiChild.getBoolean(config, QN_PARAM_OVERWRITE, false);
    }

    public static boolean getFileCopyConfigCreateMissingDirs(XiNode config) {
        return XiChild.getBoolean(config, QN_PARAM_CREATE_DIRECTORIES, false);
    }
    
    /**
     * The input file-name getters here and below pass null as their fallback, so callers must
     * handle a missing name.
     */
    public static String getFileCreateInputFileName(final XiNode input) {
        return XiChild.getString(input, QN_PARAM_FILENAME, null);
    }
    
    public static String getFileReadInputFileName(final XiNode input) {
        return XiChild.getString(input, QN_PARAM_FILENAME, null);
    }
    
    /**
     * The name is built with no namespace. The child is created and appended only when absent,
     * then its value is set, so repeated calls overwrite the value instead of adding duplicate
     * children.
     */
    public static void XiChildSetString(final XiNode input, String param, String value) {
    	ExpandedName qn = ExpandedName.makeName(NoNamespace.URI, param);
        if (XiChild.getChild(input, qn) == null) {
            XiNode child = input.getNodeFactory().createElement(qn);
            input.appendChild(child);
        }
        
        XiChild.setChildValue(input, qn, value);
    }
    
    /**
     * The helper creates the child if needed and then writes the value only when the child's text
     * is empty or whitespace.
     */
    private static void setChildValueIfBlank(XiNode input, String param, String value) {
    	ExpandedName qn = ExpandedName.makeName(NoNamespace.URI, param);
    	XiNode c = XiChild.getChild(input,qn);
    	if(c == null) {
    		c = input.appendChild(input.getNodeFactory().createElement(qn));
    	}
    	
    	// Example: a child holding "  " trims to length 0 and is replaced, while one holding "a"
    	// is kept.
    	if(c.getStringValue().trim().length() == 0)
    		XiChild.setChildValue(input, qn, value);
    }
    
    /**
     * "text" is written only when the mode reads back as null, so an explicit "binary" is left as
     * it is.
     */
    public static void setFileReadConfigDefaultFileMode(final XiNode config) {
    	String mode = XiChild.getString(config, QN_PARAM_FILE_MODE, null);
    	if (null == mode) {
    		XiChild.setString(config, QN_PARAM_FILE_MODE, "text");
    	}
    }
    
    public static String getFileRemoveInputFileName(final XiNode input) {
    	return XiChild.getString(input, QN_PARAM_FILENAME, null);
    }
    
    public static String getFileRenameInputFromFileName(final XiNode input) {
    	return XiChild.getString(input, QN_PARAM_FROM_FILENAME, null);
    }
    
    public static String getFileRenameInputToFileName(final XiNode input) {
    	return XiChild.getString(input, QN_PARAM_TO_FILENAME, null);
    }

    public static String getFileCopyInputFromFileName(final XiNode input) {
        return XiChild.getString(input, QN_PARAM_FROM_FILENAME, null);
    }
    
    public static String getFileCopyInputToFileName(final XiNode input) {
        return XiChild.getString(input, QN_PARAM_TO_FILENAME, null);
    }
    

    /**
     * The event encoding falls back to null, and a null encoding keeps appendFileContent from
     * writing an encoding child.
     */
    public static String getEvsConfigFileEncoding(final XiNode config) {
    	return XiChild.getString(config, QN_PARAM_EVS_FILE_ENCODING, null);
    }

    /**
     * This reader falls back to an empty string rather than null, which buildEventSourceOutput
     * relies on when it passes the name to appendFileInfo.
     */
    public static String getEvsConfigFileName(final XiNode config) {
    	return XiChild.getString(config, QN_PARAM_FILENAME, "");
    }
    
    /**
     * A missing poll interval reads as 0.
     */
    public static int getEvsConfigPollInterval(final XiNode config) {
    	return XiChild.getInt(config, QN_PARAM_POLLINTERVAL, 0);
    }
    
    /**
     * The sort settings fall back to "sortbyName" and "sortorderDescending" when not configured.
     */
    public static String getEvsConfigPollSortBy(final XiNode config) {
    	return XiChild.getString(config, QN_PARAM_FILE_SORT_BY, "sortbyName");
    }
    
    public static String getEvsConfigPollSortOrder(final XiNode config) {
    	return XiChild.getString(config, QN_PARAM_FILE_SORT_ORDER, "sortorderDescending");
    }
    
    /**
     * The write output holds the written file's details from FileData, with no configured name.
     */
    public static XiNode evalWriteFile(final FileData f) {
        XiNode out = XiFactoryFactory.newInstance().createElement(writeOutputClass.getExpandedName());
        String fileName = null;
        FileEventData.appendFileInfo(out, f, fileName);
        
        // Make a document node..
        XiNode docNode = XiFactoryFactory.newInstance().createDocument();
        docNode.appendChild(out);
        return docNode;
    }
    
    public SmElement getWriteActivityConfigClass() {
        return writeConfigClass;
    }
    
    /**
     * The write input element follows the same content-style test as the read input, so a mode of
     * exactly "binary" selects the base64 input.
     */
    public SmElement getWriteActivityInputClass(XiNode config) {
    	String mode = getContentStyle(config);
    	
    	if (isBinaryContentStyle(mode)) {
    		return writeInputBinaryClass;
    	} 
    	else 
    		return writeInputUTF8Class;
    }
    
    public SmElement getWriteActivityOutputClass() {   	    	
    	return writeOutputClass;
    }
    
    /**
     * The method returns null when binaryContent is absent. Otherwise it takes the first atom of
     * the child's typed value and casts it to bytes, and a failed cast becomes a FileException
     * with a message code.
     */
    public static byte[] getFileWriteInputBinaryContent(XiNode input) throws FileException {
    	byte[] opaque = null;
    	XiNode c = XiChild.getChild(input, QN_PARAM_BINARYCONTENT);
    	if(c != null) {
    		// Only atom 0 is read, which fits the single base64 value the binary write input
    		// declares.
    		XmlAtomicValue atom = c.getTypedValue().getAtom(0);
    		try {
    			opaque = atom.castAsBase64Binary();
    		} catch(XmlAtomicValueCastException e) {
    			throw new FileException("BW-FILE-100008");
    		}
    	}
    	return opaque;
    }
    
    public static String getFileWriteInputFileName(XiNode input) {
    	return XiChild.getString(input, QN_PARAM_FILENAME, null);
    }
    
    public static boolean getFileWriteConfigAppend(final XiNode input) {
    	return XiChild.getBoolean(input, QN_PARAM_APPEND, false);
    }
    
    /**
     * This reader, getContentStyle and getFileWriteConfigFileMode all read the same mode child,
     * but getFileWriteConfigFileMode falls back to an empty string instead of "text".
     */
    public static String getFileWriteConfigWriteAs(final XiNode input) {
    	return XiChild.getString(input, QN_PARAM_FILE_MODE, "text");
    }
    
    public static boolean getFileWriteInputAddCR(final XiNode input) {
    	return XiChild.getBoolean(input, QN_PARAM_ADD_CR, false);
    }
    
    public static String getFileWriteInputTextContent(final XiNode input) {
    	return XiChild.getString(input, QN_PARAM_TEXTCONTENT, "");
    }
    
    /**
     * The empty-string fallback lets a caller tell an unset mode apart from an explicit "text".
     */
    public static String getFileWriteConfigFileMode(final XiNode config) {
    	return XiChild.getString(config, QN_PARAM_FILE_MODE, "");
    }

    /**
     * "None" is returned when no compression setting is present.
     */
    public static String getFileWriteCompressMode(final XiNode config) {
    	return XiChild.getString(config, QN_PARAM_COMPRESS, "None");
    }
    
    /**
     * The second argument is written into the unqualified child named encoding through
     * XiChildSetString, which creates that child if it is missing.
     */
    public static void setFileWriteConfigFileMode(final XiNode config, final String encoding) {
    	XiChildSetString(config, "encoding", encoding);
    }
    
    /**
     * Every mode test in this class feeds this value to isBinaryContentStyle, and an absent mode
     * counts as "text".
     */
    public static String getContentStyle(final XiNode config) {
    	return XiChild.getString(config, QN_PARAM_FILE_MODE, "text");
    }
    
    public static String getEncoding(final XiNode input) {
        return XiChild.getString(input, QN_PARAM_FILE_ENCODING, null);
    }
    
    /**
     * The check is null-safe and uses an exact, case-sensitive match, so null, "BINARY" and "text"
     * all give false.
     */
    public static boolean isBinaryContentStyle(final String fileMode) {
        boolean isBinary = false;
        
        if(fileMode != null) {
            if(fileMode.equals("binary")){
                isBinary = true;
            }
        }
        return isBinary;
    }
    
    /**
     * The content flags and directory flags read here fall back to false when absent.
     */
    public static boolean isExcludeContent(XiNode config) {
    	return XiChild.getBoolean(config, QN_PARAM_EXCLUDECONTENT, false);
    }
    
    public static boolean isIncludeCurrent(XiNode config) {
    	return XiChild.getBoolean(config, QN_PARAM_INCLUDECURRENT, false);
    }
    
    public static boolean isIncludeSubDirectories(XiNode config) {
    	return XiChild.getBoolean(config, QN_PARAM_INCLUDESUBDIRECTORIES, false);
    }
    
    /**
     * The three event-kind flags fall back to true, so an absent flag turns on polling for that
     * kind of event.
     */
    public static boolean isPollForCreateEvent(XiNode config) {
    	return XiChild.getBoolean(config, QN_PARAM_EVS_CREATE, true);
    }
    
    public static boolean isPollForModifyEvent(XiNode config) {
    	return XiChild.getBoolean(config, QN_PARAM_EVS_MODIFY, true);
    }

    public static boolean isPollForDeleteEvent(XiNode config) {
    	return XiChild.getBoolean(config, QN_PARAM_EVS_DELETE, true);
    }
    
    /**
     * The caller has already built the message string; this method only skips passing it on when
     * tracing is off.
     */
    private static void traceIfEnabled(ActivityContext context, String message) {
		if (context.isTracing()) {
			context.trace(message);
		}
	}
}
