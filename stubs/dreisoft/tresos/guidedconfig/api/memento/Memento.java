// Stand-in for the EB tresos Studio API (guided config): a memento, a named tree of typed values
// (kept as strings) with sub-mementos by id.
package dreisoft.tresos.guidedconfig.api.memento;

import java.util.LinkedHashMap;
import java.util.Map;

public class Memento {
	private final String m_id;
	private final Map<String, String> m_values = new LinkedHashMap<>();
	private final Map<String, Memento> m_children = new LinkedHashMap<>();

	public Memento(String id) {
		m_id = id;
	}

	public String getId() {
		return m_id;
	}

	/** The sub-memento with that id, or null. */
	public Memento getMemento(String id) {
		return m_children.get(id);
	}

	/** Creates (or replaces) the sub-memento with that id and returns it. */
	public Memento setMemento(String id) {
		Memento child = new Memento(id);
		m_children.put(id, child);
		return child;
	}

	public String getString(String name) {
		return m_values.get(name);
	}

	public void setString(String name, String value) {
		m_values.put(name, value);
	}

	public boolean getBoolean(String name) {
		return Boolean.parseBoolean(m_values.get(name));
	}

	public void setBoolean(String name, boolean value) {
		m_values.put(name, String.valueOf(value));
	}

	public double getFloat(String name) {
		String value = m_values.get(name);
		return value == null ? 0.0 : Double.parseDouble(value);
	}

	public void setFloat(String name, double value) {
		m_values.put(name, String.valueOf(value));
	}

	public void setInteger(String name, int value) {
		m_values.put(name, String.valueOf(value));
	}
}
