/*
 * Tab that hosts a ParameterEditor for the DataFormat schema, for either an activity or a shared
 * resource. ok copies DataFormat and LineLength from the live data or model into the resource's
 * values; reset goes the other way for DataFormat and reloads the editor's text.
 */
package com.tibco.plugin.parse.ui;

import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWResourceModel;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.ui.ActivityGroupableView;
import com.tibco.ui.data.param.ParameterEditor;

import java.awt.BorderLayout;

class ParseSharedTreePanel extends ActivityGroupableView {

   private ParameterEditor mEditor;
   /**
    * Either kind of resource; each method checks for BWActivityResource to choose live data or the
    * resource model.
    */
   private DesignerResource mapper;

   public ParseSharedTreePanel(String name, BWActivityResource mapper, ParameterEditor editor) {

      super(name, mapper);
      setLayout(new BorderLayout());
      
      mEditor = editor;
      this.mapper = mapper;
   }

   public ParseSharedTreePanel(String name, BWSharedResource mapper, ParameterEditor editor) {

      super(name, mapper);
      setLayout(new BorderLayout());
      
      mEditor = editor;
      this.mapper = mapper;
   }

    /**
     * Always returns true: failures while copying values are swallowed, so the dialog closes
     * either way.
     */
    public boolean ok()
    {

       super.ok();                     

       try {
           if (mapper instanceof BWActivityResource) {
       	    mapper.setValue("DataFormat",((BWActivityResource)mapper).getLiveData().getValue(
	       	"DataFormat"));
              mapper.setValue("LineLength",((BWActivityResource)mapper).getLiveData().getValue(
	       	"LineLength"));
       } else {
       		mapper.setValue("DataFormat",((BWResourceModel)mapper.getModel()).getValue(
					"DataFormat"));
              mapper.setValue("LineLength",((BWResourceModel)mapper.getModel()).getValue(
					"LineLength"));
       }
       } catch (Exception ce) {}

	return true;

    }

    public void closing()
    {
      // Releases the editor when the view closes; the editor passed in must not be null.
      mEditor.close();
    }

    public void reset()
    {
       // The saved DataFormat value overwrites the working copy and the editor text, undoing
       // unsaved schema edits.
       String dataformat = mapper.getValue("DataFormat");
       try {
           if (mapper instanceof BWActivityResource) {
       	((BWActivityResource)mapper).getLiveData().setValue("DataFormat",dataformat);
       } else {
       		((BWResourceModel)mapper.getModel()).setValue("DataFormat",dataformat);
       }
       } catch (Exception ce) {}
	 
       mEditor.setSchemaText(dataformat);

       super.reset();
    }

}
