/*
 * Exposes the spin schema XiDataHelper under the SOAP xdata package, adding no members.
 */
package com.tibco.plugin.soap.xdata;

public class XiDataHelper extends com.tibco.spin.schema.XiDataHelper {

}
