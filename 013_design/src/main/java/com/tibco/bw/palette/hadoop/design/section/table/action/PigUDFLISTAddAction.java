/*
 * Specializes ArgumentSyncAction for Pig: each KeyProperty it is given is appended to the UDF list
 * of the section's Pig input.
 */
package com.tibco.bw.palette.hadoop.design.section.table.action;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Sync: the Pig activity's UDF list becomes the files of its UDF directory on HDFS.
 */
public class PigUDFLISTAddAction extends ArgumentSyncAction {

	public PigUDFLISTAddAction(StructuredViewer propertysheetviewer, String actiontxt, ImageDescriptor descriptor,
			String actiontooltiptxt, AbstractBWTransactionalSection model) {
		super(propertysheetviewer, actiontxt, descriptor, actiontooltiptxt, model);
	}

	/**
	 * Appends at the end of the list without checking for an existing entry with the same key.
	 */
	@Override
	public void addAction(KeyProperty keyProperty) {
		((Pig) this.activity.getInput()).getUDFLists().add(keyProperty);
	}
}
