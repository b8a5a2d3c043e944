/*
 * Validates an HCatalog connection shared resource and reports each problem as an error on the
 * validation context. An empty HCatalog URL is accepted only when the model has a substitution
 * binding whose template is "HCatalogURL" and whose property name is not blank; otherwise error
 * BW-Hadoop-100001 is raised. When SSL is on, the trust store and its password must each be set
 * either directly or through a bound property, or error BW-WEBHDFS-100002 is raised for that
 * field.
 */
package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.bw.sharedresource.hadoop.model.helper.Messages;
import com.tibco.bw.validation.sharedresource.SharedResourceConfigurationValidator;
import com.tibco.bw.validation.sharedresource.SharedResourceValidationContext;
import com.tibco.neo.svar.svarmodel.impl.SubstitutionBindingImpl;

import org.apache.commons.lang.StringUtils;
import org.eclipse.osgi.util.NLS;

public class HCatalogConnectionValidator implements SharedResourceConfigurationValidator
{

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.bw.validation.sharedresource.SharedResourceConfigurationValidator#validateSharedResourceConfiguration(com.tibco.bw.validation.
   * sharedresource.SharedResourceValidationContext)
   */
  @Override
  public void validateSharedResourceConfiguration(SharedResourceValidationContext context){

    // The cast throws ClassCastException if the context holds any other model type.
    HCatalogConnection model = (HCatalogConnection)context.getSharedResourceModel();
    String url = model.getHCatalogURL();
    // isEmpty is true for null and "", but a whitespace-only URL passes as present.
    if (StringUtils.isEmpty(url))
    {
      // An empty URL is an error when no binding for HCatalogURL exists, or when that binding
      // has a blank property name.
      if ( model.getSubstitutionBindings() == null || model.getSubstitutionBindings().size() == 0) {      
            context.createError(Messages.HCATALOG_URL_NOT_SPECIFIED, null, "BW-Hadoop-100001", HadoopPackage.Literals.HCATALOG_CONNECTION__HCATALOG_URL);
            // Returning here skips the SSL checks, so this case reports only the URL error.
            return;
      }else {
        boolean urlBindingFound = false;
        // A binding with a blank property name reports one error and stops the loop; because
        // urlBindingFound is already true, the check after the loop adds no second error. For
        // bindings [Other→x] the loop reports nothing and the error comes from the check after the
        // loop.
        for (Object subTitutable : model.getSubstitutionBindings()) {
          SubstitutionBindingImpl bindingImpl = ((SubstitutionBindingImpl)subTitutable);
          if (bindingImpl != null && "HCatalogURL".equals(bindingImpl.getTemplate())) {
            urlBindingFound = true;
          }
          if (bindingImpl != null && "HCatalogURL".equals(bindingImpl.getTemplate()) && StringUtils.isBlank(bindingImpl.getPropName())) {
            context.createError(Messages.HCATALOG_URL_NOT_SPECIFIED, null, "BW-Hadoop-100001", HadoopPackage.Literals.HCATALOG_CONNECTION__HCATALOG_URL);
            break;
          }
        }
        if (!urlBindingFound) {
          context.createError(Messages.HCATALOG_URL_NOT_SPECIFIED, null, "BW-Hadoop-100001", HadoopPackage.Literals.HCATALOG_CONNECTION__HCATALOG_URL);
        }
      }
    }
    boolean isSSL = model.isSSL();
    // validate trust store and trust store password
    if (isSSL) {
      // A property name bound through the context takes precedence; the literal password is
      // checked only when there is none.
      String TrustStorePasswordModul = context.getSubstitutionBindingPropertyName("TrustStorePassword");
      if (TrustStorePasswordModul == null || "".equals(TrustStorePasswordModul)) {
        String TrustStorePassword = model.getTrustStorePassword();
        if (TrustStorePassword == null || "".equals(TrustStorePassword)) {
          String message = "";
          message = NLS.bind(Messages.SHAREDRESOURCE_PARAMETER_VALUE_INVALID, new String[] { "TrustStorePassword" });
          context.createError(message, null, "BW-WEBHDFS-100002", HadoopPackage.Literals.HCATALOG_CONNECTION__TRUST_STORE_PASSWORD);
        }
      }
      // Checked independently of the password, so both errors can appear together.
      String TrustStoreModul = context.getSubstitutionBindingPropertyName("TrustStore");
      if (TrustStoreModul == null || "".equals(TrustStoreModul)) {
        String TrustStore = model.getTrustStore();
        if (TrustStore == null || "".equals(TrustStore)) {
          String message = "";
          message = NLS.bind(Messages.SHAREDRESOURCE_PARAMETER_VALUE_INVALID, new String[] { "TrustStore" });
          context.createError(message, null, "BW-WEBHDFS-100002", HadoopPackage.Literals.HCATALOG_CONNECTION__TRUST_STORE);
        }
      }       
    }


  }


}
