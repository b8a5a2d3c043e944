/*
 * Builds an XSD schema for one side of a BC operation: a root element whose sequence holds a
 * header copied from the AE schema's root element, and a body that either points to the
 * operation's own schema elements or falls back to a single string field. Calls run in order:
 * configure stores the context and reads the show911 module property and the local name, generate
 * builds the schema and fills the filter paths and dependence list, and resolve turns the body's
 * dependent-N placeholders into references to those dependences. Building the header also records
 * whether the payload field is optional, and that later sets the body's minOccurs.
 */
package com.tibco.bw.sharedresource.bc.design.schemas;

import com.tibco.bw.core.design.model.util.CacheServiceHelper;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.ModuleProperty;
import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDForm;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;

public class BCIOSchema {
	
	private static final String AE_META_NAMESPACE = "http://www.tibco.com/ns/aemeta";
	private static final String AE_META_ATTRIBUTE_AELOCAL = "aeLocal";
	private static final String MODULE_PROPERTY_SHOW_911 = "bc.palette.show911";
	private static final String ELEMENT_BODY = "body";
	private static final String ELEMENT_DEPENDENT_PREFIX = "dependent-";
	
	private BCSchemas bcSchemas;
	private XSDSchema aeSchema;
	private BCAEInfo aeInfo;
	private BCOperationInfo operationInfo;
	private boolean body;
	private boolean asyncoutput;
	private boolean generateId;
	private boolean input;

	/**
	 * Set in configure from the module property; while false, header fields with maxOccurs 911 are
	 * left out and their paths are recorded in filter.
	 */
	private boolean show911;
	/**
	 * Stays true unless the header has a payload field whose minOccurs is not 0; the body element
	 * gets minOccurs 0 while this is true, 1 otherwise.
	 */
	private boolean payloadOptional = true;
	private String realName;
	/**
	 * True only when the body was built from operation schemas, so resolve has placeholders to
	 * replace.
	 */
	private boolean bodySchema;
	/**
	 * Slash-separated paths of header elements dropped for maxOccurs 911, for example
	 * "/parent/child"; null until generate runs.
	 */
	private List<String> filter;
	/**
	 * Operation schema elements in the same order as the body's dependent-0, dependent-1
	 * placeholders; null until generate runs.
	 */
	private List<XSDElementDeclaration> dependences;
	private boolean empty = true;
	
	BCIOSchema(){ }
	
	void configure(
			BCSchemas bcSchemas, 
			XSDSchema aeSchema,
			BCAEInfo aeInfo, 
			BCOperationInfo operationInfo, 
			boolean body, 
			boolean asyncoutput,
			boolean generateId,
			boolean input){
		this.bcSchemas = bcSchemas;
		this.aeSchema = aeSchema;
		this.aeInfo = aeInfo;
		this.operationInfo = operationInfo;
		this.body = body;
		this.asyncoutput = asyncoutput;
		this.generateId = generateId;
		this.input = input;
		
		// Boolean.valueOf yields true only for the text "true" in any letter case, and a missing
		// property leaves the 911 fields hidden.
		ModuleProperty show911ModuleProperty = ModelHelper.INSTANCE.getModuleProperty(bcSchemas.getBcConnection(), MODULE_PROPERTY_SHOW_911 );
		if(show911ModuleProperty != null)
			this.show911 = Boolean.valueOf(show911ModuleProperty.getValue());
		else
			this.show911 =false;
		XSDElementDeclaration aeElement = aeSchema.resolveElementDeclaration(aeInfo.getAeSchemaDetails().getRootElementName());
		// The aeLocal attribute is read from the DOM element behind the AE root element's type; an
		// empty or missing attribute falls back to the AE info name.
		String realName =  aeElement.getTypeDefinition().getElement().getAttributeNS(AE_META_NAMESPACE, AE_META_ATTRIBUTE_AELOCAL);
		if(realName == null || "".equals(realName))
			realName =  aeInfo.getName();
		this.realName = realName;
	}
	
	/**
	 * Throws until generate has run, because only generate creates the list.
	 */
	public List<String> getFilter(){
		if(filter != null){
			return filter;
		}
		throw new RuntimeException("please generate schema first.");
	}
	
	public List<XSDElementDeclaration> getDependences(){
		if(dependences == null)
			throw new RuntimeException("please generate schema first.");
		return dependences;
	}
	
	public boolean isEmpty(){
		return empty;
	}
	
	public String getRealName(){
		return realName;
	}
	
	public boolean isBodySchema(){
		return bodySchema;
	}
	
