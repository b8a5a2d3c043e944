/*
 * Designer form for the update activity that adds an "Upload Document" checkbox, bound to
 * PRO_Field_DocSource, to the base list-item form. The checkbox is shown only while the selected
 * content type is a document type that is not a document link. It is checked on form
 * initialisation and on every content type change. A change of sub-web URL or list name hides it.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.plugin.sharepoint.ws.om.objects.SPBuiltInContentTypeId;

public class SharePointUpdateListItemActivityUI extends SharePointListItemActivityUI {

  private static final long serialVersionUID = -7205627340268962012L;
  private static final String RESOURCE_TYPE = "sharepoint.activities.SharePointUpdateListItemActivity";

  public String getResourceType() {
    return RESOURCE_TYPE;
  }

  /**
   * Looks the checkbox up through the base class's current form, whereas the overload below looks
   * it up in the form passed to an event handler.
   */
  protected CheckBoxFormField getformFieldUploadDocument() {
    return (CheckBoxFormField) super.getFormField("PRO_Field_DocSource");
	}
  
  protected CheckBoxFormField getformFieldUploadDocument(ConfigForm form)
  {
    return (CheckBoxFormField)form.getFieldForProperty("PRO_Field_DocSource");
  }
  
  @Override
  public void buildConfigurationForm(ConfigForm form, DesignerDocument designerDoc) {
    super.buildConfigurationForm(form, designerDoc);

    String UploadDocumentName = "Upload Document";
    final CheckBoxFormField formFieldUpload = new CheckBoxFormField(
        "PRO_Field_DocSource", UploadDocumentName);
    
    // Inserts the checkbox just before the form's current last field; with five fields it goes to
    // index 4, and the former last field moves after it.
    form.addField(form.getFieldCount() - 1,formFieldUpload);
    
  }

  @Override
  public void initModel() throws Exception {
    super.initModel();
  }

  @Override
  protected void initConfigForm(ConfigForm form) {
    super.initConfigForm(form);
    
    String contentTypeId = super.getFormFieldValueAsString("PRO_Field_ContentType");
    // A document content type shows the checkbox unless it is also a document link.
    boolean isDocument = SPBuiltInContentTypeId.isDocument(contentTypeId) && !SPBuiltInContentTypeId.isDocumentLink(contentTypeId) ;
		CheckBoxFormField field = getformFieldUploadDocument();
	  // The lookup may find no such field, so visibility is set only when it exists.
	  if( field != null )
	    field.setVisible(isDocument);
  }
  
  @Override
  protected void field_SubWebUrl_Changed(ConfigForm form, FieldChangeEvent event) {
    super.field_SubWebUrl_Changed(form, event);
    
    CheckBoxFormField formFieldDocLocation = getformFieldUploadDocument(form);
    // After a web or list change the checkbox stays hidden until a content type change
    // re-evaluates it.
    if( formFieldDocLocation != null)
      formFieldDocLocation.setVisible(false);
  }
  
  @Override
  protected void field_ListName_Changed(ConfigForm form, FieldChangeEvent event) {
    super.field_ListName_Changed(form, event);
    
    CheckBoxFormField formFieldDocLocation = getformFieldUploadDocument(form);
    if( formFieldDocLocation != null)
      formFieldDocLocation.setVisible(false);

  }
  
  @Override
  protected void field_ContentType_Changed(ConfigForm form, FieldChangeEvent event) {
    super.field_ContentType_Changed(form, event);
    
    String contentTypeId = super.getFormFieldValueAsString("PRO_Field_ContentType");
    boolean isDocument = SPBuiltInContentTypeId.isDocument(contentTypeId) && !SPBuiltInContentTypeId.isDocumentLink(contentTypeId) ;
    CheckBoxFormField field = getformFieldUploadDocument(form);
    if( field != null )
      field.setVisible(isDocument);
  }
}
