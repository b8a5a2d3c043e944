package com.tibco.plugin.json.runtime.xml;

import com.tibco.plugin.json.runtime.JSONXML;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.helpers.SmComponentProviderOnSmNamespaceProvider;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.util.XmlTreeNodeHandler;
import com.tibco.xml.validation.factory.XmlTreeNodeValidatorFactory;
import com.tibco.xml.validation.factory.state.StateDrivenXmlTreeNodeValidatorFactory;
import com.tibco.xml.xdata.ValidationUtils;
import com.tibco.xml.xdata.bind.BindingRemarkHandler;

import java.io.IOException;
import java.io.StringWriter;

import org.xml.sax.SAXException;

/**
 * Static helpers that turn XiNode trees into strings; the private constructor keeps it from being
 * instantiated.
 */
public class XmlSerializer {
    private XmlSerializer() {
    }

    /**
     * Defaults to UTF-8 with indentation on.
     */
    public static String serialize(XiNode node) throws IOException {
        return serialize(node, "UTF-8", true);
    }

    public static String serialize(XiNode node, String encoding, boolean indent) throws IOException {
        StringWriter writer = new StringWriter();
        XiSerializer.serialize(node, writer, encoding, indent);
        return writer.toString();
    }

    /**
     * Serialize node with given schema and root particle term
     *
     * @param doc                 document node, Note: if it is not a document, it is wrapped in a new document node
     * @param namespaceProvider      XiNamespaceProvider
     * @param rootParticleTerm    Root particle term
     * @see XiNamespaceProvider
     */
    public static String serialize(XiNode doc, SmNamespaceProvider namespaceProvider, SmParticleTerm rootParticleTerm) throws SAXException {
        return serialize(doc, namespaceProvider, rootParticleTerm, "UTF-8", true);
    }

    /**
     * Serialize node with given schema and root particle term
     *
     * @param doc                 document node, Note: if it is not a document, it is wrapped in a new document node
     * @param namespaceProvider      XiNamespaceProvider
     * @param rootParticleTerm    Root particle term
     * @param encoding            Charset encoding
     * @param indent              make layout of output pretty
     * @see XiNamespaceProvider
     */
    public static String serialize(XiNode doc, SmNamespaceProvider namespaceProvider, SmParticleTerm rootParticleTerm, String encoding, boolean indent) throws SAXException {
        // The schema-driven paths are fed a document node, so a bare element is wrapped in a fresh
        // document from the thread's XiFactory before serialization.
        if (doc.getNodeKind() != XmlNodeKind.DOCUMENT) {
            XiFactory xiFactory = JSONXML.XIFACTORY.get();
            XiNode xdoc = xiFactory.createDocument();
            // The caller's node is appended into the new document, so after this call it hangs
            // under that document.
            xdoc.appendChild(doc);
            doc = xdoc;
        }
        StringWriter writer = new StringWriter();
        DefaultXmlContentSerializer handler = new DefaultXmlContentSerializer(writer, encoding);
        if (indent) {
            // Indentation is only switched on when asked; otherwise the handler keeps its own
            // default.
            handler.setIndent(Boolean.TRUE);
        }
        BindingRemarkHandler bindingRemarkHandler = new BindingRemarkHandler();
        // Two validation paths exist; both write through the same content handler and report
        // problems to the same remark handler.
        if (ValidationUtils.isUsingTheOldValidator()) {
            XmlCursorBuilder cursorBuilder = new XmlCursorBuilder();
            cursorBuilder.setNamespaceProvider(namespaceProvider);
            cursorBuilder.setRootSmParticleTerm(rootParticleTerm);
            cursorBuilder.setXmlContentHandler(handler);
            cursorBuilder.setXmlRemarkHandler(bindingRemarkHandler);
            doc.serialize(cursorBuilder);
        } else {
            // The newer path drives a state-based validator over the tree, resolving components
            // through the namespace provider.
            XmlTreeNodeValidatorFactory validatorFactory = new StateDrivenXmlTreeNodeValidatorFactory(handler, bindingRemarkHandler);
            XmlTreeNodeHandler xmlTreeNodeHandler = validatorFactory.newValidator(new SmComponentProviderOnSmNamespaceProvider(namespaceProvider),
                    rootParticleTerm);
            xmlTreeNodeHandler.xmlTreeNode(doc);
        }
        // Checked only after the whole tree has been written, so a document with binding errors
        // throws here instead of returning partial output.
        bindingRemarkHandler.assertNoErrors();
        return writer.toString();
    }
}
