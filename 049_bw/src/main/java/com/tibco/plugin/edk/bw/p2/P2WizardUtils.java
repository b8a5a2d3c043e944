package com.tibco.plugin.edk.bw.p2;

import com.tibco.tools.updatesite.devkit.actions.DevkitPackager;
import com.tibco.tools.updatesite.devkit.model.GenerateSiteConfig;
import com.tibco.tools.updatesite.devkit.utils.FileUtil;

import java.io.File;

/**
 * Helpers for path guessing, path normalization and building the P2 installer.
 */
public class P2WizardUtils {

	public enum RUType {
		model, design, runtime;
	}

	/**
	 * Generate zip updatesite installer
	 *
	 * @param model
	 * @throws Exception 
	 */
	public static void generateInstaller(P2WizardDataModel model)
			throws Exception {
		/* create configuration */
		GenerateSiteConfig config = new GenerateSiteConfig();
		config.setProductFullName(model.getPluginFullName());
		config.setProductName(model.getPluginAliasName());
		config.setProductVersion(model.getPluginVersionNumber());

		/* default output directory */
		String p2InstallerDir = model.getOutputFolderLocation() + File.separator
				+ "p2Installer";

		// The ePaas zip goes inside this folder, which is deleted together with the p2 folder
		// before packaging.
		String epaasDir = model.getOutputFolderLocation() + File.separator
				+ "ePaas";

		/* ePaas zip file inside the ePaas output directory */
		String epaasZipName = epaasDir + File.separator
				+ model.getPluginAliasName() + "_ePaas.zip";

		// delete temp folders
		FileUtil.deleteFolder(p2InstallerDir);
		FileUtil.deleteFolder(epaasDir);

		config.setModelInputDir(model.getModelFolderLocation());
		config.setDesignInputDir(model.getDesignFolderLocation());
		config.setRuntimeInputDir(model.getRuntimeFolderLocation());
		config.setSiteOutputDir(p2InstallerDir);
		config.setEpaasZipName(epaasZipName);

		/* run the packager */
		DevkitPackager.run(config);
	}

	/**
	 * Try to guess folder location
	 *
	 * @param propFile
	 *            plugin prop file
	 * @param type
	 *            what you want to guess, e.g model, design or runtime
	 * @return
	 */
	public static String guessRURootFromPropFile(String propFile, RUType type) {
		if (propFile == null) {
			return null;
		}

		/* calculate the plugin directory */
		File file = new File(propFile);

		if (!file.exists()) {
			return null;
		}

		/* find the parent folder */
		File parent = file.getParentFile();
		// Output looks like "<dir>/palette/model", with the RUType name as the last part.
		String s = parent.toString();

		s = normalizePath(s);

		/* return the guessed */
		String path = s + File.separator
				+ "palette" + File.separator
				+ type.name();
		file = new File(path);

		// Returns null unless the guessed folder exists as a directory.
		return (file.exists() && file.isDirectory()) ? path : null;
	}

	/**
	 * Turns both separators into the platform one, for example "a\\b/c" on Unix becomes "a/b/c"; a
	 * blank string gives null.
	 */
	public static String normalizePath(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		if (!File.separator.equals("\\")) {
			s = s.replace("\\", File.separator);
		}
		if (!File.separator.equals("/")) {
			s = s.replace("/", File.separator);
		}
		return s.isEmpty() ? null : s;
	}

	public static String guessOutputLocation(String propFile) {
		if (propFile == null) {
			return null;
		}

		/* calculate the plugin directory */
		File file = new File(propFile);
		return file.exists() ? normalizePath(file.getParentFile().getPath()
				.toString()) : null;
	}
}
