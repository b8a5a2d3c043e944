/*
 * Keys and codes for the metadata stored alongside data in an MTree. Metadata keys are wrapped in
 * carets, such as "^class^", so they stand apart from field names; sequence children use the same
 * "^n^" form. The content handler uses K_CLASS, K_VALUE, K_NULL, K_UNION, PREFIX, PREFIX_LIST,
 * K_DEFAULT, CARET and PATH_SEP. Interface fields are implicitly public, static and final.
 */
package com.tibco.serializerutils;

/**
 * Constants for the packed metadata used with the SDK MTree.
 */
public interface MSerUtilsConstants {

    /**
     * Constant used to represent a caret.
     */
    public static final String CARET               = "^";

    /**
     * Constant used to represent a path separator.
     */
    public static final String PATH_SEP               = "/";

    /**
     * Important Metadata first and foremost.
     */
    public static final String PFMT                 = CARET + "pfmt" + CARET;
    /**
     * Each of these keys is built at class load from CARET, for example "^ver^".
     */
    public static final String K_VERSION            = CARET + "ver" + CARET;
    public static final String K_PACKING_TYPE       = CARET + "type" + CARET;
    public static final String K_ID                 = CARET + "guid" + CARET;
    public static final String K_DATA               = CARET + "data" + CARET;
    public static final String K_ENCODING           = CARET + "encoding" + CARET;

    /**
     * M Tracking.
     */
    public static final String K_TRACKING           = CARET + "tracking" + CARET;

    /**
     * Tracking Constants.
     */
    public static final String TRACKING_ID_FILED            = CARET + "id" + CARET;

    /**
     * JMS Properties.
     */
    public static final String  K_JMS_PFMT                  = "ae_pfmt";
    /**
     * JMS property names carry no carets and use an "ae_" prefix instead.
     */
    public static final String  K_JMS_VERSION               = "ae_ver";
    public static final String  K_JMS_PACKING_TYPE          = "ae_type";
    public static final String  K_JMS_ENCODING              = "ae_encoding";

    public static final String  K_JMS_TRACKING              = "ae_tracking";
    public static final String  K_JMS_M_JMS_TRACKING_INFO_PREFIX   = "ae_tracking_info_";

    /**
     * Collection Type.
     */
    public static final String K_SEQUENCE           = CARET + "sequence" + CARET;
    public static final String K_AGGREGATION        = CARET + "aggregation" + CARET;
    public static final String K_UNION              = CARET + "union" + CARET;

    /**
     * Packing versions and types.
     */
    public static final short VERSION_NUMBER        = 30;
    /**
     * The XML-over-JMS and XML-over-Rendezvous variants share the same numbers here, 50 for the
     * version and 2 for the type.
     */
    public static final short PACKING_VERSION_XMLJMS= 50;
    public static final short PACKING_VERSION_XMLRV= 50;
    public static final short PACKING_TYPE_AERV     = 1;
    public static final short PACKING_TYPE_XMLJMS   = 2;
    public static final short PACKING_TYPE_XMLRV   = 2;
    public static final short OLDER_VERSION         = 10;
    public static final short PFMT_VAL              = 10;

    /**
     * MTree key constants.
     */
    public static final String K_CLASS              = CARET + "class" + CARET;
    /**
     * Pairs with K_CLASS in every scalar tree the handler builds, holding text, plain-decimal text
     * or decoded bytes.
     */
    public static final String K_VALUE              = CARET + "value" + CARET;
    /**
     * The handler adds a tree under this key to instance and association trees when its context
     * supplies one.
     */
    public static final String K_NULL               = CARET + "null" + CARET;

    /**
     * Prefix List.
     */
    public static final String PREFIX_LIST          = CARET + "prefixList" + CARET;
    /**
     * Holds a namespace index greater than 0; index 0 is never stored, because it maps to
     * K_DEFAULT.
     */
    public static final String PREFIX               = CARET + "idx" + CARET;
    /**
     * Key given to the first namespace, index 0, in the prefix list.
     */
    public static final String K_DEFAULT            = "default";

    //Metadata constants.
    public static final String K_RV_ENCODING        = "UTF-8";       //Tib Rv String encoding;
    /**
     * The Java charset name that matches K_RV_ENCODING, since String.getBytes takes "UTF8".
     */
    public static final String K_JAVA_ENCODING      = "UTF8";        //Java String encoding for UTF-8

    public static final String K_LATIN1             = "LATIN-1";
    public static final short M_PACKING_ENCODING_LATIN_1 = 1;
    public static final short M_PACKING_ENCODING_UTF8         = 2;
}
