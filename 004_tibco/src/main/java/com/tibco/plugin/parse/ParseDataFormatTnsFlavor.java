package com.tibco.plugin.parse;

import com.tibco.sax.ResolverUtilities;
import com.tibco.util.Debug;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.parse.XiNodeParticleTermParser;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFlavor;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.helpers.TnsXmlFlavor;
import com.tibco.xml.tns.parse.impl.TnsImportImpl;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This TNS Flavor does just one thing: it creates a schema fragment
 * that in turn contains the parsed data format
 * specified using the shared resource.
 */
public class ParseDataFormatTnsFlavor implements TnsFlavor {
	private static boolean debugEnabled=false;
	private static final String resourceBundleName = "com.tibco.plugin.parse.ParseResources";

	/**
	 * Joined with '.', giving "ae.shared.ParseSharedResource.incomplete.configuration".
	 */
	private static final String incompleteConfigKey = "ae.shared.ParseSharedResource" + '.' + "incomplete.configuration";
	private static final String cannotCreateKey = "ae.shared.ParseSharedResource" + '.' + "cannot.create";
	private static final String multipleRootsDisallowedKey = "mulitpleRootsDisallowed";

	private static final ExpandedName configName = ExpandedName.makeName("config");
	private static final ExpandedName dataFormatName = ExpandedName.makeName("DataFormat");


	public ParseDataFormatTnsFlavor() {
	}

	/**
	 * Never throws for bad input: every failure is recorded on the returned schema as an error or
	 * exception, so callers must inspect the schema rather than catch.
	 */
	public TnsDocument parse(InputSource inputSource, TnsFlavorContext context) {
		//get a mutable schema to produce the schema
		MutableComponentFactory factory = DefaultComponentFactory.getTnsAwareInstance();
		DefaultSchema ownedSchema = (DefaultSchema) factory.createSchema();
		ownedSchema.setFlavor(XSDL.FLAVOR);

		//setup the foundation for the schema
		XiParser parser = XiParserFactory.newInstance();


		try {
			try {
				//parse the inputSource
				XiNode document = parser.parse(inputSource);
				//the root element of the document
				XiNode rootElement = XiChild.getFirstChild(document);

				{
					//add the imports, as defined.
					TnsFragment fragment = ownedSchema.getSingleFragment();
					// Imports are read from the document root before descending to config, so they
					// apply even when the DataFormat node is missing.
					Iterator importNodes = XiNodeParticleTermParser.getImportNodes(rootElement);

					addImportNodes(fragment, importNodes, context.getBaseURI());
				}//importnodes

				{//build the type with particles
					//the data format is expected under <config>
					if (null != rootElement) {
						// Both config and DataFormat must exist; a null at either step falls
						// through to the incomplete-configuration failure below.
						rootElement = XiChild.getChild(rootElement, configName);
						if (null != rootElement) {
							//get the dataformat top level if config was there
							rootElement = XiChild.getChild(rootElement, dataFormatName);
						}
					}

					if (null == rootElement) {
						throw new TnsXmlFlavor.FragmentFailure(incompleteConfigKey, resourceBundleName, null);
					}

					if (debugEnabled) {
						try {
							// output the root node.
							System.out.println();
							System.out.println("ParseDataFormatTnsFlavor root node input =>");
							XiSerializer.serialize(document, System.out, "utf-8", true);
							System.out.println();
							System.out.println("ParseDataFormatTnsFlavor dataformat node =>");
							XiSerializer.serialize(rootElement, System.out, "utf-8", true);
							System.out.println();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					//now - parse the dataformat node to get the embedded components
					//at the first level
					SmParticleTerm term = XiNodeParticleTermParser.getTerm(rootElement, ownedSchema);

					// The namespace is set only after the term is parsed, so particle parsing sees
					// the schema without it.
					ownedSchema.setNamespace("##targetNamespace");

					MutableType type = MutableSupport.createType(ownedSchema, null);

					// A null term still yields an empty type, so the Rows element is always
					// created when DataFormat exists.
					if (null != term) {
						// Zero to unbounded occurrences lets the parsed data hold any number of
						// rows, including none.
						MutableSupport.addParticleTerm(type, term, 0, Integer.MAX_VALUE);
					}

					//create a root element which makes any new elements in the schema
					//to "point" to the root. This is a synthetic.
					MutableSupport.createElement(ownedSchema, "Rows", type);
				}//building type with particles
			} catch (SAXException e) {
				// Unwraps the SAX exception so a FragmentFailure or RuntimeException inside it
				// reaches the matching handler below.
				throw Debug.unwrapException(e);
			}
		} catch (TnsXmlFlavor.FragmentFailure e) {
			// Configuration failures are recorded as fatal errors with no position, -1 for line
			// and column.
			ownedSchema.addError(TnsErrorSeverity.FATAL, null, null, e, -1, -1);
		} catch (RuntimeException e) {
			e.printStackTrace();

			ownedSchema.addException(e);
		} catch (Throwable e) {
			ownedSchema.addException(e);
		}
		return ownedSchema;
	}//parse


	private static void addImportNodes(TnsFragment fragment, //output
                                      Iterator importNodes, //input
                                      String baseURI) {
		for (; importNodes.hasNext();) {
			//for each iterated item, get the namespace and
			//the schemaLocation (schemaLocation)
			XiNode node = (XiNode) importNodes.next();

			String namespace = node.getAttributeStringValue(ExpandedName.makeName("namespace"));
			// A missing schemaLocation attribute would make startsWith throw; that lands in the
			// outer RuntimeException handler.
			String location = node.getAttributeStringValue(ExpandedName.makeName("schemaLocation"));

			// A leading slash is dropped so makeAbsolute resolves the location against the base
			// URI; "/a.xsd" becomes "a.xsd".
			if (location.startsWith("/")) {
				location = location.substring(1);
			}

			TnsImportImpl newImport = new TnsImportImpl(ResolverUtilities.makeAbsolute(baseURI, location),
					null, namespace, SmNamespace.class);

			fragment.addImport(newImport);
		}
	}//addImportNodes

	public String[] getExtensions() {
		return new String[]{"sharedparse"
		};
	}//getExtensions

	public String[] getStaticResources() {
    return new String[]{
    };
  }

}
