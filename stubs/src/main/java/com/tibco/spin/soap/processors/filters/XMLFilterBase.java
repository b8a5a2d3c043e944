// Stand-in for the host engine's API: a SAX filter of the SOAP pipeline: passes each event on to its content handler unless a subclass changes it.
package com.tibco.spin.soap.processors.filters;

import org.xml.sax.helpers.XMLFilterImpl;

public class XMLFilterBase extends XMLFilterImpl {
}
