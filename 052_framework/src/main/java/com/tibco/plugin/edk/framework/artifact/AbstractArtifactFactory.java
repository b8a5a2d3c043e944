/*
 * Builds framework model artifacts (plugins, features and generic artifacts) from a
 * PropertiesConfiguration and the template file it belongs to. createArtifact hands the whole job
 * to a factory class named in the configuration. The protected helpers fill in ids and names, and
 * turn semicolon-separated dependency entries into imported packages, plugin requires and feature
 * requires, each kept unique by a case-insensitive id. setCommonArtifactValues sets the shared
 * fields: name, output, template path, uid, sequence and version. It registers the uid with
 * EDKCoreFacade, then copies selected configuration keys into the artifact context.
 */
package com.tibco.plugin.edk.framework.artifact;

import com.tibco.plugin.edk.framework.EDKCoreFacade;
import com.tibco.plugin.edk.framework.configuration.PropertiesConfiguration;
import com.tibco.plugin.edk.framework.configuration.PropertyAutoMapper;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.preference.EDKPreference;
import com.tibco.plugin.edk.framework.resource.StructureMessageBundle;
import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.Feature;
import com.tibco.plugin.edk.model.framework.FeatureMember;
import com.tibco.plugin.edk.model.framework.FeatureRequire;
import com.tibco.plugin.edk.model.framework.FrameworkFactory;
import com.tibco.plugin.edk.model.framework.ImportedPackage;
import com.tibco.plugin.edk.model.framework.Plugin;
import com.tibco.plugin.edk.model.framework.PluginRequire;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;

public abstract class AbstractArtifactFactory implements IArtifactFactory {

	/**
	 * Splits a dependency entry into its id and its key=value attributes, e.g. "org.x;VERSION
	 * RANGE=[1,2);RESOLUTION=optional".
	 */
	private static final String PEOPERTY_SPERATOR = ";";

	public Artifact createArtifact(PropertiesConfiguration config,
			IFileProxy fileProxy) throws EDKException {

		String factoryName = config.getString("OPERATION_FACTORY");
		// When OPERATION_FACTORY is absent or empty, no artifact is built and the caller gets
		// null.
		if(null != factoryName && factoryName.length()>0) {
			try {
				// The named class is loaded through this class's own loader, instantiated with its
				// no-arg constructor and must implement IArtifactFactory; a failure to load,
				// instantiate or cast it is thrown as an EDKException, as are the delegate's errors.
				IArtifactFactory factory = (IArtifactFactory)getClass().getClassLoader().loadClass(factoryName).newInstance(); //NOSONAR
				return factory.createArtifact(config, fileProxy);
			} catch(EDKException e) {
				throw e;
			} catch(Exception e) {
				throw new EDKException("Cannot create artifact factory " + factoryName, e);
			}
		}
		return null;
	}

	protected void initPlugin(Plugin plugin,PropertiesConfiguration config) {

		plugin.setHasLeaf(false);

	    // A DEFAULT_ID value sets id, name and output together; without one, all three are left as
	    // they were.
	    String pluginId = config.getString("DEFAULT_ID");
	    if(pluginId != null) {
	        plugin.setId(pluginId);
	        plugin.setName(pluginId);
	        plugin.setOutput(pluginId);
	    }
	     plugin.setPluginName(config.getString("NAME",
	            StructureMessageBundle.DEFAULT_PLUGINNAME));

		// Each list value is one semicolon-separated entry; an entry whose id is already imported
		// is not added again.
		for(Object obj : config.getList("PLUGIN_IMPORTED_PACKAGES")) {
			String property = (String) obj;
			EList importPackages = plugin.getImportPackage();

			createImportedPackageIfNotExistFromProperty(importPackages,property);
		}
		for(Object obj : config.getList("PLUGIN_REQUIRES")) {
			String property = (String) obj;

			EList pluginRequires = plugin.getPluginRequire();
			createPluginRequireIfNotExistFromProperty(pluginRequires,property);
		}
		// Cross dependencies are added exactly as written, with no check for duplicates.
		for(Object obj:config.getList("CROSS_DENPEND_ON")) {
			String property = (String) obj;
			plugin.getCrossDependencies().add(property);
		}
	}

