/*
 * Property section for a send request or notification activity: an operation-name combo,
 * checkboxes for XML payload parsing, unique transaction IDs and not waiting for a response, and a
 * stacked panel holding a response wait time. The panel has two identical composites, one for JMS
 * transports and one for the rest, and both are bound to the same wait-time attribute. Which
 * composite is on top depends on the cached connection's transport and on the don't-wait checkbox;
 * with the checkbox set, neither is shown. The connection is cached by onServerDetailsChangded,
 * which re-applies the panel choice, so onCreate must build the widgets before onBind or any
 * connection change uses them.
 */
package com.tibco.bw.palette.bc.design.sendrequestnotification;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.bc.design.BcAbstractTransactionalSection;
import com.tibco.bw.palette.bc.design.Messages;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.SendRequestNotification;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public class SendRequestNotificationGeneralSection extends BcAbstractTransactionalSection
{
    private AttributeBindingField operationNameField;

    private CustomComboViewer operationNameViewer;

    private Button parseXmlPayloadCheckBox;
    private Button generateTransactionIdCheckBox;
    private Button notWaitForResponseCheckBox;

    private Spinner nonJmsWaitTimeSpinner;

    private AttributeBindingField nonJmsWaitTimeField;

    private Spinner jmsWaitTimeSpinner;

    private AttributeBindingField jmsWaitTimeField;

    /**
     * Null until onServerDetailsChangded is called; while null the transport is unknown and the
     * non-JMS composite is the one chosen.
     */
    private BCConnection connection;

    private Composite waitPanel;

    /**
     * Layout of waitPanel; its topControl is the single visible composite, or null to hide both.
     */
    private StackLayout stackLayout;

    private Composite nonJmsWaitComposite;

    private Composite jmsWaitComposite;

    @Override
    protected void onBind()
    {
        // The cast gives typed access to the don't-wait flag read further down.
        final SendRequestNotification input = (SendRequestNotification) getInput();

        refreshSharedResource();

        getBindingManager().bind(operationNameField, getInput(), BcPackage.Literals.SEND_REQUEST_NOTIFICATION__OPERATION_NAME);
        getBindingManager().bind(parseXmlPayloadCheckBox, BcPackage.Literals.SEND_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD, getInput(),
            BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);
        getBindingManager().bind(generateTransactionIdCheckBox, BcPackage.Literals.SEND_REQUEST_NOTIFICATION__GENERATE_UNIQUE_TRANSACTION_ID, getInput(),
            BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);
        // Uses the cached connection, so nothing changes here while no connection has been
        // reported.
        updateTransactionIdVisibility(input);

        getBindingManager().bind(notWaitForResponseCheckBox, BcPackage.Literals.SEND_REQUEST_NOTIFICATION__NOT_WAIT_FOR_RESPONSE, getInput(),
            BWFieldFactory.getInstance().getPropertyTargetToModelUpdateValueStrategy(), null);

        // Wait time is bound even when not waiting for a response, so unchecking "don't wait" later
        // shows a bound field. Both wait fields are bound, so the one shown for the transport, JMS
        // or not, edits it when the connection changes later.
        getBindingManager().bind(jmsWaitTimeField, getInput(), BcPackage.Literals.SEND_REQUEST_NOTIFICATION__RESPONSE_WAIT_TIME);
        getBindingManager().bind(nonJmsWaitTimeField, getInput(), BcPackage.Literals.SEND_REQUEST_NOTIFICATION__RESPONSE_WAIT_TIME);
        // When the activity does not wait for a response, the panel's top control is left as it
        // is.
        if (!input.isNotWaitForResponse())
        {
            // Shows the composite for the transport and keeps the other, so later switches between
            // transports can show it again in this section instance.
            showWaitPanelFor(getTransport(input));
        }
    }

    @Override
    protected void onCreate(final Composite parent)
    {
        BWFieldFactory.getInstance().createLabel(parent, Messages.SENDREQUEST_OPERATION_NAME, false);
        operationNameViewer = BWFieldFactory.getInstance().createComboViewer(parent);
        operationNameField = BWFieldFactory.getInstance().createAttributeBindingField(parent, operationNameViewer.getControl(), PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

        BWFieldFactory.getInstance().createLabel(parent, Messages.SENDREQUEST_PARSEXMLPALYLOAD, false);
        parseXmlPayloadCheckBox = BWFieldFactory.getInstance().createCheckBox(parent);

        BWFieldFactory.getInstance().createLabel(parent, Messages.SENDREQUEST_GENERATE_UNIQUE_TRANSACTION_ID, false);
        generateTransactionIdCheckBox = BWFieldFactory.getInstance().createCheckBox(parent);

        BWFieldFactory.getInstance().createLabel(parent, Messages.SENDREQUEST_DONT_WAIT_FOR_RESPONSE, false);
        notWaitForResponseCheckBox = BWFieldFactory.getInstance().createCheckBox(parent);

        createWaitPanel(parent);

        // The listener keeps the visible wait composite in step with the checkbox while the user
        // edits.
        notWaitForResponseCheckBox.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                onNotWaitToggled(e);
            }
        });
    }

    /**
     * Creates the panel first because both child composites use it as their parent; the stack
     * layout is set after they exist and shows neither until a top control is chosen.
     */
    private void createWaitPanel(final Composite parent)
    {
        waitPanel = BWFieldFactory.getInstance().createComposite(parent, 1);
        stackLayout = new StackLayout();
        final GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // The panel spans two columns of the parent grid, the width of a label plus its field.
        gd.horizontalSpan = 2;
        nonJmsWaitComposite = createNonJmsWaitComposite();
        jmsWaitComposite = createJmsWaitComposite();
        waitPanel.setLayoutData(gd);
        waitPanel.setLayout(stackLayout);
    }

    /**
     * The event is not read, which lets onServerDetailsChangded call this with null. When the
     * checkbox is clear, the transport picks the composite: "JMS" shows the JMS one and any other
     * value, null included, shows the non-JMS one; when it is set, the top control is cleared so
     * no wait time is shown.
     */
    private void onNotWaitToggled(final SelectionEvent e)
    {

        if (!notWaitForResponseCheckBox.getSelection())
        {

            if ("JMS".equals(getTransport((SendRequestNotification) getInput())))
            {
                stackLayout.topControl = jmsWaitComposite;

            }
            else
            {
                stackLayout.topControl = nonJmsWaitComposite;
            }

        }
        else
        {
            stackLayout.topControl = null;

        }
        // The stack layout applies a new top control only when the panel is laid out again.
        waitPanel.layout();
    }

    /**
     * Chooses a composite like the clear-checkbox branch of onNotWaitToggled, but without reading
     * the checkbox; onBind calls it only after checking the model's don't-wait flag.
     */
    private void showWaitPanelFor(final String transport)
    {

        if ("JMS".equals(transport))
        {
            stackLayout.topControl = jmsWaitComposite;
        }
        else
        {
            stackLayout.topControl = nonJmsWaitComposite;
        }

        waitPanel.layout();
    }

    private Composite createNonJmsWaitComposite()
    {
        // Both wait composites are built with the same label, spinner and field settings, so
        // switching between them leaves the look unchanged.
        final Composite retVal = BWFieldFactory.getInstance().createComposite(waitPanel, 2);

        BWFieldFactory.getInstance().createLabel(retVal, Messages.SENDREQUEST_RESPONSE_WAIT_TIME, false);
        nonJmsWaitTimeSpinner = BWFieldFactory.getInstance().createSpinner(retVal, 1, 2048);
        nonJmsWaitTimeField = BWFieldFactory.getInstance().createAttributeBindingField(retVal, 130, nonJmsWaitTimeSpinner, PropertyTypeQnameConstants.INTEGER_PRIMITIVE, true);
        return retVal;
    }

    private Composite createJmsWaitComposite()
    {
        final Composite retVal = BWFieldFactory.getInstance().createComposite(waitPanel, 2);

        BWFieldFactory.getInstance().createLabel(retVal, Messages.SENDREQUEST_RESPONSE_WAIT_TIME, false);
        jmsWaitTimeSpinner = BWFieldFactory.getInstance().createSpinner(retVal, 1, 2048);
        jmsWaitTimeField = BWFieldFactory.getInstance().createAttributeBindingField(retVal, 130, jmsWaitTimeSpinner, PropertyTypeQnameConstants.INTEGER_PRIMITIVE, true);
        return retVal;
    }

    // Returns the connection last reported through onServerDetailsChangded.
    private BCConnection getConnection(final SendRequestNotification sendRequest)
    {
        return connection;
    }

    /**
     * Returns null when no connection has been reported, which callers treat as a non-JMS
     * transport.
     */
    private String getTransport(final SendRequestNotification sendRequest)
    {
        final BCConnection connConf = getConnection(sendRequest);
        if (connConf == null)
        {
            return null;
        }
        return connConf.getPpTransport();
    }

    /**
     * Hides the transaction-ID checkbox when the connection does not support transaction IDs and
     * shows it when it does; with no connection the checkbox is left as it is.
     */
    private void updateTransactionIdVisibility(final SendRequestNotification sendRequest)
    {
        final BCConnection connConf = getConnection(sendRequest);
        if (connConf == null)
        {
            return;
        }
        final boolean tid = connConf.isSupportsTid();
        generateTransactionIdCheckBox.setVisible(tid);
        if (!tid)
        {
            // Only the widget's data slot is set to false here; the checkbox selection is not
            // changed by this call.
            generateTransactionIdCheckBox.setData(tid);
        }
    }
    
    @Override
    protected Class<?> getModelClass()
    {
        return SendRequestNotification.class;
    }

    @Override
    protected EAttribute getServerDetailsAttribute()
    {
        return BcPackage.Literals.SEND_REQUEST_NOTIFICATION__SERVER_DETAILS;
    }

    @Override
    protected void insertOperationName(final int index, final String messageName)
    {
        operationNameViewer.insert(messageName, index);
    }

    @Override
    protected void removeOperationName(final String operationName)
    {
        operationNameViewer.remove(operationName);
    }

    @Override
    protected void onServerDetailsChangded(final BCConnection config)
    {
        // The connection is cached before the panel is refreshed, because onNotWaitToggled reads
        // the transport from this field.
        connection = config;
        onNotWaitToggled(null);

    }

}
