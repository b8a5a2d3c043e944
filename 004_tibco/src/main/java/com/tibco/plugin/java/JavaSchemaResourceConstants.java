/*
 * Key names and namespace prefixes shared by the schema resource's configuration, designer fields
 * and object factories. The hidden-field and schema-namespace names are aliases of the visible
 * keys, so editing one key changes every alias that refers to it.
 */
package com.tibco.plugin.java;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * 
 * Holder class for constants for this shared resource.
 */
public interface JavaSchemaResourceConstants {
    /**
     * Differs from NAMESPACE_URI_PREPEND only in the host segment, "xmlsns" versus "xmlns".
     */
    public static final String LEGACY_MISNAMED_NAMESPACE_URI_PREPEND = "http://xmlsns.tibco.com/javaschema/";
    public static final String NAMESPACE_URI_PREPEND = "http://xmlns.tibco.com/javaschema/";
    public static final String CLASS_NAME = "ClassName";
    /**
     * Same key as CLASS_NAME, with a lowercase first letter.
     */
    public static final String CLASS_NAME_LOWERCASE = "className";
    public static final String HAS_CONSTRUCTOR = "HasConstructor";
    public static final String IS_SERIALIZABLE = "IsSerializable";
    public static final String TARGET_NAMESPACE = "SchemaNamespace";
    /**
     * ExpandedName form of the ClassName key, built from the local name alone.
     */
    public static final ExpandedName CLASS_NAME_FIELD_NAME = ExpandedName.makeName( CLASS_NAME );
    public static final String SCHEMA_NAMESPACE_FIELD_NAME = TARGET_NAMESPACE;
    public static final String HAS_CONSTRUCTOR_HIDDEN_FIELD_NAME = HAS_CONSTRUCTOR;
    public static final String IS_SERIALIZABLE_HIDDEN_FIELD_NAME = IS_SERIALIZABLE;
    public static final String IS_MULTISCHEMAMODE = "MultiSchemaMode";
    public static final String NAMESPACE_PREPEND = "NamespacePrepend";
    public static final String NAMESPACE_APPEND = "NamespaceAppend";

    public static final String IS_MULTISCHEMA_MODE_HIDDEN_FIELD_NAME = IS_MULTISCHEMAMODE;
    public static final String NAMESPACE_PREPEND_HIDDEN_FIELD_NAME = NAMESPACE_PREPEND;
    public static final String NAMESPACE_APPEND_HIDDEN_FIELD_NAME = NAMESPACE_APPEND;

    /**
     * In multi-schema mode, a namespace is the current prefix with an empty suffix appended.
     */
    public static final String MULTISCHEMAMODE_NAMESPACE_PREPEND = NAMESPACE_URI_PREPEND;
    public static final String MULTISCHEMAMODE_NAMESPACE_APPEND = "";

    public static final String CONFIG_ROOT_ELEMENT_LOCAL_NAME = "JavaSchemaResource";
    /**
     * Root element name used by JavaSchemaResourceObjectFactory; the XiNode factory builds an
     * equal name from the same local name.
     */
    public static final ExpandedName CONFIG_ROOT_ELEMENT_NAME =
        ExpandedName.makeName( CONFIG_ROOT_ELEMENT_LOCAL_NAME );
}
