/*
 * Registers the plugin with the Eclipse runtime; its start hook only hands the bundle context to
 * the base Plugin and adds no setup of its own.
 */
package eb.tresos.bswmas.plugin;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class PlugInBswMAsExt extends Plugin {

	/**
	 * The constructor
	 */
	public PlugInBswMAsExt() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}
}
