// Stand-in for the EB tresos Studio API (push service): an event handed to the operations registered for its type;
// they report statuses as messages.
package dreisoft.tresos.guidedconfig.api.pushservice;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPushEvent {
	private final List<APIOperationStatus> m_messages = new ArrayList<>();

	public List<APIOperationStatus> getMessages() {
		return m_messages;
	}

	public void addMessage(APIOperationStatus message) {
		m_messages.add(message);
	}
}
