package com.tibco.plugin.oracleebs.util;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

/**
* Some utility functions about field value
*/
public class OracleEBSFieldValueUtil {

     public static final String VAR_TAG = "%%"; //tag of global variable

     /**
      * get the final value of field
      * @param val - value including global%%global%% or other Strings
      * @param resource - AE Resource
      * @return - Real value of the field
      */
     public static String getPasswordValue(String val, AEResource resource) {
            // Null and empty values are returned as they are, without variable lookup or
            // decryption.
            if(val == null || val.equals("")) {
                    return val;
            }

            try {
                    // If the variable cannot be resolved, the stack trace is printed and the
                    // unresolved value is passed on to decryption.
                    val = getGlobalFieldValue(val, resource);
            } catch (OracleEBSPluginException e1) {
                    e1.printStackTrace();
            }

            char[] data = null;
            try {
                    // Only values carrying the encryption prefix are decrypted; others are
                    // returned as plain text.
                    if ((ObfuscationEngine.hasEncryptionPrefix(val)) || (val == null) || (val.equals(""))) {
                            if (val == null || val.equals("")) {
                                    return val;
                            }
                            data = ObfuscationEngine.decrypt(val);
                    } else {
                            return val;
                    }
            } catch (AXSecurityException e) {
                    e.printStackTrace();
                    return null;
            }
            // Reached only when decryption succeeded, so data is not null here.
            return new String(data);
     }

     /**
      * whether the value of the field is global variable
      * @param srcVar -- the source field value
      * @return -- if it is global variable return true, else return false
      */
     public static boolean isGlobalVar(String srcVar) {
           // The length check rejects "%%%%" and shorter strings, so at least one character must
           // sit between the tags.
           if( srcVar != null
                        && srcVar.length() > 4
                        && srcVar.startsWith(VAR_TAG)
                        && srcVar.endsWith(VAR_TAG)) {
                  return true;
           } else {
                  return false;
           }
     }

      /**
      * get the real value of one string, if the string include global variable
      * global variable need be replaced by the real value
      */
     public static String getGlobalFieldValue(String str, AEResource resource) throws OracleEBSPluginException {
             str = resource.getValue(str);

             if (str == null) {
                     return null;
             }

             // Only the first %%name%% is resolved; when it resolves, the result is the variable
             // value alone, and any text around the tags is dropped.
             int startIndex = str.indexOf(VAR_TAG);
             if (startIndex == -1) {
                     return str;
             }

             int endIndex = str.indexOf(VAR_TAG, startIndex + VAR_TAG.length());
             if (endIndex == -1) {
                     return str;
             }

             // The offset of 2 equals VAR_TAG.length(); for "%%DB%%" this gives "DB".
             String varName = str.substring(startIndex + 2, endIndex);
             String varVal = getVarVal(resource, varName);
             if (varVal != null) {
                     return varVal;
             }

             return str;
     }

     /**
      * get the value of global variable
      * @param aeResource --AE Resource
      * @param str -- the global variable's name
      * @return value
      * @throws OracleEBSPluginException if the variable can't be resolved
      */
     public static String getVarVal(AEResource aeResource, String str) throws OracleEBSPluginException {
             if (str == null) {
                     return null;
             }

             String retVal = null;

             try {
                     DesignerResourceStore resourceStore = aeResource.getDesignerDocument().getResourceStore();
                     retVal = resourceStore.getGlobalVar(str);
                     if (retVal == null) {
                             throw new OracleEBSPluginException("BW-ORACLEEBS-100007", str);
                     }
            } catch (Throwable exp) {
                    throw new OracleEBSPluginException("BW-ORACLEEBS-100007", str);
           }
            return retVal;
     }
}
