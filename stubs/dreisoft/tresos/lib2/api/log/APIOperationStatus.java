// Stand-in for the EB tresos Studio API (lib2 logging): an operation status with a code, an Eclipse IStatus
// severity (4 error, 2 warning) and parameters; its message comes from the resource bundle its class registers.
package dreisoft.tresos.lib2.api.log;

import dreisoft.tresos.lib2.util.ResourceHandler;

import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;

public abstract class APIOperationStatus {
	private final String m_code;
	private final int m_severity;
	private final Object[] m_parameters;

	protected APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
		m_code = code;
		m_severity = severity;
		m_parameters = parameters;
	}

	protected APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
		this(code, severity, parameters, userStatus);
	}

	/** Name under which the status class registered its resource bundle with ResourceHandler. */
	public abstract String getResourceBundleName();

	public int getSeverity() {
		return m_severity;
	}

	public boolean isError() {
		return m_severity == IStatus.ERROR;
	}

	public boolean isWarning() {
		return m_severity == IStatus.WARNING;
	}

	/** The message of the code's bundle entry filled with the parameters; withCode puts the code in front. */
	public String getMessage(boolean withCode) {
		String text = MessageFormat.format(ResourceHandler.getString(getResourceBundleName(), m_code), m_parameters);
		return withCode ? m_code + ": " + text : text;
	}

	@Override
	public String toString() {
		return getMessage(true);
	}
}
