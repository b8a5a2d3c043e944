/*
 * Builds the design-time property section for the LinkedIn Retrieve activity. doCreateControl adds
 * four credential rows, each with a label, a password field and a binding field that wraps it.
 * initBindings then ties each binding field to the matching attribute of the Retrieve object being
 * edited. The binding fields are shared state between the two methods, so controls must be created
 * before bindings are set up.
 */
package com.tibco.bw.palette.linkedin.design.retrieve;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PasswordField;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinPackage;
import com.tibco.bw.palette.linkedin.model.linkedin.Retrieve;
import com.tibco.bw.palette.linkedin.model.utils.Messages;

import org.eclipse.swt.widgets.Composite;

public class RetrieveGeneralSection extends  AbstractBWTransactionalSection {

    /**
     * Binding wrapper around clientID; initBindings binds this wrapper, not the bare password
     * field.
     */
    private AttributeBindingField clientIDABF;
    /**
     * Password widget that clientIDABF wraps; it is created first because the wrapper takes it as
     * an argument.
     */
    private PasswordField clientID;
    /**
     * Binding wrapper around clientSecret, bound to the client-secret attribute.
     */
    private AttributeBindingField clientSecretABF;
    private PasswordField clientSecret;
    /**
     * Binding wrapper around accessToken, bound to the access-token attribute.
     */
    private AttributeBindingField accessTokenABF;
    private PasswordField accessToken;
    /**
     * Binding wrapper around tokenSecret, bound to the token-secret attribute.
     */
    private AttributeBindingField tokenSecretABF;
    private PasswordField tokenSecret;

    /**
     * Names the model type this section edits; every feature bound below belongs to Retrieve.
     */
    @Override
    protected Class<?> getModelClass() {
        return Retrieve.class;
    }

    @Override
    protected void initBindings() {
        // Uses the fields that doCreateControl sets; if this ran first they would still be null.
        getBindingManager().bind(clientIDABF, getInput(),
                LinkedinPackage.Literals.RETRIEVE__CLIENT_ID);
        getBindingManager().bind(clientSecretABF, getInput(),
                LinkedinPackage.Literals.RETRIEVE__CLIENT_SECRET);
        getBindingManager().bind(accessTokenABF, getInput(),
                LinkedinPackage.Literals.RETRIEVE__ACCESS_TOKEN);
        getBindingManager().bind(tokenSecretABF, getInput(),
                LinkedinPackage.Literals.RETRIEVE__TOKEN_SECRET);
    }

    @Override
    protected Composite doCreateControl(Composite root) {
        // All four rows go into this one composite, which is the value returned.
        Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);
        //Client ID
        BWFieldFactory.getInstance().createLabel(parent, Messages.RETRIEVE_CLIENTID, true);
        clientID = BWFieldFactory.getInstance().createPasswordField(parent);
        // Each credential is typed as a password primitive, so all four are handled the same way.
        clientIDABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, clientID,PropertyTypeQnameConstants.PASSWORD_PRIMITIVE,true);
        //clientSecret
        BWFieldFactory.getInstance().createLabel(parent, Messages.RETRIEVE_CLIENTSECRET, true);
        clientSecret = BWFieldFactory.getInstance().createPasswordField(parent);
        clientSecretABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, clientSecret,PropertyTypeQnameConstants.PASSWORD_PRIMITIVE,true);
        //accessToken
        BWFieldFactory.getInstance().createLabel(parent, Messages.RETRIEVE_ACCESSTOKEN,true);
        accessToken = BWFieldFactory.getInstance().createPasswordField(parent);
        accessTokenABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, accessToken,PropertyTypeQnameConstants.PASSWORD_PRIMITIVE,true);
        //tokenSecret
        BWFieldFactory.getInstance().createLabel(parent, Messages.RETRIEVE_TOKENSECRET,true);
        tokenSecret = BWFieldFactory.getInstance().createPasswordField(parent);
        tokenSecretABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, tokenSecret,PropertyTypeQnameConstants.PASSWORD_PRIMITIVE,true);
        // The same composite holds the rows added above, in the order client ID, client secret,
        // access token, token secret.
        return parent;
    }

}
