/*
 * Builds inline schema editors for header properties and the schema data they edit.
 * createInlineSchemaEditorData turns a root name and an XSD element string into a node tree that
 * is stored as a property, and createInlineSchemaEditorViews opens restricted tree editors on such
 * properties, limited to flat, simple-typed fields.
 */
package com.tibco.plugin.http.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.tools.palettes.processpalette.InlineTreeEditorNamedView;
import com.tibco.ui.data.param.BooleanCategory;
import com.tibco.ui.data.param.DateTimeCategory;
import com.tibco.ui.data.param.DecimalCategory;
import com.tibco.ui.data.param.IntegerCategory;
import com.tibco.ui.data.param.ParameterEditor;
import com.tibco.ui.data.param.StringCategory;
import com.tibco.ui.data.param.TypeCategory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class InlineSchemaEditorUtils
{

	/**
	 * Value types offered in each header editor: string, integer, decimal, boolean and date-time.
	 */
	public static TypeCategory[] HEADER_VALUE_TYPES = {
		StringCategory.INSTANCE, IntegerCategory.INSTANCE, DecimalCategory.INSTANCE, 
		BooleanCategory.INSTANCE, DateTimeCategory.INSTANCE}; 

	public static NamedView[] createInlineSchemaEditorViews(DesignerDocument doc, List inlineEditorDescriptors, DesignerResource parentResource)
	{
		List inlineEditors = new ArrayList();
		
		if (inlineEditorDescriptors != null)
		{
			for (Iterator iter = inlineEditorDescriptors.iterator(); iter.hasNext();)
			{
				// Each descriptor is {property, display name}; a null property or a null view from
				// getEditorViewFor skips the entry, and a null list yields an empty array.
				String[] descriptor = (String[]) iter.next();
				String property = descriptor[0];
				InlineTreeEditorNamedView view = null;
				if (property != null)
				{
					String name = descriptor[1];
					view = InlineTreeEditorNamedView.getEditorViewFor(name, property, doc, parentResource);
				}
				if (view != null)
				{
					inlineEditors.add(view);
					ParameterEditor editor = view.getParameterEditor();
					// These restrictions keep headers a flat list: hidden root, no attributes, no
					// empty content, no external references, no nested complex types and no root
					// sequence.
					editor.setRootVisible(false);
					editor.setAllowsAttributes(false);
					editor.setAllowsEmpty(false);
					editor.setAllowsExternalReferences(false);
					editor.setAllowsNestedComplex(false);
					editor.setAllowsRootSequence(false);
					editor.setTypeCategories(HEADER_VALUE_TYPES);
				}
			}
		}
		return (NamedView[]) inlineEditors.toArray(new NamedView[inlineEditors.size()]);		
	}

	public static XiNode createInlineSchemaEditorData(String rootName, String schemaXML)
		throws SAXException, IOException
	{

		XiNode rootNode = XiFactoryFactory.newInstance().createDocument();
		XiNode namedRoot = rootNode.getNodeFactory().createElement(ExpandedName.makeName(rootName));
		rootNode.appendChild(namedRoot);
		// Appends a copy of the parsed document's first child, the xsd:element, so ("Headers",
		// schema) gives a Headers element holding that element; parse failures surface as
		// SAXException or IOException.
		namedRoot.appendChild(parseSchemaXml(schemaXML).getFirstChild().copy());
		return namedRoot.copy();
	}	

	private static XiNode parseSchemaXml(String schemaXml) throws SAXException, IOException
	{
		return XiParserFactory.newInstance().parse(new InputSource(new StringReader(schemaXml)));
	}	

}
