/*
 * An HTTP client setup error built from an error code, with an optional cause and extra object.
 * All of them are passed unchanged to HTTPException.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.plugin.share.http.exceptions.HTTPException;

public class HttpInitClientException extends HTTPException {

    public HttpInitClientException(Throwable exceptionObj, String exceptionCode, Object o) {
        super(exceptionObj, exceptionCode, o);
    }

    public HttpInitClientException(String exceptionCode) {
        super(exceptionCode);
    }

    public HttpInitClientException(Throwable target, String exceptionCode) {
        super(target, exceptionCode);

    }
}
