// Stand-in for the host engine's API: the attributes of a SOAP body: encoding, namespace.
package com.tibco.spin.config;

public interface IBodyAttributes {
    String getEncodingStyle();

    boolean isEncoded();

    String getNamespace();
}
