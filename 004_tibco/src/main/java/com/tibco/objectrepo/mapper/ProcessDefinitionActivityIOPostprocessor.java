/*
 * Walks a process report and every nested group report, replacing or reshaping the input, output
 * and error schemas recorded on each activity according to the activity's runtime class. New
 * schemas are built as mutable schemas, locked, and paired through the shared
 * AEMetadataSchemaMigrator with the old names they replace, so that mapping entries accumulate
 * across all activities of one run. Each new output or error type is also written as a document
 * variable into the process variable list of the owning report and of every ancestor report,
 * keeping later bindings in step. fixupProcessReport is the entry point: it descends into groups
 * before handling their owning activity, and settles the group output variable only after all
 * activities of that report are done. Placeholder elements for JDBC and SOAP event-source
 * activities are built once in the static initializer and shared by every report.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.pe.load.ProcessModelSchema;
import com.tibco.pe.model.ActivityReport;
import com.tibco.pe.model.ProcessReport;
import com.tibco.plugin.ae.AEProperties;
import com.tibco.plugin.ae.AEPublisherActivity;
import com.tibco.plugin.ae.AERPCRequestReplyActivity;
import com.tibco.plugin.ae.AERPCServerActivity;
import com.tibco.plugin.ae.AERPCServerReplyActivity;
import com.tibco.plugin.ae.AERPCServerSignalInActivity;
import com.tibco.plugin.ae.AESubscriberActivity;
import com.tibco.plugin.ae.AESubscriberSignalInActivity;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.plugin.jdbc.JDBCCallActivity;
import com.tibco.plugin.jdbc.JDBCGeneralActivity;
import com.tibco.plugin.jdbc.JDBCQueryActivity;
import com.tibco.plugin.jdbc.JDBCUpdateActivity;
import com.tibco.plugin.mail.MailEventSource;
import com.tibco.plugin.mail.MailPubActivity;
import com.tibco.plugin.share.soap.util.SchemaUtils;
import com.tibco.plugin.share.soap.wsdl.WsOperationHelper;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.plugin.soap.SOAPEventSource;
import com.tibco.plugin.soap.SOAPSendReceiveActivity;
import com.tibco.plugin.xml.XMLParseActivity;
import com.tibco.spin.config.PartConfig;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.bind.OutputBindingRunner;
import com.tibco.xml.xdata.xpath.VariableDefinition;
import com.tibco.xml.xdata.xpath.VariableDefinitionList;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;
import com.tibco.xml.xdata.xpath.type.XTypeSupport;

import java.util.Iterator;

public class ProcessDefinitionActivityIOPostprocessor {
    /**
     * Two-step old-name path registered by addTrackingInfoElement for each new trackingInfo
     * element, so the migrator maps it from trackingInfo and id.
     */
    private static final ExpandedName[] TRACKING_NAMES = new ExpandedName[]{ExpandedName.makeName("trackingInfo"), ExpandedName.makeName("id")};
    /**
     * Shared placeholder elements, each typed anyType and created in one schema by the static
     * initializer; fixActivityIO assigns them only when a JDBC activity lacks an input or output
     * type, or a SOAP event source lacks an output type.
     */
    public static final SmElement JDBC_QUERY_DEFAULT_INPUT;
    public static final SmElement JDBC_QUERY_DEFAULT_OUTPUT;
    public static final SmElement JDBC_GENERAL_DEFAULT_INPUT;
    public static final SmElement JDBC_GENERAL_DEFAULT_OUTPUT;
    public static final SmElement JDBC_UPDATE_DEFAULT_INPUT;
    public static final SmElement JDBC_UPDATE_DEFAULT_OUTPUT;
    public static final SmElement JDBC_CALL_DEFAULT_INPUT;
    public static final SmElement JDBC_CALL_DEFAULT_OUTPUT;
    public static final SmElement SOAP_EVENT_SOURCE_DEFAULT_OUTPUT;

    /**
     * Holds no state; every method here is static and works on the reports and migrator passed in.
     */
    public ProcessDefinitionActivityIOPostprocessor() {
        super();
    }

    /**
     * Recursion on the group report means activities at any nesting depth are handled before the
     * activity that owns their group, so inner variables already exist when outer ones are set.
     * The activity array is fetched again on each pass, and each name is resolved back to its
     * report with getActivity.
     */
    public static void fixupProcessReport(ProcessReport defn, AEMetadataSchemaMigrator schemaMigrator) {
        for (int i = 0; i < defn.getActivities().length; ++i) {
            ActivityReport act = defn.getActivity(defn.getActivities()[i]);
            if (act.getGroupReport() != null) {
                fixupProcessReport(act.getGroupReport(), schemaMigrator);
            }

            fixActivityIO(act, defn, schemaMigrator);
        }

        // Runs last because the group output variable is derived from an activity's output type,
        // which the loop above may have replaced.
        fixGroupOutputVariable(defn);
    }

    /**
     * Defines the group's output slot as a variable whose type is an array of the chosen
     * activity's output. Nothing happens when the group has no properties, the slot name is empty
     * (the read defaults to ""), the activity name is missing or unknown, or that activity has no
     * output type.
     */
    private static void fixGroupOutputVariable(ProcessReport defn) {
        XiNode group = defn.getGroupDefinition().getProperties();
        if (group != null) {
            String variable = XiChild.getString(group, ProcessModelSchema.GROUP_OUT_SLOT, "");
            String activity = XiChild.getString(group, ProcessModelSchema.GROUP_ACTIVITY_OUTPUT_NAME);
            if (variable.length() > 0 && activity != null) {
                ActivityReport act = defn.getActivity(activity);
                if (act != null) {
                    SmParticleTerm activityOutput = act.getActivityOutputType();
                    if (activityOutput != null) {
                        SmElement output = ProcessReport.createArraySchema(activityOutput);
                        // The variable holds a document wrapping the array schema made from the
                        // activity output, for example slot "results" over an output element "row"
                        // gives a variable "results" typed as a document of an array of "row".
                        VariableDefinition varDef = new VariableDefinition(variable, XTypeFactory.createDocument(XTypeFactory.create(output)));

                        // The same definition is set at this report and at each parent up to the
                        // root, so the slot is visible from enclosing scopes; each level gets a
                        // cloned list with the entry set, which is then stored back.
                        for (ProcessReport parentReport = defn; parentReport != null; parentReport = parentReport.getParentReport()) {
                            VariableDefinitionList vl = (VariableDefinitionList) parentReport.getProcessVariables().clone();
                            vl.set(varDef);
                            parentReport.setProcessVariables(vl);
                        }

                    }
                }
            }
        }
    }

    /**
     * Dispatches on the activity's runtime class. The four JDBC checks are separate ifs, then one
     * chain splits SOAP event sources, SOAP send/receive and everything else; inside the last
     * branch the AE checks are also separate ifs, so an activity matching several classes gets
     * each matching step in order.
     */
    private static void fixActivityIO(ActivityReport act, ProcessReport mainReport, AEMetadataSchemaMigrator schemaMigrator) {
        // JDBC defaults fill only missing types; the input is set directly, while the output goes
        // through fixActivityOutput so the activity's process variable is defined in this report
        // and its ancestors too.
        if (act.getActivity() instanceof JDBCQueryActivity) {
            if (act.getActivityInputType() == null) {
                act.setActivityInputType(JDBC_QUERY_DEFAULT_INPUT);
            }

            if (act.getActivityOutputType() == null) {
                fixActivityOutput(act, mainReport, JDBC_QUERY_DEFAULT_OUTPUT);
            }
        }

        if (act.getActivity() instanceof JDBCGeneralActivity) {
            if (act.getActivityInputType() == null) {
                act.setActivityInputType(JDBC_GENERAL_DEFAULT_INPUT);
            }

            if (act.getActivityOutputType() == null) {
                fixActivityOutput(act, mainReport, JDBC_GENERAL_DEFAULT_OUTPUT);
            }
        }

        if (act.getActivity() instanceof JDBCUpdateActivity) {
            if (act.getActivityInputType() == null) {
                act.setActivityInputType(JDBC_UPDATE_DEFAULT_INPUT);
            }

            if (act.getActivityOutputType() == null) {
                fixActivityOutput(act, mainReport, JDBC_UPDATE_DEFAULT_OUTPUT);
            }
        }

        if (act.getActivity() instanceof JDBCCallActivity) {
            if (act.getActivityInputType() == null) {
                act.setActivityInputType(JDBC_CALL_DEFAULT_INPUT);
            }

            if (act.getActivityOutputType() == null) {
                fixActivityOutput(act, mainReport, JDBC_CALL_DEFAULT_OUTPUT);
            }
        }

        // A SOAP event source is only given the placeholder output when it has none; an existing
        // output is left untouched.
        if (act.getActivity() instanceof SOAPEventSource) {
            if (act.getActivityOutputType() == null) {
                fixActivityOutput(act, mainReport, SOAP_EVENT_SOURCE_DEFAULT_OUTPUT);
            }
        } else if (act.getActivity() instanceof SOAPSendReceiveActivity) {
            // Send/receive activities are reworked only when they have an error output type; the
            // request output is adjusted first, then the error output.
            if (act.getActivityErrorOutputType() != null) {
                adjustForSOAPRequestOutput(act, mainReport, schemaMigrator);
                adjustForSOAPErrorOutput(act, mainReport, schemaMigrator);
            }
        } else {
            // An AERPCServerActivity is excluded here so that an activity which is both gets only
            // the RPC server handling below, not the plain subscriber output.
            if (act.getActivity() instanceof AESubscriberActivity && !(act.getActivity() instanceof AERPCServerActivity) && act.getActivityOutputType() != null) {
                fixSubscriberOutput(act, schemaMigrator, mainReport);
            }

            if (act.getActivity() instanceof AERPCServerActivity && act.getActivityOutputType() != null) {
                fixRpcServerOutput(act, schemaMigrator, mainReport);
            }

            // Request/reply activities are rebuilt on both sides: the output with isInput true,
            // which names the root aerequestOutputType, and the input with a business-key element.
            if (act.getActivity() instanceof AERPCRequestReplyActivity) {
                if (act.getActivityOutputType() != null) {
                    fixRpcRequestOutput(act, schemaMigrator, mainReport, true);
                }

                if (act.getActivityInputType() != null) {
                    fixRpcRequestInput(act, schemaMigrator);
                }
            }

            if (act.getActivity() instanceof AERPCServerReplyActivity && act.getActivityInputType() != null) {
                fixRpcReplyInput(act, schemaMigrator);
            }

            if (act.getActivity() instanceof AESubscriberSignalInActivity && act.getActivityOutputType() != null) {
                fixSubscriberOutput(act, schemaMigrator, mainReport);
            }

            // Signal-in RPC servers reuse the request-output builder with isInput false, which
            // gives a ProcessStarterOutput root and a plain trackingInfo element without a
            // migrator entry.
            if (act.getActivity() instanceof AERPCServerSignalInActivity && act.getActivityOutputType() != null) {
                fixRpcRequestOutput(act, schemaMigrator, mainReport, false);
            }

            // The publisher input is read as input, then its child named body, then the content of
            // that body, with occurrence wrappers and parentheses stripped at each step so a
            // particle term can be taken.
            if (act.getActivity() instanceof AEPublisherActivity && act.getActivityInputType() != null) {
                XType xinput = XTypeFactory.create(act.getActivityInputType());
                XType xbody = XTypeSupport.stripOccursAndParens(xinput.childAxis().nameTest(ExpandedName.makeName("body")));
                XType msgInput = XTypeSupport.stripOccursAndParens(xbody.childAxis());
                SmParticleTerm input = toParticleTerm(msgInput);
                // Returning here also skips the mail, XML parse, B2B and BF checks below for this
                // activity.
                if (input == null) {
                    return;
                }

                if (input != null) {
                    SmElement newSchema = buildPublisherInputSchema(input, schemaMigrator);
                    act.setActivityInputType(newSchema);
                }
            }

            // Mail activities get a rebuilt schema regardless of their current types; B2B
            // activities are recognised only by the suffix of their class name, so any class
            // ending in those names is routed to BCActivitiesRepoMapper.
            if (act.getActivity() instanceof MailPubActivity) {
                setMailInputType(act, schemaMigrator);
            } else if (act.getActivity() instanceof MailEventSource) {
                fixMailOutput(act, mainReport, schemaMigrator);
            } else if (act.getActivity() instanceof XMLParseActivity) {
                XMLActivitiesRepoMapper.markXmlParserInputBindingChanges(schemaMigrator, act);
            } else if (act.getActivity().getClass().getName().endsWith("B2BSendRequestActivity")) {
                BCActivitiesRepoMapper.adjustSendRequestOutput(act, schemaMigrator, mainReport);
            } else if (act.getActivity().getClass().getName().endsWith("B2BResponderRequestEventSource")) {
                BCActivitiesRepoMapper.adjustResponderRequestOutput(act, schemaMigrator, mainReport);
            } else if (act.getActivity().getClass().getName().endsWith("B2BReceiveResponseEventSource")) {
                BCActivitiesRepoMapper.adjustReceiveResponseOutput(act, schemaMigrator, mainReport);
            } else if (act.getActivity().getClass().getName().endsWith("B2BReceiveMiscMsgEventSource")) {
                BCActivitiesRepoMapper.adjustReceiveMiscOutput(act, schemaMigrator, mainReport);
            } else if (BusinessFactorTransportFixup.isBFActivityType(act.getActivity().getClass().getName())) {
                applyInputType(act, (SmElement) null);
                if (act.getActivity().getClass().getName().equals("com.tibco.bf.messaging.bw5.plugin.BFSelectorActivity")) {
                    fixActivityOutput(act, mainReport, (SmElement) null);
                } else if (act.getActivity().getClass().getName().equals("com.tibco.bf.messaging.bw5.plugin.BFW3QueryActivity")) {
                    fixActivityOutput(act, mainReport, (SmElement) null);
                }
            }

        }
    }

    /**
     * Turns an XType into a schema particle term. A type that already carries a term returns it
     * directly. For the type code tested next, a new model group is built in a throwaway schema
     * from the alternatives returned by XTypeSupport.getAllChoices; any other type yields null,
     * which callers treat as leaving the activity unchanged.
     */
    private static SmParticleTerm toParticleTerm(XType input) {
        if (input.getParticleTerm() != null) {
            return input.getParticleTerm();
        } else if (input.getTypeCode() == 11) {
            MutableSchema fakeSchema = SmFactory.newInstance().createMutableSchema();
            MutableModelGroup choice = (MutableModelGroup) fakeSchema.createComponent(3);
            choice.setCompositor(1);
            XType[] options = XTypeSupport.getAllChoices(input);

            // Alternatives without a particle term are dropped, so three options where one has no
            // term give a group of two particles, each with maximum occurrence 1; if none qualify
            // the group is returned empty.
            for (int i = 0; i < options.length; ++i) {
                XType option = options[i].prime();
                if (option.getParticleTerm() != null) {
                    MutableParticle particle = (MutableParticle) fakeSchema.createComponent(9);
                    particle.setMaxOccurrence(1);
                    particle.setTerm(option.getParticleTerm());
                    choice.addParticle(particle);
                }
            }

            return choice;
        } else {
            return null;
        }
    }

    /**
     * Rebuilds a subscriber's output as a ProcessStarterOutput with trackingInfo and body. The old
     * body is found as the output's child named body, then that body's content; when no particle
     * term can be derived the output stays as it was.
     */
    private static void fixSubscriberOutput(ActivityReport act, AEMetadataSchemaMigrator schemaMigrator, ProcessReport mainReport) {
        XType xoutput = XTypeFactory.create(act.getActivityOutputType());
        XType xbody = xoutput.childAxis().nameTest(ExpandedName.makeName("body"));
        xbody = XTypeSupport.stripOccursAndParens(xbody);
        XType xcontent = XTypeSupport.stripOccursAndParens(xbody.childAxis());
        SmParticleTerm body = toParticleTerm(xcontent);
        if (body == null) {
            return;
        }

        SmElement newSchema = buildProcessStarterSchema(body, schemaMigrator);
        fixActivityOutput(act, mainReport, newSchema);
        // Only an element body gets this extra mapping; for a choice body the new schema has no
        // element named body, and addChoiceParticles has already mapped each alternative.
        if (body instanceof SmElement) {
            ExpandedName oldRootName = getRootName(schemaMigrator, (SmElement) body);
            if (oldRootName == null) {
                // getRootName falls back to the element's own expanded name, so this throws only
                // when that name is null too; the new output has already been installed by then.
                throw new NullPointerException("AE Root not found: " + body);
            }

            // The new body is located by navigating the installed schema again by name, and is
            // mapped from the path old body name then old AE root name.
            SmElement newBody = (SmElement) XTypeFactory.create(newSchema).childAxis().nameTest(ExpandedName.makeName("body")).getParticleTerm();
            ExpandedName oldBodyName = xbody.prime().getName();
            schemaMigrator.addChange(newBody, new ExpandedName[]{oldBodyName, oldRootName});
        }
    }

    /**
     * Expects the output's children to form a sequence whose last entry is the message body; the
     * operation name from the activity's configuration becomes the name of the new body element.
     * isInput picks the root name of the new output.
     */
    private static void fixRpcRequestOutput(ActivityReport act, AEMetadataSchemaMigrator schemaMigrator, ProcessReport mainReport, boolean isInput) {
        XType xoutput = XTypeFactory.create(act.getActivityOutputType());
        XType[] sequence = XTypeSupport.getAllSequences(xoutput.childAxis());
        XType xbody = sequence[sequence.length - 1];
        xbody = XTypeSupport.stripOccursAndParens(xbody);
        SmElement oldBody = (SmElement) xbody.getParticleTerm();
        String operation = XiChild.getString(act.getActivity().getConfigParms(), AEProperties.EXP_AE_RPC_META_OPERATION);
        if (oldBody == null) {
            return;
        }

        SmElement newSchema = buildRpcOutputSchema(oldBody, operation, schemaMigrator, isInput, false);
        fixActivityOutput(act, mainReport, newSchema);
    }

    /**
     * Same body lookup as fixRpcRequestOutput, but the new output keeps a migrator-mapped
     * trackingInfo element and is itself mapped to the old output element as a whole before it is
     * installed.
     */
    private static void fixRpcServerOutput(ActivityReport act, AEMetadataSchemaMigrator schemaMigrator, ProcessReport mainReport) {
        SmParticleTerm oldOutputType = act.getActivityOutputType();
        XType[] sequence = XTypeSupport.getAllSequences(XTypeFactory.create(oldOutputType).childAxis());
        XType oldBodyX = sequence[sequence.length - 1];
        SmElement oldBody = (SmElement) XTypeSupport.stripOccursAndParens(oldBodyX).getParticleTerm();
        String operation = XiChild.getString(act.getActivity().getConfigParms(), AEProperties.EXP_AE_RPC_META_OPERATION);
        if (oldBody == null) {
            return;
        }

        SmElement newSchema = buildRpcOutputSchema(oldBody, operation, schemaMigrator, true, true);
        schemaMigrator.addChange(newSchema, (SmElement) oldOutputType);
        fixActivityOutput(act, mainReport, newSchema);
        ExpandedName oldRootName = getRootName(schemaMigrator, oldBody);
        if (oldRootName == null) {
            throw new NullPointerException("AE Root not found: " + oldBody);
        }

        // The new body element is named after the operation, so this child named body is found
        // only in some schemas; the path mapping is added only when it is.
        SmElement newBody = (SmElement) XTypeFactory.create(newSchema).childAxis().nameTest(ExpandedName.makeName("body")).getParticleTerm();
        if (newBody != null) {
            schemaMigrator.addChange(newBody, new ExpandedName[]{oldBodyX.prime().getName(), oldRootName});
        }

    }

    /**
     * Rebuilds a reply activity's input: business key plus operation-named body under an
     * aerequestOutputType root, mapped back to the old input's expanded name. The input and
     * mapping are already applied when the root-name check runs.
     */
    private static void fixRpcReplyInput(ActivityReport act, AEMetadataSchemaMigrator schemaMigrator) {
        SmParticleTerm oldInputX = act.getActivityInputType();
        XType[] sequence = XTypeSupport.getAllSequences(XTypeFactory.create(oldInputX).childAxis());
        XType oldXBody = sequence[sequence.length - 1];
        SmElement oldBody = (SmElement) XTypeSupport.stripOccursAndParens(oldXBody).getParticleTerm();
        String operation = XiChild.getString(act.getActivity().getConfigParms(), AEProperties.EXP_AE_RPC_META_OPERATION);
        if (oldBody == null) {
            return;
        }

        SmElement newSchema = buildRpcRequestOutputSchema(oldBody, operation, schemaMigrator);
        applyInputType(act, newSchema);
        schemaMigrator.addChange(newSchema, oldInputX.getExpandedName());
        ExpandedName oldRootName = getRootName(schemaMigrator, oldBody);
        if (oldRootName == null) {
            throw new NullPointerException("AE Root not found: " + oldBody);
        }
    }

    /**
     * Rebuilds a request activity's input with business key and operation-named body under an
     * aerequestInputType root; after the root-name check, the new input element is mapped to the
     * old input element.
     */
    private static void fixRpcRequestInput(ActivityReport act, AEMetadataSchemaMigrator schemaMigrator) {
        SmParticleTerm oldInputX = act.getActivityInputType();
        XType[] sequence = XTypeSupport.getAllSequences(XTypeFactory.create(oldInputX).childAxis());
        XType oldXBody = sequence[sequence.length - 1];
        SmElement oldBody = (SmElement) XTypeSupport.stripOccursAndParens(oldXBody).getParticleTerm();
        String operation = XiChild.getString(act.getActivity().getConfigParms(), AEProperties.EXP_AE_RPC_META_OPERATION);
        if (oldBody == null) {
            return;
        }

        SmElement newSchema = buildRpcInputSchema(oldBody, operation, schemaMigrator);
        applyInputType(act, newSchema);

        ExpandedName oldRootName = getRootName(schemaMigrator, oldBody);
        if (oldRootName == null) {
            throw new NullPointerException("AE Root not found: " + oldBody);
        }

        // Reads the input type back from the activity rather than using newSchema, so the mapping
        // targets whatever applyInputType stored.
        schemaMigrator.addChange((SmElement) act.getActivityInputType(), (SmElement) oldInputX);
    }

    /**
     * Builds a ProcessStarterOutput element over a fresh type holding trackingInfo and the body.
     * The body takes one of three shapes: a wrapper of repeating "sequence" elements when the
     * migrator registered the old body with a name array, an element named body with the old
     * element's type, or a choice of the old alternatives.
     */
    private static SmElement buildProcessStarterSchema(SmParticleTerm body, AEMetadataSchemaMigrator schemaMigrator) {
        if (body == null) {
            throw new NullPointerException();
        } else {
            MutableSchema schema = SmFactory.newInstance().createMutableSchema();
            MutableType oldSchool = MutableSupport.createType(schema, "OldSchoolAEStuff");
            addTrackingInfoElement(oldSchool, schemaMigrator);
            SmElement newBody = null;
            if (hasSequenceNames(schemaMigrator, body)) {
                MutableType bodyType = MutableSupport.createType((MutableSchema) oldSchool.getSchema(), "SSSequencesSSSuck");
                // Bounds 1 to 2147483647 (Integer.MAX_VALUE) let the sequence repeat; the new
                // "sequence" element is mapped from the old name "item".
                MutableElement e = MutableSupport.addLocalElement(bodyType, "sequence", ((SmElement) body).getType(), 1, 2147483647);
                newBody = MutableSupport.addLocalElement(oldSchool, "body", bodyType, 1, 1);
                schemaMigrator.addChange(e, ExpandedName.makeName("item"));
            } else if (body instanceof SmElement) {
                newBody = MutableSupport.addLocalElement(oldSchool, "body", ((SmElement) body).getType(), 1, 1);
            } else {
                addChoiceParticles(oldSchool, body, schemaMigrator);
            }

            // newBody is null in the choice case, so only element bodies get this mapping from
            // their own name followed by the old root name.
            if (body instanceof SmElement && newBody != null) {
                ExpandedName oldRootName = getRootName(schemaMigrator, (SmElement) body);
                schemaMigrator.addChange(newBody, new ExpandedName[]{newBody.getExpandedName(), oldRootName});
            }

            SmElement newSchema = MutableSupport.createElement((MutableSchema) oldSchool.getSchema(), "ProcessStarterOutput", oldSchool);

            // The schema is locked before the element is returned; a locking failure is rethrown
            // as a RuntimeException carrying only the message, so the original stack trace is
            // lost.
            try {
                ((MutableSchema) newSchema.getSchema()).lock(new DefaultSchemaErrorHandler());
                return newSchema;
            } catch (SmException ex) {
                throw new RuntimeException(ex.getMessage());
            }
        }
    }

    /**
     * Adds one choice group, occurring exactly once, to the given type, and for each alternative
     * of the old body that is an element creates a new global element with the same name and type
     * inside a particle with maximum occurrence 1. Each is mapped from the path body then the old
     * root name; alternatives that are not elements are skipped.
     */
    private static void addChoiceParticles(MutableType oldSchool, SmParticleTerm body, AEMetadataSchemaMigrator schemaMigrator) {
        MutableModelGroup choice = (MutableModelGroup) MutableSupport.createComponent((MutableSchema) oldSchool.getSchema(), 3);
        choice.setCompositor(1);
        MutableSupport.addParticleTerm(oldSchool, choice, 1, 1);
        XType[] choices = XTypeSupport.getAllChoices(XTypeFactory.create(body));

        for (int i = 0; i < choices.length; ++i) {
            SmParticleTerm particle = choices[i].prime().getParticleTerm();
            if (particle instanceof SmElement) {
                MutableElement e = MutableSupport.createElement((MutableSchema) oldSchool.getSchema(), particle.getName(), ((SmElement) particle).getType());
                MutableParticle p = (MutableParticle) MutableSupport.createComponent((MutableSchema) oldSchool.getSchema(), 9);
                p.setMaxOccurrence(1);
                p.setTerm(e);
                choice.addParticle(p);
                ExpandedName oldRootName = getRootName(schemaMigrator, (SmElement) particle);
                schemaMigrator.addChange(e, new ExpandedName[]{ExpandedName.makeName("body"), oldRootName});
            }
        }

    }

    /**
     * Builds an RPC output type: tracking info (mapped when hadTrackingInfo is true, plain
     * otherwise) plus a body element named by operation, wrapped in a repeating "sequence" element
     * when the migrator lists the old body under a name array. A null body returns null after
     * building a type that is then discarded.
     */
    private static SmElement buildRpcOutputSchema(SmElement body, String operation, AEMetadataSchemaMigrator schemaMigrator, boolean isInput, boolean hadTrackingInfo) {
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();
        MutableType oldSchool = MutableSupport.createType(schema, "OldSchoolAEStuff");
        if (hadTrackingInfo) {
            addTrackingInfoElement(oldSchool, schemaMigrator);
        } else {
            addPlainTrackingInfo(oldSchool);
        }

        if (body == null) {
            return body;
        } else {
            MutableElement newBody;
            if (hasSequenceNames(schemaMigrator, body)) {
                MutableType bodyType = MutableSupport.createType((MutableSchema) oldSchool.getSchema(), "SSSequencesSSSuck");
                MutableElement e = MutableSupport.addLocalElement(bodyType, "sequence", body.getType(), 1, 2147483647);
                newBody = MutableSupport.addLocalElement(oldSchool, operation, bodyType, 1, 1);
                schemaMigrator.addChange(e, ExpandedName.makeName("item"));
            } else {
                newBody = MutableSupport.addLocalElement(oldSchool, operation, body.getType(), 1, 1);
            }

            // The new body element is mapped from the old body's root name as resolved by
            // getRootName.
            schemaMigrator.addChange(newBody, getRootName(schemaMigrator, body));
            SmElement newSchema;
            if (isInput) {
                newSchema = MutableSupport.createElement((MutableSchema) oldSchool.getSchema(), "aerequestOutputType", oldSchool);
                // Only the input case maps the new root, from "aeRequestOutputType", which differs
                // in case from the new element name.
                schemaMigrator.addChange(newSchema, ExpandedName.makeName("aeRequestOutputType"));
            } else {
                newSchema = MutableSupport.createElement((MutableSchema) oldSchool.getSchema(), "ProcessStarterOutput", oldSchool);
            }

            try {
                ((MutableSchema) newSchema.getSchema()).lock(new DefaultSchemaErrorHandler());
                return newSchema;
            } catch (SmException ex) {
                throw new RuntimeException(ex.getMessage());
            }
        }
    }

    /**
     * Same body construction as buildRpcOutputSchema, but the type starts with a business-key
     * element instead of tracking info and the root is always aerequestOutputType with no root
     * mapping; a null body returns null before any schema is made.
     */
    private static SmElement buildRpcRequestOutputSchema(SmElement body, String operation, AEMetadataSchemaMigrator schemaMigrator) {
        if (body == null) {
            return body;
        } else {
            MutableType oldSchool = MutableSupport.createType(SmFactory.newInstance().createMutableSchema(), "OldSchoolAEStuff");
            addBusinessKeyElement(oldSchool, schemaMigrator);
            MutableElement newBody;
            if (hasSequenceNames(schemaMigrator, body)) {
                MutableType bodyType = MutableSupport.createType((MutableSchema) oldSchool.getSchema(), "SSSequencesSSSuck");
                MutableElement e = MutableSupport.addLocalElement(bodyType, "sequence", body.getType(), 1, 2147483647);
                newBody = MutableSupport.addLocalElement(oldSchool, operation, bodyType, 1, 1);
                schemaMigrator.addChange(e, ExpandedName.makeName("item"));
            } else {
                newBody = MutableSupport.addLocalElement(oldSchool, operation, body.getType(), 1, 1);
            }

            schemaMigrator.addChange(newBody, getRootName(schemaMigrator, body));
            SmElement newSchema = MutableSupport.createElement((MutableSchema) oldSchool.getSchema(), "aerequestOutputType", oldSchool);

            try {
                ((MutableSchema) newSchema.getSchema()).lock(new DefaultSchemaErrorHandler());
                return newSchema;
            } catch (SmException ex) {
                throw new RuntimeException(ex.getMessage());
            }
        }
    }

    /**
     * Mirrors buildRpcRequestOutputSchema except that the root element is named
     * aerequestInputType.
     */
    private static SmElement buildRpcInputSchema(SmElement body, String operation, AEMetadataSchemaMigrator schemaMigrator) {
        if (body == null) {
            return body;
        } else {
            MutableType oldSchool = MutableSupport.createType(SmFactory.newInstance().createMutableSchema(), "OldSchoolAEStuff");
            addBusinessKeyElement(oldSchool, schemaMigrator);
            MutableElement newBody;
            if (hasSequenceNames(schemaMigrator, body)) {
                MutableType bodyType = MutableSupport.createType((MutableSchema) oldSchool.getSchema(), "SSSequencesSSSuck");
                MutableElement e = MutableSupport.addLocalElement(bodyType, "sequence", body.getType(), 1, 2147483647);
                newBody = MutableSupport.addLocalElement(oldSchool, operation, bodyType, 1, 1);
                schemaMigrator.addChange(e, ExpandedName.makeName("item"));
            } else {
                newBody = MutableSupport.addLocalElement(oldSchool, operation, body.getType(), 1, 1);
            }

            schemaMigrator.addChange(newBody, getRootName(schemaMigrator, body));
            SmElement newSchema = MutableSupport.createElement((MutableSchema) oldSchool.getSchema(), "aerequestInputType", oldSchool);

            try {
                ((MutableSchema) newSchema.getSchema()).lock(new DefaultSchemaErrorHandler());
                return newSchema;
            } catch (SmException ex) {
                throw new RuntimeException(ex.getMessage());
            }
        }
    }

    // A term registered with an ExpandedName[] stands for a repeating sequence.
    private static boolean hasSequenceNames(AEMetadataSchemaMigrator schemaMigrator, SmParticleTerm oldBody) {
        // The lookup uses the migrator's names map keyed by the old term; a single ExpandedName or
        // no entry gives false.
        Object leaf = schemaMigrator.getNames().get(oldBody);
        return leaf instanceof ExpandedName[];
    }

    /**
     * Resolves the old AE root name for a body element: a name array gives its first entry, a
     * single name gives itself, and no entry falls back to the element's own expanded name. For
     * example an entry of {A, B} returns A.
     */
    private static ExpandedName getRootName(AEMetadataSchemaMigrator schemaMigrator, SmElement oldBody) {
        ExpandedName oldRootName = null;
        Object leaf = schemaMigrator.getNames().get(oldBody);
        if (leaf instanceof ExpandedName[]) {
            oldRootName = ((ExpandedName[]) leaf)[0];
        } else {
            oldRootName = (ExpandedName) leaf;
        }

        if (oldRootName == null) {
            oldRootName = oldBody.getExpandedName();
        }

        return oldRootName;
    }

    /**
     * Builds the publisher input from the type returned by AEUtils.getPubInputType, adds a
     * business-key element, then either an element named body with the old element's type or the
     * old choice alternatives, under an aePubInputType root.
     */
    private static SmElement buildPublisherInputSchema(SmParticleTerm body, AEMetadataSchemaMigrator schemaMigrator) {
        if (body == null) {
            throw new NullPointerException();
        } else {
            MutableType oldSchool = AEUtils.getPubInputType(null);
            addBusinessKeyElement(oldSchool, schemaMigrator);
            if (body instanceof SmElement) {
                SmElement newBody = MutableSupport.addLocalElement(oldSchool, "body", ((SmElement) body).getType(), 1, 1);
                ExpandedName oldRootName = getRootName(schemaMigrator, (SmElement) body);
                if (oldRootName == null) {
                    oldRootName = body.getExpandedName();
                }

                // The new body is mapped from its own name followed by the old root name, matching
                // the mapping used for process-starter outputs.
                schemaMigrator.addChange(newBody, new ExpandedName[]{newBody.getExpandedName(), oldRootName});
            } else {
                addChoiceParticles(oldSchool, body, schemaMigrator);
            }

            SmElement newSchema = MutableSupport.createElement((MutableSchema) oldSchool.getSchema(), "aePubInputType", oldSchool);

            try {
                ((MutableSchema) newSchema.getSchema()).lock(new DefaultSchemaErrorHandler());
                return newSchema;
            } catch (SmException ex) {
                throw new RuntimeException(ex.getMessage());
            }
        }
    }

    /**
     * Adds an optional string element (0 to 1) named trackingInfo and maps it from the
     * TRACKING_NAMES path.
     */
    private static void addTrackingInfoElement(MutableType oldSchool, AEMetadataSchemaMigrator schemaMigrator) {
        MutableElement trkInfo = MutableSupport.addLocalElement(oldSchool, "trackingInfo", XSDL.STRING, 0, 1);
        schemaMigrator.addChange(trkInfo, TRACKING_NAMES);
    }

    /**
     * Same optional trackingInfo element as addTrackingInfoElement, but with no migrator entry.
     */
    private static void addPlainTrackingInfo(MutableType oldSchool) {
        MutableSupport.addLocalElement(oldSchool, "trackingInfo", XSDL.STRING, 0, 1);
    }

    /**
     * The element is also named trackingInfo, yet it is mapped from the old name businessKey, so
     * old bindings to businessKey land on it.
     */
    private static void addBusinessKeyElement(MutableType oldSchool, AEMetadataSchemaMigrator schemaMigrator) {
        MutableElement businessKey = MutableSupport.addLocalElement(oldSchool, "trackingInfo", XSDL.STRING, 0, 1);
        schemaMigrator.addChange(businessKey, ExpandedName.makeName("businessKey"));
    }

    /**
     * Installs the new output type, then defines a variable named by the mangled activity name,
     * typed as a document of that output, in this report's variable list. The recursion repeats
     * this for each parent report, so an activity inside a group nested in a process sets the
     * variable in the group report and in the process report.
     */
    public static void fixActivityOutput(ActivityReport actReport, ProcessReport parentReport, SmElement newOutput) {
        actReport.setActivityOutputType(newOutput);
        String activityName = OutputBindingRunner.mangleActivityName(actReport.getActivityDefinition().getName());
        // The list is cloned, updated with set, and stored back instead of being changed where it
        // was read.
        VariableDefinitionList vl = (VariableDefinitionList) parentReport.getProcessVariables().clone();
        XType x = XTypeFactory.createDocument(XTypeFactory.create(actReport.getActivityOutputType()));
        VariableDefinition varDef = new VariableDefinition(activityName, x);
        vl.set(varDef);
        parentReport.setProcessVariables(vl);
        parentReport = parentReport.getParentReport();
        if (parentReport != null) {
            fixActivityOutput(actReport, parentReport, newOutput);
        }

    }

    /**
     * Same walk as fixActivityOutput for the error type; the variable name is "_error_" followed
     * by the mangled activity name, so error and normal output variables of one activity do not
     * share a name.
     */
    public static void fixActivityError(ActivityReport actReport, ProcessReport parentReport, SmElement newOutput) {
        actReport.setActivityErrorOutputType(newOutput);
        String activityName = actReport.getActivityDefinition().getName();
        activityName = "_error_" + OutputBindingRunner.mangleActivityName(activityName);
        VariableDefinitionList vl = (VariableDefinitionList) parentReport.getProcessVariables().clone();
        XType x = XTypeFactory.createDocument(XTypeFactory.create(actReport.getActivityErrorOutputType()));
        VariableDefinition varDef = new VariableDefinition(activityName, x);
        vl.set(varDef);
        parentReport.setProcessVariables(vl);
        parentReport = parentReport.getParentReport();
        if (parentReport != null) {
            fixActivityError(actReport, parentReport, newOutput);
        }

    }

    /**
     * Sets only the activity's input type; unlike fixActivityOutput it changes no process
     * variables.
     */
    private static void applyInputType(ActivityReport act, SmElement newInputType) {
        act.setActivityInputType(newInputType);
    }

    /**
     * Replaces a mail event source's output with the mail schema rooted at outputClass and updates
     * its process variables.
     */
    private static void fixMailOutput(ActivityReport act, ProcessReport parentReport, AEMetadataSchemaMigrator schemaMigrator) {
        SmElement newSchema = buildMailSchema(schemaMigrator, false);
        fixActivityOutput(act, parentReport, newSchema);
    }

    /**
     * Replaces a mail publisher's input with the mail schema rooted at mailActivityInput; no
     * process variable is involved.
     */
    private static void setMailInputType(ActivityReport act, AEMetadataSchemaMigrator schemaMigrator) {
        SmElement newSchema = buildMailSchema(schemaMigrator, true);
        act.setActivityInputType(newSchema);
    }

    /**
     * Builds the mail message type in the mail namespace and returns a root element over it:
     * mailActivityInput when iscontainer is true, otherwise outputClass with the namespace set on
     * the element. Both roots share the type named mailActivityInput.
     */
    private static SmElement buildMailSchema(AEMetadataSchemaMigrator schemaMigrator, boolean iscontainer) {
        MutableSchema newSchema = SmFactory.newInstance().createMutableSchema();
        newSchema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/mail");
        MutableType type = MutableSupport.createType(newSchema, "mailActivityInput");
        MutableElement container;
        if (iscontainer) {
            container = MutableSupport.createElement(newSchema, "mailActivityInput", type);
        } else {
            container = MutableSupport.createElement(newSchema, "outputClass", type);
            container.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/mail");
        }

        MutableSupport.addRequiredLocalElement(type, "from", XSDL.STRING);
        MutableSupport.addLocalElement(type, "to", XSDL.STRING, 0, 2147483647);
        MutableSupport.addRepeatingLocalElement(type, "cc", XSDL.STRING);
        MutableSupport.addRepeatingLocalElement(type, "bcc", XSDL.STRING);
        MutableSupport.addRepeatingLocalElement(type, "replyTo", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "subject", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "sentdate", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "bodyText", XSDL.STRING);
        MutableSupport.addRepeatingLocalElement(type, "attachmentNames", XSDL.STRING);
        MutableSupport.addRepeatingLocalElement(type, "attachmentData", XSDL.BASE64_BINARY);
        // The old contentType field is carried over as the new encoding element through this
        // mapping.
        MutableElement contentType = MutableSupport.addOptionalLocalElement(type, "encoding", XSDL.STRING);
        schemaMigrator.addChange(contentType, ExpandedName.makeName("contentType"));

        // A locking failure is ignored here, and the container element is returned either way.
        try {
            newSchema.lock(new DefaultSchemaErrorHandler());
        } catch (SmException ex) {
        }

        return container;
    }

    /**
     * Reworks a SOAP send/receive output only when it has a headers child with content. A new
     * element keeps the old output's name without a namespace; every top-level old particle except
     * headers is copied as a required element, and headers becomes a new element over a headers
     * type rebuilt from the old header entries.
     */
    public static void adjustForSOAPRequestOutput(ActivityReport act, ProcessReport parentReport, AEMetadataSchemaMigrator schemaMigrator) {
        SmParticleTerm oldOutputType = act.getActivityOutputType();
        XType xtOldOutput = XTypeFactory.create(oldOutputType);
        XType xtOldBody = xtOldOutput.childAxis();
        if (xtOldBody == null) {
            return;
        }

        ExpandedName headersEn = ExpandedName.makeName("headers");
        XType xtOldHeaders = xtOldBody.getElementInContext(headersEn);
        if (xtOldHeaders != null && xtOldHeaders.childAxis() != null) {
            MutableSchema newSchema = SmFactory.newInstance().createMutableSchema();
            MutableType newOutType = MutableSupport.createType(newSchema, "blather");
            MutableElement newBody = MutableSupport.createElement(newSchema, act.getActivityOutputType().getName(), newOutType);
            newBody.setNamespace(NoNamespace.URI);
            MutableType newHeadersType = MutableSupport.createType(newSchema, "headersType");
            SmElement oldBody = (SmElement) xtOldOutput.getParticleTerm();
            if (oldBody == null) {
                return;
            }

            Iterator it = oldBody.getType().getContentModel().getParticles();

            // The outer loop body runs once: after the particles are copied and headers handled,
            // it always reaches the return below.
            while (true) {
                while (it.hasNext()) {
                    SmParticle particle = (SmParticle) it.next();
                    SmParticleTerm term = particle.getTerm();
                    if (!headersEn.equals(term.getExpandedName())) {
                        MutableSupport.addRequiredElement(newOutType, (SmElement) term);
                    } else {
                        MutableSupport.addLocalElement(newOutType, "headers", newHeadersType, 1, 1);
                    }
                }

                // Only sequence entries named "Header.<something>" that have content are carried
                // over; each becomes "Header." plus the local name of its first child component,
                // typed anyType and mapped from the old header name. For example an old
                // "Header.Auth" whose first child is "Token" becomes "Header.Token".
                XType[] sfHeaders = XTypeSupport.getAllSequences(xtOldHeaders.childAxis());
                if (sfHeaders != null && sfHeaders.length != 0) {
                    for (int i = 0; i < sfHeaders.length; ++i) {
                        XType oldHeader = sfHeaders[i].getFirstChildComponent();
                        if (oldHeader != null && oldHeader.getName() != null && oldHeader.getName().getLocalName().startsWith("Header.")) {
                            String newName = oldHeader.getName().getLocalName().substring(7);
                            if (oldHeader.childAxis() != null) {
                                XType oldHeaderType = oldHeader.childAxis().getFirstChildComponent();
                                if (oldHeaderType != null) {
                                    MutableElement newHeader = MutableSupport.addLocalElement(newHeadersType, "Header." + oldHeaderType.getName().getLocalName(), XSDL.ANY_TYPE, 1, 1);
                                    newHeader.setNamespace(NoNamespace.URI);
                                    schemaMigrator.addChange(newHeader, oldHeader.getName());
                                }
                            }
                        }
                    }

                    // The new output is installed only when the old headers had at least one
                    // sequence entry; otherwise the activity keeps its old output.
                    fixActivityOutput(act, parentReport, newBody);
                }

                return;
            }
        }
    }

    /**
     * Rebuilds a SOAP send/receive error type from the service's WSDL faults. The service QName in
     * the activity properties is resolved with the process namespace mapper, a SoapRequestConfig
     * is built, and the fault parts of its operation are listed; any exception there only records
     * its text as the reason, leaving the service name or fault list null.
     */
    public static void adjustForSOAPErrorOutput(ActivityReport act, ProcessReport parentReport, AEMetadataSchemaMigrator schemaMigrator) {
        SmParticleTerm oldOutputType = act.getActivityErrorOutputType();
        XType xtOldOutput = XTypeFactory.create(oldOutputType);
        XType xdChoice = xtOldOutput.childAxis();
        MutableSchema newSchema = SmFactory.newInstance().createMutableSchema();
        ExpandedName routine = null;
        String reason = "Null properties";
        PartConfigList fpart = null;
        SoapRequestConfig src = null;

        try {
            if (act.getActivityDefinition().getProperties() != null) {
                String qns = XiChild.getString(act.getActivityDefinition().getProperties(), ExpandedName.makeName("service"));
                routine = new QName(qns).getExpandedName(parentReport.getProcessModel().getNamespaceMapper());
                src = new SoapRequestConfig(parentReport.getRepoAgent(), act.getActivityDefinition().getProperties(), parentReport.getProcessURI(), parentReport.getProcessModel().getNamespaceMapper(), parentReport.getProcessScopeWsNsProvider(), parentReport.getProcessScopeProvider(), true);
                fpart = PartConfigList.createFromFaults(src.getWsOperationReference());
            }
        } catch (Exception ex) {
            reason = ex.toString();
        }

        // With an empty fault list the default fault element becomes the error type, mapped from
        // ActivityErrors then its own name, and the method ends; if no default element is built it
        // falls through to the general path.
        if (fpart != null && fpart.size() == 0) {
            MutableSchema defaultFaultSchema = SchemaUtils.createSchema("foo");
            SmElement errorInfo = Wsdl2SchemaHelper.INSTANCE.buildDefaultFaultElement(defaultFaultSchema);
            if (errorInfo != null) {
                schemaMigrator.addChange(errorInfo, new ExpandedName[]{ExpandedName.makeName("ActivityErrors"), ExpandedName.makeName(errorInfo.getName())});
                fixActivityError(act, parentReport, errorInfo);
                return;
            }
        }

        MutableType newOutType = MutableSupport.createType(newSchema, "blather");
        MutableElement newBody = MutableSupport.createElement(newSchema, "ActivityErrors", newOutType);
        newBody.setNamespace(NoNamespace.URI);
        // Each old fault alternative is matched to a fault part by local name; unmatched
        // alternatives are dropped from the new ActivityErrors element.
        if (routine != null && fpart != null) {
            String namespace = routine.getNamespaceURI();
            XType[] sfChoice = XTypeSupport.getAllChoices(xdChoice);

            for (int i = 0; i < sfChoice.length; ++i) {
                XType oldFault = sfChoice[i];
                String faultLocalName = oldFault.getName().getLocalName();
                PartConfig pc = fpart.find(faultLocalName);
                if (pc != null) {
                    // Type-based faults look up the message named by the part config in the
                    // service's namespace, use only its first part to derive a fault element, and
                    // add that element as a required child mapped from its own name.
                    if (pc.isTypeBased()) {
                        SmElement newDetail = null;
                        ExpandedName msgName = ExpandedName.makeName(namespace, pc.getName());
                        Iterator iter = WsOperationHelper.getMessage(src.getScopedProvider().getWsNamespaceProvider(), msgName).getMessageParts();
                        WsMessagePart wmp = null;
                        if (iter.hasNext()) {
                            wmp = (WsMessagePart) iter.next();
                        }

                        SmElement faultType = null;
                        if (wmp != null) {
                            MutableSchema faultSchema = SchemaUtils.createSchema("foo");
                            faultType = Wsdl2SchemaHelper.INSTANCE.derive2XFault(faultSchema, msgName, wmp.getName(), wmp.getType());
                            MutableSupport.addRequiredElement(newOutType, faultType);
                            schemaMigrator.addChange(faultType, ExpandedName.makeName(faultType.getName()));
                            newDetail = SchemaUtils.getChildElement(faultType, "detail");
                        }

                        // The child returned for the fault's detail element is also mapped from
                        // its own name, so old bindings inside the detail still resolve.
                        if (newDetail != null) {
                            SmElement oldType = SchemaUtils.getChildElement(newDetail, (String) null);
                            if (oldType != null) {
                                schemaMigrator.addChange(oldType, ExpandedName.makeName(oldType.getName()));
                            }
                        }
                    } else {
                        // Element-based faults reuse the part's component directly as a required
                        // child, mapped from its own name.
                        SmElement newDetail = (SmElement) pc.getComponent();
                        MutableSupport.addRequiredElement(newOutType, newDetail);
                        schemaMigrator.addChange(newDetail, ExpandedName.makeName(newDetail.getName()));
                    }
                }
            }

            fixActivityError(act, parentReport, newBody);
        } else {
            // Reached when the properties were absent (reason stays "Null properties") or setup
            // failed; the error type is then left unchanged.
            BWMigrationAssocUtils.logError("[ " + reason + "] while coverting error classes from activity " + act.getName());
        }

    }

    static {
        // Creates all nine placeholder elements in one schema, which is not locked here; any
        // failure is printed and rethrown as an empty RuntimeException, so loading this class
        // fails.
        try {
            MutableSchema hbSchema = SmFactory.newInstance().createMutableSchema();
            JDBC_QUERY_DEFAULT_INPUT = MutableSupport.createElement(hbSchema, "jdbcQueryActivityInput", XSDL.ANY_TYPE);
            JDBC_QUERY_DEFAULT_OUTPUT = MutableSupport.createElement(hbSchema, "jdbcQueryActivityOutput", XSDL.ANY_TYPE);
            JDBC_GENERAL_DEFAULT_INPUT = MutableSupport.createElement(hbSchema, "jdbcGeneralActivityInput", XSDL.ANY_TYPE);
            JDBC_GENERAL_DEFAULT_OUTPUT = MutableSupport.createElement(hbSchema, "jdbcGeneralActivityOutput", XSDL.ANY_TYPE);
            JDBC_UPDATE_DEFAULT_INPUT = MutableSupport.createElement(hbSchema, "jdbcUpdateActivityInput", XSDL.ANY_TYPE);
            JDBC_UPDATE_DEFAULT_OUTPUT = MutableSupport.createElement(hbSchema, "jdbcUpdateActivityOutput", XSDL.ANY_TYPE);
            JDBC_CALL_DEFAULT_INPUT = MutableSupport.createElement(hbSchema, "jdbcCallActivityInput", XSDL.ANY_TYPE);
            JDBC_CALL_DEFAULT_OUTPUT = MutableSupport.createElement(hbSchema, "jdbcCallActivityOutput", XSDL.ANY_TYPE);
            SOAP_EVENT_SOURCE_DEFAULT_OUTPUT = MutableSupport.createElement(hbSchema, "inputMessage", XSDL.ANY_TYPE);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            throw new RuntimeException();
        }
    }
}
