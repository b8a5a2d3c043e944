package com.tibco.plugin.sharepoint.ui;

public class SPChoiceButtonFormField extends com.tibco.ae.designerapi.forms.ChoiceButtonFormField {
}
