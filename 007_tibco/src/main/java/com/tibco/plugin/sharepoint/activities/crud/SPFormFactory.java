/*
 * Picks and builds the form object that adds or updates a SharePoint list item, shared through one
 * lazily created instance from getInstance. A wiki page library gets the wiki form outright.
 * Otherwise getBehaviorType classifies the content type ID, and the add or update method maps that
 * class to a concrete form class name. getFormObject then loads that class by name through
 * createForm. When the form reports itself reusable, it is kept in a shared cache, so later
 * requests for the same class get the same object.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.ws.om.enums.SPListTemplateType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPBuiltInContentTypeId;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 
 * This is a singleton class
 *
 */
public class SPFormFactory {
    
    /**
     * Holds the single instance, which is set on the first getInstance call and not replaced
     * afterwards.
     */
    private static SPFormFactory m_instance = null;
    
    /**
     * make it singleton 
     */
    public static SPFormFactory getInstance(){
        if (m_instance==null){
            m_instance = new SPFormFactory();
        }
        return m_instance;
    }
    private SPFormFactory(){
        
    }
    
    /**
     * Keyed by the fully qualified form class name. Only forms whose isReusable returns true are
     * stored, so a form that is not reusable is built anew on every request.
     */
    protected Map<String, SPForm> FormsHashCache = Collections.synchronizedMap(new HashMap<String, SPForm>());
    
    /**
     * Returns null for a null or empty class name, the cached form if there is one, and otherwise
     * a new instance from createForm.
     */
    protected SPForm getFormObject(String formClass){
        if (formClass == null || formClass.length()==0){
            return null;
        }
        SPForm form = FormsHashCache.get(formClass);
        if (form!=null){
            return form;
        }
        // keep only one instance for one form class if it is reusable.
        form = createForm(formClass);
        // A failed creation yields null and is not cached, so the next request for that class
        // tries to load it again.
        if (form!=null && form.isReusable()){
            FormsHashCache.put( formClass, form);
        }
        return form;
    }
    
    /**
     * Loads the class by name and calls its no-argument constructor. A missing class, a class that
     * cannot be instantiated or an inaccessible constructor is logged under one error code and
     * produces null instead of an exception.
     */
    private SPForm createForm(String formClass){
        try {
            Class<?> cls = Class.forName(formClass);
            Object obj = cls.newInstance();
            return (SPForm)obj;
        } catch (ClassNotFoundException e) {
            LogUtil.errorTrace("BW-SharePoint-140001", "Can not find class:" + formClass);
        } catch (InstantiationException e) {
            LogUtil.errorTrace("BW-SharePoint-140001", "Instantiation,can not create object of class:" + formClass);
        } catch (IllegalAccessException e) {
            LogUtil.errorTrace("BW-SharePoint-140001", "IllegalAccess,can not create object of class:" + formClass);
        } 
        return null;
    }    
    
    
    public SPAddForm getAddNewItemForm(SPList listObj, SPContentType contentType){
        SPAddForm form = null;
        
        // The wiki page library check comes before any content type check, so every item in such a
        // library gets the wiki add form whatever its content type.
        if (listObj.getServerTemplate().equals(SPListTemplateType.WebPageLibrary)){
            return (SPAddForm)getFormObject(SPAddWikiPage.class.getName());      
        }
        
        // Folder and Discussion share the folder add form below, and an Unknown behavior matches
        // no branch, so the method returns null for such a content type.
        BehaviorType behavior = getBehaviorType(contentType.getId());
        // evaluate the behavior by checking content type's ID
        
        if (behavior.equals( BehaviorType.Folder) || behavior.equals(BehaviorType.Discussion)){
            form = (SPAddForm)getFormObject( SPAddFolder.class.getName());
        }else if (behavior.equals( BehaviorType.GenericListItem)){
            form = (SPAddForm)getFormObject( SPAddGenericListItem.class.getName());
        }else if (behavior.equals( BehaviorType.Document)){
            form = (SPAddForm)getFormObject( SPAddDocumentListItem.class.getName());
        }else if (behavior.equals( BehaviorType.DocumentLink)){
            form = (SPAddForm)getFormObject( SPAddDocumentLinkListItem.class.getName());
        }
        
        return form;
    }

    public SPUpdateForm getUpdateItemForm(SPList listObj, SPContentType contentType){
        SPUpdateForm form = null;
        
        if (listObj.getServerTemplate().equals(SPListTemplateType.WebPageLibrary)){
            return (SPUpdateForm)getFormObject(SPUpdateWikiPage.class.getName());
        }
        
        // evaluate the behavior by checking content type's ID
        BehaviorType behavior = getBehaviorType(contentType.getId());
        // Same mapping as the add case: folders and discussions share SPUpdateFolder, and an
        // Unknown content type leaves form null.
        if (behavior.equals( BehaviorType.GenericListItem)){
            form = (SPUpdateForm)getFormObject( SPUpdateGenericListItem.class.getName());
        }else if (behavior.equals( BehaviorType.Folder) ||  behavior.equals(BehaviorType.Discussion)){
            form = (SPUpdateForm)getFormObject( SPUpdateFolder.class.getName());
        }else if (behavior.equals( BehaviorType.Document)){
            form = (SPUpdateForm)getFormObject( SPUpdateDocumentListItem.class.getName());
        }else if (behavior.equals( BehaviorType.DocumentLink)){
            form = (SPUpdateForm)getFormObject( SPUpdateDocumentLinkListItem.class.getName());
        }
        return form;
    }
    
    /**
     * getBehaviorType never returns WikiPage; wiki forms are selected from the list template in
     * the two get methods.
     */
    private enum BehaviorType{GenericListItem,Document, Folder, DocumentLink, WikiPage, Discussion, Unknown};

    
    /**
     * The tests run in a fixed order, folder before document before generic item, so an ID that
     * satisfies more than one test takes the first match. Discussion is checked only inside the
     * folder case and document link only inside the document case, so each is a narrower kind of
     * its parent.
     */
    private BehaviorType getBehaviorType( String contentTypeId){
        if ( SPBuiltInContentTypeId.isFolder(contentTypeId)){
            if (SPBuiltInContentTypeId.isDiscussionFolder(contentTypeId)){
                return BehaviorType.Discussion;
            }
            return BehaviorType.Folder;
        }
        
        if ( SPBuiltInContentTypeId.isDocument(contentTypeId)){
            if (SPBuiltInContentTypeId.isDocumentLink(contentTypeId)){
                return BehaviorType.DocumentLink;
            }
            return BehaviorType.Document;
        }
    
        if (SPBuiltInContentTypeId.isGenericItem(contentTypeId)){
            return BehaviorType.GenericListItem;
        }
        return BehaviorType.Unknown;    
    }
    
    /**
     * Reads the edit form name for UpdateForm and the new form name for every other SPFormType.
     */
    protected String getFormClass(SPContentType contentType, SPFormType type){
        String formName = contentType.getFormNew();
        if (type== SPFormType.UpdateForm){
            formName = contentType.getFormEdit();
        }

        if ( "WikiEditForm".equalsIgnoreCase( formName)){
            
        }
        
        if ("ListForm".equalsIgnoreCase(formName)){
            
        }
        
        if ("DocumentLibraryForm".equalsIgnoreCase(formName)){
            
        }
        return null;
    }
}
