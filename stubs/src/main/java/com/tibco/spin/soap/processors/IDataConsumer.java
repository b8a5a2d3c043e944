// Stand-in for the host engine's API: takes the data a SOAP processor produces (in its flavor).
package com.tibco.spin.soap.processors;

public interface IDataConsumer {
    void setData(Object data);

    int getFlavor();
}
