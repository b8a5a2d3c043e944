/*
 * Runs the validator against a hand-built context around a connection model and compares the
 * errors it reports. Three cases are checked: a fresh connection, SSL with a truststore but no
 * password, and a connection whose only substitution binding is on another field.
 */
package com.tibco.bw.sharedresource.webhdfs.model.webhdfs;

import static org.junit.Assert.assertEquals;

import com.tibco.bw.validation.sharedresource.SharedResourceValidationContext;
import com.tibco.neo.svar.svarmodel.impl.SubstitutionBindingImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.junit.Test;

/**
 * The designer's check of an HDFS Connection, given the connection as the designer holds it.
 */
public class WebHDFSConnectionValidatorTest {

	/**
	 * Each error is recorded as "feature name: message", so the list's toString reads like
	 * "[HDFSUrl: HDFS Url is not specified]". The context answers null for every binding lookup,
	 * so no attribute counts as bound to a property.
	 */
	private static List<String> validate(WebHDFSConnection connection) throws Exception {
		List<String> errors = new ArrayList<String>();
		new WebHDFSConnectionValidator().validateSharedResourceConfiguration(new SharedResourceValidationContext() {
			public Object getSharedResourceModel() {
				return connection;
			}

			public String getSubstitutionBindingPropertyName(String attributeName) {
				return null;
			}

			public void createError(String message, Object location, String errorCode, EStructuralFeature feature) {
				errors.add(feature.getName() + ": " + message);
			}
		});
		return errors;
	}

	@Test
	public void emptyUrlOrSslWithoutTrustStorePasswordIsAnError() throws Exception {
		WebHDFSConnection connection = WebhdfsFactory.eINSTANCE.createWebHDFSConnection();
		assertEquals("[HDFSUrl: HDFS Url is not specified]", validate(connection).toString());

		connection.setHDFSUrl("https://127.0.0.1:50470");
		connection.setSSL(true);
		connection.setTrustStore("trust.p12");
		// With the URL set, SSL plus a truststore and no password gives exactly one error, on
		// TrustStorePassword; setting the password leaves none.
		assertEquals("[TrustStorePassword: The value of TrustStorePassword is not specified]", validate(connection).toString());
		connection.setTrustStorePassword("changeit");
		assertEquals(0, validate(connection).size());
	}

	@Test
	public void emptyUrlWithBindingsForOtherFieldsOnlyIsAnError() throws Exception {
		WebHDFSConnection connection = WebhdfsFactory.eINSTANCE.createWebHDFSConnection();
		SubstitutionBindingImpl binding = new SubstitutionBindingImpl();
		binding.setTemplate("UserName");
		binding.setPropName("hdfsUser");
		// A binding on UserName does not make up for the missing URL, so the same single URL error
		// is expected.
		connection.getSubstitutionBindings().add(binding);
		assertEquals("[HDFSUrl: HDFS Url is not specified]", validate(connection).toString());
	}
}
