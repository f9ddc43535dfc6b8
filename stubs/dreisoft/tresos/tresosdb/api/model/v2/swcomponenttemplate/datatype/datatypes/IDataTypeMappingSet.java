// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): a data type mapping set.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.datatypes;

import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeRequestTypeMap;

import java.util.List;

public interface IDataTypeMappingSet extends IEntity {
	List<IModeRequestTypeMap> getModeRequestTypeMaps();
}
