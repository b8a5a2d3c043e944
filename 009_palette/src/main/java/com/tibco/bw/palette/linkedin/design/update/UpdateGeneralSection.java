/*
 * Builds the property section that edits an Update activity's four credentials: client ID, client
 * secret, access token and token secret. doCreateControl lays out a two-column composite with one
 * row per credential. Each row has a label, a password field, and an attribute binding field that
 * wraps that password field. initBindings then binds each binding field to the matching Update
 * attribute. The binding fields assigned in doCreateControl are the state the two methods share,
 * so bindings can only be made after the controls exist.
 */
package com.tibco.bw.palette.linkedin.design.update;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PasswordField;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinPackage;
import com.tibco.bw.palette.linkedin.model.linkedin.Update;
import com.tibco.bw.palette.linkedin.model.utils.Messages;

import org.eclipse.swt.widgets.Composite;

public class UpdateGeneralSection extends AbstractBWTransactionalSection {

	/**
	 * Each ...ABF field wraps the PasswordField declared below it and is the control bound to the
	 * model; the PasswordField itself is only handed to it.
	 */
	private AttributeBindingField clientIDABF;

	private PasswordField clientID;

	private AttributeBindingField clientSecretABF;

	private PasswordField clientSecret;

	private AttributeBindingField accessTokenABF;

	private PasswordField accessToken;

	private AttributeBindingField tokenSecretABF;

	private PasswordField tokenSecret;

	/**
	 * Tells the base section which model type this section edits.
	 */
	@Override
	protected Class<?> getModelClass() {
		return Update.class;
	}

	/**
	 * Needs doCreateControl to have assigned all four binding fields first; binding before that
	 * would pass null fields.
	 */
	@Override
	protected void initBindings() {
		getBindingManager().bind(this.clientIDABF, getInput(), LinkedinPackage.Literals.UPDATE__CLIENT_ID);
		getBindingManager().bind(this.clientSecretABF, getInput(), LinkedinPackage.Literals.UPDATE__CLIENT_SECRET);
		getBindingManager().bind(this.accessTokenABF, getInput(), LinkedinPackage.Literals.UPDATE__ACCESS_TOKEN);
		getBindingManager().bind(this.tokenSecretABF, getInput(), LinkedinPackage.Literals.UPDATE__TOKEN_SECRET);
	}

	@Override
	protected Composite doCreateControl(Composite root) {
		// All controls below are created on this two-column composite, which is also the control
		// returned.
		Composite parent = BWFieldFactory.getInstance().createComposite(root, 2);
		
		BWFieldFactory.getInstance().createLabel(parent, Messages.UPDATE_CLIENTID,true);
		this.clientID = BWFieldFactory.getInstance().createPasswordField(parent);
		// The binding field is typed as a password primitive, matching the masked field it wraps;
		// the other three credentials repeat this label, field, binding-field pattern.
		this.clientIDABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, this.clientID,PropertyTypeQnameConstants.PASSWORD_PRIMITIVE,true);
		
		BWFieldFactory.getInstance().createLabel(parent, Messages.UPDATE_CLIENTSECRET,true);
		this.clientSecret = BWFieldFactory.getInstance().createPasswordField(parent);
		this.clientSecretABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, this.clientSecret,PropertyTypeQnameConstants.PASSWORD_PRIMITIVE,true);
		
		BWFieldFactory.getInstance().createLabel(parent, Messages.UPDATE_ACCESSTOKEN,true);
		this.accessToken = BWFieldFactory.getInstance().createPasswordField(parent);
		this.accessTokenABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, this.accessToken,PropertyTypeQnameConstants.PASSWORD_PRIMITIVE,true);
		
		BWFieldFactory.getInstance().createLabel(parent, Messages.UPDATE_TOKENSECRET,true);
		this.tokenSecret = BWFieldFactory.getInstance().createPasswordField(parent);
		this.tokenSecretABF = BWFieldFactory.getInstance().createAttributeBindingField(parent, this.tokenSecret,PropertyTypeQnameConstants.PASSWORD_PRIMITIVE,true);

		return parent;
	}

}
