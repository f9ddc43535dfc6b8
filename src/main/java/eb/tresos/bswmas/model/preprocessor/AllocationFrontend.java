/*
 * Single entry point through which every allocator builds the model objects of the others, so
 * allocators reach one another only through this class. Each public allocate method passes its
 * container, item type and allocator to allocateConfigItem. That method first asks the pull
 * event's config item mapper for an instance already registered under the current BswM
 * configuration, and only otherwise runs the allocator and registers a non-null result. Because
 * lookups and registrations are keyed by the configuration name, selectBswMConfiguration should be
 * called before allocating.
 */
package eb.tresos.bswmas.model.preprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Action;
import eb.tresos.bswm.bswMDsl.ActionList;
import eb.tresos.bswm.bswMDsl.ActionListItem;
import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.Expression;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.pushservice.events.BswMPullEvent;

import org.eclipse.emf.ecore.EObject;

/**
 * To use the allocators without 'dependency cycles' on each other, a frontend
 * class is used.
 */
class AllocationFrontend implements IAllocationFrontend {
  /**
   * Supplies the ECU model, the config item mapper used for lookup and registration, and the place
   * where allocation failure messages are added.
   */
  private final BswMPullEvent pullEvent;
  
  /**
   * One allocator per item kind. Each is created with this frontend, so nested items are allocated
   * back through it and get the same reuse and error handling.
   */
  private final ModeRequestPortAllocator modeRequestPortAllocator;
  private final SwitchPortAllocator switchPortAllocator;
  private final SendPortAllocator sendPortAllocator;
  private final EventRequestPortAllocator eventRequestPortAllocator;
  private final RuleAllocator ruleAllocator;
  private final ConditionAllocator modeConditionAllocator;
  private final ExpressionAllocator expressionAllocator;
  private final ActionAllocator actionAllocator;
  private final ActionListAllocator actionListAllocator;
  private final ActionListItemAllocator actionListItemAllocator;
  
  /**
   * Key for every mapper lookup and registration, and null until selectBswMConfiguration is
   * called.
   */
  private String currentBswMConfiguration;

  public AllocationFrontend(final BswMPullEvent pullEvent) {
    this.pullEvent = pullEvent;
    // The ECU model is read once here and handed to every allocator.
    BswMEcuModel ecuModel = pullEvent.getBswMEcuModel();

    modeRequestPortAllocator = new ModeRequestPortAllocator(this, ecuModel);
    switchPortAllocator = new SwitchPortAllocator(this, ecuModel);
    sendPortAllocator = new SendPortAllocator(this, ecuModel);
    eventRequestPortAllocator = new EventRequestPortAllocator(this, ecuModel);
    ruleAllocator = new RuleAllocator(this, ecuModel);
    modeConditionAllocator = new ConditionAllocator(this, ecuModel);
    expressionAllocator = new ExpressionAllocator(this, ecuModel);
    actionAllocator = new ActionAllocator(this, ecuModel);
    actionListAllocator = new ActionListAllocator(this, ecuModel);
    actionListItemAllocator = new ActionListItemAllocator(this, ecuModel);
  }

  /**
   * Selects the BswM configuration under which allocated items are looked up and registered.
   */
  public void selectBswMConfiguration(
    final String bswmConfig) {
    this.currentBswMConfiguration = bswmConfig;
  }

  @Override
  public ModeRequestPort allocateModeRequestPort(
    final DCtxt ctrModeRequestPort) {
    return allocateConfigItem(ModeRequestPort.class, ConfigItemTypeEnum.MODE_REQUEST_PORT, ctrModeRequestPort,
      modeRequestPortAllocator);
  }

  @Override
  public SwitchPort allocateSwitchPort(
    final DCtxt ctrSwitchPort) {
    return allocateConfigItem(SwitchPort.class, ConfigItemTypeEnum.SWITCH_PORT, ctrSwitchPort,
      switchPortAllocator);
  }

  @Override
  public SendPort allocateSendPort(final DCtxt ctrSendPort) {
    return allocateConfigItem(SendPort.class, ConfigItemTypeEnum.SEND_PORT, ctrSendPort,
      sendPortAllocator);
  }

