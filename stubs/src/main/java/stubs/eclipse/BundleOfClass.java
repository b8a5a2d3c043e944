// Stand-in for the host IDE: which bundle a class of the class path belongs to, while EclipseIde runs.
package stubs.eclipse;

import java.net.URL;
import java.security.CodeSource;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * The bundle of a class, while EclipseIde runs: the platform's bundles are
 * installed from the jars of the class path and their classes loaded from it (boot delegation), so
 * FrameworkUtil.getBundle(class) finds a class's bundle by the jar the class came from, or, for
 * the kit's classes (one folder), by the package the kit's bundles are named after. Otherwise it finds none
 * (and ClassPathFrameworkUtilHelper answers).
 */
public class BundleOfClass implements FrameworkUtilHelper {

	/** Bundle by the location (jar or folder URL) its classes come from. */
	static final Map<String, Bundle> BY_LOCATION = new ConcurrentHashMap<>();

	/** Kit bundle by package prefix, longest first. */
	static final Map<String, Bundle> BY_PACKAGE = new ConcurrentHashMap<>();

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		if (BY_LOCATION.isEmpty()) {
			return Optional.empty();
		}
		String name = classFromBundle.getName();
		Bundle best = null;
		int bestLength = -1;
		// A class's bundle is found by its package prefix here, not, as in OSGi, by the loader
		// that defined it.
		for (Map.Entry<String, Bundle> entry : BY_PACKAGE.entrySet()) {
			if (name.startsWith(entry.getKey() + ".") && entry.getKey().length() > bestLength) {
				best = entry.getValue();
				bestLength = entry.getKey().length();
			}
		}
		if (best != null) {
			return Optional.of(best);
		}
		CodeSource source = classFromBundle.getProtectionDomain().getCodeSource();
		URL location = source == null ? null : source.getLocation();
		return location == null ? Optional.empty() : Optional.ofNullable(BY_LOCATION.get(location.toString()));
	}
}
