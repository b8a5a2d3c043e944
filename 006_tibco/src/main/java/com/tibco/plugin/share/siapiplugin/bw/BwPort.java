/*
 * Extends the platform endpoint contract with an authentication flag and a security realm lookup.
 */
package com.tibco.plugin.share.siapiplugin.bw;

import com.tibco.bw.service.Endpoint;
import com.tibco.plugin.share.siapi.security.SiPortRealm;

public interface BwPort extends Endpoint {
    public boolean requiresAuthentication();
    public SiPortRealm getRealm();
}
