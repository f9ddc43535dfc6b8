// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): the root of the AUTOSAR model.
package dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure;

public interface IAUTOSAR {
}
