/*
 * Holds the configured settings of one AE message and, once resovle has bound it to its root
 * schema element, derives the real message name, topic mode and durability from aemeta foreign
 * attributes on that element's type. BcConnectionAeSchema fills the setters from configuration and
 * then calls resovle, so the derived fields and getFilter depend on that call having run first.
 * getFilter walks the bound element's complex type alongside a trigger template and returns
 * slash-separated paths of single-occurrence elements that the trigger does not declare.
 */
package com.tibco.bw.sharedresource.bc.runtime;

import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.neo.localized.LocalizedMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.genxdm.bridgekit.xs.complex.ParticleWithModelGroupTerm;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.ComplexType;

public class BcConnectionAeInfo {

	private static final String TOPIC_MODE_VALUE = "topic";
	private static final String RELIABLE_QOS_VALUE = "reliable";
	private static final String AEMETA_NAMESPACE = "http://www.tibco.com/ns/aemeta";
	private static final String QOS_ATTRIBUTE = "QoS";
	private static final String JMS_MODE_ATTRIBUTE = "JMSMode";
	private static final String AE_LOCAL_ATTRIBUTE = "aeLocal";

	/**
	 * Back-reference to the schema that created this object; it is set once in the constructor and
	 * returned unchanged by getAeSchema.
	 */
	private BcConnectionAeSchema aeSchema;

	private String name;
	private String baseType;
	private String subject;
	private String messageIDFld;
	private String operationIDFld;
	private String protocolIDFld;
	private String closureFld;
	private String payLoadFld;
	private boolean miscMsg;
	private String aeClassName;
	private boolean fromBC;

	private BcConnectionSchemaInfo aeSchemaDetails;
	private ElementDefinition elementDefinition;
	/**
	 * These three fields stay at their defaults (null, false, false) until resovle runs.
	 */
	private String aeMsgRealName;
	private boolean durable;
	private boolean topic;

