package com.tibco.plugin.share.attachments.mime;

public class MessageCode {
    /**
     * Message code used by FilePolicyValidator when the write-to-file directory cannot be checked,
     * does not exist or is empty.
     */
    public static final String CONFIGURATION_ERROR_DIRNAME_OR_EMPTY__SFLD =
        "BW-MIME-100000";
}
