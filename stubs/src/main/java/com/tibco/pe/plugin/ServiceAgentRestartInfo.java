// Stand-in for the host engine's API: what a service agent hands back when the engine restarts it.
package com.tibco.pe.plugin;

public class ServiceAgentRestartInfo {
}
