/*
 * Turns a header map and a raw body stream into a MimePart whose stream has its HTTP transfer
 * codings removed. The map is looked up by the exact keys "transfer-encoding" and then
 * "Transfer-Encoding". A String value is taken as one coding name. A String[] value is undone from
 * the last entry to the first. Each coding becomes a decoding stream wrapped around the previous
 * one, and the result is wrapped as a parentless FakeMimePart.
 */
package com.tibco.plugin.share.http.wssdk;

import com.tibco.net.mime.ChunkedInputStream;
import com.tibco.net.mime.ContainerMimePart;
import com.tibco.net.mime.MimePart;
import com.tibco.net.mime.PartInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FakeMimeMessageFactory {
	
	public FakeMimeMessageFactory() {}
	
	public static MimePart createMimeMessage(Map headerFields, InputStream content) throws IOException {
		InputStream transferDecodedContent = decodeTransferEncodings(headerFields, content);
		ContainerMimePart parent = null;
		PartInputStream part = null;
		// A stream that is already a PartInputStream is reused, so it is not wrapped a second
		// time.
		if ( transferDecodedContent instanceof PartInputStream ){
			part = (PartInputStream)transferDecodedContent;
		}
		else {
			part = new PartInputStream(transferDecodedContent);
		}
		// There is no parent container, and -1 is passed as the index within a parent.
		return new FakeMimePart(parent, headerFields, part,-1);
	}
	
	private static InputStream decodeTransferEncodings(Map headerFields, InputStream content) throws IOException {
		InputStream decoded = content;
		
		Object transferCodings = headerFields.get("transfer-encoding");
		if ( transferCodings == null ){
			transferCodings = headerFields.get("Transfer-Encoding");
		}
		
		if ( transferCodings instanceof String ){
			decoded = applyCoding(content, (String)transferCodings);
		}
		else if ( transferCodings instanceof String[] ){
			String[] arrayOfCodings = (String[])transferCodings;
			// Reverse order undoes the last coding first. For ["gzip", "chunked"], the chunked
			// decoding is applied first and gzip is applied to its output.
			for (int i = arrayOfCodings.length - 1; i >= 0; --i)
				decoded = applyCoding(decoded, arrayOfCodings[i]);
		}
		
		return decoded;
	}
	
	private static InputStream applyCoding(InputStream content, String coding) throws IOException {
		// Names are matched without regard to case. Any coding other than chunked, identity or
		// gzip raises an IOException.
		if ( coding.equalsIgnoreCase("chunked") )
			return new ChunkedInputStream(content);
		if ( coding.equalsIgnoreCase("identity") )
			return content;
		// GZIPInputStream reads the gzip header at construction, so a bad header fails here rather
		// than on a later read.
		if ( coding.equalsIgnoreCase("gzip") )
			return new GZIPInputStream(content);
		throw new IOException("unsupported transfer coding: " + coding);	
	}
	
}
