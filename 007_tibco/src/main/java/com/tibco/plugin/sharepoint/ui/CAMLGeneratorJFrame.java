/*
 * An abstract Swing window that builds a CAML Where clause from a table of list fields, where each
 * row offers a Use checkbox, an operator and a value. A subclass implements generateCAML to turn
 * the ticked rows into XML in the syntax-coloured editor. The editor text is parsed back into a
 * Query and mirrored as a tree of operations when the editor loses focus or buildTree is called.
 * initSelectedFields works the other way, ticking the rows whose fields existing CAML mentions, so
 * loadFields must fill the table first. OK runs closeWindow, which hides the frame and then calls
 * every listener registered through addOKActionListener.
 */
package com.tibco.plugin.sharepoint.ui;

import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.om.objects.SPFieldCollection;
import com.tibco.plugin.sharepoint.ws.parameters.query.ComparisonOperation;
import com.tibco.plugin.sharepoint.ws.parameters.query.Operation;
import com.tibco.plugin.sharepoint.ws.parameters.query.Query;
import com.tibco.plugin.sharepoint.ws.parameters.query.QueryEnum;
import com.tibco.plugin.sharepoint.ws.parameters.query.Where;
import com.tibco.ui.jedit.AEUIXmlTokenMarker;
import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.dom4j.DocumentException;

public abstract class CAMLGeneratorJFrame extends JFrame {

    private static final long serialVersionUID = -4354229372414905283L;

    /**
     * The column order fixes the indices used elsewhere: 1 is the internal name matched by
     * initSelectedFields, 3 is the Boolean Use flag and 4 is the operator column that gets the
     * combo box.
     */
    private static final String[] columnNames = new String[] {
            "Field Name", "Internal Name", "Field Type", "Use", "Operator", "Value"
        };
    /**
     * This is 6 here, and it sizes each row array in generateTableModel.
     */
    private static int columnCount = columnNames.length;

    /**
     * These two must match the positions of "Use" and "Operator" in columnNames.
     * initSelectedFields and the subclass also use literal column indices, so reordering the
     * columns means changing all of them.
     */
    private static int fieldUseIndex = 3;
    private static int fieldOPIndex = 4;

    public CAMLGeneratorJFrame() {
        super();
        initComponents();
    }
    
    /**
     * JTable.setModel rebuilds the column model by default, which drops any editor set on the old
     * TableColumn. That is why the operator editor is installed again after every model swap.
     */
    protected void loadFields(SPFieldCollection fields) {
    	TableModel model = generateTableModel(fields);
        table.setModel(model);
        
        TableColumn OpColumn = table.getColumnModel().getColumn(fieldOPIndex);
    	setUpOPColumn(table, OpColumn);
    }

	/**
	 * Each field becomes one row with Use set to false, operator "Contains" and an empty value.
	 * For example, a field with display name "Title" gives {"Title", "Title", <type enum name>,
	 * false, "Contains", ""}. An empty collection gives a table with headers and no rows.
	 */
	private TableModel generateTableModel(SPFieldCollection fields) {
        Object[][] tableModeData = new Object[fields.size()][columnCount];
        for (int i=0; i < fields.size(); i++) {
        	SPField field = fields.get(i);
        	tableModeData[i][0] = field.getDisplayName();
        	tableModeData[i][1] = field.getName();
        	tableModeData[i][2] = field.getType().name();
        	tableModeData[i][3] = Boolean.valueOf(false);
        	tableModeData[i][4] = "Contains";
        	tableModeData[i][5] = "";
        }

        DefaultTableModel model=new DefaultTableModel(tableModeData, columnNames) {
			private static final long serialVersionUID = -4223642195169480705L;

			@Override
            public Class<?> getColumnClass(int index) {
                // Reporting Boolean for the Use column makes JTable render and edit it as a
                // checkbox, and the other columns as text.
                if ( index == CAMLGeneratorJFrame.fieldUseIndex ) {
                    return Boolean.class;
                }
                return String.class;
            }
            
            @Override
            public boolean isCellEditable(int row, int col) {
                // only the "Use", "Operator" and "Value" columns are editable
                return (col > 2);
            }
        };
        
        return model;
	}
    
