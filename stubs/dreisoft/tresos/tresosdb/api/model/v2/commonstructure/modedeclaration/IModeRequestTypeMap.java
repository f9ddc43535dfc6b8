// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): a mode request type map of a data type mapping set.
package dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration;

public interface IModeRequestTypeMap {
	IModeDeclarationGroup getModeGroup();
}
