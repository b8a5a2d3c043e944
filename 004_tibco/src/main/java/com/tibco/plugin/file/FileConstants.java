/*
 * Collects the file plugin's shared strings: two namespace identifiers, and names for the event
 * source and activity configuration, input and output classes. It also holds parameter and option
 * names, default values, poll limits and ExpandedName forms of many parameter names. The interface
 * holds data only. Every field is implicitly public, static and final, so each implementer or
 * caller reads the same values. Several constants share one string value, as noted where they
 * occur.
 */
package com.tibco.plugin.file;

import com.tibco.xml.data.primitive.ExpandedName;

public interface FileConstants {
	/**
	 * These are two distinct identifiers, so a comparison against one will not match the other.
	 */
	public static final String PLUGIN_ID = "http://www.tibco.com/namespaces/tnt/plugins/file";
	public static final String PLUGIN_ID2 = "http://www.tibco.com/namespaces/tnt/plugins/file/v2";

	/**
	 * The values spell Ouput, so lookups must match that exact spelling rather than the Output
	 * used in the Java names.
	 */
	public static final String EVS_CFG_CLASS = "EventSourceConfigClass";
	public static final String EVS_OUTPUT_NO_CONTENT_CLASS = "EventSourceOuputNoContentClass";
	public static final String EVS_OUTPUT_BINARY_CLASS = "EventSourceOuputBinaryClass";
	public static final String EVS_OUTPUT_UTF8_CLASS = "EventSourceOuputTextClass";

	public static final String ACT_READ_CFG_CLASS = "ReadActivityConfigClass";
	public static final String ACT_READ_INPUT_CLASS = "ReadActivityInputClass";
	public static final String ACT_READ_OUTPUT_NO_CONTENT_CLASS = "ReadActivityOutputNoContentClass";
	public static final String ACT_READ_OUTPUT_BINARY_CLASS = "ReadActivityOutputBinaryClass";
	public static final String ACT_READ_OUTPUT_UTF8_CLASS = "ReadActivityOutputTextClass";

	public static final String PARAM_FILE_INFO_TYPE = "fileInfoType";
	public static final String PARAM_FILE_CONTENT_TYPE_BINARY = "fileContentTypeBinary";
	public static final String PARAM_FILE_CONTENT_TYPE_UTF8 = "fileContentTypeTextClass";
	public static final String PARAM_FILE_INFO = "fileInfo";
	public static final String PARAM_FILE_CONTENT = "fileContent";

	public static final String EX_TYPE_FILE_IO_EXCEPTION = "FileIOException";

	public static final String ACT_WRITE_CFG_CLASS = "WriteActivityConfigClass";
	public static final String ACT_WRITE_INPUT_BINARY_CLASS = "WriteActivityInputBinaryClass";
	public static final String ACT_WRITE_INPUT_UTF8_CLASS = "WriteActivityInputTextClass";
	public static final String ACT_WRITE_OUTPUT_CLASS = "WriteActivityOutputClass";

	public static final String ACT_CREATE_CFG_CLASS = "CreateActivityConfigClass";
	public static final String ACT_CREATE_INPUT_CLASS = "CreateActivityInputClass";
	public static final String ACT_CREATE_OUTPUT_CLASS = "CreateActivityOutputClass";

	public static final String ACT_REMOVE_CFG_CLASS = "RemoveActivityConfigClass";
	public static final String ACT_REMOVE_INPUT_CLASS = "RemoveActivityInputClass";
	public static final String ACT_REMOVE_OUTPUT_CLASS = "RemoveActivityOutputClass";
	
	/**
	 * For rename, list-files and copy, the config and input constants hold identical strings, so
	 * code cannot tell the two apart by value.
	 */
	public static final String ACT_RENAME_CFG_CLASS = "RenameActivityConfig";
    public static final String ACT_RENAME_INPUT_CLASS = "RenameActivityConfig";
    public static final String ACT_RENAME_OUTPUT_CLASS = "RenameActivityOutput";
	
	public static final String ACT_LIST_FILES_CFG_CLASS = "ListFilesActivityConfig";
    public static final String ACT_LIST_FILES_INPUT_CLASS = "ListFilesActivityConfig";
    public static final String ACT_LIST_FILES_OUTPUT_CLASS = "ListFilesActivityOutput";
    
    public static final String ACT_COPY_CFG_CLASS = "CopyActivityConfig";
    public static final String ACT_COPY_INPUT_CLASS = "CopyActivityConfig";
    public static final String ACT_COPY_OUTPUT_CLASS = "CopyActivityOutput";
	
