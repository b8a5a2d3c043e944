// Stand-in for the host engine's API: settings of the engine's wait/notify service.
package com.tibco.pe.waitnotify;

import java.util.Properties;

public class WaitNotifier {
    public static final Properties props = new Properties();
}
