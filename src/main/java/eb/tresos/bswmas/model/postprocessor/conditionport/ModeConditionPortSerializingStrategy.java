package eb.tresos.bswmas.model.postprocessor.conditionport;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswmas.model.postprocessor.SerializerFacade;

import org.eclipse.xtext.EcoreUtil2;

public class ModeConditionPortSerializingStrategy extends BasePortSerializingStrategy {

    public ModeConditionPortSerializingStrategy(SerializerFacade serializerFacade) {
        super(serializerFacade);
    }

    /**
     * Same as the event strategy with the lookup order reversed, so a ModeRequestPort wins on a
     * shared name. Returns null if neither exists.
     */
    @Override
    public DCtxt serializeReferencedPort(Condition condition) {
        BswMConfigModel configRoot = (BswMConfigModel) EcoreUtil2.getRootContainer(condition);
        // first try to find a ModeRequestPort with the name of condition.port
        DCtxt serializedPort = findAndSerializeModeRequestPort(configRoot, condition.getPort());
        // if not successful try to find EventRequestPort with such name
        if (serializedPort == null) {
            serializedPort = findAndSerializeEventPort(configRoot, condition.getPort());
        }
        return serializedPort;
    }

}
