/*
 * Describes a database user-defined type that an Argument can point to: its name, whether it is an
 * object or a collection, an attribute count and list, and a referenced name. The TYPECODE lookup
 * turns the type code string into one of the two constants.
 */
package com.tibco.plugin.oracleebs.plsqlapi.datastruct;

import java.util.List;

public class Type {
	public enum TYPECODE {
		OBJECT {
			@Override
			public String getName() {
				return "OBJECT";
			}
		},
		COLLECTION {
			@Override
			public String getName() {
				return "COLLECTION";
			}
		};

		public abstract String getName();

		/**
		 * An exact, case-sensitive match on "OBJECT" or "COLLECTION". "object" or any other string
		 * gives null.
		 */
		public static TYPECODE getDataTypeByName(String name) {
			TYPECODE[] types = TYPECODE.values();

			for (TYPECODE type : types) {
				if (type.getName().equals(name)) {
					return type;
				}
			}

			return null;
		}
	}

	private String name;

	private TYPECODE typeCode;

	/**
	 * Set separately from attributeList, and nothing here keeps it equal to that list's size.
	 */
	private int attributeNumber;

	private List<TypeAttribute> attributeList;

	private String referencedName;

	public String getReferencedName() {
		return referencedName;
	}

	public void setReferencedName(String referencedName) {
		this.referencedName = referencedName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TYPECODE getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(TYPECODE typeCode) {
		this.typeCode = typeCode;
	}

	public int getAttributeNumber() {
		return attributeNumber;
	}

	public void setAttributeNumber(int attributeNumber) {
		this.attributeNumber = attributeNumber;
	}

	public List<TypeAttribute> getAttributeList() {
		return attributeList;
	}

	public void setAttributeList(List<TypeAttribute> attributeList) {
		this.attributeList = attributeList;
	}
}