	public XSDSchema generate(String namespace, String root) {
		XSDSchema schema = XSDUtility.createSchema(namespace);
		schema.setElementFormDefault(XSDForm.QUALIFIED_LITERAL);
		schema.setAttributeFormDefault(XSDForm.UNQUALIFIED_LITERAL);
		XSDModelGroup rootType = XSDUtility.addComplexTypeElement(schema,root,root + "Type",XSDCompositor.SEQUENCE_LITERAL);
		// Fresh lists on every call, so a second generate discards earlier filter paths and
		// dependences.
		filter = new ArrayList<String>();
		dependences = new ArrayList<XSDElementDeclaration>();
		// No head or body is added when any context is missing, when building output for a notify
		// operation, or for async output without ID generation; the schema then holds only the
		// empty root and isEmpty reports true.
		if(bcSchemas == null || aeSchema ==null || aeInfo == null || (!input && operationInfo != null && operationInfo.isNotify()) || (asyncoutput && !generateId)){//Notification
			bodySchema = false;
			empty = true;
		}else{
			empty = false;
			// Head must come before body, because building the head sets payloadOptional, which
			// the body's minOccurs reads.
			generateHead(rootType);
			generateBody(rootType);
		}

		schema.setSchemaForSchemaQNamePrefix("xs");
		return schema;
		
	}
	
	/**
	 * Expects the schema and root name that generate produced; does nothing when the body fell
	 * back to string data.
	 */
	public void resolve(XSDSchema schema, String root){
		if(bodySchema){
			XSDElementDeclaration resultInputType = schema.resolveElementDeclaration(root);
			XSDElementDeclaration bodyElementDeclaration = XSDUtility.getChildElement(resultInputType, ELEMENT_BODY);
			int index = 0;
			// Index N pairs dependent-N with dependences.get(N), which holds because buildBody
			// filled both in the same loop.
			for(XSDElementDeclaration dependenteElementDeclaration : dependences){
				String bodyChildElementDeclarationName = ELEMENT_DEPENDENT_PREFIX + (index ++);
				XSDElementDeclaration bodyChildElementDeclaration = XSDUtility.getChildElement(bodyElementDeclaration, bodyChildElementDeclarationName);
				if(bodyChildElementDeclaration != null){
					// Clearing the name and type and setting the resolved declaration turns the
					// local string placeholder into a reference to the operation's own element.
					bodyChildElementDeclaration.setName(null);
					bodyChildElementDeclaration.setTypeDefinition(null);
					bodyChildElementDeclaration.setResolvedElementDeclaration(dependenteElementDeclaration);
				}
			}
		}
	}

	private void generateHead(XSDModelGroup rootType) {
		XSDElementDeclaration aeElement = aeSchema.resolveElementDeclaration(aeInfo.getAeSchemaDetails().getRootElementName());
		buildHeadElement(rootType, aeElement, aeInfo.getName(), 1,1,"");
		
	}
	
	/**
	 * Only complex-typed elements are accepted; hidepath carries the path so far, starting empty
	 * at the top, for filter entries.
	 */
	private void buildHeadElement(XSDModelGroup root, XSDElementDeclaration aeElement, String name, int minOccurs, int maxOccurs, String hidepath){
		XSDTypeDefinition aeTypeDefinition = aeElement.getTypeDefinition();
		if(aeTypeDefinition instanceof XSDComplexTypeDefinition){
			buildHeadComplexType(root, (XSDComplexTypeDefinition)aeTypeDefinition, name, minOccurs, maxOccurs, hidepath);
		}else{
			XSDSimpleTypeDefinition aeSimpleTypeDefinition = (XSDSimpleTypeDefinition)aeTypeDefinition;
			throw new RuntimeException("AE element must be a instance of XSDComplexTypeDefinition. not a " + aeSimpleTypeDefinition);
		}
		
	}
	
