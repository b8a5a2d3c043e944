// Stand-in for the host engine's API: the engine's Call Process activity (only its class name is read here).
package com.tibco.pe.core;

public class CallProcessActivity {
}
