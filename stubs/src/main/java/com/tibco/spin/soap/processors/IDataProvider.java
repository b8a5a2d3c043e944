// Stand-in for the host engine's API: gives a SOAP processor its data (in its flavor).
package com.tibco.spin.soap.processors;

public interface IDataProvider {
    Object getData();

    int getFlavor();
}
