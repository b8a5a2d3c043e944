// Stand-in for the host engine's API: the binding of one SOAP header of a message.
package com.tibco.spin.config;

public interface IHeaderConfig {
}