	/**
	 * Example: "org.x ; VERSION RANGE=[1,2) ; RESOLUTION=optional" gives id "org.x", range "[1,2)"
	 * and resolution "optional". The id and values are trimmed here. If the id already exists,
	 * ignoring case, the existing entry is kept and its attributes are not updated.
	 */
	protected void createImportedPackageIfNotExistFromProperty(EList pluginImportedPackages,String property) {

		ImportedPackage importedPackage = null;
		String[] parts = property.split(PEOPERTY_SPERATOR);
		String id = parts[0].trim();
		String versionRange = null;
		String resolution = null;

		for (int ind = 1; ind < parts.length; ind++) {
			int eqPoint = parts[ind].indexOf('=');
			// Keys are matched by prefix on the trimmed segment, and unknown keys are ignored. A
			// key given twice keeps its last value. A segment without '=' gives an indexOf of -1,
			// so substring(0) keeps the whole segment.
			if(parts[ind].trim().startsWith("VERSION RANGE")) {
				versionRange = parts[ind].substring(eqPoint + 1).trim();
			} else if(parts[ind].trim().startsWith("RESOLUTION")) {
				resolution = parts[ind].substring(eqPoint + 1).trim();
			}
		}


		for(Object obj : pluginImportedPackages){

			ImportedPackage pkg = (ImportedPackage)obj;
			if(pkg.getId().equalsIgnoreCase(id)) {
				importedPackage= pkg;
				break;
			}
		}

		if(importedPackage == null) {
			importedPackage = FrameworkFactory.eINSTANCE.createImportedPackage();
			importedPackage.setId(id);
			importedPackage.setVersionRange(versionRange);
			importedPackage.setResolution(resolution);
			pluginImportedPackages.add(importedPackage);
		}

	}

	/**
	 * Unlike imported packages, nothing here is trimmed. The id and values keep any surrounding
	 * spaces, and a key with leading spaces fails the startsWith test. Example:
	 * "a.b;VISIBILITY=reexport" sets visibility to "reexport".
	 */
	protected void createPluginRequireIfNotExistFromProperty(EList pluginRequires,String property) {

		PluginRequire pluginRequire = null;
		String[] parts = property.split(PEOPERTY_SPERATOR);
		String id = parts[0];
		String versionRange = null;
		String resolution = null;
		String visibility = null;

		for (int ind = 1; ind < parts.length; ind++) {
			int eqPoint = parts[ind].indexOf('=');
			if(parts[ind].startsWith("VERSION RANGE")) {
				versionRange = parts[ind].substring(eqPoint + 1);
			} else if(parts[ind].startsWith("RESOLUTION")) {
				resolution = parts[ind].substring(eqPoint + 1);
			} else if(parts[ind].startsWith("VISIBILITY")) {
				visibility = parts[ind].substring(eqPoint + 1);
			}
		}

		for (Object obj:pluginRequires) {
			PluginRequire prq = (PluginRequire)obj;
			if(prq.getId().equalsIgnoreCase(id)) {
				pluginRequire = prq;
				break;
			}
		}

		if (pluginRequire == null) {
			pluginRequire = FrameworkFactory.eINSTANCE.createPluginRequire();
			pluginRequire.setId(id);
			pluginRequire.setVersionRange(versionRange);
			pluginRequire.setResolution(resolution);
			pluginRequire.setVisibility(visibility);
			pluginRequires.add(pluginRequire);
		}

	}

	@SuppressWarnings({ "rawtypes"})
	protected void initFeature(Feature feature,PropertiesConfiguration config) {

		feature.setHasLeaf(false);
		// init feature props

		String featureId = config.getString("DEFAULT_ID");
		if(featureId != null) {
			feature.setId(featureId);
			feature.setOutput(featureId);
			feature.setName(featureId);
		}

		// Without NAME, the feature name falls back to the bundle default instead of to the id.
		feature.setFeatureName(config.getString("NAME",StructureMessageBundle.DEFAULT_FEATURENAME));

	   for (Object obj : config.getList("FEATURE_REQUIRES")) {

			String property = (String) obj;

			EList featureRequires = feature.getRequires();

			createFeatureRequireIfNotExistFromProperty(featureRequires,property);
		}

	   for (Object obj:config.getList("CROSS_DENPEND_ON")) {
		   String property = (String) obj;
		   feature.getCrossDependencies().add(property);
       }

       // Each FEATURE_NUMBER value becomes a FeatureMember with that id, appended to the feature's
       // plugin list without a check for duplicates.
       for(Object obj:config.getList("FEATURE_NUMBER")) {
           String property = (String) obj;
           FeatureMember fackMember = FrameworkFactory.eINSTANCE.createFeatureMember();
           fackMember.setId(property);
           feature.getPlugin().add(fackMember);
       }
	}

