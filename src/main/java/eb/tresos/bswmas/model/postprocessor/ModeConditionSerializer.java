/*
 * Writes three kinds of condition into mode-condition containers: mode conditions, legacy event
 * conditions and new event conditions. All three follow one path. They find the container
 * allocated for the condition or create one, then reference the port through a port strategy,
 * falling back to the raw port name. Next they set the condition type and fill the condition
 * value, and finally they record the allocation. Mode conditions take their type from the operator
 * and their value from a serializer chosen by the value's class. Both event kinds write a fixed
 * empty mode value, and legacy ones always use the equals type.
 */
package eb.tresos.bswmas.model.postprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswm.bswMDsl.LegacyEventCondition;
import eb.tresos.bswm.bswMDsl.ModeCondition;
import eb.tresos.bswm.bswMDsl.NewEventCondition;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.model.postprocessor.bswmvalue.BswMValueSerializerFactory;
import eb.tresos.bswmas.model.postprocessor.conditionport.EventConditionPortSerializingStrategy;
import eb.tresos.bswmas.model.postprocessor.conditionport.ModeConditionPortSerializingStrategy;
import eb.tresos.bswmas.model.postprocessor.conditionport.PortSerializingStrategy;
import eb.tresos.bswmas.model.preprocessor.ConditionTypeEnum;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

public class ModeConditionSerializer extends AbstractSerializer {

	private static final String BSWM_CONDITION_MODE = "BswMConditionMode";
	private static final String BSWM_CONDITION_TYPE = "BswMConditionType";
	private static final String BSWM_CONDITION_VALUE = "BswMConditionValue";

	/**
	 * Shared by all conditions this instance creates, so names generated in one run come from the
	 * same container state.
	 */
	private final UniqueNameGenerator nameGenerator = new UniqueNameGenerator();
	private final BswMValueSerializerFactory valueSerializerFactory;
	/**
	 * Used only for new event conditions.
	 */
	private final EventConditionPortSerializingStrategy eventPortSerializingStrategy;
	/**
	 * Used for both mode conditions and legacy event conditions.
	 */
	private final ModeConditionPortSerializingStrategy modeRequestPortSerializingStrategy;

	public ModeConditionSerializer(final SerializerFacade facade, final String configName,
			final BswMPushEvent pushEvent) {
		super(facade, configName, pushEvent);
		this.valueSerializerFactory = new BswMValueSerializerFactory(facade);
		this.eventPortSerializingStrategy = new EventConditionPortSerializingStrategy(facade);
		this.modeRequestPortSerializingStrategy = new ModeConditionPortSerializingStrategy(facade);
	}

	/**
	 * There is no try/catch here, so exceptions from the helpers reach the caller; only objects of
	 * an unhandled type produce the error message and a null result.
	 */
	@Override
	public DCtxt serialize(final EObject eObject) {
		if (eObject instanceof ModeCondition)
			return serializeModeCondition((ModeCondition) eObject);
		if (eObject instanceof LegacyEventCondition)
			return serializeLegacyEventCondition((LegacyEventCondition) eObject);
		if (eObject instanceof NewEventCondition)
			return serializeEventCondition((NewEventCondition) eObject);

		getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("ModeCondition"));

