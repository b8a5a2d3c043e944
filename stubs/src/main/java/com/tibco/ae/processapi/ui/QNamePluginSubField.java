// Stand-in for the host engine's API: a further part of a qualified-name choice (as a message part of a chosen element).
package com.tibco.ae.processapi.ui;

public interface QNamePluginSubField {
}
