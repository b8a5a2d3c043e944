/*
 * A static registry that maps wizard control labels such as "HTTP Client" to a SharedResourceInfo
 * record. Each record holds the text that code generation needs for that shared resource: a quoted
 * schema QName pair, versioned package-import clauses, Java import lines, the injected class name,
 * a QName constant id and a property name. The static block registers the entries in order and
 * then copies their labels into ALL_RESOURCE_CONTROL_VALUES. The build methods read the control
 * value of each DkAttribute, look it up in the map, and gather the matching records, package
 * clauses or runtime imports.
 */
package com.tibco.plugin.edk.bw.resource;

import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;
import com.tibco.plugin.edk.bw.wizard.model.devkit.util.DkModelUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SharedResourceManager {
    public static final String SSL_CLIENT_CONFIGURATION = "SSL Client Configuration";
    public static final String FTL_REALM_SERVER_CONNECTION_RESOURCE = "FTL Realm Server Connection";
    public static final String HTTP_CLIENT = "HTTP Client";
    /**
     * Filled once, at the end of the static block, with the seven registered labels in
     * registration order: HTTP Client, JDBC Connection, JMS Connection, TCP Connection, FTL Realm
     * Server Connection, SSL Client Configuration, Java Global Instance.
     */
    public static final String[] ALL_RESOURCE_CONTROL_VALUES;
    
    /**
     * A LinkedHashMap keeps the order of the put calls, so the label array follows that order.
     * Putting the same label twice would replace the record but keep its first position.
     */
    private static Map<String, SharedResourceInfo> sharedResourceMap = new LinkedHashMap<String, SharedResourceInfo>();

	static {
        // HTTPClient.
        put(HTTP_CLIENT,"\"http://xsd.tns.tibco.com/bw/models/sharedresource/httpclient\", \"HttpClientConfiguration\"",
        		"org.apache.commons.httpclient;version=\"[3.1.0,4.0.0)\",\n"
                + " org.apache.commons.httpclient.cookie;version=\"[3.1.0,4.0.0)\",\n"
                + " org.apache.commons.httpclient.methods;version=\"[3.1.0,4.0.0)\",\n"
                + " org.apache.commons.httpclient.methods.multipart;version=\"[3.1.0,4.0.0)\",\n"
                + " org.apache.commons.httpclient.auth;version=\"[3.1.0,4.0.0)\",\n"
                + " org.apache.commons.httpclient.params;version=\"[3.1.0,4.0.0)\",\n"
                + " org.apache.commons.httpclient.protocol;version=\"[3.1.0,4.0.0)\",\n"
                + " org.apache.commons.httpclient.util;version=\"[3.1.0,4.0.0)\",\n"
                + " com.tibco.bw.sharedresource.http.client.runtime;version=\"[6.0.0, 7.0.0)\"",
                "import com.tibco.bw.sharedresource.http.client.runtime.HTTPClientDriverFactory;\n"
        + "import org.apache.commons.httpclient.HttpClient;", "HTTPClientDriverFactory", "HTTPCLIENT_QNAME", "httpClientResource");
        
        // JDBC Connection
        put("JDBC Connection", "\"http://xsd.tns.tibco.com/amf/models/sharedresource/jdbc\", \"JdbcDataSource\"","","import javax.sql.DataSource;", "DataSource", "JDBC", "jdbcProperty");
        
        // JMS Connection
        put("JMS Connection", "\"http://xsd.tns.tibco.com/bw/models/sharedresource/jms\", \"JMSConnectionFactory\"",
        		"javax.jms;version=\"[1.1.0,3.0.0)\"",
        		"import javax.jms.*;",
        		"ConnectionFactory", "JMSCONNECTION_QNAME", "jmsConnection");
        
        //TCP Connection
        put("TCP Connection",
				"\"http://ns.tibco.com/bw/palette/tcpconnection\", \"tcpconnection\"",
				"com.tibco.bw.sharedresource.tcpconnection.runtime;version=\"[6.3.0,7.0.0)\"",
				"import com.tibco.bw.sharedresource.tcpconnection.runtime.TCPConnectionAdminObject;",
				"TCPConnectionAdminObject", "TCPCONNECTION_QNAME", "tcpConnectionProperty");
        
        //FTL Connection
        put(FTL_REALM_SERVER_CONNECTION_RESOURCE,
				 "\"http://ns.tibco.com/bw/sharedresource/ftl\", \"FTLRealmServerConnection\"", 
				 "com.tibco.ftl;version=\"[5.0.0,6.0.0)\",\n"
				 + " com.tibco.ftl.exceptions;version=\"[5.0.0,6.0.0)\",\n"
				 + " com.tibco.bw.sharedresource.ftl.runtime;version=\"[6.0.0,7.0.0)\"",
				 "import com.tibco.bw.sharedresource.ftl.runtime.FTLRealmServerConnectionResource;\n"
				 + "import com.tibco.ftl.*;",
				 "FTLRealmServerConnectionResource", "FTLREALMSERVERCONNECTION_QNAME", "ftlProperty");
		
        //SSL Client Configuration Resource
        put(SSL_CLIENT_CONFIGURATION,
        		"\"http://xsd.tns.tibco.com/bw/sharedresource/trinity/models/sslclient\", \"SSLClientConfiguration\"",
				 "com.tibco.bw.sharedresource.trinity.ssl.client.runtime;version=\"[6.3.0,7.0.0)\",\n"
				 + " com.tibco.trinity.runtime.base.provider.identity;version=\"[1.5.0,2.0.0)\"",
				 "import com.tibco.bw.sharedresource.trinity.ssl.client.runtime.SSLClientResource;\n"
				 + "import com.tibco.trinity.runtime.base.provider.identity.IdentityTrust;",
				 "SSLClientResource", "SSLCLIENT_QNAME", "SSLClientProperty");
		
		//Java Global Instance Resource
        put("Java Global Instance", "\"http://ns.tibco.com/bw/palette/javasharedresource\", "
				+ "\"JavaGlobalInstanceResource\", \"javasharedresource\"",
				 "com.tibco.bw.sharedresource.java.runtime",
				 "import com.tibco.bw.sharedresource.java.runtime.JavaGlobalInstanceResource;",
				 "JavaGlobalInstanceResource", "JAVA_GLOBAL_INSTANCE_QNAME", "JavaGlobalInstanceProperty");
	
		
        // This must stay after every put call, because a resource registered below this point
        // would be missing from the label array.
        Set<String> keySet = sharedResourceMap.keySet();
        ALL_RESOURCE_CONTROL_VALUES = keySet.toArray(new String[keySet.size()]);
    }

    /**
     * qNameStr is stored as source text made of quoted literals separated by commas, two for most
     * entries and three for Java Global Instance. An empty manifestImportPackage, as JDBC
     * Connection has, is skipped when package clauses are collected.
     */
    private static void put(String controlValue, String qNameStr, String manifestImportPackage, String runtimeImportString,
			String runtimeInjectedClass, String qnameid, String propertyName) {
    	sharedResourceMap.put(controlValue, 
				new SharedResourceInfo(controlValue, qNameStr, manifestImportPackage, runtimeImportString, runtimeInjectedClass, qnameid, propertyName));
    }

    /**
     * Labels match exactly and are case-sensitive, and an unregistered label returns null.
     */
    public static SharedResourceInfo getSharedResources(String controlValue) {
        return sharedResourceMap.get(controlValue);
    }
    
    /**
     * Resolves the chain of extended resources first. If an ancestor yields a non-empty map, that
     * map is returned and this resource's own attributes are ignored. For example, if B extends A
     * and A has a "JMS Connection" attribute, the result holds only A's entry. Keys are attribute
     * names, so a repeated name keeps the last match.
     */
    public static Map<String, SharedResourceInfo> buildSharedResources(DkDataModel dataModel, DkResource dkResource) {
        Map<String, SharedResourceInfo> srDef = new HashMap<String, SharedResourceInfo>();
        DkResource extendedRes = DkModelUtils.getResource(dataModel,
                dkResource.getExtendsResourceName());
        if (extendedRes != null) {
            Map<String, SharedResourceInfo> extendsDeination = SharedResourceManager
                    .buildSharedResources(dataModel, extendedRes);
            if (extendsDeination != null && !extendsDeination.isEmpty()) {
                return extendsDeination;
            }
        } 
        // Attributes whose control value is not registered are simply skipped.
        for (DkAttribute attr : dkResource.getAttributes()) {
        	SharedResourceInfo sri = sharedResourceMap.get(attr.getControlValue());
            if (sri != null) {
                srDef.put(attr.getAttributeName(), sri);
            }
        }
        return srDef;
    }

    /**
     * Scans every attribute of every resource in the model. The set removes duplicate clause
     * strings, so two JMS attributes contribute one clause. The iteration order of the result is
     * unspecified.
     */
    public static Set<String> buildSharedResourceImportPackages(DkDataModel dataModel) {
        Set<String> set = new HashSet<>();
        for (DkResource dkResource : dataModel.getResources()) {
            for (DkAttribute attribute : dkResource.getAttributes()) {
                if (sharedResourceMap.get(attribute.getControlValue()) != null) {
                	String importStr = sharedResourceMap.get(attribute.getControlValue()).getManifestImportPackage(); 
                	// JDBC Connection registers an empty clause, which is dropped here.
                	if (!importStr.isEmpty()) {
                		set.add(importStr);
                	}
                }
            }
        }
        return set;
    }

	/**
	 * Looks only at this resource's own attributes and does not follow extended resources, unlike
	 * buildSharedResources. Each entry may span several import lines.
	 */
	public static Set<String> buildRuntimeSharedResourceImport(DkResource dkResource) {
		Set<String> set = new HashSet<>();
        for (DkAttribute attr : dkResource.getAttributes()) {
        	SharedResourceInfo sri = sharedResourceMap.get(attr.getControlValue());
        	if (sri != null) {
    			set.add(sri.getRuntimeImportString());
        	}
        }
		return set;
	}
}
