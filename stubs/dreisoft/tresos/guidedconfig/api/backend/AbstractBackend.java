// Stand-in for the EB tresos Studio API (guided config): the backend of a guided-configuration editor.
// The host puts the contexts in, listens for validation requests and calls the do... methods.
package dreisoft.tresos.guidedconfig.api.backend;

import dreisoft.tresos.guidedconfig.api.gui.page.AbstractPage;
import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBackend {
	private final Map<String, Object> m_contexts = new HashMap<>();
	private final Memento m_memento = new Memento("Root");
	private final MementoOperationHandler m_mementoOperationHandler = new MementoOperationHandler();
	private final List<Runnable> m_validationListeners = new ArrayList<>();

	/** Contexts by name, e.g. "ECUConfigContext"; filled by the host. */
	public Map<String, Object> getContexts() {
		return m_contexts;
	}

	public Memento getMemento() {
		return m_memento;
	}

	public MementoOperationHandler getMementoOperationHandler() {
		return m_mementoOperationHandler;
	}

	/** The host's reaction to a memento change made through the operation handler: validate again. */
	public void addValidationListener(Runnable listener) {
		m_validationListeners.add(listener);
	}

	public void doShowPage(AbstractPage page) {
	}

	public List<APIOperationStatus> doRun() {
		return new ArrayList<>();
	}

	public List<ValidationResult> doValidate() {
		return new ArrayList<>();
	}

	public boolean doIsRunPossible() {
		for (ValidationResult result : doValidate()) {
			if (result.getStatus().isError()) {
				return false;
			}
		}
		return true;
	}

	/** Memento changes that make the host validate again. */
	public class MementoOperationHandler {
		public void setInteger(String name, int value) {
			m_memento.setInteger(name, value);
			for (Runnable listener : m_validationListeners) {
				listener.run();
			}
		}
	}
}
