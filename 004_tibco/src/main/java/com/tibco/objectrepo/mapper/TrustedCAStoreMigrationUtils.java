/*
 * Migrates trusted CA certificates into store folders inside the project. Certificates come either
 * from the base64 CertData of each CertRow in a shared-resource config, or from every file in a
 * folder on disk. Each one is parsed into Cert objects and written as its own ".cert" file named
 * after the certificate's CN, with a numeric suffix when that name is taken. Folder migration
 * creates a new, uniquely named TrustedCAStore directory under one TrustedCAStores root, which is
 * computed once and kept in a static field. It also records each source folder's resulting project
 * path in a static map so that a folder is imported only once, and the public entry points are
 * synchronized around that shared state.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.net.mime.Base64Codec;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.security.CertUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrustedCAStoreMigrationUtils
{
	/**
	 * Root folder for all migrated stores. It is null until the first getStoresRootDir call, and
	 * every store directory is then placed beneath it; being public and non-final, other code can
	 * replace or clear it.
	 */
	public static File TRUSTED_CA_STORES_PLACEHOLDER;
	private static final String storesFolderName = "TrustedCAStores";
	private static final String storeFileBaseName = "TrustedCAStore";
	public static final String CERT_EXTENSION = ".cert";

	/**
	 * Maps a resolved source folder path to the project-relative path of the store its
	 * certificates were copied into; cacheFolderPath fills it and migrateFolder reads it.
	 */
	private static Map resolvedFolders = new HashMap();

	/**
	 * For each CertRow child of cfg, decodes its certificates and writes each one as a separate
	 * file under resPath. A parse or write failure is printed and rethrown as an unchecked
	 * RuntimeException carrying only the message, which stops the remaining rows.
	 */
	public static synchronized void migrateSharedResource(XiNode cfg, RepoAgent ra, String resPath)
	{
		for (Iterator rows = XiChild.getIterator(cfg, ExpandedName.makeName("CertRow")); rows.hasNext();)
		{
			XiNode row = (XiNode) rows.next();

			try
			{
				Cert[] certs = parseCertsFromRow(row);
				for (int i = 0; i < certs.length; ++i)
				{
					saveCertToStore(certs[i], ra, resPath);
				}

			}
			catch (AXSecurityException e)
			{
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Returns the project-relative store path for a certificate folder. A location written as
	 * %%name%% is first replaced by that substitution variable's value, e.g. "%%CertDir%%" looks
	 * up "CertDir"; this needs the object provider to be a SubstitutionVariableAccessor. The cache
	 * key is the resolved value, so two variables that resolve to the same folder share one store.
	 */
	public static synchronized String migrateFolder(String certLoc, RepoAgent ra)
	{
		// Resolve the shared resource 'scope' variable
		if (certLoc.startsWith("%%") && certLoc.endsWith("%%"))
		{
			String varName = certLoc.substring(2, certLoc.length() - 2);
			certLoc = ((SubstitutionVariableAccessor) ra.getObjectProvider()).getVarValue(varName);
		}

		// Prevent duplication
		if (!resolvedFolders.containsKey(certLoc))
		{
			// migrateCertFolder records its result in resolvedFolders, which the lookup below then
			// returns.
			migrateCertFolder(certLoc, ra);
		}

		return (String) resolvedFolders.get(certLoc);
	}

	/**
	 * Picks a new store directory, imports the folder's certificates into it, and caches the
	 * mapping only afterwards. If the import throws, nothing is cached, so a later call for the
	 * same folder starts again with another fresh directory.
	 */
	private static void migrateCertFolder(String certFolderPath, RepoAgent ra)
	{
		File destDir = getTrustedStoreDir(ra);
		// Backslashes become forward slashes before the absolute path is turned into a
		// project-relative URI; only the path is needed, so this can run before the directory
		// exists.
		String storeResPath = ra.getProjectRelativeURIFromAbsoluteURI(destDir.getAbsolutePath().replace('\\', '/'));
		if (!destDir.exists())
		{
			destDir.mkdirs();
		}

		try
		{
			importCertFiles(certFolderPath, storeResPath, ra);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}

		cacheFolderPath(certFolderPath, storeResPath);
	}

	/**
	 * A source that is missing or is not a directory is skipped without error, which leaves an
	 * empty store. Subdirectories are not descended into. A file whose certificates fail to parse
	 * or save is logged and skipped so the other files still import, but an IOException still
	 * propagates to the caller.
	 */
	private static void importCertFiles(String srcDir, String destDir, RepoAgent ra) throws IOException
	{
		File root = new File(srcDir);
		if (!root.exists() || !root.isDirectory())
			return;

		File[] certFiles = root.listFiles();
		for (int i = 0; i < certFiles.length; ++i)
		{
			File file = certFiles[i];
			if (!file.isDirectory())
			{
				try
				{
					InputStream is = new FileInputStream(file);
					Cert[] certs = CertUtils.streamToCerts(is);

					for (int j = 0; j < certs.length; ++j)
					{
						Cert cert = certs[j];
						TrustedCAStoreMigrationUtils.saveCertToStore(cert, ra, destDir);
					}

				}
				catch (AXSecurityException e)
				{
					BWMigrationAssocUtils.logError("The following exception was catched while trying to import the certificate [" + file.getAbsolutePath() + "] to the project:");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each call yields a name under the stores root: TrustedCAStore, or TrustedCAStore-1, -2 and
	 * so on if earlier ones exist. The directory is not created here.
	 */
	private static File getTrustedStoreDir(RepoAgent ra)
	{
		File storeParent = getStoresRootDir(ra);
		return uniqueFile(storeParent, storeFileBaseName, true);
	}

	/**
	 * The file name comes from the CN of the certificate subject, so two certificates with the
	 * same CN end up as CN.cert and CN-1.cert.
	 */
	private static void saveCertToStore(Cert cert, RepoAgent ra, String certResPath) throws AXSecurityException, IOException
	{
		File resFile = resolveStoreFile(ra, certResPath, cert.getRDNFromSubject("CN"));
		writeCertFile(resFile, cert);
	}

	/**
	 * Computed lazily from the parent of the absolute location of "TrustedCAStores", taking the
	 * first free name among TrustedCAStores, TrustedCAStores-1 and so on, so an existing folder of
	 * that name is not reused on the first call. Later calls return the stored value unchanged.
	 */
	private static File getStoresRootDir(RepoAgent ra)
	{
		if (TRUSTED_CA_STORES_PLACEHOLDER == null)
		{
			String certContainerResPath = ra.getAbsoluteURIFromProjectRelativeURI(storesFolderName);
			TRUSTED_CA_STORES_PLACEHOLDER = new File(certContainerResPath).getParentFile();
			TRUSTED_CA_STORES_PLACEHOLDER = uniqueFile(TRUSTED_CA_STORES_PLACEHOLDER, storesFolderName, true);
		}
		return TRUSTED_CA_STORES_PLACEHOLDER;
	}

	private static void cacheFolderPath(String certLocation, String certResPath)
	{
		resolvedFolders.put(certLocation, certResPath);
	}

	/**
	 * If "tempTrustedCAStore" occurs after the first character, dirName is cut just before it and
	 * the preceding separator is dropped as well. For example, "Stores/tempTrustedCAStore/x" has
	 * the marker at index 7 and becomes "Stores". The result is then made absolute and given a
	 * free .cert file name.
	 */
	private static File resolveStoreFile(RepoAgent ra, String dirName, String fileName)
	{
		if (dirName.indexOf("tempTrustedCAStore") > 0)
		{
			dirName = dirName.substring(0, dirName.indexOf("tempTrustedCAStore") - 1);
		}

		String absDirName = ra.getAbsoluteURIFromProjectRelativeURI(dirName);
		File dir = new File(absDirName);
		return TrustedCAStoreMigrationUtils.uniqueFile(dir, fileName, false);
	}

	/**
	 * Probes fileName, then fileName-1, fileName-2 and so on inside dir until a name does not
	 * exist. Files get ".cert" after the counter, and directories get no extension. With CA.cert
	 * and CA-1.cert present, this returns CA-2.cert. It only checks for existence and creates
	 * nothing.
	 */
	private static File uniqueFile(File dir, String fileName, boolean isDirectory)
	{
		boolean isUnique = false;
		int i = 0;
		File uniqueFile = null;
		String name = isDirectory ? "" : CERT_EXTENSION;

		while (!isUnique)
		{
			if (i != 0)
			{
				uniqueFile = new File(dir, fileName + "-" + String.valueOf(i) + name);
			}
			else
			{
				uniqueFile = new File(dir, fileName + name);
			}

			isUnique = !uniqueFile.exists();
			i++;
		}

		return uniqueFile;
	}

	/**
	 * Creates any missing parent directories, then writes the certificate through CertUtils.export
	 * with the format argument 8, replacing any earlier content of the file.
	 */
	private static void writeCertFile(File outFile, Cert cert) throws IOException, AXSecurityException
	{
		File fileParent = outFile.getParentFile();
		if (!fileParent.exists())
		{
			fileParent.mkdirs();
		}

		if (!outFile.exists())
			outFile.createNewFile();

		FileOutputStream out = new FileOutputStream(outFile);
		CertUtils.export(cert, out, 8);
		out.close();
	}

	/**
	 * Reads the text of the CertData child as base64 and parses the decoded bytes; a single row
	 * can yield several certificates.
	 */
	private static Cert[] parseCertsFromRow(XiNode t) throws AXSecurityException, IOException
	{
		String b64 = XiChild.getString(t, ExpandedName.makeName("CertData"));
		byte[] buf = Base64Codec.decodeBase64(b64);
		InputStream is = new ByteArrayInputStream(buf);
		return CertUtils.streamToCerts(is);
	}

}
