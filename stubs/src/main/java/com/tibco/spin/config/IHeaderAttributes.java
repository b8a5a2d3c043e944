// Stand-in for the host engine's API: the attributes of a SOAP header block.
package com.tibco.spin.config;

public interface IHeaderAttributes {
}
