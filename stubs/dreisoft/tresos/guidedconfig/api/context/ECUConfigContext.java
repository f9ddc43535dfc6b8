// Stand-in for the EB tresos Studio API (guided-config): the ECU configuration the editors work on, filled by the host.
package dreisoft.tresos.guidedconfig.api.context;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.launcher2.api.module.ModuleDescription;

import java.util.ArrayList;
import java.util.List;

public class ECUConfigContext {
	private static final ECUConfigContext INSTANCE = new ECUConfigContext();

	private DCtxt m_root;
	private List<ModuleDescription> m_modules = new ArrayList<>();

	public static ECUConfigContext getInstance() {
		return INSTANCE;
	}

	/** The root of the ECU configuration. */
	public DCtxt getDCtxt() {
		return m_root;
	}

	public List<ModuleDescription> getModuleDescriptions() {
		return m_modules;
	}

	public void set(DCtxt root, List<ModuleDescription> modules) {
		m_root = root;
		m_modules = modules;
	}
}
