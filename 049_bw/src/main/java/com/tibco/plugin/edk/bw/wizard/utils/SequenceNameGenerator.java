package com.tibco.plugin.edk.bw.wizard.utils;

import java.util.List;

/**
 * Proposes a new name: the prefix followed by the lowest number (from 1) whose name no existing
 * object has (compared ignoring case), e.g. "AttrName1", then "AttrName2".
 */
public abstract class SequenceNameGenerator {

	public abstract List<? extends Object> getExistingObjects();

	public abstract String getObjectName(Object obj);

	public abstract String getPrefixName();

	public String generateNewName() {
		List<? extends Object> existing = getExistingObjects();
		// There is no bound, but some number up to the count of existing objects plus one is
		// always free.
		for (int i = 1;; i++) {
			String name = getPrefixName() + i;
			boolean taken = false;
			for (Object obj : existing) {
				// An object whose name is null takes no number, as equalsIgnoreCase(null) is
				// false.
				if (name.equalsIgnoreCase(getObjectName(obj))) {
					taken = true;
					break;
				}
			}
			if (!taken) {
				return name;
			}
		}
	}
}
