/*
 * Builds, for one shared resource, the parsed AE schema and the AE message descriptions, all from
 * the resource configuration. The constructor picks the schema entry named by the GUID prefix plus
 * the configured protocol, Base64-decodes it, unpacks it from a jar when it is flagged compressed,
 * and parses it into a component bag. Message entries are then matched to top-level elements of
 * that bag by local name and resolved. Finally the aeDir and declAEDir values found in the element
 * trees are gathered into a set, and the getters read these results afterwards.
 */
package com.tibco.bw.sharedresource.bc.runtime;

import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.neo.localized.LocalizedMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarInputStream;

import javax.xml.namespace.QName;

import org.apache.commons.codec.binary.Base64;
import org.genxdm.bridgekit.xs.DefaultCatalog;
import org.genxdm.bridgekit.xs.DefaultCatalogResolver;
import org.genxdm.bridgekit.xs.DefaultSchemaCatalog;
import org.genxdm.bridgekit.xs.SchemaCacheFactory;
import org.genxdm.processor.w3c.xs.W3cXmlSchemaParser;
import org.genxdm.xs.ComponentBag;
import org.genxdm.xs.ComponentProvider;
import org.genxdm.xs.SchemaParser;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.exceptions.AbortException;
import org.genxdm.xs.exceptions.SchemaExceptionThrower;
import org.genxdm.xs.types.ComplexType;

public class BcConnectionAeSchema {

	private static final String GUID_PREFIX = "http://www.tibco.com/bw/ax/bc/ae/schema/guid/";

	private static final String AEMETA_NAMESPACE = "http://www.tibco.com/ns/aemeta";
	private static final String AE_DIR_ATTRIBUTE = "aeDir";
	private static final String DECL_AE_DIR_ATTRIBUTE = "declAEDir";
	
	BcConnectionSharedRecource  sharedRecource;
	private ComponentBag componentBag;

	private Map<String, BcConnectionAeInfo> aeInfos;
	private Set<String> aePaths;
	

