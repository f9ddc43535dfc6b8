// Replacement of the BswM DSL plug-in: gives the language's injector, inside Equinox and on a plain class path.
package eb.tresos.bswm.ui.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.xtext.common.TerminalsStandaloneSetup;

import com.google.inject.Guice;
import com.google.inject.Injector;

import eb.tresos.bswm.BswMDslLanguageModule;
import eb.tresos.bswm.BswMDslStandaloneSetupGenerated;

public class BswMDslActivator {

	public static final String EB_TRESOS_BSWM_BSWMDSL = "eb.tresos.bswm.BswMDsl";

	private static final BswMDslActivator INSTANCE = new BswMDslActivator();

	private final Map<String, Injector> m_injectors = new HashMap<String, Injector>();

	public static BswMDslActivator getInstance() {
		return INSTANCE;
	}

	public synchronized Injector getInjector(String language) {
		Injector injector = m_injectors.get(language);
		if (injector == null && EB_TRESOS_BSWM_BSWMDSL.equals(language)) {
			TerminalsStandaloneSetup.doSetup();
			injector = Guice.createInjector(new BswMDslLanguageModule());
			new BswMDslStandaloneSetupGenerated().register(injector);
			m_injectors.put(language, injector);
		}
		return injector;
	}
}
