package com.tibco.plugin.jdbc.ui;

/**
 * This class is a container for the test status which is the result
 * of the test operation. It will contain detail of various message.
 *  
 */
public class TestResult {
  /**
   * Defaults to 0; all other fields are filled by the code that runs the test.
   */
  int status = 0;

  String url;

  String driverName;

  String detail;

  String message = null;

  Throwable exception = null;

  /**
   * Constructor
   * 
   * @param st the status
   */
  public TestResult(int st) {
    status = st;
  }
}
