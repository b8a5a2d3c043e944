// Stand-in for the host engine's API: what the engine hands a service when it initializes it.
package com.tibco.bw.service;

public interface ServiceContext {
}
