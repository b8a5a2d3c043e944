package com.tibco.spar.xml.util;

import cn.torvinor.datar.util.BackableReader;

import java.io.IOException;
import java.io.Reader;

/**
 * A BackableReader that counts the characters read, so errors can tell where they occurred.
 */
public class XMLReader extends BackableReader {

	private int position;

	public XMLReader(Reader in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		// End of stream (-1) does not move the position, so it stays the count of characters
		// actually consumed.
		int c = super.read();
		if (c != -1) {
			position++;
		}
		return c;
	}

	@Override
	public int back() throws IOException {
		// Only a character actually pushed back moves the position down, so read() and back() keep
		// it balanced.
		int c = super.back();
		if (c != -1) {
			position--;
		}
		return c;
	}

	public int getPosition() {
		return position;
	}
}
