/*
 * Holds the plugin's version and build strings; main prints the full version.
 */
package com.tibco.plugin.sharepoint.activities;

public final class SharePointVersion {
  public static final String version = "1.1.0";

  public static final String build = "12";

  public static String getShortVersionDescription() {
    return "1.1.0" + build;
  }

  public static String getVersion() {
    return "1.1.0" + "." + build;
  }

  public static void main(String argv[]) {
    System.out.println("TIBCO BusinessWorks SharePoint Plugin " + getVersion());
  }
}
