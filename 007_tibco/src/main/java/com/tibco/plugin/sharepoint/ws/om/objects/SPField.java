/*
 * Reads one Field element into typed properties. Attributes become strings, booleans, numeric
 * bounds and an SPFieldType, and the children of a CHOICES element become a list of choice texts.
 * Missing attributes keep the defaults from the field initializers: Text type, an unbounded range
 * and a 255 maximum length. bwDisplayName starts as the display name and is later replaced by
 * SPFieldCollection. The canShowIn methods decide form visibility from the hidden, read-only and
 * show flags.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
<Field ID="{fa564e0f-0c70-4ab9-b863-0177e6ddd247}" Type="Text" Name="Title" DisplayName="Title"
       Required="TRUE" StaticName="Title" MaxLength="255"/>
 */
public class SPField implements ObjectContract {

	private String id;
	private String name;
	private String displayName;
	private String staticName;
	private SPFieldType type = SPFieldType.Text;
	private boolean required;
	private boolean readOnly;
	private boolean hidden;
	private boolean fillInChoice;
	private boolean showInNewForm = true;
	private boolean showInEditForm = true;
	private double minRange = -Double.MAX_VALUE;
	private double maxRange = Double.MAX_VALUE;
	private int maxTextLength = 255;
	private List<String> choices = new ArrayList<String>();
	/** The field's name in the activities' schemas, set by its collection. */
	private String bwDisplayName;

	/**
	 * A ParseException is printed and swallowed, leaving the defaults for anything not yet read. A
	 * non-numeric Min, Max or MaxLength throws NumberFormatException, which is not caught here.
	 */
	public SPField(OMElement xmlElement) {
		try {
			parse(xmlElement);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parse(OMElement xmlElement) throws ParseException {
		id = attr(xmlElement, "ID");
		name = attr(xmlElement, "Name");
		displayName = attr(xmlElement, "DisplayName");
		staticName = attr(xmlElement, "StaticName");
		// Falling back to Name keeps the display name non-null whenever Name is present.
		if (displayName == null) {
			displayName = name;
		}
		String typeName = attr(xmlElement, "Type");
		if (!SPStringUtils.IsNullOrEmpty(typeName)) {
			// A type name that is not an SPFieldType constant falls back to Text instead of
			// failing. An absent or empty Type keeps the Text default.
			try {
				type = SPFieldType.valueOf(typeName);
			} catch (IllegalArgumentException e) {
				type = SPFieldType.Text;
			}
		}
		// isTrue ignores case, so "True" counts and an absent attribute (null) gives false.
		required = isTrue(attr(xmlElement, "Required"));
		readOnly = isTrue(attr(xmlElement, "ReadOnly"));
		hidden = isTrue(attr(xmlElement, "Hidden"));
		fillInChoice = isTrue(attr(xmlElement, "FillInChoice"));
		// These two flags default the other way: only an explicit FALSE, in any case, turns them
		// off, and an absent attribute leaves them true.
		showInNewForm = !"FALSE".equalsIgnoreCase(attr(xmlElement, "ShowInNewForm"));
		showInEditForm = !"FALSE".equalsIgnoreCase(attr(xmlElement, "ShowInEditForm"));
		// Empty or absent bounds keep plus or minus Double.MAX_VALUE, meaning no limit. Min="0"
		// Max="100" gives a range of 0 to 100.
		String value = attr(xmlElement, "Min");
		if (!SPStringUtils.IsNullOrEmpty(value)) {
			minRange = Double.parseDouble(value);
		}
		value = attr(xmlElement, "Max");
		if (!SPStringUtils.IsNullOrEmpty(value)) {
			maxRange = Double.parseDouble(value);
		}
		value = attr(xmlElement, "MaxLength");
		if (!SPStringUtils.IsNullOrEmpty(value)) {
			maxTextLength = Integer.parseInt(value);
		}
		Iterator<?> it = xmlElement.getChildElements();
		while (it.hasNext()) {
			OMElement child = (OMElement) it.next();
			// The text of each child of CHOICES is appended in document order.
			if (child.getLocalName().equals("CHOICES")) {
				Iterator<?> choiceIt = child.getChildElements();
				while (choiceIt.hasNext()) {
					choices.add(((OMElement) choiceIt.next()).getText());
				}
			}
		}
		// This is only the starting value. SPFieldCollection.refreshBWDisplayName overwrites it
		// with a cleaned-up, unique name.
		bwDisplayName = displayName;
	}

	/**
	 * Looks up an attribute with no namespace and returns null when it is absent.
	 */
	static String attr(OMElement el, String name) {
		return el.getAttributeValue(new QName(name));
	}

	static boolean isTrue(String value) {
		return "TRUE".equalsIgnoreCase(value);
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	public String getStaticName() { return staticName; }
	public SPFieldType getType() { return type; }
	public boolean isRequired() { return required; }
	public boolean isFillInChoice() { return fillInChoice; }
	public double getMinRange() { return minRange; }
	public double getMaxRange() { return maxRange; }
	public int getMaxTextLength() { return maxTextLength; }
	public List<String> getChoices() { return choices; }
	public String getBWDisplayName() { return bwDisplayName; }

	void setBWDisplayName(String bwDisplayName) {
		this.bwDisplayName = bwDisplayName;
	}

	/** A field a new item's form shows: not hidden, not read-only. */
	public boolean canShowInNewForm() {
		return !hidden && !readOnly && showInNewForm;
	}

	/**
	 * Follows the same rule as canShowInNewForm, but uses the ShowInEditForm flag.
	 */
	public boolean canShowInEditForm() {
		return !hidden && !readOnly && showInEditForm;
	}

	/**
	 * Query, select and reorder depend only on hidden, so read-only fields still show up in them.
	 */
	public boolean canShowInQueryForm() {
		return !hidden;
	}

	public boolean canShowInSelectForm() {
		return !hidden;
	}

	public boolean isReorderable() {
		return !hidden;
	}
}
