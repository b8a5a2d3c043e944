package com.tibco.plugin.oracleebs;

/**
 * Shared by the plug-in's classes; its package also holds the plug-in's images
 * (resources/column.gif, resources/table.gif), which OracleEBSImageIconUtil loads through it.
 */
public interface OracleEBSDataConstants {
}
