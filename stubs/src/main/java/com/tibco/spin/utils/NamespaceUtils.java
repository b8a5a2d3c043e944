// Stand-in for the host engine's API: namespace helpers of the SOAP stack (the project's share.soap.util.NamespaceUtils extends it).
package com.tibco.spin.utils;

public class NamespaceUtils {
}
