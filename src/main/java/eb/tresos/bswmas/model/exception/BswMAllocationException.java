/*
 * Unchecked exception holding either a plain message or an operation status, depending on the
 * constructor; getMessage prefers the status text when a status is set.
 */
package eb.tresos.bswmas.model.exception;

import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;

public class BswMAllocationException extends RuntimeException {

	private static final long serialVersionUID = 3078153844075061825L;
	private String m_message;
	private BswMEditorOperationStatus m_status;

	public BswMAllocationException(String message) {
		m_message = message;
	}

	public BswMAllocationException(BswMEditorOperationStatus status) {
		m_status = status;
	}

	@Override
	public String getMessage() {
		if (m_status != null) {
			return m_status.getMessage(false);
		} else {
			return m_message;
		}
	}

	/**
	 * Null when the exception was built from a plain message.
	 */
	public BswMEditorOperationStatus getStatus() {
		return m_status;
	}

}
