// Stand-in for the host engine's API: the engine's Inspector activity (only its class name is read).
package com.tibco.pe.core;

public class InspectorActivity {
}
