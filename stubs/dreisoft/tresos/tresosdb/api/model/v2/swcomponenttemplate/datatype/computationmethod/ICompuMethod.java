// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): a compu method.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.computationmethod;

import dreisoft.tresos.tresosdb.api.model.IEntity;

public interface ICompuMethod extends IEntity {
}
