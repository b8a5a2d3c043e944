// Stand-in for the host engine's API: the properties of a SOAP message's processing, by name.
package com.tibco.spin.config;

public interface IPropertyBag extends java.util.Map {
}
