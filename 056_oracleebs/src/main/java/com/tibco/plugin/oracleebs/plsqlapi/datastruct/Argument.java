/*
 * Models one argument of a PL/SQL procedure: its name, position, direction, data type and type
 * names, plus an optional Type holding object or collection details. The nested enums turn type
 * strings from the database into fixed categories. DATA_TYPE lists the types handled directly.
 * RAW_TYPE maps numeric and character aliases to NUMBER or VARCHAR2 through getRipeName.
 * UNDEFINED_TYPE maps XMLTYPE to VARCHAR2 and supplies VARCHAR2 as the default. Arguments sort by
 * sequence.
 */
package com.tibco.plugin.oracleebs.plsqlapi.datastruct;

public class Argument implements Comparable<Argument> {
	/**
	 * Lookups compare against getName, not against the constant name. The PL/SQL kinds therefore
	 * read with a space and a slash, as in "PL/SQL BOOLEAN".
	 */
	public enum DATA_TYPE {

		VARCHAR2 {
			@Override
			public String getName() {
				return "VARCHAR2";
			}
		},
		NUMBER {
			@Override
			public String getName() {
				return "NUMBER";
			}
		},
		DATE {
			@Override
			public String getName() {
				return "DATE";
			}
		},
		OBJECT {
			@Override
			public String getName() {
				return "OBJECT";
			}
		},
		TABLE {
			@Override
			public String getName() {
				return "TABLE";
			}
		},
		PLSQL_BOOLEAN {
			@Override
			public String getName() {
				return "PL/SQL BOOLEAN";
			}
		},
		PLSQL_RECORD {
			@Override
			public String getName() {
				return "PL/SQL RECORD";
			}
		},
		PLSQL_TABLE {
			@Override
			public String getName() {
				return "PL/SQL TABLE";
			}
		};

		public abstract String getName();

		/**
		 * A linear scan that matches getName case-insensitively. For example, "varchar2" gives
		 * VARCHAR2 and "pl/sql table" gives PLSQL_TABLE. "PLSQL_TABLE", an unknown name or null
		 * all give null.
		 */
		public static DATA_TYPE getDataTypeByName(String name) {
			DATA_TYPE[] types = DATA_TYPE.values();

			for (DATA_TYPE type : types) {
				if (type.getName().equalsIgnoreCase(name)) {
					return type;
				}
			}

			return null;
		}
	}

