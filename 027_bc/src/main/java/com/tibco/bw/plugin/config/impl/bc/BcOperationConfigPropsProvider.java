/*
 * Exposes one operation line through the ConfigProps getters: the String getter for id 11 returns
 * the stored text trimmed, and any other id, or any of the other shown getters, ends in
 * IllegalArgumentException.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;
import com.tibco.bw.plugin.config.impl.CommonConstants;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * One installed operation of a connection, given as its line of the "installedops" text. Only
 * property 11, the operation's name, is defined.
 */
public class BcOperationConfigPropsProvider implements ConfigProps, CommonConstants {

	/**
	 * Held untrimmed; trimming happens on each read, so "  Order  " is kept as given and returned
	 * as "Order".
	 */
	private String operation;

	public BcOperationConfigPropsProvider(String operation) {
		this.operation = operation;
	}

	public String getPropertyValueAsString(byte property) {
		switch (property) {
		case 11:
			return operation.trim();
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type String");
		}
	}

	public boolean getPropertyValueAsBoolean(byte property) {
		throw new IllegalArgumentException("The property[" + property + "] is not defined for type boolean");
	}

	public List<Param> getPropertyValueAsParamList(byte property) {
		throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<Param>");
	}

	/**
	 * Lists only id 11, so a caller walking the ids never reaches one that throws.
	 */
	public Iterator<Byte> iterator() {
		return Arrays.asList(new Byte[] {(byte) 11}).iterator();
	}
}
