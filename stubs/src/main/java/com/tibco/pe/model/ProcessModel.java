// Stand-in for the host engine's API: a process definition: its start (a starter or a start type), end, activities, transitions, labels and the namespaces it imports.
package com.tibco.pe.model;

import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.DefaultImportRegistry;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.xpath.CoercionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProcessModel extends GroupDefinition {
    private NamespaceImporter namespaceMapper = new com.tibco.xml.xdata.DefaultNamespaceMapper();
    private final ImportRegistry schemaImports = new DefaultImportRegistry();
    private final ImportRegistry wsdlImports = new DefaultImportRegistry();
    private final List<LabelDefinition> labels = new ArrayList<>();
    private int version;
    private String description;
    private ProcessStarterDefinition processStarter;
    private String startActivityName;
    private String startActivityDescription;
    private int startX;
    private int startY;
    private TypeReference inputType;
    private String endActivityName;
    private String endActivityDescription;
    private int endX;
    private int endY;
    private TypeReference outputType;
    private TemplateBinding stopInputBindings;
    private CoercionSet stopInputCoercions;
    private HashMap errorSchemas = new HashMap();
    private byte[] imageData;
    private final java.util.Map<String, com.tibco.bw.service.config.pc.Partner> partners = new java.util.LinkedHashMap<>();

    public ProcessModel(String name) {
        super(name, null, null, null);
    }

    private String processURI;

    /** The project path of the process file the model was read from, or null for one built in code. */
    public String getProcessURI() {
        return processURI;
    }

    public void setProcessURI(String uri) {
        processURI = uri;
    }

    public NamespaceImporter getNamespaceMapper() {
        return namespaceMapper;
    }

    public void setNamespaceMapper(NamespaceImporter namespaceMapper) {
        this.namespaceMapper = namespaceMapper;
    }

    public ImportRegistry getSchemaImportRegistry() {
        return schemaImports;
    }

    public ImportRegistry getWsdlImportRegistry() {
        return wsdlImports;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ProcessStarterDefinition getProcessStarter() {
        return processStarter;
    }

    public void setProcessStarter(ProcessStarterDefinition starter) {
        this.processStarter = starter;
    }

    public String getStartActivityName() {
        return startActivityName;
    }

    public void setStartActivityName(String name) {
        this.startActivityName = name;
    }

    public String getStartActivityDescription() {
        return startActivityDescription;
    }

    public void setStartActivityDescription(String description) {
        this.startActivityDescription = description;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int x) {
        this.startX = x;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int y) {
        this.startY = y;
    }

    public TypeReference getInputType() {
        return inputType;
    }

    public void setInputType(TypeReference type) {
        this.inputType = type;
    }

    public String getEndActivityName() {
        return endActivityName;
    }

    public void setEndActivityName(String name) {
        this.endActivityName = name;
    }

    public String getEndActivityDescription() {
        return endActivityDescription;
    }

    public void setEndActivityDescription(String description) {
        this.endActivityDescription = description;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int x) {
        this.endX = x;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int y) {
        this.endY = y;
    }

    public TypeReference getOutputType() {
        return outputType;
    }

    public void setOutputType(TypeReference type) {
        this.outputType = type;
    }

    public TemplateBinding getStopInputBindings() {
        return stopInputBindings;
    }

    public void setStopInputBindings(TemplateBinding bindings) {
        this.stopInputBindings = bindings;
    }

    public CoercionSet getStopInputCoercions() {
        return stopInputCoercions;
    }

    public void setStopInputCoercions(CoercionSet coercions) {
        this.stopInputCoercions = coercions;
    }

    /** Error schema nodes by schema name. */
    public HashMap getErrorSchemas() {
        return errorSchemas;
    }

    public void setErrorSchemas(HashMap errorSchemas) {
        this.errorSchemas = errorSchemas;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    /** The partner the process declares under that name, or null. */
    public com.tibco.bw.service.config.pc.Partner getPartner(String name) {
        return partners.get(name);
    }

    /** The partners the process declares, in their order. */
    public java.util.List<com.tibco.bw.service.config.pc.Partner> getPartners() {
        return new ArrayList<>(partners.values());
    }

    public void addPartner(com.tibco.bw.service.config.pc.Partner partner) {
        partners.put(partner.getLocalName(), partner);
    }

    public void addLabel(LabelDefinition label) {
        labels.add(label);
    }

    public LabelDefinition[] getLabels() {
        return labels.toArray(new LabelDefinition[0]);
    }
}
