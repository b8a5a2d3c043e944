// Stand-in for the host engine's API: a folder does not take a child of that type.
package com.tibco.ae.designerapi;

public class IllegalChildResourceException extends Exception {
}
