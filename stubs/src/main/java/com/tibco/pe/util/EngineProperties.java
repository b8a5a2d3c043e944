// Stand-in for the host engine's API: the engine's properties.
package com.tibco.pe.util;

import java.util.Properties;

public class EngineProperties extends Properties {
}
