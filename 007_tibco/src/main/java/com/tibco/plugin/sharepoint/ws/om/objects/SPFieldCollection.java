/*
 * Holds the fields of a Fields element in document order. parse gives each field a schema name by
 * calling refreshBWDisplayName with no reserved names. Lookups scan the list by internal name or
 * by schema name and return the first match, or null.
 */
package com.tibco.plugin.sharepoint.ws.om.objects;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
 * The Fields of a list or content type.
 */
public class SPFieldCollection extends ArrayList<SPField> implements ObjectContract {

	private static final long serialVersionUID = 1L;

	public SPFieldCollection() {
	}

	/**
	 * Parse failures are printed and swallowed, as in SPField.
	 */
	public SPFieldCollection(OMElement xmlElement) {
		try {
			parse(xmlElement);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parse(OMElement xmlElement) throws ParseException {
		Iterator<?> it = xmlElement.getChildrenWithName(new QName("Field"));
		while (it.hasNext()) {
			add(new SPField((OMElement) it.next()));
		}
		// Naming right after loading gives every field a unique schema name. Callers that have
		// reserved names run it again.
		refreshBWDisplayName(new String[0]);
	}

	public SPField getField(String name) {
		for (SPField f : this) {
			// A null name matches nothing, so the method returns null.
			if (name != null && name.equals(f.getName())) {
				return f;
			}
		}
		return null;
	}

	public SPField getFieldByBWDisplayName(String bwDisplayName) {
		for (SPField f : this) {
			if (bwDisplayName != null && bwDisplayName.equals(f.getBWDisplayName())) {
				return f;
			}
		}
		return null;
	}

	public String getBWDisplayNameByFieldName(String fieldName) {
		SPField f = getField(fieldName);
		return f == null ? null : f.getBWDisplayName();
	}

	/**
	 * Names each field for the schemas: its display name made an XML name, unique in the
	 * collection and different from the reserved names (a number is appended).
	 */
	public void refreshBWDisplayName(String[] reservedNames) {
		Set<String> used = new HashSet<String>();
		for (String reserved : reservedNames) {
			used.add(reserved);
		}
		for (SPField f : this) {
			// A null Name with no display name becomes the text "null" through String.valueOf.
			String base = f.getDisplayName() == null ? String.valueOf(f.getName()) : f.getDisplayName();
			StringBuilder sb = new StringBuilder();
			// Any character other than a letter, digit, underscore, hyphen or period becomes an
			// underscore, so "Due Date" becomes "Due_Date".
			for (char c : base.toCharArray()) {
				sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
			}
			// An empty result, or one starting with a digit, hyphen or period, gets a leading
			// underscore, so "1st" becomes "_1st".
			if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')) {
				sb.insert(0, '_');
			}
			String name = sb.toString();
			// Appends 1, 2 and so on to the cleaned base until the name is unused. Two "Title"
			// fields become "Title" and "Title1". With "Title" reserved, they become "Title1" and
			// "Title2". Reserved names win because they are added first, and earlier fields win
			// over later ones.
			for (int i = 1; used.contains(name); i++) {
				name = sb.toString() + i;
			}
			used.add(name);
			f.setBWDisplayName(name);
		}
	}

	/** The fields that are not hidden. */
	public SPFieldCollection getVisibleFields() {
		SPFieldCollection fields = new SPFieldCollection();
		for (SPField f : this) {
			if (f.canShowInSelectForm()) {
				fields.add(f);
			}
		}
		return fields;
	}

	/** Sorts by display name. */
	public void sort() {
		Collections.sort(this, new Comparator<SPField>() {
			public int compare(SPField f1, SPField f2) {
				// String.valueOf turns a null display name into "null", so the comparator never
				// throws. The comparison ignores case.
				return String.valueOf(f1.getDisplayName()).compareToIgnoreCase(String.valueOf(f2.getDisplayName()));
			}
		});
	}
}
