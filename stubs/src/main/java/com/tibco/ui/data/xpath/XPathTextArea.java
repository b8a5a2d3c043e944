// Stand-in for the host designer's API: the text area of an XPath expression, with the context and expected type it is checked against.
package com.tibco.ui.data.xpath;

import com.tibco.ae.designerapi.DesignerApp;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.xpath.ExprContext;

import javax.swing.JTextArea;

public class XPathTextArea extends JTextArea {
    private ExprContext exprContext;
    private NamespaceImporter namespaceImporter;
    private XPathTextFieldPanel.TypeChecker typeChecker;
    private boolean allowsEmptyString = true;

    public XPathTextArea(DesignerApp app) {
        super(3, 30);
    }

    /** One line, as in a form. */
    public void setFieldMode() {
        setRows(1);
        setLineWrap(false);
    }

    /** The area is shown without a scroll pane. */
    public void hideScrollbars() {
    }

    public void setExprContext(ExprContext context) {
        exprContext = context;
    }

    public void setNamespaceImporter(NamespaceImporter importer) {
        namespaceImporter = importer;
    }

    public void setTypeChecker(XPathTextFieldPanel.TypeChecker checker) {
        typeChecker = checker;
    }

    public void setAllowsEmptyString(boolean allow) {
        allowsEmptyString = allow;
    }

    public boolean getAllowsEmptyString() {
        return allowsEmptyString;
    }
}
