/*
 * Shared base for condition port strategies. It resolves a port name across the whole BswM
 * configuration as either an event request port or a mode request port. A port that is found goes
 * to the matching facade serializer, and that serializer's container is returned; the subclasses
 * pick which kind to try first.
 */
package eb.tresos.bswmas.model.postprocessor.conditionport;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.helpers.CrossReferenceHelper;
import eb.tresos.bswmas.model.postprocessor.SerializerFacade;

public abstract class BasePortSerializingStrategy implements PortSerializingStrategy {

    private SerializerFacade serializerFacade;

    public BasePortSerializingStrategy(SerializerFacade serializerFacade) {
        this.serializerFacade = serializerFacade;
    }

    /**
     * Returns null when configRoot holds no event request port with that name, so a caller can
     * fall back to the other port kind.
     */
    protected DCtxt findAndSerializeEventPort(BswMConfigModel configRoot, String portName) {
        // try to find referenced event port
        EventRequestPort referencedEventPort =
                CrossReferenceHelper.of(EventRequestPort.class, configRoot).findReferencedObject(portName);
        if (referencedEventPort != null) {
            return serializerFacade.getSerializerEventRequestPort().serialize(referencedEventPort);
        }
        // event port could not be found
        return null;
    }

    /**
     * Follows the same null-on-miss rule as the event lookup, but for mode request ports.
     */
    protected DCtxt findAndSerializeModeRequestPort(BswMConfigModel configRoot, String portName) {
        // try to find referenced mode request port
        ModeRequestPort referencedPort =
                CrossReferenceHelper.of(ModeRequestPort.class, configRoot).findReferencedObject(portName);
        if (referencedPort != null) {
            return serializerFacade.getSerializerModeRequestPort().serialize(referencedPort);
        }
        // mode request port could not be found
        return null;
    }
}