	/**
	 * Reads VERSION and MATCH attributes after the feature id, e.g.
	 * "f.core;VERSION=1.0.0;MATCH=compatible". An existing require with the same id, ignoring
	 * case, is left unchanged.
	 */
	@SuppressWarnings({ "rawtypes"})
	private void createFeatureRequireIfNotExistFromProperty(EList featureRequires,String property) {

		String[] parts = property.split(PEOPERTY_SPERATOR);
		String featureId = parts[0].trim();
		String match = null;
		String version = null;

		for (int ind = 1; ind < parts.length; ind++) {
			int eqPoint = parts[ind].indexOf('=');
			// VERSION is tested first, so any key that begins with VERSION, such as "VERSION
			// RANGE", is stored as the version.
			if(parts[ind].trim().startsWith("VERSION")) {
				version = parts[ind].substring(eqPoint + 1).trim();
			} else if(parts[ind].trim().startsWith("MATCH")) {
				match = parts[ind].substring(eqPoint + 1).trim();

			}
		}

		FeatureRequire importFeature = null;

		for (Object obj:featureRequires) {
			FeatureRequire tmp = (FeatureRequire)obj;
			if(tmp.getFeature().equalsIgnoreCase(featureId)) {
				importFeature = tmp;
				break;
			}
		}

		if (importFeature == null) {
			importFeature = FrameworkFactory.eINSTANCE.createFeatureRequire();
			importFeature.setFeature(featureId);
			importFeature.setMatch(match);
			importFeature.setVersion(version);
			featureRequires.add(importFeature);
		}
	}

	protected boolean willBeGenerated(PropertiesConfiguration config) {
		// An artifact is generated unless the configuration sets WILL_BE_GENERATED to false.
		return config.getBoolean("WILL_BE_GENERATED", true);
	}

	protected String getLastPathSegment(URL url) {
		// Takes the last segment of the URL path and percent-decodes it, e.g. ".../My%20File.xml"
		// becomes "My File.xml". If decoding fails, the raw segment is returned.
		String retVal = new Path(url.getPath()).lastSegment();
		try {
			retVal = URLDecoder.decode(retVal,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	protected void setCommonArtifactValues(Artifact artifact,PropertiesConfiguration config,IFileProxy fileProxy) throws EDKException {

		String lastPathSegment = getLastPathSegment(fileProxy.getURL());

		// Artifacts have leaves unless HAS_LEAF is set to false.
		artifact.setHasLeaf(config.getBoolean("HAS_LEAF", true));

		String artifactName = config.getString("NAME", lastPathSegment);
		// Null only when NAME is absent and the URL path has no last segment.
		if(artifactName != null) {
			artifact.setName(artifactName);
		}

		artifact.setSkipped(config.getBoolean("IS_SKIPPED", false));

		artifact.setOutput(config.getString("DEFAULT_OUTPUT", lastPathSegment));
		// The template path runs from "templates/" onward, so it does not depend on where the
		// templates folder sits.
		artifact.setTemplatePath(caculateRelativePath(fileProxy.getURL().getPath()));

		String uid = config.getString("UID");
		if(uid != null) {
			// An explicitly configured UID already in use throws before registration, although
			// name, output and template path are already set by then. A derived uid is not
			// checked.
			if(EDKCoreFacade.isDuplicatedUid(uid)) {
				throw new EDKException(uid + " is duplicated");
			}
		} else {
			uid = caculateRelativePath(fileProxy.getURL().getPath());
		}

		artifact.setUid(uid);
		EDKCoreFacade.updateUidArtifactPair(uid,artifact);

		int sequence = config.getInt("SEQUENCE");
		// A SEQUENCE of 0 is replaced by a random value from 100 to 199.
		sequence = (0 == sequence) ? ArtifactComparator.Sequence.getNext() : sequence;
		artifact.setSequence(sequence);

		// A default version from the preferences overrides any DEFAULT_VERSION in the
		// configuration.
		String version = EDKPreference.INSTANCE.getDefaultVersion();
		if(version != null) {
			artifact.setVersion(version);
		} else {
			artifact.setVersion(config.getString("DEFAULT_VERSION", StructureMessageBundle.Defaut_Base_Version));
		}

		initArtifactContext(config, artifact);
	}

	/**
	 * Visits every configuration key. Each key that starts with AUTO_PRO runs the automatic mapper
	 * over the whole configuration once. SUB_PRO_ and USER_PRO_ values are stored in the context
	 * under their full key.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initArtifactContext(PropertiesConfiguration config,
			Artifact artifact) {

		Map<String,Object> artifactContext = artifact.getArtifactContext();
		Iterator keyItor = config.getKeys();
		while(keyItor.hasNext()) {
			String key = (String)keyItor.next();
			if(key.startsWith("AUTO_PRO")) {
				PropertyAutoMapper.mapArtifact(artifact, config);
			} else if (key.startsWith("SUB_PRO_") || key.startsWith("USER_PRO_")) {
				String property = config.getString(key);
				artifactContext.put(key, property);
			}
		}

	}

	/**
	 * Example: "/work/templates/a/b.xml" gives "templates/a/b.xml", cut at the first "templates/".
	 * A path without it is returned unchanged.
	 */
	private String caculateRelativePath(String filePath) {
		int index = filePath.indexOf("templates/");
		if(index > -1) {
			return filePath.substring(index);
		}
		return filePath;
	}

}
