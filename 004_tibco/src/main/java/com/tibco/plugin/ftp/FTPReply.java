package com.tibco.plugin.ftp;

/**
 * Gives access to the raw reply from an FTP command.
 */
public class FTPReply
{
	private String replyCode;
	private String replyText;
	/**
	 * Package-private, so only code in this package builds replies; both values are stored as
	 * given, with no check or parsing.
	 */
	FTPReply(String replyCode, String replyText)
	{
		this.replyCode = replyCode;
		this.replyText = replyText;
	}

	public String getReplyCode()
	{
		return replyCode;
	}

	public String getReplyText()
	{
		return replyText;
	}

	
}
