/*
 * Designer-side configuration for the list file status activity. It sets default model values and
 * reports its activity type. Its form, view, property and copy-and-paste methods only hand off to
 * HDFSBaseActivityUI.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;

public class ListFileStatusActivityUI extends HDFSBaseActivityUI
{

    private static final long serialVersionUID = -2638389004147789212L;

    /**
     * Activity type identifier that getResourceType returns.
     */
    private static String TYPE = "hadoop.hdfs.activity.ListFileStatusActivity";
    public static final String COMPRESS = "compress";
    /**
     * The ExpandedName forms let runtime code look these keys up in a configuration node, the way
     * ReadActivity reads READ_AS_EN.
     */
    public static ExpandedName COMPRESS_EN=ExpandedName.makeName(COMPRESS);

    public static final String HADOOP_SHARED_REF = "HadoopSharedResource";
    public static ExpandedName HADOOP_SHARED_REF_EN = ExpandedName.makeName(HADOOP_SHARED_REF);
    
    public static final String NONE = "NONE";
    public static ExpandedName NONE_EN=ExpandedName.makeName(NONE);
    
    public static final String GZIP = "GZIP";
    public static ExpandedName GZIP_EN=ExpandedName.makeName(GZIP);
    
    public static final String OVERRIDE = "override";
    public static ExpandedName OVERRIDE_EN=ExpandedName.makeName(OVERRIDE);
    
    public static final String TEXT = "text";
    public static ExpandedName TEXT_EN=ExpandedName.makeName(TEXT);
    
    public static final String BINARY = "binary";
    public static ExpandedName BINARY_EN=ExpandedName.makeName(BINARY);
    
    public static final String WRITE_TYPE = "writefrom";
    public static ExpandedName WRITE_TYPE_EN=ExpandedName.makeName(WRITE_TYPE);
    
    @Override
    protected void initModel()
        throws Exception
    {
        super.initModel();
        
        // New activities start with compression set to NONE and the writefrom mode set to text. No
        // field for either key is added here, because buildConfigurationForm only calls the base
        // form.
        setValue(COMPRESS, NONE);
        setValue(WRITE_TYPE, TEXT);
    }

    @Override
    public String getResourceType()
    {
        return TYPE;
    }

    @Override
    protected void addProperties(ArrayList properties) {
        super.addProperties(properties);
    }

    @Override
    protected NamedView[] createConfigViews(DesignerDocument doc) {
        return super.createConfigViews(doc);
    }

    @Override
    public void buildConfigurationForm(ConfigForm form, DesignerDocument doc)
    {
        // The form shows exactly what HDFSBaseActivityUI builds, with no fields of its own.
        super.buildConfigurationForm(form, doc);
    }
    
    @Override
    public boolean supportsCopyAndPaste() {
        return super.supportsCopyAndPaste();
    }

}
