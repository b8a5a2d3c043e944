package com.tibco.plugin.facebook.util;

import com.restfb.Facebook;

/**
 * Data Structure for Facebook Sample Response.
 */
public class JsonResult {
    /**
     * Left unset when the response has no "message" field.
     */
    @Facebook
    public String message;

    @Facebook
    public String error;

    @Facebook
    public String id;
}
