// Stand-in for the host engine's API: the binding of a message's SOAP body.
package com.tibco.spin.config;

public interface IBodyBindingConfig {
}
