package com.tibco.plugin.sharepoint.ui;

public class SelectCAMLGeneratorJFrame extends CAMLGeneratorJFrame {
}
