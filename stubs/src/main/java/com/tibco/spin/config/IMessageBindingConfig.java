// Stand-in for the host engine's API: the binding of one message of an operation: its body, headers and attachments.
package com.tibco.spin.config;

import java.util.Iterator;

public interface IMessageBindingConfig {
    boolean isInputMessage();

    boolean isOutputMessage();

    boolean isFaultMessage();

    IBodyBindingConfig getBodyBinding();

    /** The headers' configurations (IHeaderConfig). */
    Iterator getHeaderBindingConfig();

    IAttachmentBindingConfig getAttachmentBindingConfig();
}
