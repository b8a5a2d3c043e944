/*
 * Edits the fixed-width field layout of a parse resource through a line-length text field and a
 * three-column table of field name, start column and end column. Field names come from resolving
 * the schema written by the parameter editor, and each row's columns are looked up in the stored
 * offset string, which holds one name(start,end) entry per line. Edits to the text field or the
 * table write LineLength and OffsetString back to the resource (to its live data when it is an
 * activity resource) and mark it dirty. The table is rebuilt every time the panel is shown. ok
 * copies live values into an activity resource, and reset copies saved values back into live data.
 */
package com.tibco.plugin.parse.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWResource;
import com.tibco.ae.processapi.ui.ActivityGroupableView;
import com.tibco.ae.tools.palettes.processpalette.InlineTreeEditorNamedView;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.model.TypeReference;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.ui.data.param.ParameterEditor;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class FixedFieldLayoutPanel extends ActivityGroupableView {
    /**
     * When true, loadFieldTable prints the resource schema, the written schema node and the
     * resolved element to standard output.
     */
    private static boolean debugOutput = false;

    /**
     * Static, and reassigned by every constructor; ok shows it on the status label when a
     * non-activity resource has no LineLength.
     */
    public static Icon REQUIRED_ICON = null;

    private JTextField mLineLength = new JTextField();

    private JTable mTable;
    private JLabel mLineLengthLabel;
    private InlineTreeEditorNamedView mParameters;
    private BWResource mMapper;
    /**
     * Added to the last row's end column to give the line length; setOffset replaces it and shifts
     * the stored line length by the difference.
     */
    int offset = 0;
    /**
     * Offset string read at construction; buildOffsetString hands it back once and then clears it,
     * so the first table load starts from the stored offsets rather than from the still-empty
     * table.
     */
    private String mInitialOffsets;
    protected JLabel statusLabel;
    private XiNode mResource;
    private com.tibco.bw.store.RepoAgent mRepoAgent;
    private ParameterEditor mParameterEditor;

    public FixedFieldLayoutPanel(InlineTreeEditorNamedView parameters, BWResource mapper, com.tibco.bw.store.RepoAgent repoAgent, XiNode ns) {
        super(AEResourceUtils.getDisplayNameForProperty("ae.shared.ParseSharedResource.FIELD_OFFSET"), mapper);
        setLayout(new BorderLayout());
        mParameters = parameters;
        mMapper = mapper;
        mResource = ns;
        mRepoAgent = repoAgent;

        mLineLengthLabel = new JLabel(AEResourceUtils.getDisplayNameForProperty("ae.shared.ParseSharedResource.LINE_LENGTH"));
        mTable = new JTable();
        mTable.setModel(new DefaultTableModel());

        JPanel lineLengthPanel = new JPanel(new BorderLayout());
        lineLengthPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 8, 4));
        lineLengthPanel.add(mLineLengthLabel, BorderLayout.WEST);
        lineLengthPanel.add(mLineLength, BorderLayout.CENTER);
        statusLabel = new JLabel();
        lineLengthPanel.add(statusLabel, BorderLayout.EAST);
        add(lineLengthPanel, BorderLayout.NORTH);
        add(new JScrollPane(mTable));

        // Rebuilds the table whenever the panel becomes visible, so its rows follow the schema as
        // it is at that moment.
        super.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
                loadFieldTable();
            }
        });


        String offsetString = null;
        String lineLength = null;
        // Activity resources keep in-progress values in their live data; other resources are read
        // and written directly.
        if (mMapper instanceof BWActivityResource) {
            offsetString = ((BWActivityResource) mMapper).getLiveData().getValue("OffsetString");
            lineLength = ((BWActivityResource) mMapper).getLiveData().getValue("LineLength");
        } else {
            offsetString = mMapper.getValue("OffsetString");
            lineLength = mMapper.getValue("LineLength");
        }
        REQUIRED_ICON = ResourceManager.manager.getIcon("ae.form.field.required.icon");

        mLineLength.setText(lineLength);
        // setText calls made by setOffset and by the table listener fire this listener too, so
        // every change of the text, typed or programmatic, is written to LineLength and marks the
        // resource dirty.
        mLineLength.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateLineLength();
            }

            public void removeUpdate(DocumentEvent e) {
                updateLineLength();
            }

            public void changedUpdate(DocumentEvent e) {
                updateLineLength();
            }

            private void updateLineLength() {
                String s = mLineLength.getText();
                if (s != null) {
                    // Clears the required marker that ok may have set.
                    statusLabel.setIcon(null);
                }
                // A failure while storing the value is ignored and leaves the resource unchanged.
                try {

                    if (mMapper instanceof BWActivityResource) {
                        ((BWActivityResource) mMapper).getLiveData().setValue("LineLength", s);
                        ((BWActivityResource) mMapper).setDirty(true);
                    } else {
                        mMapper.setValue("LineLength", s);
                        mMapper.setDirty(true);
                    }
                } catch (Exception e) {
                }
            }

        });
        mInitialOffsets = offsetString;

        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        // Returns early unless a parameter editor has already been set; the normal load happens on
        // componentShown after setParameterEditor.
        loadFieldTable();
    }

    /**
     * disable all widgets so that user cannot change this panel
     */
    public void disableAll() {
        if (mLineLength != null)
            mLineLength.setEnabled(false);
        if (mTable != null)
            mTable.setEnabled(false);
        if (mLineLengthLabel != null)
            mLineLengthLabel.setEnabled(false);
    }


    /**
     * Replaces the offset and moves the stored line length by the change, e.g. stored 80, old
     * offset 0, new offset 2 gives 80 - 0 + 2 = 82. A missing or blank length counts as 0, so the
     * result is just the new offset; a non-numeric length is caught and printed, and nothing is
     * stored.
     */
    public void setOffset(int offset) {
        try {
            String lineLenStr = (this.mMapper instanceof BWActivityResource) ? ((BWActivityResource) this.mMapper).getLiveData().getValue("LineLength") : this.mMapper.getValue("LineLength");
            int lineLen = 0;
            if (lineLenStr != null && lineLenStr.trim().length() > 0) {
                // Subtracts the old offset first, recovering the raw end column before the new
                // offset is applied.
                lineLen = new Integer(lineLenStr).intValue() - this.offset;
            }
            this.offset = offset;
            lineLen += this.offset;
            // Writes to the resource itself; the setText that follows also fires the document
            // listener, which for activity resources writes the same value to the live data.
            this.mMapper.setValue("LineLength", new Integer(lineLen).toString());
            this.mLineLength.setText(new Integer(lineLen).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * enable all widgets so that user can change this panel
     */
    public void enableAll() {
        if (mLineLength != null)
            mLineLength.setEnabled(true);
        if (mTable != null)
            mTable.setEnabled(true);
        if (mLineLengthLabel != null)
            mLineLengthLabel.setEnabled(true);
    }

    /**
     * Encodes all of the data within the FieldLayoutTable in an
     * acceptable format for the resource to store.
     */
    private String buildOffsetString() {
        // The first call after construction returns the stored string unchanged; every later call
        // encodes the table rows. Example: rows (NAME,"0","10") and (AGE,"10","13") encode as
        // "NAME(0,10)\nAGE(10,13)", and an empty table gives "".
        if (mInitialOffsets != null) {
            // return the initially loaded value once
            String str = mInitialOffsets;
            mInitialOffsets = null;
            return str;
        }

        DefaultTableModel dtm = (DefaultTableModel) mTable.getModel();
        int rows = dtm.getRowCount();

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < rows; i++) {
            if (i > 0) {
                buf.append("\n");
            } // write token
            String name = (String) dtm.getValueAt(i, 0);
            String start = (String) dtm.getValueAt(i, 1);
            String end = (String) dtm.getValueAt(i, 2);
            buf.append(name).append("(").append(start).append(",").append(end).append(")");
        }
        return buf.toString();
    }

    /**
     * Parses the passed in offsets description into a map of
     * field name to start and end column.
     */
    private HashMap parseOffsets(String inputString) {
        StringTokenizer toks = new StringTokenizer(inputString, "\n");
        HashMap map = new HashMap();
        while (toks.hasMoreTokens()) {
            try {
                String token = toks.nextToken();
                // pull name(start,end)
                int commaIndex = token.indexOf(',');
                int startParen = token.indexOf('(');
                int endParen = token.indexOf(')');
                String fieldName = token.substring(0, startParen);
                String startStr = token.substring(startParen + 1, commaIndex);
                String endStr = token.substring(commaIndex + 1, endParen);
                int start = Integer.parseInt(startStr);
                int end = Integer.parseInt(endStr);
                map.put(fieldName, new Entry(start, end));
            } catch (Exception e) {
            }
        }
        return map;
    }

    /**
     * Returns without touching the table unless the resource has a DataFormat object, a parameter
     * editor is set and its schema resolves to an element. Otherwise it builds a new model with
     * one row per element, in schema order.
     */
    private void loadFieldTable() {
        XiNode parseSchema = (XiNode) mMapper.getObject("DataFormat");
        if (parseSchema == null) {
            return;
        }
        if (mParameterEditor == null) {
            return;
        }

        // The editor writes its schema under the placeholder name "temp"; TypeReference resolves
        // it against the repository agent and the editor's namespace importer.
        XiNode f2 = mParameterEditor.writeSchemaNode(ExpandedName.makeName("temp"));
        TypeReference typeRef = new TypeReference(f2);
        com.tibco.bw.store.RepoAgent f1 = mRepoAgent;
        SmElement elem = null;
        try {
            elem = typeRef.resolve(f1, mParameterEditor.getNamespaceImporter());
        } catch (Exception e1) {
            return;
        }

        if (elem == null) {
            return;
        }

        if (debugOutput) {
            try {
                System.out.println("ParseSharedResource schema returned =  " + XiSerializer.serialize(parseSchema));
                System.out.println();
                System.out.println("what's return from writeSchemaNode() =>");
                XiSerializer.serialize(f2, System.out, "utf-8", true);
                System.out.println();
            } catch (IOException e) {
                e.printStackTrace();
            }

            DebugUtils.report("Fixed Panel Output Term = ", elem);
        }

        // Only element particles directly in the content model become rows; any other particle
        // term is passed over.
        SmModelGroup contentModel = elem.getType().getContentModel();

        ArrayList fields = new ArrayList();
        Iterator itr = contentModel.getParticles();
        while (itr.hasNext()) {
            SmParticleTerm nsTerm = ((SmParticle) itr.next()).getTerm();
            if (nsTerm instanceof SmElement) {
                fields.add(((SmElement) nsTerm).getName());
            }
        }
        try {
            // On the first load this yields the stored offsets; on later loads it re-encodes the
            // current table, so columns entered for a field carry over to a field of the same name
            // after the schema changes.
            String offsetCode = this.buildOffsetString();
            HashMap offsetMap = this.parseOffsets(offsetCode);

            DefaultTableModel dtm = new DefaultTableModel();

            dtm.addColumn(AEResourceUtils.getDisplayNameForProperty("ae.shared.ParseSharedResource.FIELD_NAME"));
            dtm.addColumn(AEResourceUtils.getDisplayNameForProperty("ae.shared.ParseSharedResource.FIELD_START"));
            dtm.addColumn(AEResourceUtils.getDisplayNameForProperty("ae.shared.ParseSharedResource.FIELD_END"));

            for (Iterator it = fields.iterator(); it.hasNext();) {
                String name = (String) it.next();
                Entry e = (Entry) offsetMap.get(name);
                if (e == null) {
                    // Fields with no stored offsets start at columns 0 and 0.
                    e = new Entry(0, 0);
                }
                dtm.addRow(new Object[]{name, "" + e.startColumn, "" + new Integer(e.endColumn)});
            }

            // The listener is added only after all rows are in the model, so filling the table
            // writes nothing back to the resource.
            mTable.setModel(dtm);

            dtm.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    try {
                        // An edit to the last row's end column also sets LineLength to that end
                        // plus offset, e.g. end "80" with offset 2 gives 82. A non-numeric end
                        // throws here and is caught, and then OffsetString is not rewritten for
                        // that edit.
                        if ((e.getLastRow() == mTable.getModel().getRowCount() - 1) && (e.getColumn() == 2)) {
                            int endIndex = new Integer((String) dtm.getValueAt(e.getLastRow(), 2)).intValue();
                            endIndex += offset;
                            mMapper.setValue("LineLength", new Integer(endIndex).toString());
                            mLineLength.setText(new Integer(endIndex).toString());
                        }
                        // Every table change re-encodes all rows; the initial offsets were already
                        // consumed by the load, so this reflects the table.
                        String str = buildOffsetString();
                        if (mMapper instanceof BWActivityResource) {
                            ((BWActivityResource) mMapper).getLiveData().setValue("OffsetString", str);
                        } else {
                            mMapper.setValue("OffsetString", str);
                        }
                        mMapper.setDirty(true);
                    } catch (Exception e1) {
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    /**
     * Immutable start and end column pair parsed from one name(start,end) entry.
     */
    static class Entry {
        final int startColumn;
        final int endColumn;

        public Entry(int startColumn, int endColumn) {
            this.startColumn = startColumn;
            this.endColumn = endColumn;
        }
    }


    /**
     * For activity resources, commits the live OffsetString and LineLength to the resource. For
     * other resources, a missing LineLength marks the resource dirty and shows the required icon.
     * Exceptions are ignored, and the method returns true in every case.
     */
    public boolean ok() {
                super.ok();
        try {
            if (mMapper instanceof BWActivityResource) {
                ((BWActivityResource) mMapper).setValue("OffsetString", ((BWActivityResource) mMapper).getLiveData().getValue("OffsetString"));
                ((BWActivityResource) mMapper).setValue("LineLength", ((BWActivityResource) mMapper).getLiveData().getValue("LineLength"));
            }
            else {
                mMapper.getValue("OffsetString");
                if (mMapper.getValue("LineLength") == null) {
                    mMapper.setDirty(true);
                    statusLabel.setIcon(REQUIRED_ICON);
                }
            }

        } catch (Exception e) {
        }

        return true;
    }

    public void closing() {
    }

    /**
     * Reads the saved values from the resource and, for activity resources, overwrites the live
     * data with them, dropping uncommitted edits; other resources get their own values written
     * back.
     */
    public void reset() {
        String offsetString = null;
        String lineLength = null;

        offsetString = mMapper.getValue("OffsetString");
        lineLength = mMapper.getValue("LineLength");
        try {
            if (mMapper instanceof BWActivityResource) {
                ((BWActivityResource) mMapper).getLiveData().setValue("OffsetString", offsetString);
                ((BWActivityResource) mMapper).getLiveData().setValue("LineLength", lineLength);
            }
            else {
                mMapper.setValue("OffsetString", offsetString);
                mMapper.setValue("LineLength", lineLength);
            }
        } catch (Exception e) {
        }

        super.reset();
    }

    public void setAppProp(XiNode resource) {
        mResource = resource;
    }

    /**
     * The table cannot load until an editor is set here; the next componentShown then fills it.
     */
    public void setParameterEditor(ParameterEditor editor) {
        mParameterEditor = editor;
    }

}
