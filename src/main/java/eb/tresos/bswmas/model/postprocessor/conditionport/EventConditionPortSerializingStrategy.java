package eb.tresos.bswmas.model.postprocessor.conditionport;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswmas.model.postprocessor.SerializerFacade;

import org.eclipse.xtext.EcoreUtil2;

public class EventConditionPortSerializingStrategy extends BasePortSerializingStrategy {

    public EventConditionPortSerializingStrategy(SerializerFacade serializerFacade) {
        super(serializerFacade);
    }

    /**
     * The cast assumes the condition's root container is a BswMConfigModel. An EventRequestPort
     * wins when both kinds share the name, and the result is null if neither exists.
     */
    @Override
    public DCtxt serializeReferencedPort(Condition condition) {
        BswMConfigModel configRoot = (BswMConfigModel) EcoreUtil2.getRootContainer(condition);
        // first try to find an EventRequestPort with the name of condition.port
        DCtxt serializedPort = findAndSerializeEventPort(configRoot, condition.getPort());
        // if not successful try to find ModeRequestPort with such name
        if (serializedPort == null) {
            serializedPort = findAndSerializeModeRequestPort(configRoot, condition.getPort());
        }
        return serializedPort;
    }


}
