// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): a mode switch interface with its mode group.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface;

import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclarationGroupPrototype;

public interface IModeSwitchInterface extends IEntity {
	IModeDeclarationGroupPrototype getModeGroup();
}
