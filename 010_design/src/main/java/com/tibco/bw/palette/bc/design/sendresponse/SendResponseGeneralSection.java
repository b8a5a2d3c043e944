/*
 * Builds and binds the general settings panel of the SendResponse activity. The panel holds a
 * parse-XML-payload checkbox, a custom-request checkbox, and a stacked area that shows either an
 * operation-name combo or a request-name activity picker. onCreate builds every widget and onBind
 * later binds them to the input model, so binding depends on the fields already existing. The
 * custom-request checkbox decides which stacked panel is visible, both right after binding and on
 * each user toggle. Operation names enter and leave the combo only through the insertOperationName
 * and removeOperationName overrides.
 */
package com.tibco.bw.palette.bc.design.sendresponse;

import com.tibco.bw.design.field.ActivityReferenceField;
import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.bc.design.BcAbstractTransactionalSection;
import com.tibco.bw.palette.bc.design.Messages;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification;
import com.tibco.bw.palette.bc.model.bc.SendResponse;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The general section of the {@link SendResponse} configuration dialog.
 */
public class SendResponseGeneralSection extends BcAbstractTransactionalSection {

    private AttributeBindingField parseXmlPayloadField;
    private Button customRequestCheckBox;
    private Composite layoutComposite;
    /**
     * Stacks customRequestPanel and requestNamePanel inside layoutComposite; only its topControl
     * is shown.
     */
    private StackLayout stackLayout;
    private Composite customRequestPanel;
    private Composite requestNamePanel;

    private ActivityReferenceField requestNameField;
    private AttributeBindingField operationNameField;
    private CustomComboViewer operationNameViewer;

    /**
     * Binds custom request before the name fields so the visible panel already matches the model's
     * customRequest value.
     */
    @Override
    protected void onBind() {
        bindParseXmlPayload();
        bindCustomRequest();
        bindNameFields();
    }

    @Override
    protected void onCreate(Composite mainComposite) {
        createParseXmlPayloadField(mainComposite);
        createCustomRequestField(mainComposite);
        // Added last so the stacked area sits below both checkbox rows of the main composite.
        createLayoutComposite(mainComposite);
    }

    @Override
    protected Class<?> getModelClass() {
        return SendResponse.class;
    }

    @Override
    protected EAttribute getServerDetailsAttribute() {
        return BcPackage.Literals.SEND_RESPONSE__SERVER_DETAILS;
    }

    @Override
    protected void insertOperationName(int index, String operationName) {
        // Inserts at the given position, so index 0 puts the name first in the combo's list.
        operationNameViewer.insert(operationName, index);
    }

    @Override
    protected void removeOperationName(String operationName) {
        operationNameViewer.remove(operationName);
    }

    private void createParseXmlPayloadField(Composite mainComposite) {
        // Label
        getBwFieldFactory().createLabel(mainComposite, Messages.FIELD_LABEL_PARSE_XML_PAYLOAD, false);

        // Checkbox
        Button checkbox = getBwFieldFactory().createCheckBox(mainComposite);

        // Field
        parseXmlPayloadField = getBwFieldFactory().createAttributeBindingField(mainComposite, checkbox,
                PropertyTypeQnameConstants.BOOLEAN_PRIMITIVE, true);
    }

    /**
     * Binds the parseXmlPayload field to the model.
     */
    private void bindParseXmlPayload() {
        getBindingManager().bind(parseXmlPayloadField, getInput(), BcPackage.Literals.SEND_RESPONSE__PARSE_XML_PAYLOAD);
    }

