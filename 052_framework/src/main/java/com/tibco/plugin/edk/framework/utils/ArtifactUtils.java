package com.tibco.plugin.edk.framework.utils;

import com.tibco.plugin.edk.model.framework.Artifact;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;
import com.tibco.plugin.edk.model.framework.PluginExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/**
 * Helpers over the artifact tree: its root, where an artifact is generated to, and the
 * substitution of the SUB_PRO_ / USER_PRO_ variables of the artifacts' contexts.
 */
public class ArtifactUtils {
	private static final String[] VARIABLE_PREFIXES = { "SUB_PRO_", "USER_PRO_" };

	public static Artifact getRootArtifact(Artifact artifact) {
		Artifact root = artifact;
		EObject container = artifact.eContainer();
		// Walks up while the container is an Artifact. The first container that is not an
		// Artifact, or no container at all, ends the walk.
		while (container instanceof Artifact) {
			root = (Artifact) container;
			container = container.eContainer();
		}
		return root;
	}

	/**
	 * An absolute output is the location itself; a relative one lies under the parent artifact's
	 * location, or, for the root, under the extension's base location (else the workspace root).
	 */
	public static IPath getOutputLocation(Artifact artifact) {
		// A null output counts as empty, so the result is the parent's location or the base
		// location itself.
		String output = artifact.getOutput() == null ? "" : artifact.getOutput();
		IPath outputPath = new Path(output);
		if (outputPath.isAbsolute()) {
			return outputPath;
		}
		EObject container = artifact.eContainer();
		if (container instanceof Artifact) {
			return getOutputLocation((Artifact) container).append(outputPath);
		}
		if (artifact instanceof PluginExtension && ((PluginExtension) artifact).getBaseLocation() != null) {
			return new Path(((PluginExtension) artifact).getBaseLocation()).append(outputPath);
		}
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().append(outputPath);
	}

	/**
	 * Replaces the substitution variables in every String attribute of the artifact and of its
	 * children, but its uid and template path, which name the template.
	 */
	public static void substituteVariables4Artifact(Artifact artifact) {
		for (EAttribute attribute : artifact.eClass().getEAllAttributes()) {
			// Only single-valued String attributes are rewritten. Lists and other types stay
			// untouched.
			if (attribute.getEType().getInstanceClass() == String.class && !attribute.isMany()
					&& attribute != FrameworkPackage.Literals.ARTIFACT__UID
					&& attribute != FrameworkPackage.Literals.ARTIFACT__TEMPLATE_PATH) {
				String value = (String) artifact.eGet(attribute);
				if (value != null) {
					String substituted = substituteVariables(artifact, value);
					// eSet is called only on a real change, so unchanged attributes raise no EMF
					// notification.
					if (!substituted.equals(value)) {
						artifact.eSet(attribute, substituted);
					}
				}
			}
		}
		for (Object child : artifact.getArtifacts()) {
			substituteVariables4Artifact((Artifact) child);
		}
	}

	/**
	 * Replaces each SUB_PRO_ / USER_PRO_ key of the artifact's context and its ancestors' (the
	 * nearest wins) found in the text by its value, the longest keys first.
	 */
	public static String substituteVariables(Artifact artifact, String text) {
		if (text == null || text.length() == 0)
			return text;
		Map<String, String> variables = getVariables(artifact);
		List<String> keys = new ArrayList<String>(variables.keySet());
		// Longest keys first, so a key that is a prefix of another cannot replace part of it. For
		// example, with SUB_PRO_A and SUB_PRO_AB, the text "SUB_PRO_AB" would otherwise become A's
		// value followed by "B".
		Collections.sort(keys, new Comparator<String>() {
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		String reVal = text;
		for (String key : keys) {
			if (reVal.indexOf(key) > -1) {
				// If a replaced value contains another key, later and shorter keys replace that
				// key too.
				reVal = reVal.replace(key, variables.get(key));
			}
		}
		return reVal;
	}

	private static Map<String, String> getVariables(Artifact artifact) {
		List<Artifact> chain = new ArrayList<Artifact>();
		EObject current = artifact;
		while (current instanceof Artifact) {
			// The chain runs root first, so a nearer artifact's entry overrides an ancestor's
			// entry with the same key.
			chain.add(0, (Artifact) current);
			current = current.eContainer();
		}
		Map<String, String> variables = new LinkedHashMap<String, String>();
		for (Artifact each : chain) {
			for (Object entry : each.getArtifactContext().entrySet()) {
				Object key = ((Map.Entry) entry).getKey();
				Object value = ((Map.Entry) entry).getValue();
				// Keys or values that are not Strings are ignored, and so are keys without a known
				// prefix.
				if (key instanceof String && value instanceof String && isVariable((String) key)) {
					variables.put((String) key, (String) value);
				}
			}
		}
		return variables;
	}

	private static boolean isVariable(String key) {
		for (String prefix : VARIABLE_PREFIXES) {
			if (key.startsWith(prefix))
				return true;
		}
		return false;
	}
}
