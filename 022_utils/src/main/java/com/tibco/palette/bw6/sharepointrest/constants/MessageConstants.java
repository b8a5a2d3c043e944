package com.tibco.palette.bw6.sharepointrest.constants;

/**
 * Message constants of the SharePoint REST palette.
 */
public interface MessageConstants {
}
