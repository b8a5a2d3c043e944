/*
 * Resolves the document upload size limit once, from a plugin property with a 25 MB fallback, and
 * caches the byte count in a static field; the megabyte figure and the too-big message are both
 * derived from that cached value.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.plugin.sharepoint.PluginConfiguration;

public class DocumentProperty
{
    private static final String PropName_MaxDocumentSize = "com.tibco.plugin.SharePoint.list.UPLOAD_DOCUMENT_MAX_SIZE";
    private static final long Default_DocumentSize = 25 * 1024 * 1024;
    /**
     * Zero marks the limit as not yet resolved; the first call to MaxDocumentSize fills it in.
     */
    private static long _MaxDocumentSize = 0;
    
    public static long MaxDocumentSize()
    {
        if(_MaxDocumentSize == 0) 
        {
            _MaxDocumentSize = Default_DocumentSize; 
            String maxUploadDocumentSize = PluginConfiguration.getObject().getProperty(PropName_MaxDocumentSize);
            
            if(null != maxUploadDocumentSize && maxUploadDocumentSize.length() > 0)
            {
                try{
                    // A non-numeric setting such as "25MB" throws here and leaves the default in
                    // place.
                    _MaxDocumentSize = Long.valueOf(maxUploadDocumentSize); 
                }catch(Exception ex){_MaxDocumentSize = Default_DocumentSize; }
            }
        }
        
        return _MaxDocumentSize;
    }
    
    public static double MaxDocumentSizeM(){
        long size = MaxDocumentSize();
        // An exact number of megabytes divides cleanly, so 26214400 bytes gives 25.0, while
        // 26214401 bytes takes the fractional path and gives about 25.000001.
        if(size % (1024*1024) == 0) return size / (1024*1024);
        
        return size / (1024D*1024);
    }
    
    public static String getMessage_FileTooBig()
    {
        String template = "The document is too big,it must be less than %s M";
        return String.format(template, MaxDocumentSizeM());
    }
}
