// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): a mode of a mode declaration group.
package dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration;

import dreisoft.tresos.tresosdb.api.model.IEntity;

public interface IModeDeclaration extends IEntity {
	IModeDeclarationGroup getModeDeclarationGroupOfModeDeclaration();
}