	/**
	 * Accepts only content that is a particle holding a model group, and rejects simple content,
	 * group definitions, single elements and wildcards, then creates an element named name with
	 * type name + "Type" and the AE group's compositor.
	 */
	private void buildHeadComplexType(XSDModelGroup root, XSDComplexTypeDefinition aeComplexTypeDefinition, String name, int minOccurs, int maxOccurs, String hidepath) {
		XSDComplexTypeContent aeComplexTypeContent = aeComplexTypeDefinition.getContent();
		if((Object)aeComplexTypeContent instanceof XSDSimpleTypeDefinition){
			throw new RuntimeException("AE XSDComplexTypeDefinition not support including XSDSimpleTypeDefinition");
		}
		XSDParticle aeParticle = (XSDParticle)aeComplexTypeContent;
		XSDParticleContent aeParticleContent = aeParticle.getContent();
		if(aeParticleContent instanceof XSDModelGroupDefinition){
			throw new RuntimeException("AE XSDComplexTypeDefinition not support including XSDModelGroupDefinition");
		}
		XSDTerm aeTerm = (XSDTerm)aeParticleContent;
		if(aeTerm instanceof XSDElementDeclaration){
			throw new RuntimeException("AE XSDComplexTypeDefinition can't including XSDElementDeclaration");
		}
		if(aeTerm instanceof XSDWildcard){
			throw new RuntimeException("AE XSDComplexTypeDefinition can't including XSDWildcard");
		}
		XSDModelGroup aeModelGroup = (XSDModelGroup)aeTerm;
		XSDModelGroup include = XSDUtility.addComplexTypeElement(root, name, name + "Type", minOccurs, maxOccurs, aeModelGroup.getCompositor());

		
		List<XSDParticle> particles = new ArrayList<XSDParticle>();

		XSDTypeDefinition anyType = aeModelGroup.getSchema().getSchemaForSchema().resolveTypeDefinition("anyType");
		// For a type derived from something other than anyType, the base type's group particles
		// come first and the type's own follow, which flattens one level of extension; a base
		// without a complex model group adds nothing.
		if(aeComplexTypeDefinition.getBaseType().equals(anyType)){
			particles.addAll(aeModelGroup.getContents());
		}else{
			XSDTypeDefinition baseType = aeComplexTypeDefinition.getBaseType();
			if(baseType instanceof XSDComplexTypeDefinition){
				XSDComplexTypeContent baseComplexTypeContent = ((XSDComplexTypeDefinition)baseType).getContent();
				if(baseComplexTypeContent instanceof XSDParticle){
					XSDParticleContent baseParticleContent = ((XSDParticle)baseComplexTypeContent).getContent();
					if(baseParticleContent instanceof XSDModelGroup){
						particles.addAll(((XSDModelGroup)baseParticleContent).getContents());
					}
				}
			}
			particles.addAll(aeModelGroup.getContents());
		}
		buildHeadModelGroup(include, aeModelGroup, particles, hidepath);
	}

	/**
	 * Each particle is either dropped, copied as is, or rebuilt by recursion, and a nested model
	 * group throws; the first branch that matches wins.
	 */
	private void buildHeadModelGroup(XSDModelGroup root, XSDModelGroup aeModelGroup, List<XSDParticle> particles, String hidepath){
		
		for(XSDParticle aeChildParticle: particles){
			XSDParticleContent aeChildParticleContent = aeChildParticle.getContent();
				if(aeChildParticleContent instanceof XSDModelGroupDefinition){
					throw new RuntimeException("AE XSDModelGroup not support including XSDModelGroupDefinition");
				}
				XSDTerm aeChildTerm = (XSDTerm)aeChildParticleContent;
				if(aeChildTerm instanceof XSDModelGroup){
					throw new RuntimeException("AE XSDModelGroup not support including XSDModelGroup");
				}
				if(aeChildTerm instanceof XSDWildcard){
					// Wildcards are rebuilt with the same processContents, namespace constraint
					// and occurrence bounds.
					XSDWildcard aeChildWildcard = (XSDWildcard)aeChildTerm;
					XSDWildcard wildcard = XSDFactory.eINSTANCE.createXSDWildcard();
					wildcard.setProcessContents(aeChildWildcard.getProcessContents());
					wildcard.setNamespaceConstraintCategory(aeChildWildcard.getNamespaceConstraintCategory());
					wildcard.getNamespaceConstraint().addAll(aeChildWildcard.getNamespaceConstraint());
					XSDParticle particle = XSDFactory.eINSTANCE.createXSDParticle();
					particle.setContent(wildcard);
					particle.setMinOccurs(aeChildParticle.getMinOccurs());
					particle.setMaxOccurs(aeChildParticle.getMaxOccurs());
					root.getContents().add(particle);
				}else{
					XSDElementDeclaration aeChildElementDeclaration = (XSDElementDeclaration)aeChildTerm;
					String name = aeChildElementDeclaration.getName();
					// A field whose maxOccurs is 911 is left out of the schema; with hidepath
					// "/order" and name "items", the entry "/order/items" goes into filter.
					if(!show911 && aeChildParticle.getMaxOccurs() == 911){
						filter.add(hidepath + "/" + name);
					}
					else  if(asyncoutput){
						if(name.equalsIgnoreCase(aeInfo.getMessageIDFld())){
							XSDUtility.addSimpleTypeElement(root, name, aeChildElementDeclaration.getType().getName(), 1, 1);
						}
					}
					else if(name.equalsIgnoreCase(aeInfo.getPayLoadFld())){
						payloadOptional = aeChildParticle.getMinOccurs() == 0;
					}
					else if(name.equalsIgnoreCase(aeInfo.getClosureFld()) && !((Object)aeChildElementDeclaration.getType()).equals(aeModelGroup.getSchema().getSchemaForSchema().resolveSimpleTypeDefinition("string"))){
						XSDUtility.addSimpleTypeElement(root, name, aeChildElementDeclaration.getType().getName(), 0, 1);
					}
					else if((aeInfo.isFromBC() || !(name.equals(aeInfo.getOperationIDFld()) || name.equals(aeInfo.getProtocolIDFld())))){
						if(aeChildElementDeclaration.getType() instanceof XSDSimpleTypeDefinition){
							XSDUtility.addSimpleTypeElement(root, aeChildElementDeclaration.getName(), aeChildElementDeclaration.getType().getName(), aeChildParticle.getMinOccurs(), aeChildParticle.getMaxOccurs());
						}else{
							// Nested complex elements recurse with their own bounds and an
							// extended hidepath, so filter paths reflect nesting depth.
							buildHeadElement(root, aeChildElementDeclaration, aeChildElementDeclaration.getName(), aeChildParticle.getMinOccurs(), aeChildParticle.getMaxOccurs(), hidepath + "/" +aeChildElementDeclaration.getName());
						}
					}
					
				}
		}
	}
	
