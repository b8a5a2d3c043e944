package com.tibco.plugin.parse.ui;

import com.tibco.ae.processapi.BWActivityResource;

import java.nio.charset.Charset;

/**
 * The designer resource of the Parse Data activity. Its encodings are offered
 * wherever text is read into a parser (the Parse activity's and the FTP
 * channel's Encoding fields).
 */

public class ParseActivityResource extends BWActivityResource {

    private static final String TYPE = "ae.activities.ParseActivity";


    public ParseActivityResource() {
        super(true);
    }

    public ParseActivityResource(boolean initModel) {
        super(initModel);
    }

	/**
	 * @see com.tibco.ae.designerapi.DesignerResource#getResourceType()
	 */
	public String getResourceType()
	{
		return TYPE;
	}

   /**
    * The names of the character encodings this Java runtime can read.
    */
   public static String[] getEncodings() {
   	// These are the canonical names in the sorted order of availableCharsets. Aliases are not
   	// listed, and the set depends on the running JVM.
   	return Charset.availableCharsets().keySet().toArray(new String[0]);
   }
}
