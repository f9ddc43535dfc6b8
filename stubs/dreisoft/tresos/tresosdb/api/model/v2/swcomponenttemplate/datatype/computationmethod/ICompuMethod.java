// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): a compu method; its compu scales as their texts (VT).
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.computationmethod;

import dreisoft.tresos.tresosdb.api.model.IEntity;

import java.util.List;

public interface ICompuMethod extends IEntity {
	List<String> getCompuScales();
}