	public BcConnectionAeSchema(BcConnectionSharedRecource  sharedRecource,SharedResourceContext context) throws BcConnectionSharedRecourceException {
		this.sharedRecource = sharedRecource;
		// The protocol picks the schema by name; a protocol value p selects the entry named
		// GUID_PREFIX followed by p.
		List<Map<String,Object>> schemas = (List) context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__SCHEMA_LIST.getName());
		String protocol = (String)context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__PROTOCOL.getName());
		String schemaName =GUID_PREFIX + protocol;
		byte[]  schemaContent = null;
		// All entries are scanned, so if several carry the same name the content of the last one
		// is used.
		for(Map<String,Object> schema : schemas){
	        if(schema.get(BcsrPackage.Literals.BC_SCHEMA__NAME.getName()).equals(schemaName)){
	        	String content =   (String) schema.get(BcsrPackage.Literals.BC_SCHEMA__CONTENT.getName());
				boolean compressed =   (Boolean) schema.get(BcsrPackage.Literals.BC_SCHEMA__COMPRESSED.getName());
	        	schemaContent = Base64.decodeBase64(content.getBytes());
				if(compressed){
					// A compressed schema is stored as a jar; the bytes of every entry are
					// concatenated and parsed as one document.
					schemaContent = extractJar(schemaContent);
				}
	        }
		}
		
		if(schemaContent == null){
			 LocalizedMessage errMsg = new LocalizedMessage(Resources.ERROR_MISSING_AE_SCHEMA,
					new Object[] {  context.getSharedResourceName(), schemaName });
			throw new BcConnectionSharedRecourceException(errMsg);
		}
		
		// The order matters: loadAeInfos and collectAePaths both read the component bag that
		// loadSchema sets.
		loadSchema(context,schemaContent);	
		loadAeInfos(context);
		collectAePaths();

	}
	
	/**
	 * Returns null when no resolved message has that name.
	 */
	public BcConnectionAeInfo getAeInfo(String name){
		return aeInfos.get(name);
	}
	
	/**
	 * Builds a new list on each call, in the HashMap's iteration order, which is unspecified.
	 */
	public List<BcConnectionAeInfo> getAeInfos(){
		List<BcConnectionAeInfo> list = new ArrayList<BcConnectionAeInfo> ();
		Iterator<BcConnectionAeInfo> iter = aeInfos.values().iterator();
		while(iter.hasNext()){
			list.add(iter.next());
		}
		return list;
	}

	/**
	 * Returns the internal set itself, not a copy, so changes by a caller affect this schema.
	 */
	public Set<String> getAePaths() {
		return aePaths;
	}

	public BcConnectionSharedRecource getSharedRecource() {
		return sharedRecource;
	}
	
	/**
	 * Parses the schema bytes with a fresh catalog and schema cache each time, so components are
	 * not shared between resources.
	 */
	private void loadSchema(SharedResourceContext context,byte[] schemaContent) throws BcConnectionSharedRecourceException {
		SchemaParser constructor = new W3cXmlSchemaParser();
		DefaultCatalog catalog = new DefaultCatalog();
		DefaultSchemaCatalog schemaCatalog = new DefaultSchemaCatalog(catalog);
		DefaultCatalogResolver resolver = DefaultCatalogResolver.SINGLETON;
		ComponentProvider componentProvider = new SchemaCacheFactory().newSchemaCache().getComponentProvider();
		constructor.setCatalogResolver(resolver, schemaCatalog);
		constructor.setComponentProvider(componentProvider);

		try {
			// A parse abort is reported with the same missing-schema message, passing the
			// exception as the second argument in place of a schema name.
			this.componentBag=constructor.parse(null, new ByteArrayInputStream(schemaContent),
					null, SchemaExceptionThrower.SINGLETON);
		} catch (AbortException e) {
			 LocalizedMessage errMsg = new LocalizedMessage(Resources.ERROR_MISSING_AE_SCHEMA,
						new Object[] {  context.getSharedResourceName(), e  });
				throw new BcConnectionSharedRecourceException(errMsg);
		} 
	}

	/**
	 * Creates one BcConnectionAeInfo for each configured message whose root element exists in the
	 * parsed schema, copies its configured fields, and resolves it against that element.
	 */
	private void loadAeInfos(SharedResourceContext context) throws BcConnectionSharedRecourceException {
		this.aeInfos = new HashMap<String, BcConnectionAeInfo>();
		List<Map<String,Object>> configAeInfos = (List) context.getSharedResourceConfiguration().get(BcsrPackage.Literals.BC_CONNECTION__AE_INFO_LIST.getName());
		for(Map<String,Object>  configAeInfo : configAeInfos){
			BcConnectionSchemaInfo aeSchemaInfo = buildSchemaInfo( (Map<String,Object>)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__AE_SCHEMA_DETAILS.getName()) );
			ElementDefinition rootElementDefinition = findRootElement(aeSchemaInfo.getRootElementName());
			// A message whose root element is not found is skipped without error, so getAeInfo
			// returns null for its name.
			if(rootElementDefinition != null){
				BcConnectionAeInfo aeInfo = new BcConnectionAeInfo(this);
				aeInfo.setName( (String)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__NAME.getName()));
				aeInfo.setBaseType((String)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__BASE_TYPE.getName()));
				aeInfo.setSubject((String)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__SUBJECT.getName()));
				aeInfo.setMessageIDFld((String)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__MESSAGE_ID_FLD.getName()));
				aeInfo.setOperationIDFld((String)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__OPERATION_ID_FLD.getName()));
				aeInfo.setProtocolIDFld((String)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__PROTOCOL_ID_FLD.getName()));
				aeInfo.setClosureFld((String)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__CLOSURE_FLD.getName()));
				aeInfo.setPayLoadFld((String)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__PAY_LOAD_FLD.getName()));
				// The Boolean casts unbox, so a missing misc-message or from-BC value fails here
				// with a NullPointerException.
				aeInfo.setMiscMsg((Boolean)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__MISC_MSG.getName()));
				aeInfo.setAeClassName((String)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__AE_CLASS_NAME.getName()));
				aeInfo.setFromBC((Boolean)configAeInfo.get(BcsrPackage.Literals.BCAE_INFO__FROM_BC.getName()));
				aeInfo.setAeSchemaDetails( aeSchemaInfo  );
				aeInfo.resovle(rootElementDefinition,context);
				// Entries are keyed by configured name; a later entry with the same name replaces
				// an earlier one.
				this.aeInfos.put(aeInfo.getName(), aeInfo);
			}
		}	
	}
	
	
	private BcConnectionSchemaInfo buildSchemaInfo(Map<String,Object> configAeSchemaInfoInfo) {
		BcConnectionSchemaInfo aeSchemaInfo = new BcConnectionSchemaInfo();
		aeSchemaInfo.setRootElementName( (String) configAeSchemaInfoInfo.get(BcsrPackage.Literals.BC_SCHEMA_INFO__ROOT_ELEMENT_NAME.getName()));
		aeSchemaInfo.setSchemaName( (String) configAeSchemaInfoInfo.get(BcsrPackage.Literals.BC_SCHEMA_INFO__SCHEMA_NAME.getName()));
		aeSchemaInfo.setSchemaNamespace( (String) configAeSchemaInfoInfo.get(BcsrPackage.Literals.BC_SCHEMA_INFO__SCHEMA_NAMESPACE.getName()));
		aeSchemaInfo.setValidationType( (String) configAeSchemaInfoInfo.get(BcsrPackage.Literals.BC_SCHEMA_INFO__VALIDATION_TYPE.getName()));
		return aeSchemaInfo;
	}
	
	private void collectAePaths() {
		this.aePaths = new HashSet<String>();
		// Starts from every top-level element of the bag; nested elements are reached by recursion
		// in collectPaths.
		Iterable<ElementDefinition> elementList = (Iterable<ElementDefinition>) (Iterable) componentBag.getElements();
		Iterator<ElementDefinition> iter = elementList.iterator();
		while (iter.hasNext()) {
			ElementDefinition element = iter.next();
			collectPaths(element, this.aePaths);
		}
	}

	/**
	 * Adds each non-empty aeDir and declAEDir value, read both from the element's type and from
	 * the element declaration itself, then recurses into child elements of a complex type that has
	 * a content model. The set drops values seen more than once.
	 */
	private void collectPaths(ElementDefinition element, Set<String> aePaths) {
		
		String aeDir = element.getType().getForeignAttributeValue(new QName(AEMETA_NAMESPACE, AE_DIR_ATTRIBUTE));
		if(aeDir != null && !("".equals(aeDir)) ){
			aePaths.add(aeDir);
		}

		String declAEDir = element.getType().getForeignAttributeValue(	new QName(AEMETA_NAMESPACE, DECL_AE_DIR_ATTRIBUTE));
		if (declAEDir != null && !("".equals(declAEDir))) {
			aePaths.add(declAEDir);
		}
		
		String aeDir1 = element.getForeignAttributeValue(new QName(AEMETA_NAMESPACE, AE_DIR_ATTRIBUTE));
		if(aeDir1 != null && !("".equals(aeDir1)) ){
			aePaths.add(aeDir1);
		}

		String declAEDir1 = element.getForeignAttributeValue(	new QName(AEMETA_NAMESPACE, DECL_AE_DIR_ATTRIBUTE));
		if (declAEDir1 != null && !("".equals(declAEDir1))) {
			aePaths.add(declAEDir1);
		}
	
		
		// Only particles whose term is an element are followed; particles holding other terms,
		// such as model groups, are not descended into.
		if (element.getType() instanceof ComplexType
				&& ((ComplexType) element.getType()).getContentType().getContentModel() != null) {
			ComplexType complexType = (ComplexType) element.getType();
			List<SchemaParticle> subParticles = (List<SchemaParticle>) (List) complexType.getContentType().getContentModel()
					.getTerm().getParticles();
			Iterator<SchemaParticle> iter = subParticles.iterator();
			while (iter.hasNext()) {
				SchemaParticle packSubParticle = iter.next();
				ParticleTerm packSubTerm = packSubParticle.getTerm();
				if (packSubTerm instanceof ElementDefinition) {
					ElementDefinition subElement = (ElementDefinition) packSubTerm;
					collectPaths(subElement, aePaths);
				}

			}
		}
	}

	/**
	 * Matches top-level elements by local name only, ignoring namespaces; if several match, the
	 * last one iterated is returned, and null when none match.
	 */
	private ElementDefinition findRootElement(String name) {
		ElementDefinition rootElementDefinition = null;
		Iterable<ElementDefinition> elementList = (Iterable<ElementDefinition>) (Iterable) componentBag.getElements();
		Iterator<ElementDefinition> iter = elementList.iterator();
		while (iter.hasNext()) {
			ElementDefinition element = iter.next();
			if( element.getLocalName().equals(name)){
				rootElementDefinition = element;
			}
		}
		return rootElementDefinition;
	}
	
	
	/**
	 * Reads each jar entry in turn through a 1 KB buffer and appends all entry bytes to a single
	 * output array; an IOException is rethrown unchecked.
	 */
	private byte[] extractJar(byte[] input) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			ByteArrayInputStream inputStream= new ByteArrayInputStream(input);
			JarInputStream jarInputStream = new JarInputStream(inputStream);
			byte[] buffer = new byte[1024];
			while (jarInputStream.getNextJarEntry() != null) {
				for (int n = 0; 0 < (n = jarInputStream.read(buffer, 0, buffer.length)); n++) {
					outputStream.write(buffer, 0, n);
				}

			}
			jarInputStream.close();
			return outputStream.toByteArray();
		} catch (IOException savedException) {
			throw new RuntimeException(savedException);
		}
	}
	
}
