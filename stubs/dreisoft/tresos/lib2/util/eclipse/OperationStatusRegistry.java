// Stand-in for the EB tresos Studio API (lib2): registry of the status codes of each status class and their severity.
package dreisoft.tresos.lib2.util.eclipse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OperationStatusRegistry {
	private static final Map<String, Integer> m_severities = new ConcurrentHashMap<>();

	private OperationStatusRegistry() {
	}

	/** Registers code (with its Eclipse IStatus severity) for statusClass and returns the code. */
	public static String register(Class<?> statusClass, String name, String code, int severity) {
		m_severities.put(statusClass.getName() + "#" + code, severity);
		return code;
	}

	public static int getSeverity(Class<?> statusClass, String code) {
		return m_severities.get(statusClass.getName() + "#" + code);
	}
}
