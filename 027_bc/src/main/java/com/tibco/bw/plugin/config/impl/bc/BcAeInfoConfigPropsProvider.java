package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;
import com.tibco.bw.plugin.config.impl.CommonConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * One "aeInfoList" entry of a connection's protocol info: an AE message's name, subject, base
 * type and field names (11 to 18, 20), whether it is a miscellaneous message (19) or comes from
 * the server (21), and its schema details (22, the "aeSchemaDetails" child).
 */
public class BcAeInfoConfigPropsProvider implements ConfigProps, CommonConstants {

	private XiNode infoNode;

	/* config element constants, by property id from 11 */
	private static final String[] ELEMENTS = {"name", "subject", "baseType", "messageIDFld", "operationIDFld",
			"protocolIDFld", "closureFld", "payLoadFld", "miscMsg", "aeClassName", "fromBC"};
	private static final String AE_SCHEMA_DETAILS = "aeSchemaDetails";

	public BcAeInfoConfigPropsProvider(XiNode infoNode) {
		this.infoNode = infoNode;
	}

	public String getPropertyValueAsString(byte property) {
		// ELEMENTS starts at id 11, so 13 reads ELEMENTS[2], "baseType". 19 is boolean and 21 lies
		// outside this range.
		if (property >= 11 && property <= 20 && property != 19) {
			return XiChild.getString(infoNode, ExpandedName.makeName(ELEMENTS[property - 11]));
		}
		throw new IllegalArgumentException("The property[" + property + "] is not defined for type String");
	}

	/**
	 * 19 and 21 index ELEMENTS the same way, reading "miscMsg" and "fromBC".
	 */
	public boolean getPropertyValueAsBoolean(byte property) {
		switch (property) {
		case 19:
		case 21:
			// False unless the element's text is "true", ignoring case.
			return Boolean.parseBoolean(XiChild.getString(infoNode, ExpandedName.makeName(ELEMENTS[property - 11])));
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type boolean");
		}
	}

	/** The schema details, or null when the entry has none. */
	public ConfigProps getPropertyValueAsConfigProps(byte property) {
		switch (property) {
		case 22:
			XiNode details = XiChild.getChild(infoNode, ExpandedName.makeName(AE_SCHEMA_DETAILS));
			return details == null ? null : new BcSchemaInfoConfigPropsProvider(details);
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type ConfigProps");
		}
	}

	public List<Param> getPropertyValueAsParamList(byte property) {
		throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<Param>");
	}

	public Iterator<Byte> iterator() {
		// Lists every id, including 22, whose value may be null.
		return Arrays.asList(new Byte[] {(byte) 11, (byte) 12, (byte) 13, (byte) 14, (byte) 15, (byte) 16, (byte) 17,
				(byte) 18, (byte) 19, (byte) 20, (byte) 21, (byte) 22}).iterator();
	}
}
