package com.tibco.spar.xml;

/**
 * XML constants; the reader's state definitions are the resource XML.properties beside it.
 */
public interface XML extends cn.torvinor.datar.xml.XML {
}
