// Stand-in for the host's designer API: an activity that uses a shared configuration resource.
package com.tibco.ae.tools.palettes.processpalette.activities;

public interface SharedConfigurationUser {
    /** The property naming the shared configuration. */
    String getSharedConfigName();
}
