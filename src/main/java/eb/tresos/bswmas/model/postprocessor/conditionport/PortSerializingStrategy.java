/*
 * Turns the port that a condition names into its serialized container.
 */
package eb.tresos.bswmas.model.postprocessor.conditionport;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Condition;

public interface PortSerializingStrategy {

    DCtxt serializeReferencedPort(Condition condition);

}
