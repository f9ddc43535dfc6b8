// Stand-in for the EB tresos Studio API (tresosdb): access from the ECU configuration to the AUTOSAR model.
package dreisoft.tresos.tresosdb.api.model;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

public class DataModelAccess {
	private static final String AS_PATH = "ASPath:";

	/** The AUTOSAR model the ECU configuration of the given node belongs to. */
	public static <T> T getRootFromAutosarModel(Class<T> type, DCtxt ctxt) {
		return ctxt == null ? null : type.cast(ctxt.getAutosarModel());
	}

	/** The AUTOSAR element the reference node's value points to, or null. */
	public static IEntity getReferencedEntity(DCtxt reference) {
		return reference == null ? null : getEntityByPath((IAUTOSAR) reference.getAutosarModel(), reference.ref.getValue());
	}

	public static IEntity getEntityByPath(IAUTOSAR root, String path) {
		if (root == null || path == null) {
			return null;
		}
		return ((AutosarModel) root).get(path.startsWith(AS_PATH) ? path.substring(AS_PATH.length()) : path);
	}

	/** "/Pkg/Name" */
	public static String getASPath(IEntity entity) {
		return ((AutosarModel.Element) entity).m_path;
	}

	/** "ASPath:/Pkg/Name" */
	public static String getPath(IEntity entity, String kind) {
		return AS_PATH + getASPath(entity);
	}
}
