/*
 * Checks that HCatalogConnectionValidator reports a missing HCatalog URL and reports nothing once
 * a URL is set.
 */
package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import static org.junit.Assert.assertEquals;

import com.tibco.bw.validation.sharedresource.SharedResourceValidationContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.junit.Test;

/**
 * The designer's check of an HCatalog Connection, given the connection as the designer holds it.
 */
public class HCatalogConnectionValidatorTest {

	/**
	 * Runs the validator with a context that returns the given connection and no substitution
	 * binding names. Each reported error is collected as "featureName: message", in call order.
	 */
	private static List<String> validate(HCatalogConnection connection) throws Exception {
		List<String> errors = new ArrayList<String>();
		new HCatalogConnectionValidator().validateSharedResourceConfiguration(new SharedResourceValidationContext() {
			public Object getSharedResourceModel() {
				return connection;
			}

			public String getSubstitutionBindingPropertyName(String attributeName) {
				return null;
			}

			public void createError(String message, Object location, String errorCode, EStructuralFeature feature) {
				// Each error is expected to name a feature, whose name prefixes the message.
				errors.add(feature.getName() + ": " + message);
			}
		});
		return errors;
	}

	@Test
	public void emptyUrlIsAnError() throws Exception {
		HCatalogConnection connection = HadoopFactory.eINSTANCE.createHCatalogConnection();
		// A freshly created connection has no URL, so exactly one error is expected.
		assertEquals("[HCatalogURL: The HCatalog URL is not specified]", validate(connection).toString());
		connection.setHCatalogURL("http://127.0.0.1:50111");
		assertEquals(0, validate(connection).size());
	}
}
