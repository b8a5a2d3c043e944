/*
 * A read-only, syntax-coloured view of WSDL text produced by a MultiOpWsdlBuilder. It offers
 * select-all, save to a .wsdl file and, when the document provides a project validation tool, a
 * validation menu item. The constructor stores the resource and its designer document before
 * createSourceField runs, because that method reads mDoc to find the validation tool. updateView
 * and saveFile both call buildAndWrite on the builder set through setBuilder. Without a builder,
 * updateView does nothing and saveFile shows an error, and saveFile writes freshly built text
 * rather than the editor's contents.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.DesignerApp;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.ui.FileDialogUtils;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.io.uri.URI;
import com.tibco.plugin.share.validation.ProjectValidationTool;
import com.tibco.spin.wsdl.MultiOpWsdlBuilder;
import com.tibco.ui.jedit.errcheck.JExtendedEditTextArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class WsdlSourceView extends SingleFieldView implements ActionListener {
    /**
     * Message keys for the menu labels. WSDL_DIR is the user-preference key for the last save
     * directory.
     */
    public static final String VALIDATE_WSDL = "ValidateWSDL";
    
    public static final String WSDL_DIR = "WSDL_Directory";
    
    public static final String SELECT_ALL_ACTION = "SelectAll";
    public static final String SAVE_AS_ACTION = "SaveAs";
    
    protected BWActivityResource mEventSourceResource;
    protected JExtendedEditTextArea mSourceField;
    protected DesignerDocument mDoc;
    protected MultiOpWsdlBuilder mBuilder;
    
    public WsdlSourceView(String name, BWActivityResource resource) {
        super(name, resource);
        mEventSourceResource = resource;
        mDoc = mEventSourceResource.getDesignerDocument();
        mSourceField = createSourceField();
    }
    private JExtendedEditTextArea createSourceField() {
        final JExtendedEditTextArea field = new JExtendedEditTextArea();

        // The same two action objects back both the key bindings and the popup items. MenuAction
        // tells them apart by comparing the action command with the localized labels.
        final MenuAction SaveAsAction = new MenuAction(UIUtils.getMessage(SAVE_AS_ACTION));
        final MenuAction SelectAllAction = new MenuAction(UIUtils.getMessage(SELECT_ALL_ACTION));
        field.getInputHandler().addKeyBinding("C+s", SaveAsAction);
        field.getInputHandler().addKeyBinding("C+a", SelectAllAction);

        field.setTokenMarker(new WsdlTokenMarker());
        field.setFont(new Font("Courier", Font.PLAIN, 11));
        // The text is only displayed, never edited here; its content comes from setText.
        field.setEditable(false);
        field.setMinimumSize(new Dimension(10, 10));
        field.setBorder(BorderFactory
                .createLineBorder(Color.lightGray));

        JPopupMenu popup = new JPopupMenu();
        popup.add(new JMenuItem(SelectAllAction));
        popup.add(new JMenuItem(SaveAsAction));
        
        ProjectValidationTool projectTool = 
            (ProjectValidationTool)this.mDoc.getTool(ProjectValidationTool.NAME);
        // The validation item is added only when the document provides the project validation
        // tool.
        if (projectTool != null) {
            popup.add(projectTool.createMenuItem(this.mDoc, UIUtils.getMessage(VALIDATE_WSDL)));
        }
        field.setRightClickPopup(popup);
        // The editor is placed directly in this view rather than through createView, so the
        // inherited formField stays null and the inherited ok, reset and dispose skip it.
        UIUtils.addLayoutComponent(this, field, 0, 0, 1, 1, 0, 0);
        return field;
    }
    public void saveFile() {
     
        if(null == mBuilder) {
            JOptionPane.showMessageDialog(this, "Internal Error : No builder available");
            return;
        }
        try {
            DesignerApp app = mDoc.getApplication();

            RepoAgent repoAgent = BWUtilities.getRepoAgent(mDoc);
            // The repository root is the default start directory until a previous save has stored
            // one.
            String rootPath = repoAgent.getVFileFactory().getRootDirectory().getFullURI();
            
            String defaultConnDir = app.getUserPreference(WSDL_DIR, rootPath);
            File file = FileDialogUtils.askSaveFile(this, "Save WSDL File", 
            		new String[]{"wsdl"},
            		defaultConnDir);
            if (file == null)
                return;
            // The chosen file's parent directory is remembered before the file is written, so it
            // is stored even if building or writing then fails.
            app.setUserPreference(WSDL_DIR,	new URI(file).getParent().getFullName());
            String wsdlText = mBuilder.buildAndWrite();
            // The text is written in UTF-8, whatever the platform's default encoding.
            Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF8");
            out.write(wsdlText);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Exception : " + e.toString());
        }
    }

    public void setText(String text) {
        // text must not be null, since StringBuffer's constructor rejects it.
        StringBuffer s = new StringBuffer(text);
        mSourceField.setText(s.toString());            
    }
    
    public void setBuilder(MultiOpWsdlBuilder builder) {
        mBuilder = builder;
    }
    
    /**
     * Does nothing without a builder; exceptions from building the WSDL propagate to the caller.
     */
    public void updateView() throws Exception {
        if (null != mBuilder) {
            String wsdl = mBuilder.buildAndWrite();
            setText(wsdl);
        }
    }
    
    public class MenuAction extends AbstractAction {        
        public MenuAction(String title) {
            super(title);
        }
        /**
         * An action command that matches neither localized label does nothing.
         */
        public void actionPerformed(ActionEvent e) {
            String ac = e.getActionCommand();
            if (UIUtils.getMessage(SAVE_AS_ACTION).equals(ac)) {
                saveFile();
            } else if (UIUtils.getMessage(SELECT_ALL_ACTION).equals(ac)) {
                mSourceField.selectAll();
            }
        }
    }
}