	/**
	 * getRipeName returns the DATA_TYPE name that an alias collapses to. For example,
	 * "PLS_INTEGER" becomes "NUMBER" and "CLOB" becomes "VARCHAR2", and either string can then be
	 * passed to DATA_TYPE.getDataTypeByName.
	 */
	public enum RAW_TYPE {
		DEC {
			@Override
			public String getName() {
				return "DEC";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		DECIMAL {
			@Override
			public String getName() {
				return "DECIMAL";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		/**
		 * The lookup key holds a space, so "DOUBLE_PRECISION" with an underscore does not match.
		 */
		DOUBLE_PRECISION {
			@Override
			public String getName() {
				return "DOUBLE PRECISION";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		FLOAT {
			@Override
			public String getName() {
				return "FLOAT";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		INTEGER {
			@Override
			public String getName() {
				return "INTEGER";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		INT {
			@Override
			public String getName() {
				return "INT";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		NUMERIC {
			@Override
			public String getName() {
				return "NUMERIC";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		SMALLINT {
			@Override
			public String getName() {
				return "SMALLINT";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		BINARY_INTEGER {
			@Override
			public String getName() {
				return "BINARY_INTEGER";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		PLS_INTEGER {
			@Override
			public String getName() {
				return "PLS_INTEGER";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.NUMBER.getName();
			}
		},
		CHAR {
			@Override
			public String getName() {
				return "CHAR";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.VARCHAR2.getName();
			}
		},
		LONG {
			@Override
			public String getName() {
				return "LONG";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.VARCHAR2.getName();
			}
		},
		CLOB {
			@Override
			public String getName() {
				return "CLOB";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.VARCHAR2.getName();
			}
		};

		public abstract String getName();

		public abstract String getRipeName();

		/**
		 * Same case-insensitive scan over the alias names, returning null when the name is not one
		 * of them.
		 */
		public static RAW_TYPE getDataTypeByName(String name) {
			RAW_TYPE[] types = RAW_TYPE.values();

			for (RAW_TYPE type : types) {
				if (type.getName().equalsIgnoreCase(name)) {
					return type;
				}
			}

			return null;
		}
	}

	/**
	 * Types with no direct mapping. XMLTYPE is handled as VARCHAR2.
	 */
	public enum UNDEFINED_TYPE {
		XMLTYPE {

			@Override
			public String getName() {
				return "XMLTYPE";
			}

			@Override
			public String getRipeName() {
				return DATA_TYPE.VARCHAR2.getName();
			}
		};

		public abstract String getName();

		public abstract String getRipeName();

		public static UNDEFINED_TYPE getDataTypeByName(String name) {
			UNDEFINED_TYPE[] types = UNDEFINED_TYPE.values();

			for (UNDEFINED_TYPE type : types) {
				if (type.getName().equalsIgnoreCase(name)) {
					return type;
				}
			}

			return null;
		}

		/**
		 * The fallback type name, "VARCHAR2", for a type found in none of the lookups.
		 */
		public static String getDefaultType() {
			return DATA_TYPE.VARCHAR2.getName();
		}
	}

	public enum IN_OUT {
		IN {
			@Override
			public String getName() {
				return "IN";
			}
		},
		OUT {
			@Override
			public String getName() {
				return "OUT";
			}
		},
		INOUT {
			@Override
			public String getName() {
				return "IN/OUT";
			}
		};

		public abstract String getName();

		/**
		 * Unlike the type lookups, this match is case-sensitive and exact. "IN/OUT" gives INOUT,
		 * while "in" or "IN OUT" gives null.
		 */
		public static IN_OUT getInOutByName(String name) {
			IN_OUT[] types = IN_OUT.values();

			for (IN_OUT type : types) {
				if (type.getName().equals(name))
					return type;
			}
			return null;
		}
	}

	private String name;

	/**
	 * The argument's position, which is the only key compareTo uses.
	 */
	private int sequence;

	private DATA_TYPE dataType;

	private IN_OUT inOut;

	private String typeName;

	private String typeSubname;

	/**
	 * Stays null unless set through the setter, since neither constructor fills it.
	 */
	private Type typeDetails;

	public Argument() {
	}

	public Argument(String name, int sequence, DATA_TYPE dataType, IN_OUT inOut, String typeName) {
		this.name = name;
		this.sequence = sequence;
		this.dataType = dataType;
		this.inOut = inOut;
		this.typeName = typeName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public DATA_TYPE getDataType() {
		return dataType;
	}

	public void setDataType(DATA_TYPE dataType) {
		this.dataType = dataType;
	}

	public IN_OUT getInOut() {
		return inOut;
	}

	public void setInOut(IN_OUT inOut) {
		this.inOut = inOut;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeSubname() {
		return typeSubname;
	}

	public void setTypeSubname(String typeSubname) {
		this.typeSubname = typeSubname;
	}

	public Type getTypeDetails() {
		return typeDetails;
	}

	public void setTypeDetails(Type typeDetails) {
		this.typeDetails = typeDetails;
	}

	/**
	 * Orders by sequence ascending using comparisons rather than subtraction, so extreme values
	 * cannot overflow. For example, 1 against 3 gives -1. Two arguments with the same sequence
	 * compare as 0 whatever their other fields.
	 */
	@Override
	public int compareTo(Argument anotherArgument) {
		int thisVal = this.sequence;
		int anotherVal = anotherArgument.sequence;
		return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
	}

	@Override
	public String toString() {
		// The direction and data type print as enum constant names, such as PLSQL_BOOLEAN, not as
		// their getName text.
		return "Argument Name: " + name + " ||Direction: " + inOut + " ||Sequence: " + sequence + " ||DataType: "
				+ dataType + " ||typeName: " + typeName;
	}

}
