package com.tibco.bw.service.binding.bwhttp;

/**
 * The HTTP status codes a response is set with; BwHttpResponse extends it. No caller reads a
 * member through it: the codes are passed as numbers.
 */
public interface HttpStatusCodes {
}
