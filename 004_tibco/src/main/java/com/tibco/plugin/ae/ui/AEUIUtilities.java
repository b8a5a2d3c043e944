package com.tibco.plugin.ae.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.tools.palettes.metadatapalette.RPCClassType;
import com.tibco.ae.tools.palettes.metadatapalette.RPCOperation;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;

import java.awt.EventQueue;

public class AEUIUtilities {

    /**
     * One factory instance, created when the class loads and shared by all callers.
     */
    public static final XiFactory xiFactory = XiFactoryFactory.newInstance();

    /**
     * Set the visibility of the given form fields
     */
    public static void setFieldsVisibility(String formName,
            String[] fieldNames, AEResource resource, boolean value) {
        // A missing field only skips that name, and the loop goes on with the rest.
        for (int i = 0; i < fieldNames.length; i++) {
            try {
                PaletteHelper.getFormField(formName,
                        fieldNames[i], resource).setVisible(value);
            } catch (Exception xException) {
                //The field does not exist in the form
            }
        }
    }

    /**
     * Lock or unlock the given properties on the event dispatch thread
     */
    public static void setPropertyLocks(String[] fieldNames,
            AEResource resource, boolean value) {
        // The locks change later, on the event dispatch thread, so they are not yet applied when
        // this method returns.
        PropertyLockChanger changer = new PropertyLockChanger(fieldNames,
                resource, value);
        EventQueue.invokeLater(changer);
    }

    /**
     * Disable the given form fields when locked, enable them otherwise
     */
    public static void setPropertyLocks(String formName, String[] fieldNames,
            AEResource resource, boolean value) {
        for (int i = 0; i < fieldNames.length; i++) {
            try {
                // A value of true disables the field, and false enables it.
                PaletteHelper.getFormField(formName,
                        fieldNames[i], resource).setEnabled(!value);
            } catch (Exception xException) {
                //The field does not exist in the form
            }
        }
    }

    /**
     * Get the operations of the class as String[]
     */
    public static String[] getOperations(RPCClassType classType) {
        RPCOperation[] operations = classType.getOperations();
        String[] operationArray = new String[operations.length];
        for (int i = 0; i < operations.length; i++) {
            operationArray[i] = operations[i].getName();
        }
        return operationArray;
    }

    /**
     * Get the RPCOperation with the given name, or null if none matches
     */
    public static RPCOperation getOperation(RPCOperation[] operations, String operationName) {
        // Every operation must have a non-null name, because its equals is called on the name.
        for (int i = 0; i < operations.length; i++) {
            RPCOperation operation = operations[i];
            if (operation.getName().equals(operationName)) {
                return operation;
            }
        }
        return null;
    }    
    
    /**
     * Get the index of a string in the array, or 0 if it is not found
     */
    public static int getIndexFromArray(String[] stringArray, String value) {
        // A value that is not found also gives 0, the same as a match at the first index. A null
        // entry in the array throws.
        for (int i = 0; i < stringArray.length; i++) {
            String string = stringArray[i];
            if (string.equals(value)) {
                return i;
            }
        }
        return 0;
    }

    
    /**
     * Get the View name
     */
    public static String getViewName(String sessionView) {
        String tmpSessionView = sessionView;
        // Looks up the key made by appending ".view.name", so "X" reads "X.view.name". The lookup
        // may return null, and then the name is used unchanged.
        String clipSessionView = ResourceManager.manager
        .getStringAllowNull(sessionView + ".view.name",true);
        if (clipSessionView==null) {
            clipSessionView = sessionView;
        }
        return clipSessionView;
    }
    
    /**
     * Property Lock Changer
     */
    private static class PropertyLockChanger implements Runnable {

        private String[] propertyNames;

        private AEResource resource;

        private boolean changeTo;

        protected PropertyLockChanger(String[] propertyNames,
                AEResource resource, boolean changeTo) {
            this.propertyNames = propertyNames;
            this.resource = resource;
            this.changeTo = changeTo;
        }

        /**
         * Each property changes only when its current lock state differs from the target.
         */
        public void run() {
            for (int i = 0; i < propertyNames.length; i++) {
                if (changeTo) {
                    if (!resource.isPropertyLocked(propertyNames[i])) {
                        resource.lockProperty(propertyNames[i]);
                    }
                } else {
                    if (resource.isPropertyLocked(propertyNames[i])) {
                        resource.unlockProperty(propertyNames[i]);
                    }
                }
            }
        }
    }
}
