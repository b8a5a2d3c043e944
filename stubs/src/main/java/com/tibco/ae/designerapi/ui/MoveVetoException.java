// Stand-in for the host engine's API: a resource refuses to be moved.
package com.tibco.ae.designerapi.ui;

public class MoveVetoException extends Exception {
}