    private void createCustomRequestField(Composite mainComposite) {
        // Label
        getBwFieldFactory().createLabel(mainComposite, Messages.FIELD_LABEL_CUSTOM_REQUEST, false);

        // Checkbox
        customRequestCheckBox = getBwFieldFactory().createCheckBox(mainComposite);
        // Switches the visible panel each time the user toggles the checkbox.
        customRequestCheckBox.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                updateCustomRequestVisibility(event);
            }
        });
    }

    /**
     * Binds the customRequest field to the model.
     */
    private void bindCustomRequest() {
        getBindingManager().bind(customRequestCheckBox, getInput(), BcPackage.Literals.SEND_RESPONSE__CUSTOM_REQUEST);

        // Passes null because there is no event; the update ignores its argument and reads the
        // checkbox, which the binding has just set from the model.
        updateCustomRequestVisibility(null);
    }

    private void updateCustomRequestVisibility(SelectionEvent event) {
        // Checked shows the operation-name combo; unchecked shows the request-name picker.
        if (customRequestCheckBox.getSelection()) {
            stackLayout.topControl = customRequestPanel;
        } else {
            stackLayout.topControl = requestNamePanel;
        }

        // Layout
        layoutComposite.layout();
    }

    private void createLayoutComposite(Composite mainComposite) {
        // One-column composite that becomes the StackLayout parent.
        layoutComposite = getBwFieldFactory().createComposite(mainComposite, 1);

        // Stack layout
        stackLayout = new StackLayout();

        // Grid builder
        GridData builder = new GridData(GridData.FILL_HORIZONTAL);
        // Spans two columns so the stacked area takes the full row width.
        builder.horizontalSpan = 2;

        // UI
        createCustomRequestPanel(layoutComposite);
        // Both panels are built here, but topControl stays unset until bindCustomRequest picks
        // one.
        createRequestNamePanel(layoutComposite);

        // Layout
        layoutComposite.setLayoutData(builder);
        layoutComposite.setLayout(stackLayout);
    }

    private void bindNameFields() {
        bindOperationNameSection();
        bindRequestNameSection();
    }

    private void createCustomRequestPanel(Composite composite) {
        customRequestPanel = getBwFieldFactory().createComposite(composite, 2);
        createOperationNamePanel(customRequestPanel);
    }

    private void bindOperationNameSection() {
        bindOperationNameField();
    }

    private void createRequestNamePanel(Composite composite) {
        requestNamePanel = getBwFieldFactory().createComposite(composite, 2);
        createRequestNameField(requestNamePanel);
    }

    private void bindRequestNameSection() {
        bindRequestName();
    }

    private void createRequestNameField(Composite mainComposite) {
        // Label
        getBwFieldFactory().createLabel(mainComposite, Messages.FIELD_LABEL_REQUEST_NAME, false);

        // Filter
        IFilter filter = new IFilter() {

            @Override
            public boolean select(Object toTest) {
                // Only activities configured as ReceiveRequestNotification are offered as request
                // names.
                if (toTest instanceof ReceiveRequestNotification) {
                    return true;
                }
                return false;
            }
        };

        requestNameField = getBwFieldFactory().createActivityReferenceField(mainComposite, filter);
    }

    private void bindRequestName() {
        // Uses the factory strategy to convert the selected activity into the model value; no
        // model-to-target strategy is given.
        getBindingManager().bind(requestNameField, BcPackage.Literals.SEND_RESPONSE__REQUEST_NAME, getInput(),
                getBwFieldFactory().getActivityTargetToModelUpdateValueStrategy(), null);
    }

    private void createOperationNamePanel(Composite mainComposite) {
        // Label
        getBwFieldFactory().createLabel(mainComposite, Messages.FIELD_LABEL_OPERATION_NAME, false);

        // Combo box
        operationNameViewer = getBwFieldFactory().createComboViewer(mainComposite);

        operationNameField = getBwFieldFactory().createAttributeBindingField(mainComposite, operationNameViewer.getControl(),
                PropertyTypeQnameConstants.STRING_PRIMITIVE, true);

    }

    private void bindOperationNameField() {
        refreshSharedResource();
        getBindingManager().bind(operationNameField, getInput(), BcPackage.Literals.SEND_RESPONSE__OPERATION_NAME);
    }

}
