/*
 * Holds one shared integer constant, ASType.
 */
package com.tibco.plugin.as;

/**
 * 
 * Constants class
 *
 */
public interface ASConstants {
	static final int ASType = 5;
}
