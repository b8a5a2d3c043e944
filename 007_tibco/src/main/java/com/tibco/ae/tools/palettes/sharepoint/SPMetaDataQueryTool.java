/*
 * Answers queries about SharePoint webs, lists and content types by reading XML metadata files
 * saved under a local folder. Each query except GetContentTypes, which returns null, first
 * lower-cases, trims and URL-decodes the URL. It then calls getWebsFile to find the
 * websCollection.xml that lists that web, and sets the root web URL on the shared utilTool from
 * that file before asking utilTool.getFileSavePath for the web's local folder. That folder is read
 * for listsCollection.xml, the _lists entries or the _contentTypes entries. Name-or-ID lookups try
 * a file or folder named after the value first, then scan files for a matching ID attribute.
 * Failures are logged and rethrown as RuntimeException carrying the original message.
 */
package com.tibco.ae.tools.palettes.sharepoint;

import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.MessageConstants;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPContentTypeCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPList;
import com.tibco.plugin.sharepoint.ws.om.objects.SPListCollection;
import com.tibco.plugin.sharepoint.ws.om.objects.SPWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;

/**
 * Every query resets the root web URL on the one utilTool before resolving paths, so the folder
 * each call reads depends on that setRootWebUrl call coming first.
 */
public class SPMetaDataQueryTool implements MessageConstants {

	/**
	 * Built from the same saveFolderPath; used to turn a web URL into its local folder path once
	 * the root web URL is set.
	 */
	private MetadataUtilTool utilTool;
	/**
	 * Concatenated directly with "SharePointResources" with no separator added, so it needs a
	 * trailing separator for the path to land inside this folder.
	 */
	private String saveFolderPath = null;

	public SPMetaDataQueryTool(String saveFolderPath) {
		this.saveFolderPath = saveFolderPath;
		this.utilTool = new MetadataUtilTool(saveFolderPath);
	}

