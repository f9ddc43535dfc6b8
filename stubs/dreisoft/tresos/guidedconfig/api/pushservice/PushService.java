// Stand-in for the EB tresos Studio API (push service): runs the operations registered for an event's type
// (in tresos they are declared in plugin.xml; here the host registers them).
package dreisoft.tresos.guidedconfig.api.pushservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PushService {
	private static final PushService INSTANCE = new PushService();

	private final List<Map.Entry<Class<? extends AbstractPushEvent>, AbstractConfigurablePushOperation>> m_operations =
			new ArrayList<>();

	public static PushService getInstance() {
		return INSTANCE;
	}

	/** Registers operation for events of eventType (and its subclasses). */
	public void register(Class<? extends AbstractPushEvent> eventType, AbstractConfigurablePushOperation operation) {
		m_operations.add(Map.entry(eventType, operation));
	}

	/** Runs, in registration order and on this thread, every operation registered for the event's type. */
	public void callSync(AbstractPushEvent event, boolean showProgress) {
		for (Map.Entry<Class<? extends AbstractPushEvent>, AbstractConfigurablePushOperation> entry : m_operations) {
			if (entry.getKey().isInstance(event)) {
				entry.getValue().doInvoke(event);
			}
		}
	}
}