  @Override
  public EventRequestPort allocateEventRequestPort(
    final DCtxt ctrEventRequestPort) {
    return allocateConfigItem(EventRequestPort.class, ConfigItemTypeEnum.EVENT_REQUEST_PORT, ctrEventRequestPort,
      eventRequestPortAllocator);
  }

  @Override
  public Rule allocateRule(final DCtxt ctrRule) {
    return allocateConfigItem(Rule.class, ConfigItemTypeEnum.RULE, ctrRule,
      ruleAllocator);
  }

  /** {@inheritDoc} */
  @Override
  public Condition allocateCondition(final DCtxt ctrModeCondition) {
    // Registered as MODE_CONDITION even though the condition allocator can also return event
    // conditions.
    return allocateConfigItem(Condition.class, ConfigItemTypeEnum.MODE_CONDITION, ctrModeCondition,
      modeConditionAllocator);
  }

  @Override
  public Expression allocateExpression(final DCtxt ctrExpression) {
    return allocateConfigItem(
      Expression.class,
      ConfigItemTypeEnum.LOGICAL_EXPRESSION,
      ctrExpression,
      expressionAllocator);
  }

  @Override
  public Action allocateAction(final DCtxt ctrAction) {
    return allocateConfigItem(Action.class, ConfigItemTypeEnum.ACTION, ctrAction, actionAllocator);
  }

  /** {@inheritDoc} */
  @Override
  public ActionList allocateActionList(final DCtxt ctrActionList) {
    return allocateConfigItem(ActionList.class, ConfigItemTypeEnum.ACTION_LIST, ctrActionList, actionListAllocator);
  }

  @Override
  public ActionListItem allocateActionListItem(final DCtxt ctrActionListItem) {
    return allocateConfigItem(ActionListItem.class, ConfigItemTypeEnum.ACTION_LIST_ITEM, ctrActionListItem, actionListItemAllocator);
  }

  /**
   * Returns the allocated Object.
   *
   * @param <T>
   *          The model type
   * @param itemClass
   *          The target class to which the allocation should be cast
   * @param itemType
   *          The type of the AS item in the element file. This is used for example to filter duplicated items.
   * @param container
   *          The container read from the configuration
   * @param allocator
   *          The allocator
   * @return the allocated Object.
   */
  @SuppressWarnings("unchecked")
  private <T extends EObject> T allocateConfigItem(
    final Class<T> itemClass,
    final ConfigItemTypeEnum itemType,
    final DCtxt container,
    AbstractAllocator<T> allocator) {
    T allocatedItem = null;

    // Lookup happens only for item types marked identifiable and for containers with a non-empty
    // name. Any other container is allocated again on every call.
    if (itemType.isIdentifiable() && !Strings.isNullOrEmpty(container.getName())) {
      // First, try to find the instance that was created already
      EObject allocatedInstance = pullEvent.getConfigItemMapper().findAllocatedComponent(currentBswMConfiguration, itemType,
        container);

      // isInstance is false for a null lookup result, so a missing entry falls through to
      // allocation.
      if (itemClass.isInstance(allocatedInstance)) {
        allocatedItem = itemClass.cast(allocatedInstance);
      }
    }
    // Only non-null results are registered, so a container that failed is tried again the next
    // time it is requested.
    if (allocatedItem == null) {
      try {
        allocatedItem = allocator.allocate(container);
        if (allocatedItem != null) {
          pullEvent.getConfigItemMapper().addAllocatedObject(currentBswMConfiguration, itemType,
            allocatedItem, container);
        }
      } catch (Exception e) {
        //The failure is reported as a message instead of aborting the import
        String errorMsgParam = itemType.getParentContainerName() + ": " + container.getName();
        pullEvent.addMessage(BswMEditorOperationStatus.BSWM_GENERIC_ARTIFACT_COULD_NOT_BE_ALLOCATED(errorMsgParam));
        allocatedItem = null;
      }
    }
    return allocatedItem;
  }
}
