/*
 * A CAML generator bound to one list. The constructor checks the list name and connection, loads
 * the list's fields into the table, and, when existing CAML is given, puts it in the editor and
 * ticks the fields it mentions. generateCAML turns every ticked row into a comparison, ANDs them
 * into a Where, pretty-prints it without the XML declaration, shows it in the editor and refreshes
 * the operation tree.
 */
package com.tibco.plugin.sharepoint.ui;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.activities.SharePointMetaDataRepo;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.parameters.query.ComparisonOperation;
import com.tibco.plugin.sharepoint.ws.parameters.query.QueryEnum;
import com.tibco.plugin.sharepoint.ws.parameters.query.Where;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class QueryCAMLGeneratorJFrame extends CAMLGeneratorJFrame {

	private static final long serialVersionUID = 8766978359599163475L;
	protected SPConnection connection;	
	protected String listName;
	
    public QueryCAMLGeneratorJFrame(SharePointMetaDataRepo repo, String _listName, SPConnection _connection , String camlText) {

		super();
		// The arguments are checked after super() has already built the window. A null or empty
		// name, or a null connection, throws a RuntimeException before any loading.
		if (_listName == null || _listName.length() == 0) {
			throw new RuntimeException("listName is empty");
		}
		if (_connection == null) {
			throw new RuntimeException("connection is empty");
		}
		
		this.listName = _listName;
		this.connection = _connection;
		
		// The fields are loaded before initSelectedFields, which can only tick rows that already
		// exist. The tree is not built here, so it stays empty until the editor loses focus or
		// Generate is pressed.
		loadLists(repo);
		if ( camlText != null ) {
			textPanelColoredCAML.setText(camlText);
			initSelectedFields(camlText);
		}
	}
    
    protected void loadLists(SharePointMetaDataRepo repo) {
    	SPList spList = null;
		try {
			spList = repo.getList(connection, listName);
			
			// A missing list shows an error and leaves the placeholder table and the "Unnamed"
			// label in place.
			if ( spList == null ) {
			    JOptionPane.showMessageDialog(QueryCAMLGeneratorJFrame.this, "can't get list by list name:" + listName, "Error", JOptionPane.ERROR_MESSAGE);
			    return;
			}

			this.lblCtypeName.setText(spList.getTitle());
			
			loadFields(spList.getFields());
		} catch (ActivityException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(QueryCAMLGeneratorJFrame.this, "can't get list by list name:" + listName + e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

	}

	@Override
    protected void generateCAML() {
		// generate "Where" Node
		Where where = generateCAMLWhere();
		String CAML = where.toPrettyString();
		// remove the xml header
		CAML = CAML.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", "");
		
		// set to text
		this.textPanelColoredCAML.setText(CAML);
		buildTree();
    }
	
	protected Where generateCAMLWhere() {
		Where query = new Where();
		
		TableModel model = table.getModel();
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String fieldName = (String)model.getValueAt(i, 1);
			String fieldType = (String)model.getValueAt(i, 2);
			Boolean used = (Boolean)model.getValueAt(i, 3);
			String operator = (String)model.getValueAt(i, 4);
			String value = (String)model.getValueAt(i, 5);
			
			// Unticked rows add nothing. If no row is ticked, an empty Where is returned.
			if ( !used ) {
				// no need to generate Operation
				continue ;
			}
			
			// An empty value becomes a placeholder built from the internal name, so the field
			// "Title" gives "{$Title}".
			if ( value == null || value.length() == 0 ) {
				value = "{$" + fieldName + "}";
			}
			// valueOf needs the operator string to match a constant name exactly, and a string
			// with no match throws IllegalArgumentException.
			QueryEnum.Operator operatorEnum = QueryEnum.Operator.valueOf(operator);
			ComparisonOperation operation = new ComparisonOperation(operatorEnum, fieldName, fieldType, value);
			// The comparisons are ANDed in table row order.
			query.and(operation);
		}
		
		return query;
	}
	

}
