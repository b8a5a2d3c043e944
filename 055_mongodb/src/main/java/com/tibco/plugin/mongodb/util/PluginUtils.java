/*
 * Helpers for the MongoDB plugin's designer and runtime code. They report designer errors and
 * rerun the document's error check, build config errors with localized property names and read
 * config values. They also resolve %%name%% global variables through the resource store, encrypt
 * and decrypt strings, and render credentials and driver objects as text for messages.
 */
package com.tibco.plugin.mongodb.util;

import com.mongodb.DBObject;
import com.mongodb.MongoCredential;
import com.mongodb.util.JSON;
import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.messagecodes.DesignerErrorsHelper;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelper;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.List;

public abstract class PluginUtils {
    public static void displayErrorMessage(AEResource aeResource, String errorKey, String... param) {
    	DesignerError designerError = DesignerErrorsHelper.createDesignerError(aeResource, errorKey, escapeSpecialCharacters(param));
        displayErrorMessage(aeResource, designerError);
    }

   /**
    * Changes the caller's array in place, turning each "/" into "-" and skipping nulls, e.g. "a/b"
    * becomes "a-b".
    */
   private static String[] escapeSpecialCharacters(String...param) {
    	for(int i =0; i < param.length; i++) {
    		if(param[i] != null) {
    			param[i] = param[i].replaceAll("/", "-");
    		}
    	}
    	return param;
    }

	/**
	 * Adds the error to the designer log, then asks the resource's document to check for errors
	 * again.
	 */
	public static void displayErrorMessage(AEResource aeResource, DesignerError designerError) {
        DesignerError.addToErrorLog(designerError);
        DesignerDocument doc = aeResource.getDesignerDocument();
        doc.checkForErrors();
    }

    /**
     * Returns a one-element array with code BW-MONGODB-100027, whose parameter is the display name
     * looked up for the resource type and property.
     */
    public static ConfigError[] createEmptyFieldConfigError(String resourceType, String propertyName) {
        ConfigError[] cfgError = new ConfigError[1];
        String fieldPropDisplayName = PluginUtils.getPropertyDisplayName(resourceType, propertyName);
        cfgError[0] = ConfigErrorsHelper.createConfigError("BW-MONGODB-100027", fieldPropDisplayName);
        return cfgError;
	}

    public static String getPropertyDisplayName(String resourceType, String propertyName) {
        // Key example: type "T" and property "url" look up "T.url.property.display.name".
        String propAttribute = resourceType + "." + propertyName + ".property.display.name";
        return ResourceManager.manager.getString(propAttribute);
    }

    public static void setFieldValue(AEResource aeResource, String fieldName, String fieldValue) {
        try {
            aeResource.setValue(fieldName, fieldValue);
        } catch (ContentException ignore) {}
    }

    public static String getConfigFieldValue(XiNode configParams, ExpandedName elementName) {
        String value = null;
        XiNode configField = XiChild.getChild(configParams, elementName);
        // Both a missing element and an empty value yield null.
        if (configField != null) {
            value = configField.getStringValue();
            if (StringUtils.isEmpty(value)) {
                return null;
            }
        }
        return value;
    }

    public static String getGlobalVariable(AEResource aeResource, String srcVar)
            throws MongoDBPluginException {
        // Only values wrapped in "%%" with text between are looked up, e.g. "%%Port%%" resolves
        // variable "Port"; the length check excludes "%%%%". Anything else is returned unchanged.
        if ((StringUtils.isEmpty(srcVar) == false) && (srcVar.length() > 4)
                && (srcVar.startsWith("%%")) && (srcVar.endsWith("%%"))) {
            String newSrcVar = srcVar.substring(2, srcVar.length() - 2);
            String retVal = null;
            // Any Throwable from the lookup is wrapped with code 100030, and a null result fails
            // with code 100031, so a reference never resolves to null.
            try {
                DesignerResourceStore resourceStore = aeResource.getDesignerDocument().getResourceStore();
                retVal = resourceStore.getGlobalVar(newSrcVar);
            } catch (Throwable exp) {
                throw new MongoDBPluginException(exp, "BW-MONGODB-100030", newSrcVar, exp.getMessage());
            }
            if (retVal == null) {
                throw new MongoDBPluginException("BW-MONGODB-100031", newSrcVar);
            }
            return retVal;
        }
        return srcVar;
    }

    public static String encrypt(String text) throws MongoDBPluginException {
        try {
            // Null text stays null; otherwise the characters are encrypted by the platform
            // security engine.
            return text != null ? ObfuscationEngine.encrypt(text.toCharArray()) : null;
        } catch (AXSecurityException e) {
            throw new MongoDBPluginException(e, "Error encountered during string encryption: " + e.getLocalizedMessage());
        }
    }

    public static String decrypt(String text) throws MongoDBPluginException {
        // Only text starting with "#!" is decrypted; null, empty and other text are returned as
        // they are.
        if (StringUtils.isEmpty(text) || !text.startsWith("#!")) {
            return text;
        } else {
            try {
                return String.copyValueOf(ObfuscationEngine.decrypt(text));
            } catch (AXSecurityException e) {
                throw new MongoDBPluginException(e, "Error encountered during string decryption: " + e.getLocalizedMessage());
            }
        }
    }

    public static String credentialsToString(List<MongoCredential> credentials) {
        return credentials != null ? credentialsToString(credentials.toArray(new MongoCredential[credentials.size()])) : null;
    }

    /**
     * Two credentials give "{database: admin, username: a}; {database: app, username: b}"; an
     * empty array gives "" and null gives null.
     */
    public static String credentialsToString(MongoCredential[] credentials) {
        if (credentials != null) {
            StringBuilder result = new StringBuilder("");
            for (int i = 0; i < credentials.length; i++) {
                result.append("{").append(credentialToString(credentials[i])).append("}");
                if (i + 1 != credentials.length) {
                    result.append("; ");
                }
            }
            return result.toString();
        } else {
            return null;
        }
    }

    public static String credentialToString(MongoCredential credential){
        if(credential != null){
            // Only the source database and user name are written; the password is not read.
            return "database: " + credential.getSource() + ", username: " + credential.getUserName();
        }
        return null;
    }

    private static String objectToString(Object[] array) {
        if (array == null) {
            return null;
        }
        StringBuilder result = new StringBuilder("");
        for (int i = 0; i < array.length; i++) {
            // Each element goes through the Object overload, which picks the formatter by runtime
            // type, so nested lists and pairs are expanded.
            result.append(objectToString(array[i]));
            if (i + 1 != array.length) {
                result.append(", ");
            }
        }
        return result.toString();
    }

    private static String objectToString(List list) {
        // The list is turned into an array and joined with ", ".
        return list == null ? null : objectToString(list.toArray());
    }

    private static String objectToString(Object o) {
        if (o instanceof DBObject) {
            return objectToString((DBObject)o);
        } else if (o instanceof Pair) {
            return objectToString((Pair)o);
        } else if (o instanceof List) {
            return objectToString((List)o);
        } else {
            return o == null ? null : o.toString();
        }
    }

    public static String objectToString(DBObject o) {
        // DBObjects are written as JSON by the driver's serializer.
        return o == null ? null : JSON.serialize(o);
    }

    private static String objectToString(Pair pair) {
        // The two halves are joined with no separator, and a null half becomes the text "null".
        return pair == null ? null : objectToString(pair.getFirst()) + objectToString(pair.getSecond());
    }
}
