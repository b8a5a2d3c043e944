/*
 * Supplies the cell text for a two-column JFace table of key/value properties: column 0 shows a
 * KeyValueProperty's name, column 1 its value, and a plain String row shows itself in every
 * column.
 */
package com.tibco.bw.palette.oozie.design.table;

import com.tibco.bw.palette.oozie.model.oozie.KeyValueProperty;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;

public class DefineLabelProvider extends LabelProvider implements ITableLabelProvider {
	TableViewer	viewer;
	public DefineLabelProvider(TableViewer view) {
		this.viewer = view;
	}
	/**
	 * Any other element, or a KeyValueProperty asked for a column other than 0 or 1, falls through
	 * to an empty string, so an extra column renders blank instead of failing.
	 */
	public String getColumnText(Object element, int columnIndex) {
		  if(element instanceof KeyValueProperty){
			 
			  if(columnIndex == 0){
				  return ((KeyValueProperty)element).getPropertyName();
			  }
			  if(columnIndex == 1){
				  return ((KeyValueProperty)element).getPropertyValue();
			  }
			
		  }else if (element instanceof String ){
			  return element.toString();
		  }
		  return "";
	}
	@Override
	public boolean isLabelProperty(Object element, String property) {
		 return false;
	}
	 public void addListener(ILabelProviderListener listener){
		 this.viewer.refresh();
	 }
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
