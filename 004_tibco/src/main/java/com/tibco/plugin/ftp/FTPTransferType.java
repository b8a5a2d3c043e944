package com.tibco.plugin.ftp;

/**
 * Holds the type of an FTP transfer, or the file involved in a transfer and its size.
 */
public class FTPTransferType
{
	/**
	 * Static variable to use when setting the transfer type as ASCII.
	 */	
	public static FTPTransferType ASCII  = new FTPTransferType();
	/**
	 * Static variable to use when setting the transfer type as Binary.
	 */	
	public static FTPTransferType BINARY = new FTPTransferType();

	/**
	 * Internal variable containing the ASCII representation as used by the FTP protocol.
	 */
	static String asciiCode = "A";
	/**
	 * Internal variable containing the Binary representation as used by the FTP protocol.
	 */
	static String binaryCode = "I";

	/**
	 * Only set by the public constructor; the ASCII and BINARY constants leave both fields empty.
	 */
	String filename;
	int transferSize;

	/**
	 * Private constructor used by the static members.
	 */	
	private FTPTransferType() {}

	/**
	 * Used to describe one file transfer and its size, rather than a transfer mode.
	 */
	public FTPTransferType(String filename, int transferSize)
	{
		this.filename = filename;
		this.transferSize = transferSize;
	}
	/**
	 * Returns the filename involved with this transfer.
	 * @return filename The name of the file involved in this transfer.
	 */
	public String getFilename()
	{
		return filename;
	}

	/**
	 * Returns the size of this transfer.
	 * @return transferSize The size of this transfer.
	 */
	public int getTransferSize()
	{
		return transferSize;
	}

	/**
	 * Sets the transferSize.
	 * @param transferSize The new transferSize
	 */
	public void setTransferSize(int transferSize)
	{
		this.transferSize = transferSize;
	}
}