	private void generateBody(XSDModelGroup rootType) {
		if(body)
			bodySchema = buildBody(rootType);
		else
			bodySchema = false;
		// Fallback body with a single required stringData field, used when body output is off or
		// no operation schema element could be found.
		if(!bodySchema){
			XSDModelGroup bodyModelGroup = XSDUtility.addComplexTypeElement(rootType, ELEMENT_BODY, "bodyType", payloadOptional?0:1,  1, XSDCompositor.SEQUENCE_LITERAL);
			XSDUtility.addSimpleTypeElement(bodyModelGroup, "stringData", "string", 1,1);
		}
	}

	private boolean buildBody(XSDModelGroup rootType) {
		if(operationInfo == null)
			return false;
		List<BCSchemaInfo> schemaInfos = input ? operationInfo.getInputSchemas() : operationInfo.getOutputSchemas();
		if(schemaInfos.size() == 0)
			return false;
		// Choice when the list holds more than one schema info, even if those entries later
		// collapse into a single element.
		XSDCompositor compositor = schemaInfos.size() > 1 ? XSDCompositor.CHOICE_LITERAL : XSDCompositor.SEQUENCE_LITERAL;
		Map<String,XSDElementDeclaration> elements = new HashMap<String,XSDElementDeclaration>();
		for(BCSchemaInfo schemaInfo: schemaInfos){
			String rootElementName = schemaInfo.getRootElementName();
			XSDElementDeclaration newElementDeclaration = getOperationSchemaElement(schemaInfo);
			XSDElementDeclaration oldElementDeclaration = elements.get(rootElementName);
			// Entries are keyed by root element name; a later entry with the same name replaces an
			// earlier one only if it resolves to a different non-null declaration, and unresolved
			// entries are skipped.
			if(oldElementDeclaration == null || newElementDeclaration != oldElementDeclaration){
				if(newElementDeclaration != null)
					elements.put(rootElementName, newElementDeclaration);
			}
		}
		if(elements.size() == 0)
			return false;
		XSDModelGroup modelGroup = XSDUtility.addComplexTypeElement(rootType, ELEMENT_BODY, "bodyType", payloadOptional? 0 : 1, 1, compositor);
		int index = 0;
		// HashMap iteration order sets the dependent-N numbering, and dependences is filled in
		// that same order.
		for(Map.Entry<String, XSDElementDeclaration> elementEntry : elements.entrySet()){
			dependences.add(elementEntry.getValue());
			String dependencesName  = ELEMENT_DEPENDENT_PREFIX + index ++ ;
			// The placeholder is typed string only until resolve replaces it with a reference.
			XSDUtility.addSimpleTypeElement(modelGroup, dependencesName, "string", 1, 1);
		}
		return true;
	}

	private XSDElementDeclaration getOperationSchemaElement(BCSchemaInfo schemaInfo) {
		// Builds a workspace path from the project name and the schema name recorded in the schema
		// info.
		String location = "platform:/resource/"+this.bcSchemas.getProject().getName()+"/" + schemaInfo.getSchemaName();
		XSDSchema schema = null;
		try{
			schema = CacheServiceHelper.INSTANCE.resolveSchema(bcSchemas.getBcConnection().eResource(), location);
		}catch(Exception e){}
		return  schema == null ? null : schema.resolveElementDeclaration(schemaInfo.getRootElementName());
	}
	
}
