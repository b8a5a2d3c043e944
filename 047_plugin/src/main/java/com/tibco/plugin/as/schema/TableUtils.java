package com.tibco.plugin.as.schema;

import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.as.ui.AffinityTableFormField;
import com.tibco.plugin.as.ui.IndexTableFormField;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of the space panels: a column per definition property (text, check box, choice of the
 * enumeration's names, or a pick of field names for the array properties), and the affinity table.
 */
public class TableUtils {
	/** Text column. */
	public static final int TEXT = 1;
	/** Choice column. */
	public static final int CHOICE = 2;
	/** Check box column. */
	public static final int CHECKBOX = 3;
	/** Field names picked from the space's fields. */
	public static final int FIELD_NAMES = 6;

	private static final int VISIBLE_ROWS = 5;

	public static TableFormField createCommonTable(String name, String displayName, List<ASProperty> properties,
			boolean isKeyTable) {
		List<TableFormColumn> columns = new ArrayList<TableFormColumn>();
		for (ASProperty property : properties) {
			// Hidden and LABEL properties get no column, so column positions shift past each one
			// that is skipped.
			if (property.getDataType() == DataType.LABEL || property.isHidden()) {
				continue;
			}
			columns.add(createColumn(property));
		}
		// the key has one row; the other tables a row per field or index
		return new IndexTableFormField(name, displayName, columns.toArray(new TableFormColumn[0]),
				isKeyTable ? 1 : VISIBLE_ROWS);
	}

	public static TableFormField createAffinityTable(String name, String displayName) {
		// The column name must match the affinity property FiledNames in ASMetadataCache, since
		// both name the same value.
		TableFormColumn column = new TableFormColumn("FiledNames", "Field Names", FIELD_NAMES, "", true);
		column.invalidCharacters = "";
		return new AffinityTableFormField(name, displayName, new TableFormColumn[] {column}, 1);
	}

	private static TableFormColumn createColumn(ASProperty property) {
		TableFormColumn column;
		// A null default becomes "", so every column has a default.
		String dflt = property.getDefaultValue() == null ? "" : property.getDefaultValue();
		switch (property.getDataType()) {
		case BOOLEAN:
			column = new TableFormColumn(property.getName(), property.getDisplayName(), CHECKBOX, dflt, true);
			break;
		case ENUM:
			// An ENUM property with no class offers only its default as a choice.
			String[] choices = property.getEnumerationJavaClass() == null ? new String[] {dflt}
					: EnumHelper.getEnumValues(property.getEnumerationJavaClass());
			column = new TableFormColumn(property.getName(), property.getDisplayName(), choices, dflt, true);
			column.columnType = CHOICE;
			break;
		case ARRAY:
			column = new TableFormColumn(property.getName(), property.getDisplayName(), FIELD_NAMES, dflt, true);
			break;
		default:
			column = new TableFormColumn(property.getName(), property.getDisplayName(), TEXT, dflt, true);
			break;
		}
		column.invalidCharacters = "";
		return column;
	}
}