	/**
	 * Six lower-case action names, separate from the ACT_ class name constants above.
	 */
	public static final String ACTION_CREATE = "create";
	public static final String ACTION_READ = "read";
	public static final String ACTION_WRITE = "write";
	public static final String ACTION_MODIFY = "modify";
	public static final String ACTION_REMOVE = "remove";
	public static final String ACTION_COPY = "copy"; 

	public static final String TAB_TITLE_ADVANCED = "Advanced";
	public static final String PARAM_ADD_CR = "addLineSeparator";
	/**
	 * PARAM_FILE_MODE and PARAM_FILE_ENCODING share the value encoding, so both denote one
	 * parameter name; the event source uses encodingUsed instead.
	 */
	public static final String PARAM_FILE_MODE = "encoding";
	public static final String PARAM_FILE_ENCODING = "encoding";
	public static final String PARAM_EVS_FILE_ENCODING = "encodingUsed";
	public static final String PARAM_EVS_CREATE = "createEvent";
	public static final String PARAM_EVS_MODIFY = "modifyEvent";
	public static final String PARAM_EVS_DELETE = "deleteEvent";
	/**
	 * A sort parameter name with three choice values, and a separate sort-order name with two;
	 * these keys differ from the FILE_SORT strings further down.
	 */
	public static final String PARAM_FILE_SORT_BY = "sortby";
	public static final String PARAM_FILE_SORT_BY_NAME = "sortbyName";
	public static final String PARAM_FILE_SORT_BY_DATE_MODIFIED = "sortbyDateModified";
	public static final String PARAM_FILE_SORT_BY_NONE = "sortbyNone";
	public static final String PARAM_FILE_SORT_ORDER = "sortorder";
	public static final String PARAM_FILE_SORT_ORDER_ASCENDING = "sortorderAscending";
	public static final String PARAM_FILE_SORT_ORDER_DESCENDING = "sortorderDescending";
	public static final String PARAM_OVERRIDE = "override";
	
	/**
	 * createDirectory and createMissingDirectories are different names; PARAM_CREATE_DIRECTORIES
	 * further down repeats the second value.
	 */
	public static final String PARAM_CREATE_DIR = "createDirectory";
	public static final String PARAM_CREATE_MISSING_DIRS = "createMissingDirectories";
	
	public static final String PARAM_OVERWRITE = "overwrite";
	public static final String PARAM_APPEND = "append";

	public static final String PARAM_FILENAME = "fileName";
	public static final String PARAM_POLLINTERVAL = "pollInterval";
	public static final String PARAM_MEASUREUNIT = "measureUnit";
	public static final String PARAM_INCLUDECURRENT = "includeCurrent";
	public static final String PARAM_INCLUDESUBDIRECTORIES = "includeSubDirectories";
	public static final String PARAM_EXCLUDECONTENT = "excludeContent";
	/**
	 * Several Java names differ from their values: PARAM_PARENT holds location, PARAM_FILETYPE
	 * holds type and PARAM_DATE holds lastModified, so search by value when tracing element names.
	 */
	public static final String PARAM_PARENT = "location";
	public static final String PARAM_FULLNAME = "fullName";
    public static final String PARAM_CANONICAL_NAME = "canonicalName";
	public static final String PARAM_FILETYPE = "type";
	public static final String PARAM_READPROTECTED = "readProtected";
	public static final String PARAM_WRITEPROTECTED = "writeProtected";
	public static final String PARAM_TEXTCONTENT = "textContent";
	public static final String PARAM_BINARYCONTENT = "binaryContent";
	public static final String PARAM_SIZE = "size";
	public static final String PARAM_DATE = "lastModified";
	public static final String PARAM_CONFIGUREDFILENAME = "configuredFileName";
	public static final String PARAM_ACTION = "action";
	public static final String PARAM_CREATENEWFILE = "createNewFile";
	public static final String PARAM_COMPRESS = "compressFile";
	/**
	 * The compression option values keep their capitalisation, for example GZip rather than gzip,
	 * so comparisons against them must match case.
	 */
	public static final String COMPRESS_NONE = "None";
	public static final String COMPRESS_GZIP = "GZip";

	/**
	 * Five time-unit strings, from milliseconds through days.
	 */
	public static final String PARAM_TIME_OCCURRED = "timeOccurred";
	public static final String PARAM_MILLISECONDS = "milliseconds";
	public static final String PARAM_SECONDS = "seconds";
	public static final String PARAM_MINUTES = "minutes";
	public static final String PARAM_HOURS = "hours";
	public static final String PARAM_DAYS = "days";	
	public static final String PARAM_CREATE_DIRECTORIES = "createMissingDirectories";
	