    /**
	 * Installs a combo box editor with the comparison operators on the operator column.
	 */
	private void setUpOPColumn(JTable table, TableColumn column) {
		// QueryCAMLGeneratorJFrame passes the chosen string to QueryEnum.Operator.valueOf, so each
		// item has to spell a constant of that enum exactly.
		JComboBox comboBox = new JComboBox();
		comboBox.addItem("Eq");
		comboBox.addItem("Gt");
		comboBox.addItem("Lt");
		comboBox.addItem("Geq");
		comboBox.addItem("Leq");
		comboBox.addItem("Neq");
		comboBox.addItem("Contains");
		comboBox.addItem("IsNull");
		comboBox.addItem("IsNotNull");
		comboBox.addItem("BeginsWith");
		comboBox.addItem("DateRangesOverlap");
		column.setCellEditor(new DefaultCellEditor(comboBox));
		
		// A plain renderer shows the selected operator as text, and the combo box appears only
		// while the cell is being edited.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText("Click for combo box");
		column.setCellRenderer(renderer);
	}

    /**
     * This builds the layout: the list title label at the top, and a vertical split with the field
     * table above and the editor and operation tree side by side below. The OK and Cancel buttons
     * sit at the bottom.
     */
    protected void initComponents() {
        setPreferredSize(new Dimension(800, 600));
        setResizable(true);
        setLocationByPlatform(true);
        setLocale(Locale.US);
        setSize(new Dimension(800, 600));
        setTitle("Generate CAML Parameter");
        JPanel panelTop = new JPanel();
        getContentPane().add(panelTop, BorderLayout.NORTH);
        lblCtypeName = new JLabel("Unnamed");
        lblCtypeName.setHorizontalTextPosition(SwingConstants.LEFT);
        lblCtypeName.setHorizontalAlignment(SwingConstants.LEFT);
        panelTop.add(lblCtypeName);
        JSplitPane splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDividerLocation(250);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        table = new JTable();
        table.setFillsViewportHeight(true);
        // This is a placeholder single row of nulls, shown until loadFields installs the real
        // model.
        table.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null, null, null},
            },
            columnNames
        ));
        JScrollPane scrollPane = new JScrollPane(table);
        splitPane.setTopComponent(scrollPane);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));

        splitPane.setBottomComponent(panel);
        
        JPanel panelToolButton = new JPanel();
        panelToolButton.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(panelToolButton, BorderLayout.NORTH);
        JToolBar toolBar = new JToolBar();
        panelToolButton.add(toolBar);
        JButton btnGenerate = new JButton("Generate");
        btnGenerate.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent e) {
                generateCAML();
            }
        });
        toolBar.add(btnGenerate);
        JButton btnCopy = new JButton("Copy");
        btnCopy.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent e) {
                copyCAML();
            }
        });
        toolBar.add(btnCopy);
        
        JSplitPane splitPane_1 = new JSplitPane();
        panel.add(splitPane_1, BorderLayout.CENTER);
        
        tree = new JTree();
        // A null model leaves the tree empty until buildTree installs one.
        tree.setModel(null);
        
        textPanelColoredCAML = 
			AEUIXmlTokenMarker.getAEUIXMLView();
        textPanelColoredCAML.setEditable(true);
        
        // rebuild the tree whenever the user leaves the editor
        textPanelColoredCAML.addFocusListener(new FocusListener() {
            @Override
			public void focusGained(FocusEvent e) {
                
            }
            @Override
			public void focusLost(FocusEvent e) {
                // This rebuilds only when the text has changed, because buildTree compares it with
                // lastCAMLText.
                buildTree();
            }
        });
        
        
        splitPane_1.setLeftComponent(textPanelColoredCAML);
        splitPane_1.setRightComponent(new JScrollPane(tree));
        splitPane_1.setDividerLocation(550);
        JPanel panelBottom = new JPanel();
        FlowLayout flowLayout = (FlowLayout) panelBottom.getLayout();
        flowLayout.setAlignment(FlowLayout.RIGHT);
        getContentPane().add(panelBottom, BorderLayout.SOUTH);
        btnOK = new JButton("OK");
        btnOK.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // OK goes through closeWindow, so the registered listeners run after the frame
                // hides.
                closeWindow(e);
            }
        });
        panelBottom.add(btnOK);
        JButton btnCancle = new JButton("Cancel");
        btnCancle.setHorizontalAlignment(SwingConstants.RIGHT);
        btnCancle.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent e) {
                // Cancel only hides the frame. No OK listener is called, and the editor text stays
                // as it is.
                setVisible(false);
            }
        });
        panelBottom.add(btnCancle);
    }
    
    public void addOKActionListener(ActionListener listener) {
        // The contains check relies on listener equals, so adding the same listener twice still
        // runs it once per OK.
        if ( !OKActinListener.contains(listener) ) {
            OKActinListener.add(listener);
        }
    }

    /**
     * closeWindow calls these listeners in the order they were registered.
     */
    protected List<ActionListener> OKActinListener = new ArrayList<ActionListener>();

	public String getCAMLText() {
		// This returns the editor text as it stands, newlines included, unlike copyCAML.
		return textPanelColoredCAML.getText();
	}
    
    protected abstract void generateCAML();

    /**
     * If the selection is non-empty, the text area's own copy handles it. Otherwise the whole text
     * goes to the system clipboard with line feeds stripped, so "<Where>\n<Eq>" is copied as
     * "<Where><Eq>".
     */
    protected void copyCAML() {
        String text = textPanelColoredCAML.getSelectedText();
        if ( text != null ) {
            if ( text.length() > 0 ) {
                textPanelColoredCAML.copy();
                return;
            }
        }
        
        text = textPanelColoredCAML.getText();
        // remove \n
        text = text.replaceAll("\n", "");
        StringSelection stringSelection = new StringSelection(text);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means nothing is told when the clipboard contents are later replaced.
        clipboard.setContents(stringSelection, null);
    }

    protected JTable table;
    protected JLabel lblCtypeName;
    protected JEditTextArea  textPanelColoredCAML;
    protected JTree tree;
    protected JButton btnOK;
    /**
     * This starts as "", so calling buildTree with an empty editor returns at once and leaves the
     * tree with no model.
     */
    private String lastCAMLText = "";
    protected void buildTree() {
        
        
        String CAMLText = textPanelColoredCAML.getText();
        if ( lastCAMLText.equals(CAMLText) ) {
            return ;
        }
        // The cache is updated before parsing, so text that fails to parse is not parsed again
        // until it is edited.
        lastCAMLText = CAMLText;
        
        // The root is always labelled "Where", and the query's root operation becomes its only
        // child.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Where");

        if ( CAMLText != null ) {
            if ( CAMLText.trim().length() > 0 ) {
                Query query;
                try {
                    query = new Query(CAMLText);
                    Where where = query.getWhere();
                    // A Where with no operation gives a null root, which leaves the tree as just
                    // the "Where" node.
                    Operation rootOP = where.getQueryRoot();
                    if ( rootOP != null ) {
                        buildTree(root, rootOP);
                    }
                } catch (DocumentException e) {
                    e.printStackTrace();
                    
                    // Malformed XML shows as one "error" child and red tree text instead of
                    // operation nodes.
                    DefaultMutableTreeNode error = new DefaultMutableTreeNode("error");
                    tree.setForeground(Color.red);
                    root.add( error );
                }
            }
        }
        
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        tree.setModel(treeModel);
    }

    /**
     * This walks the operation tree depth-first. It adds one node per operation, labelled with its
     * display text, and appends the children in array order.
     */
    private void buildTree(DefaultMutableTreeNode parent, Operation operation) {
        if ( parent == null ) {
            throw new RuntimeException("argument parent is null");
        }

        String text = operation.getDisplayText();

        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(text);
        parent.add(treeNode);

        Operation[] children = operation.getChildren();
        if ( children != null ) {
            if ( children.length > 0 ) {
                for (int i = 0; i < children.length; i++) {
                    Operation child = children[i];
                    buildTree(treeNode, child);
                }
            }
        }
    }
    

    /**
     * Null or blank text returns without touching the table. Otherwise the CAML is parsed, the
     * field names it compares are collected, and Use is set on every row whose internal name
     * appears among them. Rows are only ever ticked here, never cleared. Any exception, such as a
     * parse failure, ends the method with no further rows ticked.
     */
    protected void initSelectedFields(String CAMLText) {
		if ( CAMLText == null ) {
			return;
		}
		
		if ( CAMLText.trim().length() == 0 ) {
			return;
		}
		
		try {
			List<String> selectedFields = new ArrayList<String>();
			Query query;
			query = new Query(CAMLText);
			Where where = query.getWhere();
			Operation rootOP = where.getQueryRoot();
			
			// get selected fields
			getFieldInCAML(selectedFields, rootOP);
			
			TableModel model = table.getModel();
			int rowCount = model.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				// Matching uses column 1, the internal name, not the display name in column 0.
				String fieldName = (String) model.getValueAt(i, 1);
				if ( selectedFields.contains(fieldName) ) {
					model.setValueAt(Boolean.valueOf(true), i, 3);
				}
			}
		} catch (Exception ex) {
		}
    }

	/**
	 * A comparison adds its field name, repeats included, which the contains check in the caller
	 * tolerates. Any other operation is followed only when it has exactly two operands. For
	 * example, And(Eq Title, Or(Gt A, Lt B)) collects [Title, A, B], while an operation with one
	 * or three children is skipped along with its whole subtree.
	 */
	private void getFieldInCAML(List<String> arr, Operation op) {
		if ( op.getOperationType() == QueryEnum.OperationType.Operation ) {
			// get name and insert into arr
			ComparisonOperation cop = ((ComparisonOperation)op);
			String fieldName = cop.getfieldName();
			if ( !arr.contains(fieldName) ) {
				
			}
			arr.add(fieldName);
		} else {
			Operation[]subOp = op.getChildren();
			if ( subOp == null ) {
				return;
			}
			
			if ( subOp.length != 2 ) {
				return;
			}
			
			getFieldInCAML(arr, subOp[0]);
			
			getFieldInCAML(arr, subOp[1]);
		}
	}
    

	/**
	 * @param event the OK action event, passed on to the registered listeners
	 */
	protected void closeWindow(ActionEvent event) {
		// check if the CAMLText is empty, generate if is.
		String text = textPanelColoredCAML.getText();
		// If the editor is empty, the user is offered generation first. Answering Yes fills the
		// editor before the listeners run, so getCAMLText returns the generated text. Answering No
		// lets them run with empty text.
		if ( text == null || text.length() == 0 ) {
			String msg = "Would you like to generate CAML query with the selected Query Conditions?";
			int result = JOptionPane.showConfirmDialog(CAMLGeneratorJFrame.this, msg, "Notice", JOptionPane.YES_NO_OPTION);
			if ( result == JOptionPane.YES_OPTION ) {
				generateCAML();
			}
		}
		
		// The frame is hidden before the listeners are called, so any dialog a listener opens is
		// not covered by it.
		setVisible(false);
		if ( OKActinListener.size() > 0 ) {
		    // fire ok action lister
		    for (ActionListener listener : OKActinListener) {
                listener.actionPerformed(event);
            }
		}
	}

}
