// Stand-in for the host engine's API: the binding of a message's attachments: the MIME types of its attachment parts.
package com.tibco.spin.config;

import java.util.HashMap;

public interface IAttachmentBindingConfig {
    /** Part name to its MIME types (a Vector). */
    HashMap getAttachmentDetailForParts();
}
