/*
 * Collects the generated Java source fragments for one UI control. Imports and field definitions
 * are kept in insertion-ordered sets, which drop repeats. Bindings and creation statements are
 * kept in lists, which keep repeats and their order. The getters return the live collections, and
 * endControlCreates puts a trailing newline after the last creation statement.
 */
package com.tibco.plugin.edk.bw.control;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description: records a control's details
 * 
 **/

public class BWControl {

	// import packages for one control
	private Set<String> importPackages = new LinkedHashSet<String>();
	// definitions for one control
	private Set<String> definitions = new LinkedHashSet<String>();
	// bindings for one control
	private List<String> bindings = new ArrayList<String>();
	// controls creates for one control
	private List<String> controlCreates = new ArrayList<String>();

	public Set<String> getImportPackages() {
		return importPackages;
	}

	public void addImportPackage(String importPackage) {
		this.importPackages.add(importPackage);
	}

	public Set<String> getDefinitions() {
		return definitions;
	}

	public void addDefinition(String definition) {
		this.definitions.add(definition);
	}

	public List<String> getBindings() {
		return bindings;
	}

	public void addBinding(String binding) {
		this.bindings.add(binding);
	}

	public List<String> getControlCreates() {
		return controlCreates;
	}

	public void addControlCreate(String controlCreate) {
		this.controlCreates.add(controlCreate);
	}

	/**
	 * Does nothing when the list is empty; each call adds another newline, so ["a;"] becomes
	 * ["a;\n"].
	 */
	public void endControlCreates(){
		int size = controlCreates.size();
		if(size > 0){
			String last = controlCreates.get(size - 1);
			controlCreates.set(size - 1, last + '\n');
		}
	}
}
