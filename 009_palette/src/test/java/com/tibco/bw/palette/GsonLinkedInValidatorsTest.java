package com.tibco.bw.palette;

import static org.junit.Assert.assertEquals;

import com.tibco.bw.palette.gson.model.gson.GsonFactory;
import com.tibco.bw.palette.gson.model.gson.JavaToJson;
import com.tibco.bw.palette.gson.model.gson.JavaToJsonValidator;
import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinFactory;
import com.tibco.bw.palette.linkedin.model.linkedin.Retrieve;
import com.tibco.bw.palette.linkedin.model.linkedin.RetrieveValidator;
import com.tibco.bw.palette.linkedin.model.linkedin.Update;
import com.tibco.bw.palette.linkedin.model.linkedin.UpdateValidator;
import com.tibco.bw.validation.process.ActivityConfigurationValidator;
import com.tibco.bw.validation.process.ActivityValidationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.junit.Test;

/**
 * Runs the validators as the designer does: on a configuration, with the attributes bound to
 * process properties named by the context; each error is kept as "code feature: message".
 */
public class GsonLinkedInValidatorsTest {

    @Test
    public void emptyValuesNotBoundToAPropertyAreErrors() {
        JavaToJson javaToJson = GsonFactory.eINSTANCE.createJavaToJson();
        Retrieve retrieve = LinkedinFactory.eINSTANCE.createRetrieve();
        retrieve.setClientID("client");
        Update update = LinkedinFactory.eINSTANCE.createUpdate();
        update.setAccessToken("");
        Map<String, String> tokenSecretBound = new HashMap<String, String>();
        tokenSecretBound.put("TokenSecret", "linkedinTokenSecret");
        Map<String, String> resourceBound = new HashMap<String, String>();
        resourceBound.put("JavaClassResource", "JavaGlobalInstanceProperty");

        assertEquals("[BW-GSON-100001 JavaClassResource: Java Class Resource must be specified]",
                validate(new JavaToJsonValidator(), javaToJson, new HashMap<String, String>()).toString());
        assertEquals("[]", validate(new JavaToJsonValidator(), javaToJson, resourceBound).toString());
        assertEquals("[BW-LINKEDIN-100001 ClientSecret: Client Secret must be specified, "
                + "BW-LINKEDIN-100001 AccessToken: Access Token must be specified, "
                + "BW-LINKEDIN-100001 TokenSecret: Token Secret must be specified]",
                validate(new RetrieveValidator(), retrieve, new HashMap<String, String>()).toString());
        assertEquals("[BW-LINKEDIN-100001 ClientSecret: Client Secret must be specified, "
                + "BW-LINKEDIN-100001 AccessToken: Access Token must be specified, "
                + "BW-LINKEDIN-100001 ClientID: Client ID must be specified]",
                validate(new UpdateValidator(), update, tokenSecretBound).toString());
    }

    private static List<String> validate(ActivityConfigurationValidator validator, final Object model,
            final Map<String, String> bindings) {
        final List<String> errors = new ArrayList<String>();
        validator.validateBWActivityConfiguration(new ActivityValidationContext() {
            public Object getActivityConfigurationModel() {
                return model;
            }

            public String getAttributeBindingPropertyName(String attributeName) {
                return bindings.get(attributeName);
            }

            public String getProcessPropertyValue(String propertyName) {
                return null;
            }

            public void createError(String message, Object location, String errorCode, EStructuralFeature feature) {
                errors.add(errorCode + " " + feature.getName() + ": " + message);
            }

            public void createWarning(String message, Object location, String errorCode, EStructuralFeature feature) {
                errors.add("warning " + message);
            }
        });
        return errors;
    }
}
