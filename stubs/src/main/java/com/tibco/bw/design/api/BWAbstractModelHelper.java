// Stand-in for the host engine's API: the base of an activity's model helper.
package com.tibco.bw.design.api;

public abstract class BWAbstractModelHelper implements BWActivityModelHelper {
}
