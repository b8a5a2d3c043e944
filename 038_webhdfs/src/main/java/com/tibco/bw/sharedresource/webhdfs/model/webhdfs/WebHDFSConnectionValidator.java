/*
 * Checks a WebHDFS connection shared resource at validation time and reports problems through the
 * context rather than by throwing. It first requires an HDFS URL, given either as a literal value
 * or through a substitution binding with template HDFSUrl and a property name. Then, when SSL is
 * on, it requires a trust store and its password, each either bound to a property or set directly.
 */
package com.tibco.bw.sharedresource.webhdfs.model.webhdfs;

import com.tibco.bw.sharedresource.webhdfs.model.helper.Messages;
import com.tibco.bw.sharedresource.webhdfs.model.helper.WebHDFSConstants;
import com.tibco.bw.validation.exception.ValidationException;
import com.tibco.bw.validation.sharedresource.SharedResourceConfigurationValidator;
import com.tibco.bw.validation.sharedresource.SharedResourceValidationContext;
import com.tibco.neo.svar.svarmodel.impl.SubstitutionBindingImpl;

import org.apache.commons.lang.StringUtils;
import org.eclipse.osgi.util.NLS;

/**
 * <pre>
 * Validates the configuration of the WebHDFS connection shared resource.
 * </pre>
 * 
 * */
public class WebHDFSConnectionValidator implements SharedResourceConfigurationValidator {

	/**
	 * <pre>
	 * @see com.tibco.bw.validation.sharedresource.SharedResourceConfigurationValidator#validateSharedResourceConfiguration(com.tibco.bw.validation.sharedresource.SharedResourceValidationContext)
	 * </pre>
	 */
	public void validateSharedResourceConfiguration(SharedResourceValidationContext context) throws ValidationException {

		// The cast assumes the context holds a WebHDFSConnection model; anything else throws
		// ClassCastException.
		WebHDFSConnection resource = (WebHDFSConnection) context.getSharedResourceModel();
		String hdfsUrl = resource.getHDFSUrl();
		if (StringUtils.isEmpty(hdfsUrl)) {

			if (resource.getSubstitutionBindings() == null || resource.getSubstitutionBindings().size() == 0) {
				context.createError(Messages.WEBHDFSCONNECTION_HDFSURL_NOT_SPECIFIED, null,
						WebHDFSConstants.WEBHDFSCONNECTION_ERR_HDFSURL_NOT_SPECIFIED,
						WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL);
				// Returning here also skips the SSL checks, so a resource with no URL and no
				// bindings reports only this one error.
				return;
			}

			// check if a HDFSUrl binding is specified
			boolean hdfsUrlBindingFound = false;
			// Example: bindings with templates TrustStore and HDFSUrl, the latter with propName
			// "hdfs.url", set the flag and raise no error; if that propName is blank, one error is
			// raised and the loop stops.
			for (Object object : resource.getSubstitutionBindings()) {
				SubstitutionBindingImpl sBimpl = (SubstitutionBindingImpl) object;
				if (sBimpl != null) {
					if ("HDFSUrl".equals(sBimpl.getTemplate())) {
						hdfsUrlBindingFound = true;
					}
					if ("HDFSUrl".equals(sBimpl.getTemplate())
							&& StringUtils.isBlank(sBimpl.getPropName())) {
						context.createError(Messages.WEBHDFSCONNECTION_HDFSURL_NOT_SPECIFIED, null,
								WebHDFSConstants.WEBHDFSCONNECTION_ERR_HDFSURL_NOT_SPECIFIED,
								WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL);
						break;
					}
				}
			}
			// Reached with the flag false when bindings exist but none targets HDFSUrl. An HDFSUrl
			// binding with a blank name, already reported above, sets the flag, so it is not
			// reported twice.
			if (!hdfsUrlBindingFound) {
				context.createError(Messages.WEBHDFSCONNECTION_HDFSURL_NOT_SPECIFIED, null,
						WebHDFSConstants.WEBHDFSCONNECTION_ERR_HDFSURL_NOT_SPECIFIED,
						WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL);
			}
		}
		
		boolean isSSL = resource.isSSL();
		/**add trustStore check*/
		if(isSSL){
			// A non-empty bound property name counts as supplied, so the literal password is
			// checked only when no such binding exists.
			String trustStorePasswordPropName = context.getSubstitutionBindingPropertyName("TrustStorePassword");
			if(trustStorePasswordPropName == null || "".equals(trustStorePasswordPropName)){
				String trustStorePassword = resource.getTrustStorePassword();
				if(trustStorePassword == null || "".equals(trustStorePassword)){
					String errorMessage = "";
					errorMessage = NLS.bind(Messages.SHAREDRESOURCE_PARAMETER_VALUE_INVALID,
							new String[]{ "TrustStorePassword" });
					context.createError(errorMessage, null, WebHDFSConstants.WEBHDFSCONNECTION_ERR_HDFSPARAMETER_NOT_SPECIFIED,
							WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TRUST_STORE_PASSWORD);
				}
			}
			
			String trustStorePropName = context.getSubstitutionBindingPropertyName("TrustStore");
			if(trustStorePropName == null || "".equals(trustStorePropName)){
				String trustStore = resource.getTrustStore();
				if(trustStore == null || "".equals(trustStore)){
					String errorMessage = "";
					errorMessage = NLS.bind(Messages.SHAREDRESOURCE_PARAMETER_VALUE_INVALID,
							new String[]{ "TrustStore" });
					context.createError(errorMessage, null, WebHDFSConstants.WEBHDFSCONNECTION_ERR_HDFSPARAMETER_NOT_SPECIFIED,
							WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__TRUST_STORE);
				}
			}
		}
	}
	
}
