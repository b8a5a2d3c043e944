/*
 * Makes the spin utils WsConstants available under the SOAP wsdl package, adding nothing.
 */
package com.tibco.plugin.soap.wsdl;

public interface WsConstants extends com.tibco.spin.utils.WsConstants {

}
