// Stand-in for the EB tresos Studio API (guided config): a page of a guided-configuration editor.
// The host calls init(backend) once, createControls(parent) once, then doShow() each time the page is shown.
package dreisoft.tresos.guidedconfig.api.gui.page;

import dreisoft.tresos.guidedconfig.api.backend.AbstractBackend;
import dreisoft.tresos.guidedconfig.api.gui.WidgetFactory;

import java.io.File;
import java.net.URISyntaxException;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractPage {
	private AbstractBackend m_backend;
	private WidgetFactory m_widgetFactory;

	public abstract String doGetId();

	public abstract String doGetTitle();

	public String doGetDescription() {
		return doGetTitle();
	}

	public void doInit(AbstractBackend backend) {
	}

	protected void doCreateControls(Composite parent) {
	}

	public void doShow() {
	}

	public final void init(AbstractBackend backend) {
		m_backend = backend;
		doInit(backend);
	}

	public final void createControls(Composite parent) {
		doCreateControls(parent);
	}

	public AbstractBackend getBackend() {
		return m_backend;
	}

	public WidgetFactory getWidgetFactory() {
		if (m_widgetFactory == null) {
			m_widgetFactory = new WidgetFactory();
		}
		return m_widgetFactory;
	}

	/**
	 * A file of the plug-in folder; path is relative, with '\' or '/'. The plug-in folder is the nearest folder,
	 * from this class's code source (the unpacked bundle or target/classes) upwards, that holds path.
	 */
	public File getResourceFile(String path) {
		String relative = path.replace('\\', '/');
		File start;
		try {
			start = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		for (File dir = start; dir != null; dir = dir.getParentFile()) {
			File file = new File(dir, relative);
			if (file.exists()) {
				return file;
			}
		}
		return new File(start, relative);
	}
}
