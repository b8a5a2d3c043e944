/*
 * Feeds the migration tool's readers the process-engine example files. Each run file is parsed
 * into an ActivityDescriptor that a reader factory turns into a ConfigPropsProvider, which is then
 * asked for values by byte id. The connection reader is reached differently: the example folder is
 * opened as a project repository and handed to the engine, and the reader is then built from the
 * resource's path. The assertions also cover id 0 returning the descriptor's name, an absent value
 * coming back as null, and an undefined id being refused.
 */
package com.tibco.bw.plugin.config.impl.webhdfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tibco.bw.plugin.config.impl.ConfigPropsProvider;
import com.tibco.bw.plugin.config.impl.webhdfs.factories.HDFSOperationActivityConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.impl.webhdfs.factories.ListFileStatusActivityConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.impl.webhdfs.factories.ReadActivityConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.impl.webhdfs.factories.WriteActivityConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.impl.webhdfs.factories.sharedresource.WebHDFSConnectionResourceConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.webhdfs.HDFSOperationActivityConfigProps;
import com.tibco.bw.plugin.config.webhdfs.ReadActivityConfigProps;
import com.tibco.bw.plugin.config.webhdfs.WriteActivityConfigProps;
import com.tibco.bw.plugin.config.webhdfs.sharedresource.WebHDFSConnectionResourceConfigProps;
import com.tibco.bw.plugin.descr.ActivityDescriptor;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The migration tool's readers of the process-engine HDFS configurations (005's example run files
 * and its HDFS Connection), called as the tool calls them: a factory per type, then properties by id.
 */
public class WebHDFSConfigPropsProvidersTest {

	/** An example of examples/data/bigdata, from the project root or from a module folder. */
	private static File example(String name) {
		// Looked up relative to the working directory, so the tests run from the project root or
		// from one module folder below it.
		File file = new File("examples/data/bigdata", name);
		return file.isFile() ? file : new File("../examples/data/bigdata", name);
	}

	/**
	 * The root element's activity attribute gives the type and its config child the configuration;
	 * the run file's name becomes the descriptor's name.
	 */
	private static ActivityDescriptor activity(String runFile) throws Exception {
		try (FileInputStream in = new FileInputStream(example(runFile))) {
			XiNode run = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(in)));
			return new ActivityDescriptor(runFile, run.getAttributeStringValue(ExpandedName.makeName("activity")),
					XiChild.getChild(run, ExpandedName.makeName("config")));
		}
	}

	@Test
	public void activityReadersReadTheirConfigurationsById() throws Exception {
		ConfigPropsProvider read = new ReadActivityConfigPropsProviderFactory().getNewProvider(activity("hdfs-read.xml"));
		assertEquals("/HDFSConnection.sharedhdfs", read.getPropertyValueAsString(ReadActivityConfigProps.SPACE_CONNECTION_BYTE));
		assertEquals("text", read.getPropertyValueAsString(ReadActivityConfigProps.READ_AS_TYPE));
		// Id 0 returns the name the descriptor was built with.
		assertEquals("hdfs-read.xml", read.getPropertyValueAsString((byte) 0));

		ConfigPropsProvider write = new WriteActivityConfigPropsProviderFactory().getNewProvider(activity("hdfs-write.xml"));
		assertEquals("text", write.getPropertyValueAsString(WriteActivityConfigProps.WRITE_FROM_TYPE));
		assertEquals("true", write.getPropertyValueAsString(WriteActivityConfigProps.OVERWRITE_TYPE));
		// An absent append setting comes back as null rather than throwing.
		assertNull(write.getPropertyValueAsString(WriteActivityConfigProps.APPEND_TYPE));

		ConfigPropsProvider operation = new HDFSOperationActivityConfigPropsProviderFactory().getNewProvider(activity("hdfs-put.xml"));
		assertEquals("PUT_LOCAL_TO_HDFS", operation.getPropertyValueAsString(HDFSOperationActivityConfigProps.HDFS_OPERATION_TYPE));
		ConfigPropsProvider list = new ListFileStatusActivityConfigPropsProviderFactory().getNewProvider(activity("hdfs-list.xml"));
		// Read by raw id 11, which for this reader gives the connection path.
		assertEquals("/HDFSConnection.sharedhdfs", list.getPropertyValueAsString((byte) 11));
	}

	@Test
	public void connectionReaderReadsTheSharedResourceAndRefusesOtherIds() throws Exception {
		// The tool opens the process-engine project: its repository reads the project's resource
		// files (here the example's .sharedhdfs) through the engine's shared-resource factory.
		RepoAgent project = new RepoAgent(example("HDFSConnection.sharedhdfs").getParentFile());
		// Files ending in .sharedhdfs are read as XiNode through the engine's shared-resource
		// factory.
		project.getObjectProvider().registerFactory("sharedhdfs", XiNode.class.getName(), new SharedResourceObjectFactory(), false);
		// The reader finds the resource only while the engine holds this project.
		Engine.start(null, project);
		ConfigPropsProvider connection;
		try {
			// This reader is built from the resource's path, not from a descriptor.
			connection = new WebHDFSConnectionResourceConfigPropsProviderFactory().getNewProvider("/HDFSConnection.sharedhdfs");
		} finally {
			// Cleared in finally, even when building the reader throws, so later tests don't see
			// this project.
			Engine.start(null, null);
		}
		// Both values come from the example's .sharedhdfs file.
		assertEquals("http://127.0.0.1:50070", connection.getPropertyValueAsString(WebHDFSConnectionResourceConfigProps.HDFS_URL_BYTE));
		assertEquals("bw", connection.getPropertyValueAsString(WebHDFSConnectionResourceConfigProps.HDFS_USERNAME_TYPE));
		try {
			// Id 13 is not one of the connection's properties, so reading it throws
			// IllegalArgumentException with the exact message checked below.
			connection.getPropertyValueAsString((byte) 13);
			fail("read an id the connection has not");
		} catch (IllegalArgumentException e) {
			assertEquals("The property[13] is not defined for type string", e.getMessage());
		}
	}
}
