/*
 * Holds the four String settings of an Update instance, reached through typed accessors or through
 * reflective calls keyed by the UPDATE__ feature IDs from LinkedinPackage. Each setter replaces
 * its field and sends a SET notification with the old and new values only when a listener is
 * attached. Every default is null, so a feature counts as set exactly while its field is non-null.
 * Unsetting routes null through the same setters. Any other feature ID is delegated to
 * EObjectImpl.
 */
package com.tibco.bw.palette.linkedin.model.linkedin.impl;

import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinPackage;
import com.tibco.bw.palette.linkedin.model.linkedin.Update;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
* An implementation of the model object '<em><b>Update</b></em>'.
* <p>
* The following features are implemented:
* </p>
* <ul>
*   <li>{@link com.tibco.bw.palette.linkedin.model.linkedin.impl.UpdateImpl#getClientID <em>Client ID</em>}</li>
*   <li>{@link com.tibco.bw.palette.linkedin.model.linkedin.impl.UpdateImpl#getClientSecret <em>Client Secret</em>}</li>
*   <li>{@link com.tibco.bw.palette.linkedin.model.linkedin.impl.UpdateImpl#getAccessToken <em>Access Token</em>}</li>
*   <li>{@link com.tibco.bw.palette.linkedin.model.linkedin.impl.UpdateImpl#getTokenSecret <em>Token Secret</em>}</li>
* </ul>
*/
public class UpdateImpl extends EObjectImpl implements Update {
    /**
* The default value of the '{@link #getClientID() <em>Client ID</em>}' attribute.
* @see #getClientID()
*/
    protected static final String CLIENT_ID_EDEFAULT = null;

    /**
* The cached value of the '{@link #getClientID() <em>Client ID</em>}' attribute.
* @see #getClientID()
*/
    protected String clientID = CLIENT_ID_EDEFAULT;

    /**
* The default value of the '{@link #getClientSecret() <em>Client Secret</em>}' attribute.
* @see #getClientSecret()
*/
    protected static final String CLIENT_SECRET_EDEFAULT = null;

    /**
* The cached value of the '{@link #getClientSecret() <em>Client Secret</em>}' attribute.
* @see #getClientSecret()
*/
    protected String clientSecret = CLIENT_SECRET_EDEFAULT;

    /**
* The default value of the '{@link #getAccessToken() <em>Access Token</em>}' attribute.
* @see #getAccessToken()
*/
    protected static final String ACCESS_TOKEN_EDEFAULT = null;

    /**
* The cached value of the '{@link #getAccessToken() <em>Access Token</em>}' attribute.
* @see #getAccessToken()
*/
    protected String accessToken = ACCESS_TOKEN_EDEFAULT;

    /**
* The default value of the '{@link #getTokenSecret() <em>Token Secret</em>}' attribute.
* @see #getTokenSecret()
*/
    protected static final String TOKEN_SECRET_EDEFAULT = null;

    /**
* The cached value of the '{@link #getTokenSecret() <em>Token Secret</em>}' attribute.
* @see #getTokenSecret()
*/
    protected String tokenSecret = TOKEN_SECRET_EDEFAULT;

    /**
     * Protected, so outside this package and its subclasses instances are made by
     * LinkedinFactoryImpl.createUpdate.
     */
    protected UpdateImpl() {
        super();
    }

    @Override
	protected EClass eStaticClass() {
        // Ties the object to the Update EClass, whose features reflective access looks up.
        return LinkedinPackage.Literals.UPDATE;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String newClientID) {
        // The previous value is kept so the notification can carry both sides of the change.
        String oldClientID = clientID;
        clientID = newClientID;
        // No notification object is built when nothing listens. Assigning an equal value still
        // notifies, because there is no comparison. Example: with a listener, setClientID("b")
        // after "a" reports "a" changing to "b".
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, LinkedinPackage.UPDATE__CLIENT_ID, oldClientID, clientID));
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String newClientSecret) {
        String oldClientSecret = clientSecret;
        clientSecret = newClientSecret;
        // Same capture, store and notify order, under UPDATE__CLIENT_SECRET.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, LinkedinPackage.UPDATE__CLIENT_SECRET, oldClientSecret, clientSecret));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String newAccessToken) {
        String oldAccessToken = accessToken;
        accessToken = newAccessToken;
        // Notifies under UPDATE__ACCESS_TOKEN only when a listener is attached.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, LinkedinPackage.UPDATE__ACCESS_TOKEN, oldAccessToken, accessToken));
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String newTokenSecret) {
        String oldTokenSecret = tokenSecret;
        tokenSecret = newTokenSecret;
        // Last setter; it reports under UPDATE__TOKEN_SECRET.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, LinkedinPackage.UPDATE__TOKEN_SECRET, oldTokenSecret, tokenSecret));
    }

    @Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
        // The IDs are Update's own constants, not Retrieve's, and resolve and coreType are not
        // used for these attributes.
        switch (featureID) {
            case LinkedinPackage.UPDATE__CLIENT_ID:
                return getClientID();
            case LinkedinPackage.UPDATE__CLIENT_SECRET:
                return getClientSecret();
            case LinkedinPackage.UPDATE__ACCESS_TOKEN:
                return getAccessToken();
            case LinkedinPackage.UPDATE__TOKEN_SECRET:
                return getTokenSecret();
        }
        // Any other ID falls back to EObjectImpl.
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
	public void eSet(int featureID, Object newValue) {
        // Each cast to String throws ClassCastException for a value of another type before the
        // field changes. A null value passes and is stored.
        switch (featureID) {
            case LinkedinPackage.UPDATE__CLIENT_ID:
                setClientID((String)newValue);
                return;
            case LinkedinPackage.UPDATE__CLIENT_SECRET:
                setClientSecret((String)newValue);
                return;
            case LinkedinPackage.UPDATE__ACCESS_TOKEN:
                setAccessToken((String)newValue);
                return;
            case LinkedinPackage.UPDATE__TOKEN_SECRET:
                setTokenSecret((String)newValue);
                return;
        }
        // Unknown IDs reach the superclass unchanged.
        super.eSet(featureID, newValue);
    }

    @Override
	public void eUnset(int featureID) {
        // Writing the null default through the setter means an unset notifies exactly as a set to
        // null would.
        switch (featureID) {
            case LinkedinPackage.UPDATE__CLIENT_ID:
                setClientID(CLIENT_ID_EDEFAULT);
                return;
            case LinkedinPackage.UPDATE__CLIENT_SECRET:
                setClientSecret(CLIENT_SECRET_EDEFAULT);
                return;
            case LinkedinPackage.UPDATE__ACCESS_TOKEN:
                setAccessToken(ACCESS_TOKEN_EDEFAULT);
                return;
            case LinkedinPackage.UPDATE__TOKEN_SECRET:
                setTokenSecret(TOKEN_SECRET_EDEFAULT);
                return;
        }
        super.eUnset(featureID);    
    }

    @Override
	public boolean eIsSet(int featureID) {
        switch (featureID) {
            case LinkedinPackage.UPDATE__CLIENT_ID:
                // The default is null, so only the null check runs: a null field gives false, and
                // any non-null value, including an empty string, gives true.
                return CLIENT_ID_EDEFAULT == null ? clientID != null : !CLIENT_ID_EDEFAULT.equals(clientID);
            case LinkedinPackage.UPDATE__CLIENT_SECRET:
                return CLIENT_SECRET_EDEFAULT == null ? clientSecret != null : !CLIENT_SECRET_EDEFAULT.equals(clientSecret);
            case LinkedinPackage.UPDATE__ACCESS_TOKEN:
                return ACCESS_TOKEN_EDEFAULT == null ? accessToken != null : !ACCESS_TOKEN_EDEFAULT.equals(accessToken);
            case LinkedinPackage.UPDATE__TOKEN_SECRET:
                return TOKEN_SECRET_EDEFAULT == null ? tokenSecret != null : !TOKEN_SECRET_EDEFAULT.equals(tokenSecret);
        }
        // Features outside these four are answered by EObjectImpl.
        return super.eIsSet(featureID);
    }

    @Override
	public String toString() {
        // Proxies print just the superclass form.
        if (eIsProxy()) return super.toString();

        // Example: with AccessToken "t" and the rest unset, the superclass text is followed by "
        // (ClientID: null, ClientSecret: null, AccessToken: t, TokenSecret: null)".
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (ClientID: ");
        result.append(clientID);
        result.append(", ClientSecret: ");
        result.append(clientSecret);
        result.append(", AccessToken: ");
        result.append(accessToken);
        result.append(", TokenSecret: ");
        result.append(tokenSecret);
        result.append(')');
        return result.toString();
    }

} //UpdateImpl