		return null;
	}

	private DCtxt serializeModeCondition(final ModeCondition modeCondition) {
		final DCtxt ctrCondition = findOrCreateConditionCtr(modeCondition);

		// The port is referenced before the type and value are written.
		serializePortAndSetReference(ctrCondition, modeCondition, modeRequestPortSerializingStrategy);

		final ConditionTypeEnum conditionTypeEnum = getConditionTypeEnum(modeCondition.getOperator());
		// Requires an operator that maps to a ConditionTypeEnum; a null lookup result throws on
		// getXdmValue.
		ctrCondition.get(BSWM_CONDITION_TYPE).var.setValue(conditionTypeEnum.getXdmValue());

		// The value parameter is a choice; it is viewed as a container so that the value
		// serializer can select and fill the chosen branch.
		final DCtxt ctrBswMConditionValue = ctrCondition.get(BSWM_CONDITION_VALUE).chc.toContainer();
		// The serializer is picked by the runtime class of the value object, so each concrete
		// value class needs an entry in the factory.
		valueSerializerFactory.getSerializer(modeCondition.getValue().getClass()).serialize(modeCondition.getValue(),
				ctrBswMConditionValue);

		addAllocatedObject(ConfigItemTypeEnum.MODE_CONDITION, modeCondition, ctrCondition);

		return ctrCondition;
	}
	
	private void serializePortAndSetReference(final DCtxt ctrCondition, final Condition condition, 
			final PortSerializingStrategy strategy) {
		// A condition without a port leaves the mode reference as it was in the container.
		if (condition.getPort() != null) {
			final DCtxt serializedPort = strategy.serializeReferencedPort(condition);
			if (serializedPort != null) {
				ctrCondition.get(BSWM_CONDITION_MODE).ref.setRef(serializedPort);
			} else {
				// When the strategy returns no container, the port text is stored as the reference
				// value, so the name is kept even though nothing resolved.
				ctrCondition.get(BSWM_CONDITION_MODE).ref.setValue(condition.getPort());
			}
		}
	}

	private DCtxt findOrCreateConditionCtr(final Condition condition) {
		DCtxt ctrCondition = findAllocatedObject(ConfigItemTypeEnum.MODE_CONDITION, condition);
		if (ctrCondition == null) {
			ctrCondition = createConditionCtr(condition.getName());
		}

		// Set on reused and new containers alike, before the later steps access child parameters.
		ctrCondition.opt.setUseNodeOperations(false);
		ctrCondition.opt.setExistingNodesOnly(false);
		return ctrCondition;
	}

	private DCtxt createConditionCtr(final String name) {
		String newName = name;
		final DCtxt conditionsContainer = getSerializerFacade().getSelectedBswMConfigurationNode()
				.get(Constants.BSWM_MODE_CONDITION);
		// Unnamed conditions get a name generated from the fixed prefix "BswMModeCondition" and
		// the existing conditions container.
		if (newName == null) {
			/*
			 * if no name has been assigned, we generate a unique name for the
			 * new condition
			 */
			newName = nameGenerator.generateName("BswMModeCondition", conditionsContainer);
		}
		return conditionsContainer.ctr.addCtr(newName);
	}

	private ConditionTypeEnum getConditionTypeEnum(final String operator) {
		return ConditionTypeEnum.findBySyntaxValue(operator);
	}

	private DCtxt serializeEventCondition(final NewEventCondition eventCondition) {
		final DCtxt ctrCondition = findOrCreateConditionCtr(eventCondition);

		serializePortAndSetReference(ctrCondition, eventCondition, eventPortSerializingStrategy);

		final ConditionTypeEnum conditionTypeEnum = getConditionTypeEnum(eventCondition.getOperator());
		ctrCondition.get(BSWM_CONDITION_TYPE).var.setValue(conditionTypeEnum.getXdmValue());

		setEmptyValue(ctrCondition);

		addAllocatedObject(ConfigItemTypeEnum.MODE_CONDITION, eventCondition, ctrCondition);
		return ctrCondition;
	}

	private DCtxt serializeLegacyEventCondition(final LegacyEventCondition eventCondition) {
		final DCtxt ctrCondition = findOrCreateConditionCtr(eventCondition);
		
		serializePortAndSetReference(ctrCondition, eventCondition, modeRequestPortSerializingStrategy);
		
		// Legacy event conditions carry no operator, so the type is always equals.
		ctrCondition.get(BSWM_CONDITION_TYPE).var.setValue(ConditionTypeEnum.BSWM_EQUALS.getXdmValue());
		
		setEmptyValue(ctrCondition);
		
		addAllocatedObject(ConfigItemTypeEnum.MODE_CONDITION, eventCondition, ctrCondition);
		return ctrCondition;
	}

	/**
	 * Event conditions write no model value; the value choice is set to BswMBswMode with an empty
	 * requested mode, which overwrites any value left in a reused container.
	 */
	private void setEmptyValue(final DCtxt ctrCondition) {
		final DCtxt ctrBswMConditionValue = ctrCondition.get(BSWM_CONDITION_VALUE).chc.toContainer();
		// The selection is made before the requested-mode parameter of that branch is written.
		ctrBswMConditionValue.chc.setSelection("BswMBswMode");
		ctrBswMConditionValue.get("BswMBswRequestedMode").var.setValue("");
	}

}
