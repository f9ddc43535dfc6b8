// Stand-in for the EB tresos Studio API (guided config): one result of a backend's validation.
package dreisoft.tresos.guidedconfig.api.backend;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

public class ValidationResult {
	private final String m_id;
	private final APIOperationStatus m_status;

	public ValidationResult(String id, APIOperationStatus status) {
		m_id = id;
		m_status = status;
	}

	public String getId() {
		return m_id;
	}

	public APIOperationStatus getStatus() {
		return m_status;
	}
}
