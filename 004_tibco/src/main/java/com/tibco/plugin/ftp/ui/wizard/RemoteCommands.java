/*
 * Modal dialog that shows a heading label and a two-column table of commands, closed with an OK
 * button. The caller constructs it with a parent frame and a title, then calls create() to build
 * the fixed-position layout while it stays hidden, then initialize() to fill the label and table,
 * center the dialog and show it. Both the OK button and closing the window hide and dispose the
 * dialog. If the main-form flag is set, disposal also ends the whole process.
 */
package com.tibco.plugin.ftp.ui.wizard;

import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class RemoteCommands extends JDialog implements java.awt.event.WindowListener, java.awt.event.ActionListener
{
    /**
     * When true, destroy() ends the process with System.exit(0) after disposing the dialog.
     */
    protected boolean __mainForm = false;
    protected Frame _parent;
    protected String strTitle = "";
    protected Image _FrameIcon;
    protected Toolkit _Toolkit;
    /**
     * Read once at construction and used by initialize() to center the dialog on screen.
     */
    protected java.awt.Dimension _screenSize =  java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    public JButton jcb_ok = new JButton();
    public JScrollPane jscrollp_1 = new JScrollPane();
    public JTable jtable_commandList = new JTable();
    public JLabel jlabel_os = new JLabel();
    public JSeparator jsep_1 = new JSeparator();
    /**
     * With a null layout, every setBounds call below is an absolute pixel position inside the
     * content pane. addNotify creates the native peer before the sizes are set. The result is
     * always true, and exceptions inside the styling blocks are only printed.
     */
    private boolean layoutComponents() throws java.lang.Exception
    {
        boolean result = true;
        this.setTitle(strTitle);
        this.setResizable(false);
        this.addNotify();
        getContentPane().setLayout(null);
        getContentPane().add(jcb_ok);
        getContentPane().add(jscrollp_1);
        jscrollp_1.getViewport().add(jtable_commandList);
        getContentPane().add(jlabel_os);
        getContentPane().add(jsep_1);
        // Fixes the dialog at 323 by 515 pixels; initialize() later replaces this position with a
        // centered one.
        setBounds(1142,416,323,515);
        this.addWindowListener(this);
        jcb_ok.addActionListener(this);
        jcb_ok.setBounds(240,450,65,30);
        try
        {
            jscrollp_1.setBounds(5,70,305,350);
            // 20 and 30 are the Swing "as needed" scrollbar policies, so scrollbars appear only
            // when the table overflows the 305 by 350 viewport.
            jscrollp_1.setVerticalScrollBarPolicy(20);
            jscrollp_1.setHorizontalScrollBarPolicy(30);
            jscrollp_1.setRequestFocusEnabled(false);
            // Bevel type 1 is a lowered bevel: white highlights and black shadows.
            jscrollp_1.setBorder(javax.swing.BorderFactory.createBevelBorder(1, java.awt.Color.white, java.awt.Color.white, java.awt.Color.black, java.awt.Color.black));
            jscrollp_1.setAutoscrolls(false);
            jscrollp_1.setOpaque(false);
            jscrollp_1.setDoubleBuffered(false);
            jscrollp_1.setFont(new java.awt.Font("Dialog", 0, 12));
            jscrollp_1.setBackground(java.awt.Color.white);
            jscrollp_1.setForeground(java.awt.Color.black);
            jscrollp_1.setEnabled(true);
            jscrollp_1.setVisible(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        jtable_commandList.setBounds(-1,-1,295,345);
        try
        {
            jlabel_os.setBounds(10,15,300,25);
            jlabel_os.setText("---");
            jlabel_os.setVerticalAlignment(SwingConstants.CENTER);
            jlabel_os.setHorizontalAlignment(SwingConstants.LEADING);
            jlabel_os.setVerticalTextPosition(SwingConstants.CENTER);
            jlabel_os.setHorizontalTextPosition(SwingConstants.TRAILING);
            jlabel_os.setRequestFocusEnabled(false);
            jlabel_os.setAutoscrolls(false);
            jlabel_os.setOpaque(true);
            jlabel_os.setDoubleBuffered(false);
            // Style 1 is bold, unlike the plain style 0 used on the other components.
            jlabel_os.setFont(new java.awt.Font("Dialog", 1, 12));
            jlabel_os.setBackground(SystemColor.scrollbar);
            jlabel_os.setForeground(new java.awt.Color(102,102,153));
            jlabel_os.setEnabled(true);
            jlabel_os.setVisible(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            jsep_1.setBounds(0,435,320,10);
            jsep_1.setOpaque(false);
            jsep_1.setFont(new java.awt.Font("Dialog", 0, 12));
            jsep_1.setBackground(java.awt.Color.white);
            jsep_1.setForeground(new java.awt.Color(102,102,153));
            jsep_1.setEnabled(true);
            jsep_1.setVisible(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        setResizable(false);
        return result;
    }
    /**
     * Must run before initialize(), because only layoutComponents() adds the components to the
     * dialog; the dialog is left hidden afterwards.
     */
    public boolean create(boolean bNeedIcon) throws java.lang.Exception
    {
        boolean result = true;
        result &= layoutComponents();
        setVisible(false);
        return result;
    }
    public boolean create() throws java.lang.Exception
    {
        return create(true);
    }
    public void setMainForm(boolean main)
    {
        __mainForm = main;
    }
    public boolean isMainForm()
    {
        return __mainForm;
    }
    /**
     * A JDialog is always a Window, so the dispose branch is the one taken.
     */
    synchronized public boolean destroy()
    {
        if(this instanceof java.awt.Window)((java.awt.Window)this).dispose();
        else removeNotify();
        if(isMainForm())
        {
            System.gc();
            System.runFinalization();
            System.exit(0);
        }
        return true;
    }
    /**
     * result starts false, so the old-style AWT event is always passed to the superclass handler.
     */
    private boolean delegateEvent (java.awt.Event event)
    {
        boolean result = false;
        if(!result)result = super.handleEvent(event);
        return result;
    }
    public void windowClosed(java.awt.event.WindowEvent event)
    {
        logListenerCall("java.awt.event.WindowListener", "windowClosed", event);
    }
    public void windowOpened(java.awt.event.WindowEvent event)
    {
        logListenerCall("java.awt.event.WindowListener", "windowOpened", event);
    }
    /**
     * Only a close request for this dialog itself closes it; any other source is passed to the
     * logging hook.
     */
    public void windowClosing(java.awt.event.WindowEvent event)
    {
        if(event.getSource() == this)    closeDialog(event);
        else logListenerCall("java.awt.event.WindowListener", "windowClosing", event);
    }
    public void windowIconified(java.awt.event.WindowEvent event)
    {
        logListenerCall("java.awt.event.WindowListener", "windowIconified", event);
    }
    public void windowActivated(java.awt.event.WindowEvent event)
    {
        logListenerCall("java.awt.event.WindowListener", "windowActivated", event);
    }
    public void windowDeiconified(java.awt.event.WindowEvent event)
    {
        logListenerCall("java.awt.event.WindowListener", "windowDeiconified", event);
    }
    public void windowDeactivated(java.awt.event.WindowEvent event)
    {
        logListenerCall("java.awt.event.WindowListener", "windowDeactivated", event);
    }
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
        if(event.getSource() == jcb_ok) closeOnOk(event);
        else logListenerCall("java.awt.event.ActionListener", "actionPerformed", event);
    }
    /**
     * The true flag makes the dialog modal, so the setVisible(true) call in initialize() blocks
     * the caller until the dialog is closed.
     */
    public RemoteCommands(Frame parent, String strTitle)
    {
        super(parent, true);
        this._parent = parent;
        this.strTitle = strTitle;
    }
    public boolean handleEvent(java.awt.Event event)
    {
        return delegateEvent(event);
    }
    private void logListenerCall(String listener,String method, Object object)
    {
    }
    /**
     * Each cmd_list row needs a String in column 0 and a Boolean in column 1, and _parent must be
     * non-null. Centering example: on a 1920 by 1080 screen with the 323 by 515 size, the dialog
     * goes to x=(1920-323)/2=798 and y=(1080-515)/2=282.
     */
    public void initialize(Object[][] cmd_list, String os, String column1, String column2)
    {
        setBackground(_parent.getBackground());
        jlabel_os.setText(os);
        TableModel tm = new TableModel();
        tm.setColumnHeader(new String[]{column1, column2});
        tm.setRowData(cmd_list);
        jtable_commandList.setModel(tm);
        jcb_ok.setText("OK");
        jcb_ok.setMnemonic('O');
        setLocation((_screenSize.width-getSize().width)/2, 
                    (_screenSize.height-getSize().height)/2);
        setVisible(true);
    }
    /**
     * The false return value is not read by windowClosing.
     */
    private boolean closeDialog(WindowEvent e)
    {
        setVisible(false);
        destroy();
        return false;
    }
    private void closeOnOk(ActionEvent e)
    {
        setVisible(false);
        destroy();
    }

    ////////////////////////////  INNER CLASS /////////////////////////////////////
    class TableModel extends AbstractTableModel
    {
        /**
         * Both arrays are stored as the caller passes them, and both must be set before the table
         * queries the model.
         */
        protected String[] columnNames;
        protected Object[][] data;
        public void setColumnHeader(String[] column_names)
        {
            this.columnNames = column_names;
        }
        public void setRowData(Object[][] row_data)
        {
            this.data = row_data;
        }
        public int getColumnCount()
        {
            return columnNames.length;
        }
        public int getRowCount()
        {
            return data.length;
        }
        public String getColumnName(int column)
        {
            return columnNames[column];
        }
        /**
         * Column 1 turns the Boolean into display text: true gives "Yes", false gives "Restricted"
         * when the column-0 name ends in "*", and otherwise a single space. Other columns drop one
         * trailing "*", so "ABC*" shows as "ABC". Every returned value is a String.
         */
        public Object getValueAt(int row, int column)
        {
            if(column == 1)
            {
                if(((Boolean)data[row][column]).booleanValue())
                    return "Yes";
                else if(((String)data[row][0]).endsWith("*"))
                    return "Restricted";
                return " ";
            }
            String str = (String)data[row][column];
            if(str.endsWith("*"))
                return str.substring(0, str.length()-1);
            return data[row][column];
        }
        /**
         * Takes its answer from row 0, so it needs at least one row; with zero rows, data[0]
         * throws an index exception. Because getValueAt always returns a String, each column
         * reports String.
         */
        public Class getColumnClass(int column)
        {
            return getValueAt(0,column).getClass();
        }
    }
}
