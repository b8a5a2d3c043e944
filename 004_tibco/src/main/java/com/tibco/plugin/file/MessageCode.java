/*
 * Holds the plugin's error message codes as string constants, numbered consecutively from
 * BW-FILE-100000 to BW-FILE-100019, one code per constant. Exception constructors pass these codes
 * to FileException, as IllegalRenameException does with EX_ILLEGAL_RENAME and
 * UnsupportedEncodingException does with EX_FILE_ENCODING.
 */
package com.tibco.plugin.file;

public class MessageCode {

    public static final String EX_FILENAME_NOT_VALID            = "BW-FILE-100000";
    public static final String EX_FILE_NOT_FOUND                = "BW-FILE-100001";
    public static final String EX_FILE_ALREADY_EXISTS           = "BW-FILE-100002";
    /**
     * FileWriteActivity spells this value out literally for write failures, so changing it here
     * would not change those messages.
     */
    public static final String EX_ERROR_WHILE_WRITING           = "BW-FILE-100003";
    public static final String EX_FILE_NOT_CREATED              = "BW-FILE-100004";
    public static final String EX_FILE_CONTENT_BINARY           = "BW-FILE-100005";
    public static final String EX_FILE_CONTENT_STRING           = "BW-FILE-100006";
    public static final String EX_FILE_ENCODING                 = "BW-FILE-100007";
    public static final String EX_CAST_BASE64                   = "BW-FILE-100008";
    public static final String EX_FILE_NOT_RENAMED              = "BW-FILE-100009";
    public static final String EX_ILLEGAL_RENAME                = "BW-FILE-100010";
    public static final String EX_DIRECTORY_MOVE                = "BW-FILE-100011";
    public static final String EX_FILE_NOT_REMOVED              = "BW-FILE-100012";
    public static final String EX_ERROR_WHILE_CREATING          = "BW-FILE-100013";
    public static final String EX_CANNOT_OVERWRITE              = "BW-FILE-100014";
    public static final String EX_CANNOT_COPY_DIR_TO_FILE       = "BW-FILE-100015";
    public static final String EX_CANNOT_MULTIPLE_FILES_TO_A_FILE 
                                                                = "BW-FILE-100016";
    public static final String EX_CANNOT_CREATE_MISSING_DIRS    = "BW-FILE-100017";
    public static final String EX_CANNOT_COPY_FILE              = "BW-FILE-100018";
    /**
     * Also written literally in FileWriteActivity for close failures.
     */
    public static final String EX_ERROR_WHILE_CLOSING           = "BW-FILE-100019";

}
