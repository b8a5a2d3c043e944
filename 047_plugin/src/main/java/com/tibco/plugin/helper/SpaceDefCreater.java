/*
 * Builds a SpaceDef from a SpaceDefContent. The space-level settings are copied first, then one
 * FieldDef is added per column with its nullability. The columns marked as key form the space key
 * in column order.
 */
package com.tibco.plugin.helper;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.SpaceDef;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.SpaceColumns;
import com.tibco.plugin.share.as.SpaceDefContent;

import java.util.ArrayList;
import java.util.List;

public class SpaceDefCreater implements ASDataConstants {

    /**
     * Rejects content with no columns by throwing before any field is added. The key may still be
     * empty if no column is flagged as a key.
     */
    public SpaceDef createSpaceDef(SpaceDefContent content) throws Exception {

        //Creating space def

        SpaceDef spaceDef = SpaceDef.create()
				.setName(content.getSpaceDefName())
				.setReplicationCount(content.getReplicationCount())
				.setDistributionPolicy(content.getDistributionPolicy())
				.setTTL(content.getTtl())
				.setLockTTL(content.getLockTtl())
				.setLockWait(content.getLockTtlWait())
				.setCapacity(content.getCapacity())
				.setEvictionPolicy(content.getEvictionPolicy())
				.setPersistencePolicy(content.getPersistencePolicy())
				.setUpdateTransport(content.getUpdateTransport())
				.setMinSeederCount(content.getMinSeederCount());

        ArrayList<SpaceColumns> _columns = content.getColumns();

        if (_columns.size() == 0) {
            throw new Exception("Empty columns defined");
        }

        List<String> key = new ArrayList<String>();
        for (SpaceColumns column : _columns) {
            FieldDef fieldDef = FieldDef.create(column.getColumnName(),
                    translateType( column.getColumnType() ));
            fieldDef.setNullable(column.isColumnIsNull());
            spaceDef.putFieldDef(fieldDef);
            if (column.isColumnIsKey()) {
                key.add(column.getColumnName());
            }
        }
        // The key array keeps column order. For example, key columns a and c out of a, b and c
        // give {"a", "c"}.
        spaceDef.setKey(key.toArray(new String[key.size()]));
        return spaceDef;

    }

    /**
     * Resolves the column type name through FieldDef.FieldType.getFieldType.
     */
    public FieldDef.FieldType translateType(java.lang.String type){
    	FieldDef.FieldType fieldType = FieldDef.FieldType.getFieldType(type);
    	return fieldType;
    }


}
