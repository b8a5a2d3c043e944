package com.tibco.ae.tools.palettes.servicepalette;

/**
 * The service palette's proxy-connection constants, which the HTTP palette's
 * objFact.ProxyConnectionConstants extends; no caller reads a member of its own.
 */
public interface ProxyConnectionConstants {
}