	/**
	 * Source and target name parameters, followed by the mode, files and success names.
	 */
	public static final String PARAM_FROM_FILENAME = "fromFileName";
	public static final String PARAM_TO_FILENAME = "toFileName";
    public static final String PARAM_MODE = "mode";
    public static final String PARAM_FILES = "files";
	public static final String PARAM_SUCCESS = "success";
	/**
	 * The two file type values, directory and file.
	 */
	public static final String FILETYPE_DIRECTORY = "directory";
	public static final String FILETYPE_FILE = "file";

	public static final String FILE_BINARY_MODE = "binary";
	public static final String FILE_TEXT_MODE = "text";
	/**
	 * The array is ordered text then binary, so index 0 is text, the same string as
	 * DEFAULT_PARAM_ENCODING.
	 */
	public static final String [] FILE_MODES = {FILE_TEXT_MODE, FILE_BINARY_MODE};
	/**
	 * Spaced and capitalised sort strings, distinct from the sortby keys above; for example File
	 * Name versus sortbyName.
	 */
	public static final String FILE_SORT_BY_NAME = "File Name";
	public static final String FILE_SORT_BY_DATE_MODIFIED = "Date Modified";
	public static final String FILE_SORT_BY_NONE = "None";
	public static final String FILE_SORT_ORDER_ASCENDING = "ascending";
	public static final String FILE_SORT_ORDER_DESCENDING = "descending";
	/**
	 * Three lower-case, hyphenated list modes; LIST_FILES_MODES keeps them in this order,
	 * directories first.
	 */
	public static final String ONLY_DIRS_MODE        = "only-directories";
	public static final String ONLY_FILES_MODE       = "only-files";
	public static final String FILES_AND_DIRS_MODE   = "files-and-directories";
	public static final String[] LIST_FILES_MODES = { ONLY_DIRS_MODE, 
		ONLY_FILES_MODE, FILES_AND_DIRS_MODE };
	
	/**
	 * The default mode is files-and-directories. The encoding default is the text mode string, not
	 * a character set name. The event source poll default is the string true rather than a
	 * boolean.
	 */
	public static final String DEFAULT_PARAM_MODE = FILES_AND_DIRS_MODE;
	public static final String DEFAULT_PARAM_ENCODING = FILE_TEXT_MODE;
	public static final int DEFAULT_PARAM_POLLINTERVAL = 5;
	public static final String DEFAULT_PARAM_EVS_POLL_MODE = "true";

	/**
	 * The poll interval limits are 0 and 32000; the default interval of 5 lies between them.
	 */
	public static final int POLLINTERVAL_MIN = 0;
	public static final int POLLINTERVAL_MAX = 32000;
	
	/**
	 * Each QN constant is ExpandedName.makeName over its PARAM string, so changing a PARAM value
	 * changes its QN constant with it.
	 */
	public static final ExpandedName QN_PARAM_FILE_ENCODING = ExpandedName.makeName(PARAM_FILE_ENCODING);
	public static final ExpandedName QN_PARAM_FILE_SORT_BY = ExpandedName.makeName(PARAM_FILE_SORT_BY);
	public static final ExpandedName QN_PARAM_FILE_SORT_ORDER = ExpandedName.makeName(PARAM_FILE_SORT_ORDER);
	public static final ExpandedName QN_PARAM_EVS_FILE_ENCODING = ExpandedName.makeName(PARAM_EVS_FILE_ENCODING);
	public static final ExpandedName QN_PARAM_EVS_CREATE = ExpandedName.makeName(PARAM_EVS_CREATE);
	public static final ExpandedName QN_PARAM_EVS_MODIFY = ExpandedName.makeName(PARAM_EVS_MODIFY);
	public static final ExpandedName QN_PARAM_EVS_DELETE = ExpandedName.makeName(PARAM_EVS_DELETE);
	
	public static final ExpandedName QN_PARAM_OVERRIDE = ExpandedName.makeName(PARAM_OVERRIDE);
	public static final ExpandedName QN_PARAM_CREATE_DIR = ExpandedName.makeName(PARAM_CREATE_DIR);
	public static final ExpandedName QN_PARAM_CREATE_MISSING_DIRS = ExpandedName.makeName(PARAM_CREATE_MISSING_DIRS);
	public static final ExpandedName QN_PARAM_OVERWRITE = ExpandedName.makeName(PARAM_OVERWRITE);
	public static final ExpandedName QN_PARAM_APPEND = ExpandedName.makeName(PARAM_APPEND);

