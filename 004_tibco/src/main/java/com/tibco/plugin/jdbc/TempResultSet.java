package com.tibco.plugin.jdbc;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableType;

/**
 * Container class for a result set and its schema
 *
 */
final class TempResultSet {
    /**
     * Plain field holder; the fields are not checked, and noOfUpdates counts updates when
     * resultSet is false.
     */
    public String rsName;
    public String recordName;
    public boolean resultSet = false;
    public XiNode[] arr;
    public int noOfUpdates = 0;
    public MutableType rsType;
    public SmElement rsOriginalElement;
    public XiNode rsNode;
}
