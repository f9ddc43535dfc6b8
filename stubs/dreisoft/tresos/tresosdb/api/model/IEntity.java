// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): an AUTOSAR element with a short name.
package dreisoft.tresos.tresosdb.api.model;

public interface IEntity {
	String getShortName();
}
