// Stand-in for the host adapter SDK: an interval value (an ISO 8601 duration), in its normal form.
package com.tibco.sdk.metadata;

import com.tibco.sdk.MException;

public class MInterval {
    private final java.time.Duration duration;

    public MInterval(String text) throws MException {
        try {
            duration = java.time.Duration.parse(text.trim());
        } catch (RuntimeException e) {
            throw new MException("not an interval: " + text);
        }
    }

    public String toString() {
        return duration.toString();
    }
}