	public BcConnectionAeInfo(BcConnectionAeSchema aeSchema) {
		this.aeSchema = aeSchema;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBaseType() {
		return baseType;
	}

	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessageIDFld() {
		return messageIDFld;
	}

	public void setMessageIDFld(String messageIDFld) {
		this.messageIDFld = messageIDFld;
	}

	public String getOperationIDFld() {
		return operationIDFld;
	}

	public void setOperationIDFld(String operationIDFld) {
		this.operationIDFld = operationIDFld;
	}

	public String getProtocolIDFld() {
		return protocolIDFld;
	}

	public void setProtocolIDFld(String protocolIDFld) {
		this.protocolIDFld = protocolIDFld;
	}

	public String getClosureFld() {
		return closureFld;
	}

	public void setClosureFld(String closureFld) {
		this.closureFld = closureFld;
	}

	public String getPayLoadFld() {
		return payLoadFld;
	}

	public void setPayLoadFld(String payLoadFld) {
		this.payLoadFld = payLoadFld;
	}

	public boolean isMiscMsg() {
		return miscMsg;
	}

	public void setMiscMsg(boolean miscMsg) {
		this.miscMsg = miscMsg;
	}

	public String getAeClassName() {
		return aeClassName;
	}

	public void setAeClassName(String aeClassName) {
		this.aeClassName = aeClassName;
	}

	public boolean isFromBC() {
		return fromBC;
	}

	public void setFromBC(boolean fromBC) {
		this.fromBC = fromBC;
	}

	public BcConnectionSchemaInfo getAeSchemaDetails() {
		return aeSchemaDetails;
	}

	public void setAeSchemaDetails(BcConnectionSchemaInfo aeSchemaInfo) {
		this.aeSchemaDetails = aeSchemaInfo;
	}

	/**
	 * Binds this message to its root element and reads the aemeta attributes from the element's
	 * type; it must run before getElementDefinition, getAeMsgRealName, isTopic, isDurable or
	 * getFilter give useful results.
	 */
	public void resovle(ElementDefinition elementDefinition,SharedResourceContext context) throws BcConnectionSharedRecourceException {
		// A missing element is reported with the resource name and this message's configured name,
		// so the caller can tell which entry has no schema element.
		if(elementDefinition == null){
			 LocalizedMessage errMsg = new LocalizedMessage(Resources.ERROR_MISSING_MESSAGE_IN_AESCHEMA,
					new Object[] {  context.getSharedResourceName(), name });
			throw new BcConnectionSharedRecourceException(errMsg);
		}
		this.elementDefinition = elementDefinition;
		
		// the real AE message name is carried by the aemeta "aeLocal" attribute
		for(QName name :  elementDefinition.getType().getForeignAttributeNames()){
			if(AEMETA_NAMESPACE.equals(name.getNamespaceURI())){
				if(AE_LOCAL_ATTRIBUTE.equals(name.getLocalPart())){
					 aeMsgRealName = elementDefinition.getType().getForeignAttributeValue(name);		
				}
			}
		}
		
		
		// When the JMSMode attribute is absent the value is null, the equals check fails and the
		// message is treated as not a topic.
		String jmsMode = this.elementDefinition.getType().getForeignAttributeValue(new QName(AEMETA_NAMESPACE,JMS_MODE_ATTRIBUTE));
		topic = TOPIC_MODE_VALUE.equals(jmsMode);
		
		// Likewise only the exact value "reliable" marks the message durable; an absent or
		// different QoS leaves it false.
		String qos = this.elementDefinition.getType().getForeignAttributeValue( new QName(AEMETA_NAMESPACE, QOS_ATTRIBUTE));
		durable = RELIABLE_QOS_VALUE.equals(qos);
		
	}

	public ElementDefinition getElementDefinition() {
		return elementDefinition;
	}

	public String getAeMsgRealName() {
		return aeMsgRealName;
	}

	public boolean isDurable() {
		return durable;
	}

	public boolean isTopic() {
		return topic;
	}

	public String getSubject() {
		return subject;
	}
	
	public BcConnectionAeSchema getAeSchema() {
		return aeSchema;
	}

	/**
	 * The trigger template's content model is expected to hold, as its first particle, the element
	 * whose type mirrors this message's root type; only that first particle is used, and an empty
	 * content model would fail on the get(0) call.
	 */
	public List<String> getFilter(ElementDefinition triggerTemplate){
		List<String> filterList = new ArrayList<String>();
		ComplexType triggerComplexType = (ComplexType)triggerTemplate.getType();
		SchemaParticle triggerSubParticle =  (SchemaParticle)triggerComplexType.getContentType().getContentModel().getTerm().getParticles().get(0);
		ElementDefinition triggerElementDefinition = (ElementDefinition)triggerSubParticle.getTerm();
		// process trigger template
		collectFilterPaths((ComplexType)this.elementDefinition.getType(),(ComplexType)triggerElementDefinition.getType(),"/",filterList);																																
		return filterList;
	}


	/**
	 * Adds to filterList the path of each child of aeComplexType that may occur at most once and
	 * has no same-named child in triggerComplexType, and recurses into complex children that do
	 * appear in the trigger. For example, with children a (once), b (complex, present in trigger)
	 * and r (unbounded, absent from trigger), the result is "/a" plus paths found under "/b/",
	 * while r is dropped.
	 */
	private void collectFilterPaths( ComplexType aeComplexType,ComplexType triggerComplexType ,String currentLevel,List<String> filterList){
		List<SchemaParticle> rootParticles = new ArrayList<SchemaParticle>();
		// Particles that wrap a model group are flattened by one level so their member elements
		// are examined like direct children; deeper nested groups are not flattened.
		List<SchemaParticle> allParticles =  (List<SchemaParticle> )(List)aeComplexType.getContentType().getContentModel().getTerm().getParticles();
		Iterator<SchemaParticle>  iter =  allParticles.iterator();
		while(iter.hasNext()){
			SchemaParticle particle = iter.next();
			if(particle instanceof ParticleWithModelGroupTerm){
				rootParticles.addAll( ((ParticleWithModelGroupTerm)particle).getTerm().getParticles());
			}else{
				rootParticles.add(particle);
			}
		}
		
		iter =  rootParticles.iterator();
		while(iter.hasNext()){
			SchemaParticle particle = iter.next();
			ElementDefinition term = (ElementDefinition)particle.getTerm();
			ElementDefinition triggerElement = null;
			String newLevel = currentLevel + term.getName().getLocalPart();
			List<SchemaParticle> allTriggerParticles =  (List<SchemaParticle> )(List)triggerComplexType.getContentType().getContentModel().getTerm().getParticles();
			Iterator<SchemaParticle>  iter1 =  allTriggerParticles.iterator();
			// Trigger elements are matched by local name only, ignoring namespaces; triggerElement
			// is reset to null after each mismatch so it is non-null only when a match was found.
			while(iter1.hasNext()){
				triggerElement = (ElementDefinition)iter1.next().getTerm();
				if(term.getName().getLocalPart().equals(triggerElement.getName().getLocalPart())){
					break;
				}else{
					triggerElement = null;
				}
			}
			
			// A child lands in the list only when it is single-occurrence and the trigger lacks
			// it; a child present in the trigger with a simple type produces nothing.
			if(!particle.isMaxOccursUnbounded() && 1 == particle.getMaxOccurs()  && triggerElement == null){
				filterList.add(newLevel);
			}else{	
				if(term.getType() instanceof ComplexType &&  triggerElement != null){
					collectFilterPaths( ( ComplexType)term.getType(),( ComplexType)triggerElement.getType(),newLevel +"/",filterList);
				}
			}	
		}	
	}
	
}
