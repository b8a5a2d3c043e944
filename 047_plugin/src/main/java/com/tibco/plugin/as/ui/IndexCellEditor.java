/*
 * Edits a table cell that holds a colon-separated list of field names. The cell shows a read-only
 * text field with a browse button. The button opens a modal dialog listing the names found in the
 * first column of the FieldDef table on the form named Configuration, each with a check box preset
 * from the names already in the cell. In the dialog the user can filter rows by regular
 * expression, move a selected block of rows up or down, check or clear all rows, and apply. Apply
 * joins the checked names, in view order, with colons into the text field. Text changes are
 * written back to the owning TableFormField at the row and column recorded by
 * getTableCellEditorComponent, so that method must run before any value is stored.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ui.data.DataIcons;
import com.tibco.util.MultiResourceManager;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * One instance is the cell editor and also the action listener for the dialog buttons, the
 * document listener for the filter field and the window listener for the dialog, so it holds the
 * dialog state of the latest browse.
 */
public class IndexCellEditor extends AbstractCellEditor
		implements TableCellEditor, ActionListener, DocumentListener, WindowListener {

	private static final long serialVersionUID 	= 1L;
	/**
	 * Owning table field; updateValue writes the edited text into it.
	 */
	protected TableFormField field; 
	/**
	 * Cell position recorded by getTableCellEditorComponent and used by updateValue as the write
	 * target.
	 */
	protected int row; 
	protected int column;
	protected String property;

	protected ConfigForm configForm;
	protected JPanel panel;
	protected JTextField textField;	
	protected JButton browseButton;
	
	/**
	 * Dialog widgets are created anew on each browse click and stay null until the first one; the
	 * listener methods below reach them only through components built at that time.
	 */
	private JDialog dialog;
	private JTable  table;
	private TableRowSorter<TableModel> sorter;
	private JTextField filterText;
	private JButton preBtn;
	private JButton nextBtn;
	private JButton selectAllBtn;
	private JButton clearAllBtn;
	private JButton applyButton;
	 
	/**
	 * Text the cell held when editing began; writes are skipped while the field still equals it.
	 */
	protected String initialValue= "";

	/**
	 * Resource keys, resolved to display text through
	 * configForm.getResource().getPropertyDisplayName.
	 */
	private static final String IS_INDEX 			= "check";
	private static final String FIELD_NAME 			= "filedName";
	private static final String INDEX_TITLE 		= "Select";
	private static final String FILTER       		= "filter";
	private static final String PREVIOUS_ROW     	= "pre_row";
	private static final String PREVIOUS_ROW_TIP_TEXT = "pre_row_tip";
	private static final String NEXT_ROW         	= "next_row";
	private static final String NEXT_ROW_TIP_TEXT = "next_row_tip";
	private static final String SELECT_ALL       	= "select_all";
	private static final String SELECT_ALL_TIP_TEXT = "select_all_tip";
	private static final String DESELECT_ALL     	= "deselect_all";
	private static final String DESELECT_ALL_TIP_TEXT = "deselect_all_tip";
	private static final String APPLY            	= "apply";
	private static final String APPLY_TIP_TEXT 	= "apply_tip";
	private static final String BROWSER_TIP_TEXT = "Browser Space field names";
	private static final int TABLE_COL      		  = 2;
	
	/**
	 * create the IndexCellEditor
	 */
	public IndexCellEditor(TableFormField formField, String propertyName, ConfigForm configForm)
	{
		this.field = formField;
		this.property = propertyName;
		this.configForm = configForm;
		
		// Browse button sits east and the text field fills the center, with a 2 pixel gap.
		this.panel = new JPanel(new BorderLayout(2,0));
		panel.setBorder(new EmptyBorder(0, 0, 0, 2));
		
		this.textField = new JTextField();		
		// Not editable, so the text only changes through getTableCellEditorComponent or the
		// dialog's Apply.
		textField.setEditable(false);
		// Enter in the field ends editing through stopCellEditing, which also stores the text.
		textField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stopCellEditing();
			}
		});
		
		DocumentListener docListener = new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
			}
			// setText removes and then inserts, so the insert event is where new text arrives; it
			// is written at once unless it equals the starting value.
			public void insertUpdate(DocumentEvent e)
			{
				if (!textField.getText().equals(initialValue)) 
					updateValue();	
			}
			public void removeUpdate(DocumentEvent e)
			{
				if (!textField.getText().equals(initialValue)) 
				{
				}
			}
		};
		
		textField.getDocument().addDocumentListener(docListener);

		MultiResourceManager manager = ResourceManager.manager;
		Icon icon = null;

		if (icon == null)
			icon = ((ResourceManager) (Object) manager).getIcon("ae.resource.reference.form.field.browse.icon");
				
		// Square 21 by 21 button, the same size setIcon gives the dialog's move buttons.
		this.browseButton = new JButton("...");
		browseButton.setPreferredSize(new Dimension(21, 21));
		browseButton.setMinimumSize(new Dimension(21, 21));
		browseButton.setToolTipText(BROWSER_TIP_TEXT);
		
		browseButton.addActionListener(new ActionListener()
		{         
			public void actionPerformed(ActionEvent e)
			{
				
				// Modal, so dialog.show below blocks until the dialog is disposed or closed.
				dialog = new JDialog(configForm.getParentFrame(),INDEX_TITLE,true);    
				dialog.setSize(400, 200);
				dialog.setLocationByPlatform(true);   
				dialog.setLocationRelativeTo(textField);
                dialog.addWindowListener(IndexCellEditor.this);
            	final String[] tableHeader = {configForm.getResource().getPropertyDisplayName(IS_INDEX),configForm.getResource().getPropertyDisplayName(FIELD_NAME)};
				
            	// Builds one row per known field name: column 0 is checked when the name is
            	// already in the cell, column 1 holds the name. Example: cell "a:c" with fields a,
            	// b, c gives true, false, true.
            	final String[] fieldNames = getSpaceFormFieldNames();
            	// Null when the cell is empty; isExist treats null as no match, so all rows start
            	// unchecked.
            	final String[] alreadyIndexFieldName = getAlreadyIndexFieldNames();
            	final Object[][] tableData = new Object[fieldNames.length][tableHeader.length];
            	for(int i = 0 ; i < fieldNames.length ; i ++)
            	{
            		if(isExist(alreadyIndexFieldName,fieldNames[i]))
            			tableData[i][0] = new Boolean(true);
            		else
            			tableData[i][0] = new Boolean(false);  
            		
            		tableData[i][1] = fieldNames[i];
            	}
            	// Create a model of the data.
            	TableModel model = new DefaultTableModel(tableData, tableHeader)
            	{
            	   // Reporting Boolean for column 0 makes JTable render and edit that column as
            	   // check boxes.
            	   public Class getColumnClass(int column)
            	   {
            	       Class returnValue;
            	       if (column == 0)
            	           returnValue = Boolean.class;
            	       else    
            	            returnValue = Object.class;    
            	       return returnValue;
            	   }
                };
            	 
				table = new JTable(model);
				// The sorter carries the name filter, so view and model indices can differ;
				// rotateViewRows converts between them.
				sorter = new TableRowSorter<TableModel>(model);
				table.setRowSorter(sorter);
				
				DefaultListSelectionModel selection = new DefaultListSelectionModel();
		        // Only one contiguous interval can be selected, because the move buttons shift the
		        // block from min to max index as one unit.
		        selection.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		        selection.addListSelectionListener(new ListSelectionListener() {
		            @Override
		            public void valueChanged(ListSelectionEvent event) {
		                // Waits for the selection to settle before updating the move buttons.
		                if (!event.getValueIsAdjusting()) {
		                    setControlButtonSensitivity();
		                }
		            }
		        });
		        
		        table.setSelectionModel(selection);
		        
				JScrollPane scroll = new JScrollPane(table);  
				dialog.add(scroll,BorderLayout.CENTER);
				
				JPanel northPanel = new JPanel(new BorderLayout());
				JLabel centerLabel = new JLabel(configForm.getResource().getPropertyDisplayName(FILTER));
				northPanel.add(centerLabel,BorderLayout.WEST);
				filterText = new JTextField("");
				// Typing in the filter field calls this object's insertUpdate and removeUpdate,
				// which refilter the table.
				filterText.getDocument().addDocumentListener(IndexCellEditor.this);
				northPanel.add(filterText,BorderLayout.CENTER);
				dialog.add(northPanel,BorderLayout.NORTH);
				
				JPanel southPanel = new JPanel();
				
				preBtn = new JButton();
				setIcon(preBtn,DataIcons.getMoveUpIcon()); 
				preBtn.setToolTipText(configForm.getResource().getPropertyDisplayName(PREVIOUS_ROW_TIP_TEXT));
				
				nextBtn = new JButton();
				setIcon(nextBtn,DataIcons.getMoveDownIcon()); 
				nextBtn.setToolTipText(configForm.getResource().getPropertyDisplayName(NEXT_ROW_TIP_TEXT));
				
				selectAllBtn = new JButton(configForm.getResource().getPropertyDisplayName(SELECT_ALL));
				selectAllBtn.setToolTipText(configForm.getResource().getPropertyDisplayName(SELECT_ALL_TIP_TEXT));
				
				clearAllBtn = new JButton(configForm.getResource().getPropertyDisplayName(DESELECT_ALL));
				clearAllBtn.setToolTipText(configForm.getResource().getPropertyDisplayName(DESELECT_ALL_TIP_TEXT));
				
				applyButton = new JButton(configForm.getResource().getPropertyDisplayName(APPLY));
				applyButton.setToolTipText(configForm.getResource().getPropertyDisplayName(APPLY_TIP_TEXT));
				
				preBtn.addActionListener(IndexCellEditor.this);
				nextBtn.addActionListener(IndexCellEditor.this);
				selectAllBtn.addActionListener(IndexCellEditor.this);
				clearAllBtn.addActionListener(IndexCellEditor.this);
				applyButton.addActionListener(IndexCellEditor.this);
				
				southPanel.add(preBtn);
				southPanel.add(nextBtn);
				southPanel.add(selectAllBtn);
				southPanel.add(clearAllBtn);
				southPanel.add(applyButton);
				
				dialog.add(southPanel,BorderLayout.SOUTH);

				// Returns once Apply disposes the dialog or the user closes it.
				dialog.show();		
			} 			
		});

		panel.add(browseButton,BorderLayout.EAST);
		panel.add(textField,BorderLayout.CENTER);
	}
	
	/**
	 * Fixes the button at 21 by 21 so an icon-only button keeps a square size.
	 */
	protected void setIcon(JButton jbutton, Icon icon) {
        Dimension dimension = new Dimension(21, 21);
        jbutton.setIcon(icon);
        jbutton.setPreferredSize(dimension);
        jbutton.setMinimumSize(dimension);
        jbutton.setMaximumSize(dimension);
    }
	
	/**
     * Set the control buttons enabled state.
     */
    protected void setControlButtonSensitivity() {
        boolean preEnabled = false;
        boolean nextEnabled = false;

        if (this.table.getSelectedRowCount() > 0) {
            preEnabled = true;
            nextEnabled = true;

            if (this.table.getSelectionModel().getMinSelectionIndex()==0) {
                preEnabled = false;
            }

            if (this.table.getSelectionModel().getMaxSelectionIndex() == table.getRowCount() - 1) {
                nextEnabled = false;
            }
        }

        if (this.preBtn != null) {
            this.preBtn.setEnabled(preEnabled);
        }

        if (this.nextBtn != null) {
            this.nextBtn.setEnabled(nextEnabled);
        }
    }
	
	/**
	 * Update the space field model value
	 */
	protected void updateValue()
	{
		// Writes only when the text differs from the value editing started with, so opening and
		// closing the editor without change leaves the table untouched.
		if (!this.textField.getText().equals(this.initialValue)) 
		{
			this.field.setValueAt(this.textField.getText(), this.row, this.column, false);
		}
	}

	/**
	 * Override to implement
	 */
	protected DesignerDocument getDesignerDocument()
	{
		return null;
	}
	
	/**
	 * user clicked off of values, or hit enter,
	 * update changes
	 */
	public boolean stopCellEditing()
	{
		// The superclass notifies the editor listeners and returns true; only then is the text
		// stored in the field.
		if (super.stopCellEditing())
		{
			updateValue();
			return true;
		} 
		else
		{
			return false;
		}	
	}	
		
	/**
	 * get the edited component
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The cell value must be a String or null; null is shown as an empty field.
		String text = (String) value;
		
		if (text == null)
			text ="";
		
		// Set before setText, so the insert event from setText sees equal text and does not write
		// the unchanged value back.
		this.initialValue = text;
		
		this.row = row;
		this.column = column;
		
	 	this.textField.setText(text);
	 	
		return this.panel;
	}

	/**
	 * get us the current cell editor value
	 * @return Object
	 */
	public Object getCellEditorValue()
	{
		// JTable reads this after editing stops and stores it in its own model.
		String text = this.textField.getText();
		return (Object) text;
	}
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		 tableSort();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		tableSort();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		tableSort();
	}

	/**
	 * An empty filter shows every row; otherwise rows are kept whose name column (column 1)
	 * matches the text as a regular expression. An incomplete pattern such as "a[" makes
	 * RowFilter.regexFilter throw PatternSyntaxException.
	 */
	private void tableSort()
	{
		String text = filterText.getText();
        if (text == null || text.length() == 0) {
            sorter.setRowFilter(null);
        } else {
            sorter.setRowFilter(RowFilter.regexFilter(text, 1));
        }
	}
	
	/**
	 * Handles the dialog's button actions.
	 */
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		// Dispatches on the source button; the move buttons act on the selected block and the
		// check buttons on column 0.
		if(event != null)
		{
			if (event.getSource() == selectAllBtn) {
                this.setTableSelectedAll(true);
			}
			else if (event.getSource() == clearAllBtn) 
			{
                this.setTableSelectedAll(false);
            }
			else if(event.getSource() == preBtn)
			{
				setToPreviousRow();
			}
			else if(event.getSource() == nextBtn)
				setToNextRow();
			else if(event.getSource() == applyButton)
			{
				// Rows are read through the view, in the order shown, so the moved order becomes
				// the order in the joined string. The filter is cleared first, so checked rows it
				// hides are collected too.
				sorter.setRowFilter(null);
				final int rowCount = table.getRowCount();
				List<String> indexNameList = new ArrayList<String>();
				for(int i = 0 ; i < rowCount ; i ++)
				{
					// Reads the check value through its string form, so only a value whose text is
					// "true" counts as checked.
					boolean isIndex = Boolean.parseBoolean(table.getValueAt(i,0).toString().trim());
					if(isIndex)
						indexNameList.add(table.getValueAt(i,1).toString()); 
				}
			
				// Example: view rows b (checked), a (unchecked), c (checked) give "b:c". setText
				// fires insertUpdate, which writes the new list to the field.
				textField.setText(getIndexFieldSNameStr(indexNameList));
				// Disposing ends the modal show and also deactivates the window, which triggers
				// windowDeactivated.
				dialog.dispose();
			}
		}
	}
	
    /**
     * Moves the selected block up one row by rotating the row above it to just below the block,
     * then shifts the selection with it. Example: selection 2 to 3 rotates rows 1 to 3 so row 1
     * ends at row 3, and rows 1 to 2 become selected.
     */
    private void setToPreviousRow() {

        final DefaultTableModel model = (DefaultTableModel) this.table.getModel();

        final ListSelectionModel selection = this.table.getSelectionModel();

        final int iMin = selection.getMinSelectionIndex();
        final int iMax = selection.getMaxSelectionIndex();

        if (iMin > 0) {
            rotateViewRows(iMin - 1, iMax, true);
            selection.setSelectionInterval(iMin - 1, iMax - 1);
        }
    }
    
    /**
     * Moves the selected block down one row by rotating the row below it to the top of the block;
     * a min index of -1 means no selection. The button is disabled when the block already ends at
     * the last row.
     */
    private void setToNextRow() {

        final DefaultTableModel model = (DefaultTableModel) this.table.getModel();

        final ListSelectionModel selection = this.table.getSelectionModel();

        final int iMin = selection.getMinSelectionIndex();
        final int iMax = selection.getMaxSelectionIndex();

        if (iMin >= 0) {
            rotateViewRows(iMin, iMax + 1, false);
            selection.setSelectionInterval(iMin + 1, iMax + 1);
        }
    }

    /**
     * Rotates the values of the view rows first..last by one place, the first row going to the
     * end when firstToLast is true and the last row going to the start otherwise.
     */
    private void rotateViewRows(int first, int last, boolean firstToLast) {
        // Collects the model indices of the view rows in rotation order, reversed when firstToLast
        // is false. Each column is then shifted one place along that list, and the first saved
        // value goes to the end. Example: first 1, last 3, true gives rows [m1, m2, m3]; m1 takes
        // m2, m2 takes m3, and m3 takes the old m1. Cell values are moved, not row objects, and
        // the filter is honored because the indices are converted first.
        final TableModel model = this.table.getModel();
        final int[] rows = new int[last - first + 1];
        for (int r = first; r <= last; r++)
            rows[firstToLast ? r - first : last - r] = this.table.convertRowIndexToModel(r);
        for (int c = 0; c < model.getColumnCount(); c++) {
            final Object saved = model.getValueAt(rows[0], c);
            for (int i = 1; i < rows.length; i++)
                model.setValueAt(model.getValueAt(rows[i], c), rows[i - 1], c);
            model.setValueAt(saved, rows[rows.length - 1], c);
        }
    }
	
	/**
	 * Appends each name followed by a colon, then drops the final colon. ["a","b"] gives "a:b:"
	 * and then "a:b"; an empty list gives "".
	 */
	private String getIndexFieldSNameStr(List<String> indexNameList)
	{
		if(indexNameList.size() > 0)
		{
			String nameStr = "";
			for(String name:indexNameList)
			{
				nameStr = nameStr + name + ":";
			}
			return nameStr.substring(0,nameStr.length() - 1);
		}
		else
			return "";
	}
	
	/**
	 * Loops over view rows, so with a filter active only the visible rows are checked or cleared.
	 */
	private void setTableSelectedAll(boolean selectAll) {
        
		final int rowCount = this.table.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			this.table.setValueAt(selectAll, i, 0);
		}
    }
	
	/**
	 * Finds the form named Configuration in the config form group and returns the model of its
	 * FieldDef table field, or null when that form is missing.
	 */
	public TableModel getTableFieldModel()
	{
		TableFormField tableFormField = null;
		NamedView[] forms = (NamedView[]) configForm.getConfigFormGroup().getForms();
		for(NamedView nameView: forms)
		{
			ConfigForm conFO = (ConfigForm) (Object) nameView;
			if("Configuration".equals(conFO.getName()))
			{
				tableFormField = (TableFormField)conFO.getFieldForProperty("FieldDef");
				break;
			}
		}
		if(tableFormField == null)
			return null;
		return tableFormField.getTable().getModel();
	}
	
	/**
	 * Returns the string form of column 0 of each FieldDef row, in model order; an empty array
	 * when no table is found.
	 */
	public String[] getSpaceFormFieldNames()
	{
		TableModel tableModel = getTableFieldModel();
		if(tableModel==null)
			return new String[0];
		
		final int rowCount = getTableFieldModel().getRowCount();
		String[] names = new String[rowCount];
		for(int i = 0; i < rowCount ; i++)
		{
			names[i] = getTableFieldModel().getValueAt(i,0).toString();
		}
		return names;
	}
	
	/**
	 * Splits the current cell text on colons, for example "a:b" into ["a","b"]; returns null for
	 * empty text.
	 */
	private String[] getAlreadyIndexFieldNames()
	{
		String indexs = textField.getText();
		if(indexs!=null && indexs.length() > 0)
		{
			final String[] indexFieldNames = indexs.split(":");
			return indexFieldNames;
		}
		else
			return null;
	}
	
	/**
	 * Compares trimmed strings, so " a" in the cell matches field name "a"; name must be non-null.
	 */
	public boolean isExist(String[] allreadyIndexs,String name)
	{
		if(allreadyIndexs == null || allreadyIndexs.length == 0)
			return false;
	
		for(String fieldName : allreadyIndexs)
		{
			if(name.trim().equals(fieldName.trim()))
				return true;
		}
		return false;
	}

	@Override
	public void windowOpened(WindowEvent event) {
	}

	@Override
	public void windowClosing(WindowEvent event) {
	}

	@Override
	public void windowClosed(WindowEvent event) {
	}

	@Override
	public void windowIconified(WindowEvent event) {
	}

	@Override
	public void windowDeiconified(WindowEvent event) {
	}

	@Override
	public void windowActivated(WindowEvent event) {
	}

	/**
	 * Runs whenever the dialog loses activation, including right after Apply disposes it, and
	 * writes the cell text back if it changed.
	 */
	@Override
	public void windowDeactivated(WindowEvent event) {
		getAlreadyIndexFieldNames();
		updateValue();
	}
}
