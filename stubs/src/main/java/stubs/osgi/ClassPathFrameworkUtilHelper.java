// Stand-in for the host's OSGi framework: the bundle of a plug-in class, outside a framework, is its class path.
package stubs.osgi;

import java.lang.reflect.Proxy;
import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * FrameworkUtil.getBundle(class) asks this helper (a java.util.ServiceLoader service) for classes no
 * framework loaded: the bundle answers getEntry(path) with the class-path resource of that path
 * (the plug-in's own files, e.g. its icons); other calls answer null.
 */
public class ClassPathFrameworkUtilHelper implements FrameworkUtilHelper {

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getEntry")) {
						return classFromBundle.getResource((String) args[0]);
					}
					switch (method.getName()) {
					case "getSymbolicName":
						return classFromBundle.getPackage().getName();
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "bundle of " + classFromBundle.getName();
					default:
						// Any other call answers null here, where a real bundle answers each call.
						return null;
					}
				});
		return Optional.of(bundle);
	}
}
