/*
 * Checks that each WebHDFS model helper creates a configuration with the expected defaults. It
 * also checks that each signature builds input, output and fault schemas whose elements come in
 * the expected order. The configurations are wrapped the way the designer passes them. names lists
 * the local element names in an element's top model group, and child finds one of them by name.
 * Write's stream mode, with the JavaObject type of its stream element, and the ListFileStatus
 * fault are checked as well.
 */
package com.tibco.bw.palette.webhdfs.design;

import static org.junit.Assert.assertEquals;

import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.webhdfs.design.hdfsoperation.HDFSOperationModelHelper;
import com.tibco.bw.palette.webhdfs.design.hdfsoperation.HDFSOperationSignature;
import com.tibco.bw.palette.webhdfs.design.listfilestatus.ListFileStatusModelHelper;
import com.tibco.bw.palette.webhdfs.design.listfilestatus.ListFileStatusSignature;
import com.tibco.bw.palette.webhdfs.design.read.ReadModelHelper;
import com.tibco.bw.palette.webhdfs.design.read.ReadSignature;
import com.tibco.bw.palette.webhdfs.design.write.WriteModelHelper;
import com.tibco.bw.palette.webhdfs.design.write.WriteSignature;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDTypeDefinition;
import org.junit.Test;

/**
 * The model helpers' new configurations, and the schemas the signatures build from them, asked for
 * the way the designer asks.
 */
public class WebHDFSSignatureTest {

	private static List<String> names(XSDElementDeclaration element) {
		List<String> names = new ArrayList<String>();
		// A reference is resolved to its declaration first, so the names come from the referenced
		// element's type.
		XSDTypeDefinition type = element.getResolvedElementDeclaration().getTypeDefinition();
		// A simple type, or content that is not a particle, gives an empty list.
		if (type instanceof XSDComplexTypeDefinition && ((XSDComplexTypeDefinition) type).getContent() instanceof XSDParticle) {
			XSDModelGroup group = (XSDModelGroup) ((XSDParticle) ((XSDComplexTypeDefinition) type).getContent()).getTerm();
			for (XSDParticle particle : group.getContents()) {
				// Every term in the group is cast to an element declaration; a nested group or a
				// wildcard would fail that cast.
				names.add(((XSDElementDeclaration) particle.getTerm()).getName());
			}
		}
		return names;
	}

	private static XSDElementDeclaration child(XSDElementDeclaration element, String name) {
		// Unlike names, nothing is checked here, so an element of simple type fails the cast.
		XSDModelGroup group = (XSDModelGroup) ((XSDParticle) ((XSDComplexTypeDefinition) element.getResolvedElementDeclaration()
				.getTypeDefinition()).getContent()).getTerm();
		for (XSDParticle particle : group.getContents()) {
			if (((XSDElementDeclaration) particle.getTerm()).getName().equals(name)) {
				return (XSDElementDeclaration) particle.getTerm();
			}
		}
		// Gives null when no child has that name.
		return null;
	}

	@Test
	public void newConfigurationsAndTheirSchemas() {
		EObject read = new ReadModelHelper().createInstance();
		// A new Read defaults to text mode.
		assertEquals("text", ((Read) read).getReadAs());
		Configuration readConfig = new Configuration("Read", read);
		// The lists are compared in schema order, in the form List.toString prints them.
		assertEquals("[fileName, offset, length, bufferSize, timeout]", names(new ReadSignature().getInputType(readConfig)).toString());
		assertEquals("[fileContent, end]", names(new ReadSignature().getOutputType(readConfig)).toString());
		// In text mode fileContent holds only textContent.
		assertEquals("[textContent]", names(child(new ReadSignature().getOutputType(readConfig), "fileContent")).toString());

		Write write = (Write) new WriteModelHelper().createInstance();
		// The StreamObject write type puts inputStreamObject where the content element would be.
		write.setWriteType("StreamObject");
		XSDElementDeclaration writeInput = new WriteSignature().getInputType(new Configuration("Write", write));
		assertEquals("[fileName, inputStreamObject, overwrite, blockSize, replication, permission, bufferSize, timeout]",
				names(writeInput).toString());
		// That element's type is the shared JavaObject type.
		assertEquals("JavaObject", child(writeInput, "inputStreamObject").getTypeDefinition().getName());

		HDFSOperation operation = (HDFSOperation) new HDFSOperationModelHelper().createInstance();
		Configuration operationConfig = new Configuration("HDFSOperation", operation);
		assertEquals("[HDFS, timeout]", names(new HDFSOperationSignature().getInputType(operationConfig)).toString());
		assertEquals("[HDFS]", names(new HDFSOperationSignature().getOutputType(operationConfig)).toString());

		Configuration listConfig = new Configuration("ListFileStatus", new ListFileStatusModelHelper().createInstance());
		assertEquals("[path, timeout]", names(new ListFileStatusSignature().getInputType(listConfig)).toString());
		assertEquals("[fileinfo]", names(new ListFileStatusSignature().getOutputType(listConfig)).toString());
		List<XSDElementDeclaration> faults = new ListFileStatusSignature().getFaultTypes(listConfig);
		// The first fault is HDFSException, and it must have these five children in this order.
		assertEquals("HDFSException", faults.get(0).getName());
		assertEquals("[msg, msgCode, exception, message, javaClassName]", names(faults.get(0)).toString());
	}
}
