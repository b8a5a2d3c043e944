// Stand-in for the host engine's API: how atoms are written as text (genxdm).
package org.genxdm.typed.types;

import java.util.List;

public enum Emulation {
	/** Atoms in their canonical form, separated by spaces. */
	LEGACY;

	public <A> String atomsToString(List<? extends A> atoms, AtomBridge<A> bridge) {
		StringBuilder text = new StringBuilder();
		for (A atom : atoms) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(bridge.getC14NForm(atom));
		}
		return text.toString();
	}
}
