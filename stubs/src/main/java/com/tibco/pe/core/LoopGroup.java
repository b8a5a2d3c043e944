// Stand-in for the host engine's API: the engine's loop group (only its class name is read: the class of a migrated group).
package com.tibco.pe.core;

public class LoopGroup {
}
