/*
 * Holds plain message-code strings as constants; one is defined.
 */
package com.tibco.bw.palette.pdf.model.utils;

public interface MessageCode {

  /*
   * Parameter not specified.
   */
  public static final String PARAMETER_NOT_SPECIFIED = "BW-PDF-100001";
}
