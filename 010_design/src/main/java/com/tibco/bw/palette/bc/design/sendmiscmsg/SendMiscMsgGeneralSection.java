/*
 * Property section that lets the designer choose the message name sent by a SendMiscMsg activity.
 * onCreate builds a label, a combo viewer and a binding field that wraps the combo, and onBind
 * later ties that field to the model's message-name attribute. The remaining overrides supply the
 * inherited transactional section with the model class, the server-details attribute, a way to add
 * and remove combo entries, and a filter for which messages may be listed.
 */
package com.tibco.bw.palette.bc.design.sendmiscmsg;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.bc.design.BcAbstractTransactionalSection;
import com.tibco.bw.palette.bc.design.Messages;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendMiscMsg;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.swt.widgets.Composite;

public class SendMiscMsgGeneralSection extends BcAbstractTransactionalSection
{

    private CustomComboViewer messageNameViewer;
    private AttributeBindingField messageNameField;

    @Override
    protected void onBind()
    {
        // The shared resource is refreshed before the message-name binding is made.
        refreshSharedResource();

        getBindingManager().bind(messageNameField, getInput(), BcPackage.Literals.SEND_MISC_MSG__MESSAGE_NAME);
    }

    @Override
    protected void onCreate(Composite parent)
    {

        BWFieldFactory.getInstance().createLabel(parent, Messages.SEND_MISC_MESSAGE_NAME, false);
        messageNameViewer = BWFieldFactory.getInstance().createComboViewer(parent);
        // The binding field wraps the combo's own control instead of creating a new widget, so the
        // combo's text is the value that onBind ties to the model.
        messageNameField = BWFieldFactory.getInstance().createAttributeBindingField(parent, messageNameViewer.getControl(), PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

    }

    @Override
    protected Class<?> getModelClass()
    {
        return SendMiscMsg.class;
    }

    @Override
    protected EAttribute getServerDetailsAttribute()
    {
        return BcPackage.Literals.SEND_MISC_MSG__SERVER_DETAILS;
    }

    @Override
    protected void insertMessageName(final int index, final String messageName)
    {
        // Entries are placed at the given index, so the caller decides the order of names in the
        // combo.
        messageNameViewer.insert(messageName, index);

    }

    @Override
    protected void removeMessageName(final String messageToRemove)
    {
        messageNameViewer.remove(messageToRemove);
    }

    @Override
    protected boolean isAllowedMessage(final BCAEInfo info)
    {
        // A message passes only when it is a misc message and is not from BC; for example,
        // isFromBC false with isMiscMsg true gives true, and every other combination gives false.
        return !info.isFromBC() && info.isMiscMsg() ? (true) : false;
    }

}
