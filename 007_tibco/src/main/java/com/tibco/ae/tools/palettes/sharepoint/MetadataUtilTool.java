package com.tibco.ae.tools.palettes.sharepoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;

/**
 * Where the "Get Metadata" tool keeps a site's metadata in the project, and the file helpers of
 * the tool and of its readers. A site is kept under
 * {@code <project>/SharePointResources/<root web's host and path>/}: each web in the folder of its
 * path below the root web (lower case), with websCollection.xml (in the root web's folder),
 * listsCollection.xml, {@code _lists/<title>.xml} and {@code _lists/<title>/<content type>.xml}.
 */
public class MetadataUtilTool {

	/** The name of the file being saved, for the fetch dialog's progress line. */
	public static String fileName = null;

	private String rootWebUrl;
	private String saveFolderPath;

	/**
	 * The root web must be set before getStoreFolder or getFileSavePath is called, since both use
	 * rootWebUrl.
	 */
	public MetadataUtilTool(String saveFolderPath) {
		this.saveFolderPath = toPath(saveFolderPath);
	}

	public MetadataUtilTool(String rootWebUrl, String saveFolderPath) {
		this(saveFolderPath);
		setRootWebUrl(rootWebUrl);
	}

	/** A file: URI as a path; a path as it is. */
	private static String toPath(String folder) {
		// A file: URI becomes an absolute path, with a trailing slash kept as a trailing
		// separator. URI.create throws IllegalArgumentException on a malformed URI.
		if (folder != null && folder.startsWith("file:")) {
			String path = new File(URI.create(folder)).getAbsolutePath();
			return folder.endsWith("/") ? path + File.separator : path;
		}
		return folder;
	}

	public void setRootWebUrl(String rootWebUrl) {
		this.rootWebUrl = rootWebUrl == null ? null : trimSlash(rootWebUrl.trim().toLowerCase());
	}

	private static String trimSlash(String url) {
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/** The folder of the root web's metadata. */
	public String getStoreFolder() {
		String name = rootWebUrl.replaceFirst("^[a-z]+://", "").replaceAll("[^a-z0-9._-]", "_");
		return pathJoin(new String[] { saveFolderPath, "SharePointResources", name });
	}

	/**
	 * The folder of a web's metadata: the store folder and the web's path below the root web;
	 * {@code root}, a sub-path of it ("/", "/_lists/"), is added.
	 */
	public String getFileSavePath(String webUrl, String root) {
		// "+" is escaped before decoding so it stays a literal plus instead of becoming a space.
		// Both URLs are decoded and lower-cased alike so the prefix test compares like with like.
		String web = trimSlash(URLDecoder.decode(webUrl.trim().replace("+", "%2B"), StandardCharsets.UTF_8).toLowerCase());
		String rootWeb = URLDecoder.decode(rootWebUrl.replace("+", "%2B"), StandardCharsets.UTF_8).toLowerCase();
		String relative = web.startsWith(rootWeb) ? web.substring(rootWeb.length()) : "";
		String path = pathJoin(new String[] { getStoreFolder(), relative.replace('/', File.separatorChar) });
		if (root != null && root.length() > 0) {
			path = pathJoin(new String[] { path, root.replace('/', File.separatorChar) });
		}
		return path;
	}

	/** Writes the element as {@code <web's folder><subPath><name>.xml}. */
	public void saveAsXMLFile(OMElement el, String webUrl, String subPath, String name) throws IOException {
		// This is static, so the last name saved by any instance is what the progress line shows.
		fileName = name + ".xml";
		File folder = new File(getFileSavePath(webUrl, subPath));
		// The result of mkdirs is ignored; a folder that cannot be made surfaces as
		// FileNotFoundException from the stream.
		folder.mkdirs();
		OutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			// The XML is written as UTF-8 after indenting. If indenting fails, the text is written
			// as it is.
			out.write(format(el.toString()).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** The root web of a saved websCollection.xml: its shortest web URL. */
	public static String getRootWebUrl(File websFile) throws FileNotFoundException, XMLStreamException,
			FactoryConfigurationError {
		// The shortest Url is taken as the root web. The first one wins a tie, and null is
		// returned when no child has a Url.
		OMElement el = buildOMElement(websFile);
		String root = null;
		Iterator<?> it = el.getChildElements();
		while (it.hasNext()) {
			String url = ((OMElement) it.next()).getAttributeValue(new QName("Url"));
			if (url != null && (root == null || url.length() < root.length())) {
				root = url;
			}
		}
		return root;
	}

	public static OMElement buildOMElement(File file) throws FileNotFoundException, XMLStreamException,
			FactoryConfigurationError {
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The whole file is read and decoded as UTF-8 whatever its XML declaration says.
				// build() completes the tree before the stream closes.
				OMElement el = AXIOMUtil.stringToOM(new String(in.readAllBytes(), "UTF-8"));
				el.build();
				return el;
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new XMLStreamException(e.getMessage(), e);
		}
	}

	public static OMElement buildOMElement(String path) throws FileNotFoundException, XMLStreamException,
			FactoryConfigurationError {
		return buildOMElement(new File(path));
	}

	public static String URLDecode(String url, String encoding) throws UnsupportedEncodingException {
		// "+" is kept as a literal plus instead of being decoded as a space.
		return URLDecoder.decode(url.replace("+", "%2B"), encoding);
	}

	/** The URL with its spaces encoded. */
	public static String URLEncode(String url) {
		// Only spaces are encoded; every other character passes through.
		return url.replace(" ", "%20");
	}

	/** The parts joined with one separator between each two. */
	public static String pathJoin(String[] parts) {
		// Null and empty parts are skipped. A separator is added only when neither side has one,
		// and one is dropped when both do. For example, {"a", "b/", "/c"} with "/" gives "a/b/c".
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part == null || part.length() == 0) {
				continue;
			}
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != File.separatorChar && part.charAt(0) != File.separatorChar) {
				sb.append(File.separatorChar);
			} else if (sb.length() > 0 && sb.charAt(sb.length() - 1) == File.separatorChar && part.charAt(0) == File.separatorChar) {
				part = part.substring(1);
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/** 0 for a list name that can be a folder's; 1 for one over 200 characters, 2 for an illegal character. */
	public static int validateName(String name) {
		// A null name counts as valid.
		if (name == null) {
			return 0;
		}
		if (name.length() > 200) {
			return 1;
		}
		for (char c : "~#%&*+{}|:\"<>?/\\".toCharArray()) {
			if (name.indexOf(c) >= 0) {
				return 2;
			}
		}
		return 0;
	}

	/** The web URL with the scheme, host and port of the connection's URL. */
	public static String transformURL(String connectionUrl, String url) {
		try {
			URL conn = new URL(connectionUrl);
			URL web = new URL(url);
			// Only the web URL's path and query are kept. A port of -1 (none in the connection
			// URL) leaves the port out, and any malformed URL is returned unchanged.
			return new URL(conn.getProtocol(), conn.getHost(), conn.getPort(), web.getFile()).toString();
		} catch (Exception e) {
			return url;
		}
	}

	/** The XML indented. */
	public static String format(String xml) {
		try {
			// On any failure the input comes back unindented.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			t.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			return xml;
		}
	}
}
