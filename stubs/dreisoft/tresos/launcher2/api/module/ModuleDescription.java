// Stand-in for the EB tresos Studio API (launcher2): the description of a module configured in the ECU configuration.
package dreisoft.tresos.launcher2.api.module;

import java.util.List;

public class ModuleDescription {
	private final String m_type;
	private final List<String> m_schemaPaths;

	public ModuleDescription(String type, String schemaPath) {
		m_type = type;
		m_schemaPaths = List.of(schemaPath);
	}

	/** The module type, e.g. "BswM". */
	public String getType() {
		return m_type;
	}

	public List<String> getSchemaPaths() {
		return m_schemaPaths;
	}
}
