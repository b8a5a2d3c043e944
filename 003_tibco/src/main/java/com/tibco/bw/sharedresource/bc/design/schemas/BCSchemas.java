package com.tibco.bw.sharedresource.bc.design.schemas;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.util.JndiResourceFactoryImpl;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.jar.JarInputStream;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * The schemas of one B2B connection of a project, for the activities' signatures: the connection
 * named by the server details (a dotted path in the project, its file Name.bcResource or
 * Name.xmi), and its AE schemas, read from the connection's schema list (base64, a jar when
 * compressed).
 */
public class BCSchemas {

	/**
	 * Shared by every instance; built on first use under the class lock in getBcFaultSchema.
	 */
	private static BCFaultSchema bcFaultSchema;

	private final IProject project;
	private final BCConnection bcConnection;

	private BCSchemas(IProject project, BCConnection bcConnection) {
		this.project = project;
		this.bcConnection = bcConnection;
	}

	/**
	 * The schemas of the connection the server details name; without a project or details, or
	 * when no such file exists, a connection-less one whose schemas are empty.
	 */
	public static BCSchemas create(IProject project, String serverDetails) {
		BCConnection connection = null;
		if (project != null && serverDetails != null && !"".equals(serverDetails)) {
			File folder = project.getLocation().toFile();
			// Dots become folders under the project's location, e.g. "a.b.Conn" gives
			// a/b/Conn.bcResource.
			String path = serverDetails.replace('.', '/');
			File file = new File(folder, path + ".bcResource");
			// The .bcResource file wins; the .xmi file is tried only when it is missing.
			if (!file.isFile()) {
				file = new File(folder, path + ".xmi");
			}
			if (file.isFile()) {
				connection = load(file);
			}
		}
		return new BCSchemas(project, connection);
	}

	public static synchronized BCFaultSchema getBcFaultSchema() {
		if (bcFaultSchema == null) {
			bcFaultSchema = new BCFaultSchema();
		}
		return bcFaultSchema;
	}

	public IProject getProject() {
		return project;
	}

	public BCConnection getBcConnection() {
		return bcConnection;
	}

	/**
	 * The input or output schema of an AE message of the connection: the AE info of that name
	 * (a miscellaneous message's when miscMsg), with the operation of that name for its body.
	 * Without a connection or such a message, the schema it generates is empty.
	 */
	public BCIOSchema getBcioSchema(String aeInfoName, String operationName, boolean body, boolean asyncoutput,
			boolean generateId, boolean input, boolean miscMsg) {
		BCIOSchema ioSchema = new BCIOSchema();
		if (bcConnection == null) {
			return ioSchema;
		}
		BCAEInfo aeInfo = null;
		for (BCAEInfo info : bcConnection.getAeInfoList()) {
			// If several infos match, the last one in the list is used.
			if (info.getName() != null && info.getName().equals(aeInfoName) && info.isMiscMsg() == miscMsg) {
				aeInfo = info;
			}
		}
		if (aeInfo == null || aeInfo.getAeSchemaDetails() == null) {
			return ioSchema;
		}
		XSDSchema aeSchema = getAeSchema(aeInfo.getAeSchemaDetails().getSchemaName());
		if (aeSchema == null) {
			return ioSchema;
		}
		BCOperationInfo operationInfo = null;
		for (BCOperationInfo info : bcConnection.getOpInfoList()) {
			// When no operation has that name, configure receives null.
			if (info.getName() != null && info.getName().equals(operationName)) {
				operationInfo = info;
			}
		}
		ioSchema.configure(this, aeSchema, aeInfo, operationInfo, body, asyncoutput, generateId, input);
		return ioSchema;
	}

	/** The AE schema of that name in the connection's schema list; null when there is none. */
	private XSDSchema getAeSchema(String name) {
		for (BCSchema schema : bcConnection.getSchemaList()) {
			if (schema.getName() != null && schema.getName().equals(name)) {
				// The list holds base64 text; a compressed entry is a jar around the schema.
				byte[] content = Base64.decodeBase64(schema.getContent().getBytes());
				if (schema.isCompressed()) {
					content = extractJar(content);
				}
				try {
					ResourceSetImpl set = new ResourceSetImpl();
					// Registering the xsd extension makes createResource build an XSDResourceImpl,
					// which the cast needs.
					set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
					// The URI only selects the factory; the content comes from the byte stream.
					XSDResourceImpl resource = (XSDResourceImpl) set.createResource(URI.createURI("bcaeschema.xsd"));
					resource.load(new ByteArrayInputStream(content), null);
					return resource.getSchema();
				} catch (IOException e) {
					// Load failures surface unchecked to the caller.
					throw new RuntimeException(e);
				}
			}
		}
		return null;
	}

	private static BCConnection load(File file) {
		ResourceSetImpl set = new ResourceSetImpl();
		// Both file forms are registered because create may pass either.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("bcResource", new JndiResourceFactoryImpl());
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xmi", new XMIResourceFactoryImpl());
		// Registers the connection model's package so EMF can resolve its namespace while loading.
		set.getPackageRegistry().put(BcsrPackage.eNS_URI, BcsrPackage.eINSTANCE);
		Resource resource = set.getResource(URI.createFileURI(file.getAbsolutePath()), true);
		// A NamedResource root is unwrapped to its configuration; any other root is taken as the
		// connection itself.
		EObject root = resource.getContents().get(0);
		if (root instanceof NamedResource) {
			root = ((NamedResource) root).getConfiguration();
		}
		return (BCConnection) root;
	}

	private static byte[] extractJar(byte[] input) {
		try (JarInputStream jar = new JarInputStream(new ByteArrayInputStream(input))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (jar.getNextJarEntry() != null) {
				// read returns -1 at the end of each entry and getNextJarEntry moves on, so the
				// bytes of all entries are joined in order.
				for (int n; (n = jar.read(buffer, 0, buffer.length)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
