// Stand-in for the EB tresos Studio API (lib2): factory of a plug-in's operation statuses.
package dreisoft.tresos.lib2.util;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.util.Date;

public interface IOperationStatusFactory<T extends APIOperationStatus> {
	T newStatus(String code, Object[] parameters);

	T newStatus(String code, Object[] parameters, Date timestamp);
}
