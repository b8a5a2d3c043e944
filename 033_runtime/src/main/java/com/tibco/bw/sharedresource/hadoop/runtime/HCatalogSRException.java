/*
 * Lifecycle fault that the HCatalog factory's create throws when building a resource fails,
 * carrying a localized message and optionally the underlying cause.
 */
package com.tibco.bw.sharedresource.hadoop.runtime;

import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceLifeCycleFault;
import com.tibco.neo.localized.LocalizedMessage;

public class HCatalogSRException extends SharedResourceLifeCycleFault {
	private static final long serialVersionUID = 1L;

	public HCatalogSRException(LocalizedMessage message,Throwable e) {
        super(message,e);
    }
	
    public HCatalogSRException(LocalizedMessage message) {
        super(message);
    }

}
