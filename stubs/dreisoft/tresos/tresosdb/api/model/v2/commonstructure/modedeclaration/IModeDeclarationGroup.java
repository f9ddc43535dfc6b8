// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): a mode declaration group; its modes by short name.
package dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration;

import dreisoft.tresos.tresosdb.api.model.IEntity;

import java.util.Map;

public interface IModeDeclarationGroup extends IEntity {
	Map<String, IModeDeclaration> getModeDeclarations();
}
