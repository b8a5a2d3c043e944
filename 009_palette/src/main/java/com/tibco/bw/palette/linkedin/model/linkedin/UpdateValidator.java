/*
 * Validates an Update activity's configuration and reports an error for each credential left
 * blank. It checks client secret, access token, token secret, then client ID. A credential with an
 * attribute binding property name is skipped, because its value comes from the binding rather than
 * the model field. Each check stands alone, so up to four errors can be raised in one run, all
 * sharing code BW-LINKEDIN-100001.
 */
package com.tibco.bw.palette.linkedin.model.linkedin;

import com.tibco.bw.palette.linkedin.model.utils.Messages;
import com.tibco.bw.validation.process.ActivityConfigurationValidator;
import com.tibco.bw.validation.process.ActivityValidationContext;

import org.eclipse.osgi.util.NLS;

public class UpdateValidator
  implements ActivityConfigurationValidator
{
  public void validateBWActivityConfiguration(ActivityValidationContext context)
  {
    // The cast assumes the context holds an Update model; any other type throws
    // ClassCastException.
    Update model = (Update)context.getActivityConfigurationModel();
    
    String ClientSecretModul = context.getAttributeBindingPropertyName("ClientSecret");
    // A null or empty name both count as unbound. For example, an unbound secret stored as ""
    // gives one error, while a bound one gives none.
    if ((ClientSecretModul == null) || ("".equals(ClientSecretModul)))
    {
      String ClientSecret = model.getClientSecret();
      if ((ClientSecret == null) || ("".equals(ClientSecret)))
      {
        String message = "";
        // NLS.bind places the field label into the message's {0} placeholder.
        message = NLS.bind(Messages.PALETTE_PARAMETER_VALUE_INVALID, new String[] { "Client Secret" });
        // The error is attached to the Update client secret attribute, so each report names the
        // field it concerns.
        context.createError(message, 
          null, "BW-LINKEDIN-100001", 
          LinkedinPackage.Literals.UPDATE__CLIENT_SECRET);
      }
    }
    String AccessTokenModul = context.getAttributeBindingPropertyName("AccessToken");
    if ((AccessTokenModul == null) || ("".equals(AccessTokenModul)))
    {
      String AccessToken = model.getAccessToken();
      if ((AccessToken == null) || ("".equals(AccessToken)))
      {
        String message = "";
        message = NLS.bind(Messages.PALETTE_PARAMETER_VALUE_INVALID, new String[] { "Access Token" });
        context.createError(message, 
          null, "BW-LINKEDIN-100001", 
          LinkedinPackage.Literals.UPDATE__ACCESS_TOKEN);
      }
    }
    String TokenSecretModul = context.getAttributeBindingPropertyName("TokenSecret");
    if ((TokenSecretModul == null) || ("".equals(TokenSecretModul)))
    {
      String TokenSecret = model.getTokenSecret();
      if ((TokenSecret == null) || ("".equals(TokenSecret)))
      {
        String message = "";
        message = NLS.bind(Messages.PALETTE_PARAMETER_VALUE_INVALID, new String[] { "Token Secret" });
        context.createError(message, 
          null, "BW-LINKEDIN-100001", 
          LinkedinPackage.Literals.UPDATE__TOKEN_SECRET);
      }
    }
    String ClientIDModul = context.getAttributeBindingPropertyName("ClientID");
    if ((ClientIDModul == null) || ("".equals(ClientIDModul)))
    {
      String ClientID = model.getClientID();
      if ((ClientID == null) || ("".equals(ClientID)))
      {
        String message = "";
        message = NLS.bind(Messages.PALETTE_PARAMETER_VALUE_INVALID, new String[] { "Client ID" });
        context.createError(message, 
          null, "BW-LINKEDIN-100001", 
          LinkedinPackage.Literals.UPDATE__CLIENT_ID);
      }
    }
  }
}