	public static final ExpandedName QN_PARAM_FILENAME = ExpandedName.makeName(PARAM_FILENAME);
	public static final ExpandedName QN_PARAM_POLLINTERVAL = ExpandedName.makeName(PARAM_POLLINTERVAL);
	public static final ExpandedName QN_PARAM_MEASUREUNIT = ExpandedName.makeName(PARAM_MEASUREUNIT);
	public static final ExpandedName QN_PARAM_INCLUDECURRENT = ExpandedName.makeName(PARAM_INCLUDECURRENT);
	public static final ExpandedName QN_PARAM_INCLUDESUBDIRECTORIES = ExpandedName.makeName(PARAM_INCLUDESUBDIRECTORIES);
	public static final ExpandedName QN_PARAM_EXCLUDECONTENT = ExpandedName.makeName(PARAM_EXCLUDECONTENT);
	public static final ExpandedName QN_PARAM_PARENT = ExpandedName.makeName(PARAM_PARENT);
	public static final ExpandedName QN_PARAM_FULLNAME = ExpandedName.makeName(PARAM_FULLNAME);
    public static final ExpandedName QN_PARAM_CANONICAL_NAME = ExpandedName.makeName(PARAM_CANONICAL_NAME);
	public static final ExpandedName QN_PARAM_FILETYPE = ExpandedName.makeName(PARAM_FILETYPE);
	public static final ExpandedName QN_PARAM_READPROTECTED = ExpandedName.makeName(PARAM_READPROTECTED);
	public static final ExpandedName QN_PARAM_WRITEPROTECTED = ExpandedName.makeName(PARAM_WRITEPROTECTED);
	public static final ExpandedName QN_PARAM_TEXTCONTENT = ExpandedName.makeName(PARAM_TEXTCONTENT);
	public static final ExpandedName QN_PARAM_BINARYCONTENT = ExpandedName.makeName(PARAM_BINARYCONTENT);
	public static final ExpandedName QN_PARAM_SIZE = ExpandedName.makeName(PARAM_SIZE);
	public static final ExpandedName QN_PARAM_DATE = ExpandedName.makeName(PARAM_DATE);
	public static final ExpandedName QN_PARAM_CONFIGUREDFILENAME = ExpandedName.makeName(PARAM_CONFIGUREDFILENAME);
	public static final ExpandedName QN_PARAM_ACTION = ExpandedName.makeName(PARAM_ACTION);
	public static final ExpandedName QN_PARAM_CREATENEWFILE = ExpandedName.makeName(PARAM_CREATENEWFILE);
	public static final ExpandedName QN_PARAM_FILE_INFO = ExpandedName.makeName(PARAM_FILE_INFO);
	public static final ExpandedName QN_PARAM_FILE_CONTENT = ExpandedName.makeName(PARAM_FILE_CONTENT);
	/**
	 * Built from PARAM_FILE_MODE, whose value is encoding, so it names the same element as
	 * QN_PARAM_FILE_ENCODING.
	 */
	public static final ExpandedName QN_PARAM_FILE_MODE = ExpandedName.makeName(PARAM_FILE_MODE);	
	public static final ExpandedName QN_PARAM_TIME_OCCURRED = ExpandedName.makeName(PARAM_TIME_OCCURRED);
	
    public static final ExpandedName QN_PARAM_MODE = ExpandedName.makeName(PARAM_MODE);
    /**
     * Wraps createMissingDirectories, so it is the same name as QN_PARAM_CREATE_MISSING_DIRS.
     */
    public static final ExpandedName QN_PARAM_CREATE_DIRECTORIES = ExpandedName.makeName(PARAM_CREATE_DIRECTORIES);

    public static final ExpandedName QN_PARAM_FROM_FILENAME = ExpandedName.makeName(PARAM_FROM_FILENAME);
    public static final ExpandedName QN_PARAM_TO_FILENAME = ExpandedName.makeName(PARAM_TO_FILENAME);
    /**
     * QN_PARAM_ADD_CR wraps addLineSeparator and QN_PARAM_COMPRESS wraps compressFile.
     */
    public static final ExpandedName QN_PARAM_ADD_CR= ExpandedName.makeName(PARAM_ADD_CR);
    public static final ExpandedName QN_PARAM_COMPRESS= ExpandedName.makeName(PARAM_COMPRESS);
    
    /**
     * Wraps success, built like the others from its PARAM string.
     */
    public static final ExpandedName QN_PARAM_SUCCESS = ExpandedName.makeName(PARAM_SUCCESS);
}
