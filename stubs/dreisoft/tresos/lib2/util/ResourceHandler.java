// Stand-in for the EB tresos Studio API (lib2): registry of the resource bundles that hold status messages.
package dreisoft.tresos.lib2.util;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceHandler {
	private static final Map<String, ResourceBundle> m_bundles = new ConcurrentHashMap<>();

	private ResourceHandler() {
	}

	public static void registerResourceBundle(String name, String baseName, ClassLoader loader) {
		m_bundles.put(name, ResourceBundle.getBundle(baseName, Locale.getDefault(), loader));
	}

	public static String getString(String name, String key) {
		return m_bundles.get(name).getString(key);
	}
}
