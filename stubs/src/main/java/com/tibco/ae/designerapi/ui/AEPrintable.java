// Stand-in for the host engine's API: what a designer view prints.
package com.tibco.ae.designerapi.ui;

public interface AEPrintable {
}
