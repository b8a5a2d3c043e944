/*
 * Declares three byte constants used as shared configuration identifiers.
 */
package com.tibco.bw.sharedresource.oozie.config;

public interface OozieConfigurationIDs {

	byte PARAMETER1 = 1;
	byte PARAMETER2 = 2;
	byte PARAMETER3 = 3;

}
