// Stand-in for the host engine's API: what a partner's reference proxy hands each notification it receives.
package com.tibco.bw.binding.amx.common.runtime.proxy;

import com.tibco.xml.datamodel.XiNode;

public interface AMXNotificationHandler {
    void process(XiNode event);
}
