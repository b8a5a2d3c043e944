/*
 * Reads a List element's attributes into id, title, base type, server template, root folder and
 * two flags, and reads its first Fields child into an SPFieldCollection. The numeric BaseType and
 * ServerTemplate codes are turned into enums by their lookup methods; when absent, both keep their
 * GenericList defaults. getCatalog uses the template, then the base type, to choose the designer
 * group.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

import com.tibco.plugin.sharepoint.ws.om.enums.SPBaseType;
import com.tibco.plugin.sharepoint.ws.om.enums.SPListCatalog;
import com.tibco.plugin.sharepoint.ws.om.enums.SPListTemplateType;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.text.ParseException;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
<List ID="{...}" Title="Tasks" BaseType="0" ServerTemplate="100" RootFolder="/Lists/Tasks"
      EnableFolderCreation="True" RequireCheckout="False"><Fields>...</Fields></List>
 */
public class SPList implements ObjectContract {

	private String id;
	private String title;
	private SPBaseType baseType = SPBaseType.GenericList;
	private SPListTemplateType serverTemplate = SPListTemplateType.GenericList;
	private String rootFolder;
	private boolean enableFolderCreation;
	private boolean requireCheckout;
	private SPFieldCollection fields = new SPFieldCollection();

	/**
	 * A ParseException is printed and swallowed. A non-numeric BaseType or ServerTemplate throws
	 * NumberFormatException out of the constructor.
	 */
	public SPList(OMElement xmlElement) {
		try {
			parse(xmlElement);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parse(OMElement xmlElement) throws ParseException {
		id = SPField.attr(xmlElement, "ID");
		title = SPField.attr(xmlElement, "Title");
		String value = SPField.attr(xmlElement, "BaseType");
		if (!SPStringUtils.IsNullOrEmpty(value)) {
			// The attribute text is parsed as an integer and resolved by SPBaseType's lookup
			// method.
			baseType = SPBaseType.getSPBaseType(Integer.parseInt(value));
		}
		value = SPField.attr(xmlElement, "ServerTemplate");
		if (!SPStringUtils.IsNullOrEmpty(value)) {
			serverTemplate = SPListTemplateType.getSPListTemplateType(Integer.parseInt(value));
		}
		rootFolder = SPField.attr(xmlElement, "RootFolder");
		// SPField.isTrue ignores case, so "True" in the sample element counts as true.
		enableFolderCreation = SPField.isTrue(SPField.attr(xmlElement, "EnableFolderCreation"));
		requireCheckout = SPField.isTrue(SPField.attr(xmlElement, "RequireCheckout"));
		// Only the first Fields child is read. Without one, the list keeps an empty collection,
		// not null.
		Iterator<?> it = xmlElement.getChildrenWithName(new QName("Fields"));
		if (it.hasNext()) {
			fields = new SPFieldCollection((OMElement) it.next());
		}
	}

	public String getId() { return id; }
	public String getTitle() { return title; }
	public SPBaseType getBaseType() { return baseType; }
	public SPListTemplateType getServerTemplate() { return serverTemplate; }
	public String getRootFolder() { return rootFolder; }
	public boolean isEnableFolderCreation() { return enableFolderCreation; }
	public boolean isRequireCheckout() { return requireCheckout; }
	public SPFieldCollection getFields() { return fields; }

	/** The catalog the designer files the list under. */
	public String getCatalog() {
		// The template is checked before the base type. A list whose template is PictureLibrary
		// and whose base type is DocumentLibrary therefore goes to Picture_Libraries.
		if (serverTemplate == SPListTemplateType.PictureLibrary) {
			return SPListCatalog.Picture_Libraries;
		}
		switch (baseType) {
		case DocumentLibrary:
			return SPListCatalog.Document_Libraries;
		case DiscussionBoard:
			return SPListCatalog.Discussion_Boards;
		case Survey:
			return SPListCatalog.Surveys;
		// Every other base type, including GenericList, goes to Lists.
		default:
			return SPListCatalog.Lists;
		}
	}
}
