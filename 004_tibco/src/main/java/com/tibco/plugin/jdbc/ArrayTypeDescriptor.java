/*
 * Bundles an array's type code, elements, length and type name, filled by one constructor.
 */
package com.tibco.plugin.jdbc;

class ArrayTypeDescriptor
{

	ArrayTypeDescriptor(int atype, Object[] e, int alength, String tpname) { arrayType = atype; elements = e; length = alength; typeName= tpname; }

	public int	arrayType = 0;
	Object[]	elements;
	int		length = 0;
	String	typeName = null;
}
