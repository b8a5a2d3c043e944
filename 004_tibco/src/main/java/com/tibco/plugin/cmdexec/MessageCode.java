package com.tibco.plugin.cmdexec;

/**
 * Every code here begins with the prefix that is registered in the exception class.
 */
public interface MessageCode
{

    //[ERROR]
    public final static String EXEC_ERROR = "BW-CMD-100001";

    //[ERROR]
    public final static String FILE_IO_ERROR = "BW-CMD-100002";

    //[ERROR] The command is empty.
    public final static String NO_COMMAND_SPECIFIED = "BW-CMD-100003";

}