	/**
	 * Returns the child webs listed in the websCollection.xml that contains url. A child is kept
	 * only if its local folder holds both listsCollection.xml and _lists. The list is empty when
	 * the parsed root element is null.
	 */
	public List<SPWeb> Getwebs(String url) {

		try {
			// The URL is lower-cased and URL-decoded here. getWebsFile compares it, ignoring case,
			// against each stored Url after URL-decoding that Url.
			url = url.toLowerCase();
			url = MetadataUtilTool.URLDecode(url.trim(), "utf-8");

			File file = getWebsFile(url);

			// Null here means that no downloaded websCollection.xml lists this URL.
			if (file == null) {
				throw new RuntimeException(
						"Please download the website's metadata from SharePoint Server first!");
			} else {
				// Must run before the getFileSavePath calls below, which depend on the root web
				// URL.
				this.utilTool.setRootWebUrl(MetadataUtilTool
						.getRootWebUrl(file));
			}

			OMElement el = MetadataUtilTool.buildOMElement(file);
			List<SPWeb> swebs = new ArrayList<SPWeb>();
			// Passed as the root argument to getFileSavePath; the other queries pass "/" instead.
			String root = "";
			if (el != null) {
				Iterator<?> it = el.getChildElements();
				while (it.hasNext()) {
					OMElement webNode = (OMElement) it.next();
					String webUrl = webNode.getAttributeValue(new QName("Url"));
					// Each child Url is lower-cased before mapping, just as the query URL was
					// lower-cased.
					webUrl = webUrl.toLowerCase();
					String subWebFilePath = utilTool.getFileSavePath(webUrl,
							root);
					// Children whose folder was never saved are skipped without logging.
					if (new File(subWebFilePath).exists()) {
						String[] webPathParts = new String[]{subWebFilePath,
								"listsCollection.xml"};
						String listsCollection = MetadataUtilTool.pathJoin(webPathParts);
						String[] listsPathParts = new String[]{subWebFilePath,
								"_lists"};
						String listsFolderPath = MetadataUtilTool.pathJoin(listsPathParts);

						// Both entries are required; for example, a folder holding
						// listsCollection.xml but no _lists is dropped from the result.
						if (!new File(listsCollection).exists()
								|| !new File(listsFolderPath).exists()) {
							continue;
						} else {
							SPWeb web = new SPWeb(webNode);
							swebs.add(web);
						}
					}
				}
			}
			return swebs;
		} catch (Exception e) {
			// Without a message the class name and e.toString() are used instead, so the rethrown
			// message is never null; a message from a RuntimeException thrown inside the try
			// passes through unchanged.
			if (e.getMessage() == null) {
				LogUtil.errorTrace(SPMetaDataQueryTool.class + ":"
						+ e.toString());
				throw new RuntimeException(SPMetaDataQueryTool.class + ":"
						+ e.toString());
			} else {
				LogUtil.errorTrace(e.getMessage());
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Scans each folder under SharePointResources and returns the first websCollection.xml that
	 * has a web whose decoded Url matches url. It returns null when no folder matches. It throws
	 * when SharePointResources itself does not exist.
	 */
	private File getWebsFile(String url) throws FileNotFoundException,
			XMLStreamException, FactoryConfigurationError,
			UnsupportedEncodingException {
		// Lower-cased again so that a direct caller need not do it; the callers here already have.
		url = url.toLowerCase();
		File ofile = null;

		// Missing root folder throws below, while a present folder with no match returns null.
		File sRFile = new File(saveFolderPath + "SharePointResources");
		if (sRFile.exists()) {
			File[] subFolders = sRFile.listFiles();
			// The first matching websCollection.xml wins, and File.listFiles gives no guaranteed
			// order across subfolders.
			for (File file : subFolders) {
				String[] filePathParts = new String[]{file.getAbsolutePath(),
						"websCollection.xml"};
				File websFile = new File(MetadataUtilTool.pathJoin(filePathParts));
				if (websFile.exists()) {
					OMElement el = MetadataUtilTool.buildOMElement(websFile);
					Iterator<?> it = el.getChildElements();
					while (it.hasNext()) {
						OMElement webNode = (OMElement) it.next();
						String webUrl = webNode
								.getAttributeValue(new QName("Url"));
						// Stored Urls are decoded before the comparison, as the incoming url
						// was decoded by the caller. For example, a stored "/a%20b" becomes "/a b"
						// and is compared with what the caller passed.
						webUrl = MetadataUtilTool.URLDecode(webUrl.trim(), "utf-8");
						// A trailing slash is dropped before comparing; for example "/sites/a/"
						// then matches a stored "/sites/a".
						if (url.endsWith("/")) {
							url = url.substring(0, url.length() - 1);
						}
						// Case is ignored because the stored Url is decoded but not lower-cased.
						if (url.equalsIgnoreCase(webUrl)) {
							ofile = websFile;
							return ofile;
						}

					}
				}

			}
		} else {
			// Logs the missing path before throwing the same "download first" message the callers
			// use.
			LogUtil.trace("BW-SharePoint-130001", sRFile.getAbsolutePath());
			throw new RuntimeException(
					"Please download the website's metadata from SharePoint Server first!");
		}

		return ofile;
	}

	public SPContentTypeCollection GetContentTypes(String url) {

		return null;
	}

	/**
	 * Looks for _contentTypes/<nameOrID>.xml in the web's folder, then scans that folder's files
	 * for an ID attribute equal to nameOrID, ignoring case and surrounding spaces. Returns null
	 * when neither is found.
	 */
	public SPContentType GetContentType(String url, String nameOrID) {

		try {
			// Every '#' becomes "%23" before use, so "a#b" is looked up as the file "a%23b.xml"
			// and compared as "a%23b" against IDs.
			nameOrID = nameOrID.replaceAll("#", "%23");
			String root = "/";
			url = url.toLowerCase();
			url = MetadataUtilTool.URLDecode(url.trim(), "utf-8");

			File websfile = getWebsFile(url);
			if (websfile == null) {
				LogUtil.trace("BW-SharePoint-130001", url);
				throw new RuntimeException(
						"Please download the website's metadata from SharePoint Server first!");
			} else {
				this.utilTool.setRootWebUrl(MetadataUtilTool
						.getRootWebUrl(websfile));

			}

			String savePath = utilTool.getFileSavePath(url, root);
			File ofile;
			String[] pathParts = new String[]{savePath, "_contentTypes",
					nameOrID + ".xml"};
			ofile = new File(MetadataUtilTool.pathJoin(pathParts));

			// A direct hit by name skips the ID scan.
			if (ofile.exists()) {
				OMElement el = MetadataUtilTool.buildOMElement(ofile);
				return new SPContentType(el);
			} else {
				String[] folderPathParts = new String[]{savePath,
						"_contentTypes"};
				File fileFolder = new File(MetadataUtilTool.pathJoin(folderPathParts));
				if (fileFolder.exists()) {
					File[] files = fileFolder.listFiles();
					// Directories are skipped; the first file whose ID matches is returned, in
					// listFiles order.
					for (File file : files) {
						if (file.isFile()) {
							OMElement tempEL = MetadataUtilTool
									.buildOMElement(file);
							String id = tempEL.getAttributeValue(new QName(
									"ID"));
							if (id != null
									&& id.trim().equalsIgnoreCase(
											nameOrID.trim())) {
								return new SPContentType(tempEL);
							}

						}
					}
				}
				// Not finding the content type yields null here, whereas GetList throws in the
				// same case.
				return null;

			}

		} catch (Exception e) {
			if (e.getMessage() == null) {
				LogUtil.errorTrace(SPMetaDataQueryTool.class + ":"
						+ e.toString());
				throw new RuntimeException(SPMetaDataQueryTool.class + ":"
						+ e.toString());
			} else {
				LogUtil.errorTrace(e.getMessage());
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Builds one SPList for each child element of the web's listsCollection.xml.
	 */
	public SPListCollection GetListCollection(String url) {

		try {
			String root = "/";
			url = url.toLowerCase();
			url = MetadataUtilTool.URLDecode(url.trim(), "utf-8");

			File websfile = getWebsFile(url);
			if (websfile == null) {
				LogUtil.trace("BW-SharePoint-130001", url);
				throw new RuntimeException(
						"Please download the website's metadata from SharePoint Server first!");
			} else {
				this.utilTool.setRootWebUrl(MetadataUtilTool
						.getRootWebUrl(websfile));

			}
			String savePath = utilTool.getFileSavePath(url, root);
			File ofile;
			if (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}

			String[] filePathParts = new String[]{savePath, "listsCollection.xml"};
			File tempFile = new File(MetadataUtilTool.pathJoin(filePathParts));
			// A missing listsCollection.xml is an error rather than an empty collection.
			if (!tempFile.exists()) {
				LogUtil.trace("BW-SharePoint-130001",
						MetadataUtilTool.pathJoin(filePathParts));
				throw new RuntimeException(
						"Please download the website's metadata from SharePoint Server first!");
			}
			ofile = tempFile;

			OMElement el = MetadataUtilTool.buildOMElement(ofile);
			SPListCollection listCollection = new SPListCollection();
			// A null root element yields an empty collection.
			if (el != null) {
				Iterator<?> children = el.getChildElements();
				while (children.hasNext()) {
					OMElement element = (OMElement) children.next();

					SPList newList = new SPList(element);
					listCollection.add(newList);
				}
			}

			return listCollection;
		} catch (Exception e) {
			if (e.getMessage() == null) {
				LogUtil.errorTrace(SPMetaDataQueryTool.class + ":"
						+ e.toString());
				throw new RuntimeException(SPMetaDataQueryTool.class + ":"
						+ e.toString());
			} else {
				LogUtil.errorTrace(e.getMessage());
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Tries _lists/<nameOrID>.xml, then any file in _lists whose ID attribute matches. It throws
	 * after tracing the tried path and name if both fail.
	 */
	public SPList GetList(String url, String nameOrID) {

		try {
			nameOrID = nameOrID.replaceAll("#", "%23");
			String root = "/";
			url = url.toLowerCase();
			url = MetadataUtilTool.URLDecode(url.trim(), "utf-8");

			File websfile = getWebsFile(url);
			if (websfile == null) {
				LogUtil.trace("BW-SharePoint-130001", url);
				throw new RuntimeException(
						"Please download the website's metadata from SharePoint Server first!");
			} else {
				this.utilTool.setRootWebUrl(MetadataUtilTool
						.getRootWebUrl(websfile));

			}
			String savePath = utilTool.getFileSavePath(url, root);
			if (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
			String[] filePathParts = new String[]{savePath, "_lists",
					nameOrID + ".xml"};
			// The '#' to "%23" replacement above applies to this file name as well.
			File tempFile = new File(MetadataUtilTool.pathJoin(filePathParts));
			if (tempFile.exists()) {
				OMElement el = MetadataUtilTool.buildOMElement(tempFile);
				return new SPList(el);
			} else {
				String[] listsFolderParts = new String[]{savePath, "_lists"};
				File fileFolder = new File(MetadataUtilTool.pathJoin(listsFolderParts));
				if (fileFolder.exists()) {
					File[] files = fileFolder.listFiles();
					for (File file : files) {
						if (file.isFile()) {
							OMElement tempEL = MetadataUtilTool.buildOMElement(file);
							String id = tempEL.getAttributeValue(new QName(
									"ID"));
							if (id != null
									&& id.trim().equalsIgnoreCase(
											nameOrID.trim())) {
								return new SPList(tempEL);
							}

						}
					}
				}

				// Both traces are written before throwing, so the log shows the file path tried
				// and the name or ID searched.
				LogUtil.trace("BW-SharePoint-130002",
						MetadataUtilTool.pathJoin(filePathParts));
				LogUtil.trace("BW-SharePoint-130003", nameOrID);

				throw new RuntimeException(
						"Please download the website's metadata from SharePoint Server first!");

			}

		} catch (Exception e) {
			if (e.getMessage() == null) {
				LogUtil.errorTrace(SPMetaDataQueryTool.class + ":"
						+ e.toString());
				throw new RuntimeException(SPMetaDataQueryTool.class + ":"
						+ e.toString());
			} else {
				LogUtil.errorTrace(e.getMessage());
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Content types of a list are the files inside the folder _lists/<nameOrID>. When no such
	 * folder exists, nameOrID is taken as a list ID: the list file with that ID supplies its Title
	 * and the lookup is repeated with it. Returns an empty collection when nothing matches.
	 */
	public SPContentTypeCollection GetListContentTypes(String url,
			String nameOrID) {

		try {
			nameOrID = nameOrID.replaceAll("#", "%23");
			String root = "/";
			url = url.toLowerCase();
			url = MetadataUtilTool.URLDecode(url.trim(), "utf-8");

			File websfile = getWebsFile(url);
			if (websfile == null) {
				LogUtil.trace("BW-SharePoint-130001", url);
				throw new RuntimeException(
						"Please download the website's metadata from SharePoint Server first!");
			} else {
				this.utilTool.setRootWebUrl(MetadataUtilTool
						.getRootWebUrl(websfile));

			}
			String savePath = utilTool.getFileSavePath(url, root);
			if (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
			String[] filePathParts = new String[]{savePath, "_lists", nameOrID};
			File tempFile = new File(MetadataUtilTool.pathJoin(filePathParts));
			SPContentTypeCollection list = new SPContentTypeCollection();
			if (tempFile.exists()) {
				// If the path exists but is a plain file, the empty collection is returned.
				if (tempFile.isDirectory()) {
					File[] subFiles = tempFile.listFiles();
					for (File subFile : subFiles) {

						// Every entry other than ".folder" is parsed as a content type.
						if (!subFile.getName().equals(".folder")) {

							OMElement subel = MetadataUtilTool
									.buildOMElement(subFile);
							SPContentType ct = new SPContentType(subel);
							list.add(ct);
						}
					}
				}
				return list;
			} else {
				String[] listsFolderParts = new String[]{savePath, "_lists"};
				File fileFolder = new File(MetadataUtilTool.pathJoin(listsFolderParts));
				if (fileFolder.exists()) {
					File[] files = fileFolder.listFiles();
					for (File file : files) {
						if (file.isFile()) {
							OMElement tempEL = MetadataUtilTool
									.buildOMElement(file);
							String id = tempEL.getAttributeValue(new QName(
									"ID"));
							if (id != null
									&& id.trim().equalsIgnoreCase(
											nameOrID.trim())) {
								// The list's Title names its content-type folder, which is why the
								// ID has to be translated first.
								String title = tempEL
										.getAttributeValue(new QName("Title"));
								String[] titleFolderParts = new String[]{savePath,
										"_lists", title};
								File titleFolder = new File(
										MetadataUtilTool.pathJoin(titleFolderParts));
								if (titleFolder.exists()) {
									// Re-enters with the Title in place of the ID, so the folder
									// branch is taken when that Title names the folder just
									// checked.
									return this.GetListContentTypes(url, title);
								}
							}
						}
					}
				}
				// Reached when no list file carries the ID or its Title folder is missing.
				return list;

			}

		} catch (Exception e) {
			if (e.getMessage() == null) {
				LogUtil.errorTrace(SPMetaDataQueryTool.class + ":"
						+ e.toString());
				throw new RuntimeException(SPMetaDataQueryTool.class + ":"
						+ e.toString());
			} else {
				LogUtil.errorTrace(e.getMessage());
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Resolves the list folder by name, or else by list ID through the list's Title, then finds
	 * the content type inside it, either by file name or by ID attribute. It throws after tracing
	 * when nothing matches.
	 */
	public SPContentType GetListContentType(String url, String listNameOrID,
			String contentTypeNameOrID) {

		try {
			// Both names get the same '#' to "%23" replacement as the other lookups.
			contentTypeNameOrID = contentTypeNameOrID.replaceAll("#", "%23");
			listNameOrID = listNameOrID.replaceAll("#", "%23");
			String root = "/";
			url = url.toLowerCase();
			url = MetadataUtilTool.URLDecode(url.trim(), "utf-8");

			File websfile = getWebsFile(url);
			if (websfile == null) {
				LogUtil.trace("BW-SharePoint-130001", url);
				throw new RuntimeException(
						"Please download the website's metadata from SharePoint Server first!");
			} else {
				this.utilTool.setRootWebUrl(MetadataUtilTool
						.getRootWebUrl(websfile));

			}

			String savePath = utilTool.getFileSavePath(url, root);
			String[] listFolderParts;
			File listFolder;
			if (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
			String[] paths = new String[]{savePath, "_lists", listNameOrID};
			File tempFile = new File(MetadataUtilTool.pathJoin(paths));

			File file;
			String[] contentTypePathParts;
			// The list is known by folder name, so the content type is searched only inside that
			// folder.
			if (tempFile.exists()) {
				contentTypePathParts = new String[]{savePath, "_lists",
						listNameOrID, contentTypeNameOrID + ".xml"};
				file = new File(MetadataUtilTool.pathJoin(contentTypePathParts));
				if (file.exists()) {
					OMElement el = MetadataUtilTool.buildOMElement(file);

					// A null parse result falls through to the traces and the throw at the end.
					if (el != null) {
						return new SPContentType(el);
					}

				} else {
					listFolderParts = new String[]{savePath, "_lists",
							listNameOrID};
					listFolder = new File(MetadataUtilTool.pathJoin(listFolderParts));
					// Fallback: files in the list folder are compared by ID attribute, and the
					// first match is returned.
					File[] files = listFolder.listFiles();
					for (File tempfile : files) {
						if (tempfile.isFile()) {
							OMElement tempEL = MetadataUtilTool
									.buildOMElement(tempfile);
							String id = tempEL.getAttributeValue(new QName(
									"ID"));
							if (id != null
									&& id.trim().equalsIgnoreCase(
											contentTypeNameOrID.trim())) {
								return new SPContentType(tempEL);
							}

						}
					}
				}
			} else {
				// The list folder was not found by name, so listNameOrID is treated as a list ID
				// and matched against the files in _lists.
				String[] listsFolderParts = new String[]{savePath, "_lists"};
				listFolder = new File(MetadataUtilTool.pathJoin(listsFolderParts));
				File[] files = listFolder.listFiles();
				for (File tempfile : files) {
					if (tempfile.isFile()) {
						OMElement tempEL = MetadataUtilTool
								.buildOMElement(tempfile);
						String id = tempEL.getAttributeValue(new QName("ID"));
						if (id != null
								&& id.trim().equalsIgnoreCase(listNameOrID.trim())) {
							String title = tempEL.getAttributeValue(new QName(
									"Title"));
							String[] titleFolderParts = new String[]{savePath,
									"_lists", title};
							listFolder = new File(
									MetadataUtilTool.pathJoin(titleFolderParts));
							if (listFolder.exists()) {
								// Repeats the whole lookup with the list's Title, which names the
								// folder just found to exist.
								return this.GetListContentType(url, title,
										contentTypeNameOrID);
							}
						}
					}
				}
			}

			// Reached only when every path above failed; traces the list folder tried, the list
			// name and the content type name before throwing.
			LogUtil.trace("BW-SharePoint-130002",
					MetadataUtilTool.pathJoin(paths));
			LogUtil.trace("BW-SharePoint-130003", listNameOrID);
			LogUtil.trace("BW-SharePoint-130004", contentTypeNameOrID);
			throw new RuntimeException(
					"Please download the website's metadata from SharePoint Server first!");

		} catch (Exception e) {
			if (e.getMessage() == null) {
				LogUtil.errorTrace(SPMetaDataQueryTool.class + ":"
						+ e.toString());
				throw new RuntimeException(SPMetaDataQueryTool.class + ":"
						+ e.toString());
			} else {
				LogUtil.errorTrace(e.getMessage());
				throw new RuntimeException(e.getMessage());
			}
		}
	}
}
