/*
 * run is the single entry point. It takes one time-stamp qualifier for the whole build and first
 * packs every plug-in project of the three input folders, collecting each plug-in id with its
 * final version. Only then does it rewrite each feature.xml, since that rewrite needs those
 * versions. Features whose header the FEATURE pattern cannot read are skipped; site.xml lists the
 * others, and the site folder is zipped last. Folder listings and jar entries are sorted, so each
 * run adds them in the same order.
 */
package com.tibco.tools.updatesite.devkit.actions;

import com.tibco.tools.updatesite.devkit.model.GenerateSiteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a palette's model, design and runtime release units as an update site: in each unit's
 * folder, every plugins/ project becomes plugins/ID_VERSION.jar (its manifest, its compiled
 * classes from bin/, its other files but the sources and the project's own settings) and every
 * features/ project features/ID_VERSION.jar (its feature.xml, the plug-ins' versions filled in);
 * the "qualifier" of the versions becomes the build's time stamp; site.xml names the features,
 * under the product's category; the site is then zipped.
 */
public class DevkitPackager {
	/**
	 * Matched only against names at a project's top level. bin is listed here because its contents
	 * are added separately at the jar root.
	 */
	private static final String[] LEFT_OUT = { "src", "bin", ".project", ".classpath", ".settings", "build.properties" };

	public static void run(GenerateSiteConfig config) throws IOException {
		// "v" followed by 12 digits (year, month, day, hour, minute) of the local time; the same
		// value replaces every "qualifier" in manifests and features.
		String qualifier = "v" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
		File site = new File(config.getSiteOutputDir());
		new File(site, "plugins").mkdirs();
		new File(site, "features").mkdirs();
		// Keyed by symbolic name, so a later plug-in with the same id replaces the version of an
		// earlier one.
		Map<String, String> pluginVersions = new HashMap<String, String>();
		List<File> features = new ArrayList<File>();
		for (String dir : new String[] { config.getModelInputDir(), config.getDesignInputDir(),
				config.getRuntimeInputDir() }) {
			// Any of the three input folders may be absent.
			if (dir == null) {
				continue;
			}
			for (File project : children(new File(dir, "plugins"))) {
				// Only folders with a manifest are packed as plug-ins.
				if (new File(project, "META-INF/MANIFEST.MF").isFile()) {
					String[] plugin = packPlugin(project, new File(site, "plugins"), qualifier);
					pluginVersions.put(plugin[0], plugin[1]);
				}
			}
			for (File project : children(new File(dir, "features"))) {
				if (new File(project, "feature.xml").isFile()) {
					features.add(new File(project, "feature.xml"));
				}
			}
		}
		StringBuilder siteXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<site>\n");
		for (File featureXml : features) {
			// Replaces every occurrence of the text "qualifier" in the file, not only in version
			// attributes.
			String feature = new String(Files.readAllBytes(featureXml.toPath()), StandardCharsets.UTF_8)
					.replace("qualifier", qualifier);
			for (Map.Entry<String, String> plugin : pluginVersions.entrySet()) {
				// Matches only plug-in references written exactly in this attribute order with
				// version "0.0.0"; other references keep their version.
				feature = feature.replace("id=\"" + plugin.getKey() + "\" download-size=\"0\" install-size=\"0\" version=\"0.0.0\"",
						"id=\"" + plugin.getKey() + "\" download-size=\"0\" install-size=\"0\" version=\"" + plugin.getValue() + "\"");
			}
			Matcher head = FEATURE.matcher(feature);
			// A feature skipped here gets no jar and no entry in site.xml.
			if (!head.find()) {
				continue;
			}
			// Id "a.b.feature" with version "1.0.0.v" plus the time stamp gives
			// features/a.b.feature_1.0.0.v<stamp>.jar.
			File featureJar = new File(site, "features/" + head.group(1) + "_" + head.group(2) + ".jar");
			// The feature jar holds a single entry, the rewritten feature.xml.
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(featureJar))) {
				out.putNextEntry(new ZipEntry("feature.xml"));
				out.write(feature.getBytes(StandardCharsets.UTF_8));
			}
			siteXml.append("   <feature url=\"features/").append(featureJar.getName()).append("\" id=\"")
					.append(head.group(1)).append("\" version=\"").append(head.group(2)).append("\">\n")
					.append("      <category name=\"").append(config.getProductName()).append("\"/>\n   </feature>\n");
		}
		// The category is defined once, after all features; its label is the full product name, a
		// space, and the version.
		siteXml.append("   <category-def name=\"").append(config.getProductName()).append("\" label=\"")
				.append(config.getProductFullName()).append(" ").append(config.getProductVersion()).append("\"/>\n</site>\n");
		Files.write(new File(site, "site.xml").toPath(), siteXml.toString().getBytes(StandardCharsets.UTF_8));
		// Runs after site.xml is written, so the zip includes it.
		zip(site, new File(config.getEpaasZipName()));
	}

	/** A feature.xml's id and version (the feature element's first two attributes named so). */
	private static final Pattern FEATURE = Pattern.compile("<feature\\s+id=\"([^\"]+)\"[^>]*?version=\"([^\"]+)\"");

	private static File[] children(File dir) {
		// listFiles returns null for a missing folder or a non-folder, so such a plugins/ or
		// features/ folder yields nothing to pack.
		File[] children = dir.listFiles(File::isDirectory);
		if (children == null) {
			return new File[0];
		}
		Arrays.sort(children);
		return children;
	}

	/**
	 * @return the plug-in's id and version
	 */
	private static String[] packPlugin(File project, File pluginsDir, String qualifier) throws IOException {
		Manifest manifest;
		try (InputStream in = new FileInputStream(new File(project, "META-INF/MANIFEST.MF"))) {
			manifest = new Manifest(in);
		}
		Attributes main = manifest.getMainAttributes();
		// Keeps only the name before any ';' directives; a manifest without Bundle-SymbolicName or
		// Bundle-Version makes this method throw NullPointerException.
		String id = main.getValue("Bundle-SymbolicName").split(";")[0].trim();
		String version = main.getValue("Bundle-Version").replace("qualifier", qualifier);
		// Writes the final version back, because JarOutputStream stores this manifest object as
		// the jar's META-INF/MANIFEST.MF.
		main.putValue("Bundle-Version", version);
		File jar = new File(pluginsDir, id + "_" + version + ".jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			File bin = new File(project, "bin");
			if (bin.isDirectory()) {
				// Entries are made relative to bin, so compiled classes land at the jar root.
				addTree(out, bin.toPath(), bin.toPath());
			}
			for (File child : project.listFiles()) {
				// META-INF is skipped because the manifest is already in the jar and a duplicate
				// entry name would make the zip stream throw; other META-INF files are therefore
				// not copied.
				if (!isLeftOut(child.getName()) && !child.getName().equals("META-INF")) {
					addTree(out, project.toPath(), child.toPath());
				}
			}
		}
		return new String[] { id, version };
	}

	private static boolean isLeftOut(String name) {
		for (String each : LEFT_OUT) {
			if (each.equals(name))
				return true;
		}
		return false;
	}

	private static void addTree(ZipOutputStream out, Path base, Path start) throws IOException {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(start)) {
			// Only regular files become entries, collected and sorted so the entry order is
			// stable; folders get no entries of their own.
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		for (Path file : files) {
			// Entry names are relative to base and use '/' as zip requires; when start is a single
			// top-level file, its name alone is the entry.
			out.putNextEntry(new ZipEntry(base.relativize(file).toString().replace(File.separatorChar, '/')));
			Files.copy(file, out);
			out.closeEntry();
		}
	}

	private static void zip(File dir, File zipFile) throws IOException {
		zipFile.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(zipFile); ZipOutputStream out = new ZipOutputStream(os)) {
			// Entries are relative to the site folder, so the archive holds plugins/, features/
			// and site.xml at its root.
			addTree(out, dir.toPath(), dir.toPath());
		}
	}
}
