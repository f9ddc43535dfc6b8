/*
 * Turns one parsed Action model object into an action container in the currently selected BswM
 * configuration tree. serialize casts the object to Action and dispatches it through an anonymous
 * BswMDslSwitch. That switch's case method for the concrete action kind obtains the container,
 * selects the matching choice under the available-actions node, and writes that kind's variables
 * and references. serialize then records the container with addAllocatedObject, so later
 * findAllocatedObject calls for the same action reuse it. Port and timer cross-references go
 * through CrossReferenceSerializationHelper together with the facade's matching serializer, and
 * every other reference string passes through addAsPath.
 */
package eb.tresos.bswmas.model.postprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.Ref;

import eb.tresos.bswm.bswMDsl.Action;
import eb.tresos.bswm.bswMDsl.BswMClearEventRequest;
import eb.tresos.bswm.bswMDsl.BswMComMAllowCom;
import eb.tresos.bswm.bswMDsl.BswMComMModeLimitation;
import eb.tresos.bswm.bswMDsl.BswMComMModeSwitch;
import eb.tresos.bswm.bswMDsl.BswMDeadlineMonitoringControl;
import eb.tresos.bswm.bswMDsl.BswMEcuMGoDown;
import eb.tresos.bswm.bswMDsl.BswMEcuMSelectShutdownTarget;
import eb.tresos.bswm.bswMDsl.BswMEthIfSwitchPortGroupRequestMode;
import eb.tresos.bswm.bswMDsl.BswMJ1939DcmStateSwitch;
import eb.tresos.bswm.bswMDsl.BswMJ1939RmStateSwitch;
import eb.tresos.bswm.bswMDsl.BswMLinScheduleSwitch;
import eb.tresos.bswm.bswMDsl.BswMNMControl;
import eb.tresos.bswm.bswMDsl.BswMPduGroupSwitch;
import eb.tresos.bswm.bswMDsl.BswMPduRouterControl;
import eb.tresos.bswm.bswMDsl.BswMRteSend;
import eb.tresos.bswm.bswMDsl.BswMRteSwitch;
import eb.tresos.bswm.bswMDsl.BswMSchMSwitch;
import eb.tresos.bswm.bswMDsl.BswMSdClientServiceModeRequest;
import eb.tresos.bswm.bswMDsl.BswMSdConsumedEventGroupModeRequest;
import eb.tresos.bswm.bswMDsl.BswMSdServerServiceModeRequest;
import eb.tresos.bswm.bswMDsl.BswMSwitchIPduMode;
import eb.tresos.bswm.bswMDsl.BswMTimer;
import eb.tresos.bswm.bswMDsl.BswMTimerControl;
import eb.tresos.bswm.bswMDsl.BswMTriggerIPduSend;
import eb.tresos.bswm.bswMDsl.BswMUserCallout;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswm.bswMDsl.util.BswMDslSwitch;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

public class ActionSerializer extends AbstractSerializer {

    /**
     * Passes the facade, the configuration name and the push event up to AbstractSerializer, where
     * getSerializerFacade and getPushEvent read them back.
     */
    public ActionSerializer(SerializerFacade serializerFacade, String configName, BswMPushEvent pushEvent) {
        super(serializerFacade, configName, pushEvent);
    }

    /**
     * Returns the action container, or null when the cast or the switch throws. If only
     * addAllocatedObject throws, the already created container is still returned but stays
     * unregistered. Any failure adds one BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED message for "Action"
     * instead of propagating. A container that addCtr has already created in the tree stays there
     * even when a later setter in the case method throws.
     */
    @Override
    public DCtxt serialize(EObject eobject) {
        DCtxt ctrAction = null;
        try {
            // A non-Action argument throws ClassCastException here, which the catch below turns
            // into the push-event message.
            Action action = (Action) eobject;
            // doSwitch picks the case method for the object's concrete class. For a class with no
            // case below, the switch's default case supplies the result.
            ctrAction = allocateConfigContainer.doSwitch(action);
            // Registration happens after the case method fills the container, so a case that
            // throws never registers a half-written container.
            addAllocatedObject(ConfigItemTypeEnum.ACTION, action, ctrAction);
        } catch (Exception e) {
            getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("Action"));
        }
        return ctrAction;
    }

    /**
     * A single instance lives for the lifetime of this serializer. Its name generator therefore
     * keeps its state across every action this serializer handles.
     */
    private BswMDslSwitch<DCtxt> allocateConfigContainer = new BswMDslSwitch<DCtxt>() {

        // Combined with the EClass name to form a per-kind prefix. An unnamed BswMComMAllowCom,
        // for example, gets the prefix "BswMAction_BswMComMAllowCom" before the generator adds
        // whatever makes it unique.
        private static final String BSWM_ACTION_PREFIX = "BswMAction_";

        // Shared by all case methods, so unnamed actions of different kinds and of the same kind
        // draw from one generator.
        private final UniqueNameGenerator nameGenerator = new UniqueNameGenerator();

        // Reuses the container already allocated for this action when there is one, so serializing
        // the same action twice writes into one container rather than adding a second.
        private DCtxt createAction(Action action) {
            DCtxt ctrAction = findAllocatedObject(ConfigItemTypeEnum.ACTION, action);
            if (ctrAction == null) {
                ctrAction = createActionCtr(action);
            }
            // Both options are set on reused containers as well as on new ones, so every case
            // method writes through the same context settings.
            ctrAction.opt.setUseNodeOperations(false);
            ctrAction.opt.setExistingNodesOnly(false);
            return ctrAction;
        }

        // Requires the facade to have a selected BswM configuration node containing the
        // BSWM_ACTION list. The new child container is added under that list with the prepared
        // name.
        private DCtxt createActionCtr(Action action) {
            DCtxt ctrActions = getSerializerFacade().getSelectedBswMConfigurationNode().get(Constants.BSWM_ACTION);
            String actionName = prepareName(action, ctrActions);
            return ctrActions.ctr.addCtr(actionName);
        }

        // A non-empty model name is used unchanged. Only a null or empty name is replaced, by a
        // generated name built from the prefix and the actions container passed in.
        private String prepareName(Action action, DCtxt actionsContainer) {
            String actionName = action.getName();
            if (Strings.isNullOrEmpty(actionName)) {
                String actionNamePrefix = BSWM_ACTION_PREFIX + action.eClass().getName();
                actionName = nameGenerator.generateName(actionNamePrefix, actionsContainer);
            }
            return actionName;
        }

        // The chosen alternative is "BswMRteModeRequest", not the class name. The send mode
        // becomes a path reference, and the port reference is resolved as a SendPort through the
        // facade's send-port serializer into BswMRteModeRequestPortRef.
        @Override
        public DCtxt caseBswMRteSend(BswMRteSend object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMRteModeRequest");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            ctrAvailableActions.get("BswMRequestedModeRef").ref.setValue(addAsPath(object.getSendMode()));
            CrossReferenceSerializationHelper.of(SendPort.class, object).serializeReference(object.getRteSendPortRef(),
                    getSerializerFacade().getSerializerSendPort(), ctrAvailableActions.get("BswMRteModeRequestPortRef").ref);
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMComMAllowCom(BswMComMAllowCom object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMComMAllowCom");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // Boolean.parseBoolean yields true only for "true" in any letter case. "TRUE" gives
            // true, while "yes", an empty string or null all give false.
            ctrAvailableActions.get("BswMComAllowed").var.setBool(Boolean.parseBoolean(object.getComAllowed()));
            ctrAvailableActions.get("BswMComMAllowChannelRef").ref.setValue(addAsPath(object.getComMAllowChannelRef()));
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMComMModeLimitation(BswMComMModeLimitation object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMComMModeLimitation");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // The limit mode is written with setString, while the other mode fields in this switch
            // use setValue.
            ctrAvailableActions.get("BswMComMLimitMode").var.setString(object.getComMLimitMode());
            ctrAvailableActions.get("BswMComMLimitChannelRef").ref.setValue(addAsPath(object.getComMLimitChannelRef()));
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMComMModeSwitch(BswMComMModeSwitch object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMComMModeSwitch");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            ctrAvailableActions.get("BswMComMRequestedMode").var.setValue(object.getComMRequestedMode());
            ctrAvailableActions.get("BswMComMUserRef").ref.setValue(addAsPath(object.getComMUserRef()));
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMDeadlineMonitoringControl(BswMDeadlineMonitoringControl object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMDeadlineMonitoringControl");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // Each reference string is appended in list order as a path. A null list would throw
            // from isEmpty, which serialize catches and reports. An empty list leaves the
            // reference list untouched.
            if (!object.getDisabledDMPduGroupRefs().isEmpty()) {
                for (String ref : object.getDisabledDMPduGroupRefs()) {
                    ctrAvailableActions.get("BswMDisabledDMPduGroupRef").ref.addValue(addAsPath(ref));
                }
            }
            // Enabled groups are appended after the disabled ones into their own list, following
            // the same order and null rules.
            if (!object.getEnabledDMPduGroupRefs().isEmpty()) {
                for (String ref : object.getEnabledDMPduGroupRefs()) {
                    ctrAvailableActions.get("BswMEnabledDMPduGroupRef").ref.addValue(addAsPath(ref));
                }
            }
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMEcuMGoDown(BswMEcuMGoDown object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMEcuMGoDown");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            ctrAvailableActions.get("BswMEcuMUserIdRef").ref.setValue(addAsPath(object.getEcuMUserIdRef()));
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMEcuMSelectShutdownTarget(BswMEcuMSelectShutdownTarget object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMEcuMSelectShutdownTarget");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // The shutdown target is read from the no-argument get() of the available-actions
            // node, unlike most cases, which read directly from that node.
            ctrAvailableActions.get().get("BswMEcuMShutdownTarget").var.setValue(object.getEcuMShutdownTarget());

            // Only the two listed targets enable and fill a mode reference. Any other target,
            // including null, leaves both mode references as they were. Calling equals on the
            // literal keeps a null target from throwing.
            if ("ECUM_STATE_SLEEP".equals(object.getEcuMShutdownTarget())) {
                // The reference is enabled before its value is written, so the value lands in an
                // active node.
                ctrAvailableActions.get().ref.setEnable("BswMEcuMSleepModeRef", true);
                ctrAvailableActions.get().get("BswMEcuMSleepModeRef").ref.setValue(addAsPath(object.getEcuMSleepModeRef()));
            } else if ("ECUM_STATE_RESET".equals(object.getEcuMShutdownTarget())) {
                ctrAvailableActions.get().ref.setEnable("BswMEcuMResetModeRef", true);
                // Mirrors the sleep branch: enable BswMEcuMResetModeRef, then write the reset mode
                // path into it.
                ctrAvailableActions.get().get("BswMEcuMResetModeRef").ref.setValue(addAsPath(object.getEcuMResetModeRef()));
            }
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMEthIfSwitchPortGroupRequestMode(BswMEthIfSwitchPortGroupRequestMode object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMEthIfSwitchPortGroupRequestMode");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            ctrAvailableActions.get("BswMEthIfSwitchPortGroupRef").ref.setValue(addAsPath(object.getBswMEthIfSwitchPortGroupRef()));
            ctrAvailableActions.get("BswMEthTrcvMode").var.setValue(object.getBswMEthTrcvMode());
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMJ1939DcmStateSwitch(BswMJ1939DcmStateSwitch object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMJ1939DcmStateSwitch");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // The requested state is copied as given, and both the channel and node references are
            // converted to paths.
            ctrAvailableActions.get("BswMJ1939DcmRequestedState").var.setValue(object.getBswMJ1939DcmRequestedState());
            ctrAvailableActions.get("BswMJ1939DcmChannelRef").ref.setValue(addAsPath(object.getBswMJ1939DcmChannelRef()));
            ctrAvailableActions.get("BswMJ1939DcmNodeRef").ref.setValue(addAsPath(object.getBswMJ1939DcmNodeRef()));
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMJ1939RmStateSwitch(BswMJ1939RmStateSwitch object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMJ1939RmStateSwitch");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // Same layout as the Dcm case, but the Rm variables and references are filled.
            ctrAvailableActions.get("BswMJ1939RmRequestedState").var.setValue(object.getBswMJ1939RmRequestedState());
            ctrAvailableActions.get("BswMJ1939RmChannelRef").ref.setValue(addAsPath(object.getBswMJ1939RmChannelRef()));
            ctrAvailableActions.get("BswMJ1939RmNodeRef").ref.setValue(addAsPath(object.getBswMJ1939RmNodeRef()));
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMLinScheduleSwitch(BswMLinScheduleSwitch object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMLinScheduleSwitch");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            ctrAvailableActions.get("BswMLinScheduleRef").ref.setValue(addAsPath(object.getLinScheduleRef()));
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMNMControl(BswMNMControl object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMNMControl");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            ctrAvailableActions.get("BswMComMNetworkHandleRef").ref.setValue(addAsPath(object.getComMNetworkHandleRef()));
            // The network handle is stored as a path reference, while the NM action is copied as a
            // plain value.
            ctrAvailableActions.get("BswMNMAction").var.setValue(object.getNMAction());
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMPduGroupSwitch(BswMPduGroupSwitch object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMPduGroupSwitch");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // A missing reinit flag is stored as the string "false", so the variable is always
            // written.
            if (object.getPduGroupSwitchReinit() != null) {
                ctrAvailableActions.get("BswMPduGroupSwitchReinit").var.setValue(object.getPduGroupSwitchReinit());
            } else {
                ctrAvailableActions.get("BswMPduGroupSwitchReinit").var.setValue("false");
            }

            // Unlike the deadline-monitoring case, both null and empty lists are skipped here, so
            // a missing list does not abort serialization.
            if (object.getDisabledPduGroupRefs() != null && !object.getDisabledPduGroupRefs().isEmpty()) {
                for (String ref : object.getDisabledPduGroupRefs()) {
                    ctrAvailableActions.get("BswMDisabledPduGroupRef").ref.addValue(addAsPath(ref));

                }
            }

            if (object.getEnabledPduGroupRefs() != null && !object.getEnabledPduGroupRefs().isEmpty()) {
                for (String ref : object.getEnabledPduGroupRefs()) {
                    ctrAvailableActions.get("BswMEnabledPduGroupRef").ref.addValue(addAsPath(ref));
                }
            }

            return ctrAction;
        }

        @Override
        public DCtxt caseBswMPduRouterControl(BswMPduRouterControl object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMPduRouterControl");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // The variable key "BswPduRouterAction" is used exactly as the configuration node
            // names it.
            ctrAvailableActions.get("BswPduRouterAction").var.setValue(object.getBswPduRouterAction());
            // The reference node is fetched once and reused for every append. A null list throws
            // in the loop and is reported by serialize.
            DCtxt ctrPduRoutingPathGroupRefs = ctrAvailableActions.get("BswMPduRoutingPathGroupRef");
            for (String ref : object.getPduRoutingPathGroupRefs()) {
                ctrPduRoutingPathGroupRefs.ref.addValue(addAsPath(ref));
            }
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMRteSwitch(BswMRteSwitch object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMRteSwitch");
            // The switch port is resolved as a SwitchPort with the facade's switch-port serializer
            // before the switched mode is written as a path.
            CrossReferenceSerializationHelper.of(SwitchPort.class, object).serializeReference(object.getRteSwitchPortRef(),
                    getSerializerFacade().getSerializerSwitchPort(), ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).get("BswMRteSwitchPortRef").ref);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).get("BswMSwitchedMode").ref.setValue(addAsPath(object.getSwitchedMode()));
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMSchMSwitch(BswMSchMSwitch object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMSchMSwitch");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // Uses the same switch-port serializer as the RTE switch case but writes into
            // BswMSchMSwitchPortRef. The switched mode is then stored as a path reference.
            CrossReferenceSerializationHelper.of(SwitchPort.class, object).serializeReference(object.getSchMSwitchPortRef(),
                    getSerializerFacade().getSerializerSwitchPort(), ctrAvailableActions.get("BswMSchMSwitchPortRef").ref);
            ctrAvailableActions.get("BswMSchMSwitchedMode").ref.setValue(addAsPath(object.getSchMSwitchedMode()));
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMSdServerServiceModeRequest(BswMSdServerServiceModeRequest object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMSdServerServiceModeRequest");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // The server methods reference is written as a path, and the service state is copied
            // unchanged.
            ctrAvailableActions.get("BswMSdServerMethodsRef").ref.setValue(addAsPath(object.getSdServerMethodsRef()));
            ctrAvailableActions.get("BswMSdServerServiceState").var.setValue(object.getSdServerServiceState());
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMSdConsumedEventGroupModeRequest(BswMSdConsumedEventGroupModeRequest object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMSdConsumedEventGroupModeRequest");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // The consumed event group reference is written as a path, and its state is copied
            // unchanged.
            ctrAvailableActions.get("BswMSdConsumedEventGroupRef").ref.setValue(addAsPath(object.getSdConsumedEventGroupRef()));
            ctrAvailableActions.get("BswMSdConsumedEventGroupState").var.setValue(object.getSdConsumedEventGroupState());
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMSdClientServiceModeRequest(BswMSdClientServiceModeRequest object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMSdClientServiceModeRequest");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // The client methods reference is written as a path, and the client service state is
            // copied unchanged.
            ctrAvailableActions.get("BswMSdClientMethodsRef").ref.setValue(addAsPath(object.getSdClientMethodsRef()));
            ctrAvailableActions.get("BswMSdClientServiceState").var.setValue(object.getSdClientServiceState());
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMSwitchIPduMode(BswMSwitchIPduMode object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMSwitchIPduMode");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            ctrAvailableActions.get("BswMSwitchIPduModeRef").ref.setValue(addAsPath(object.getSwitchIPduModeRef()));
            // The mode value written here comes from getType.
            ctrAvailableActions.get("BswMSwitchIPduModeValue").var.setValue(object.getType());
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMTimerControl(BswMTimerControl object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMTimerControl");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // The timer action and timer value are copied as given before the timer reference is
            // resolved.
            ctrAvailableActions.get("BswMTimerAction").var.setValue(object.getTimerAction());
            ctrAvailableActions.get("BswMTimerValue").var.setValue(object.getTimerValue());
            // The timer reference is resolved as a BswMTimer and written into BswMTimerRef.
            CrossReferenceSerializationHelper.of(BswMTimer.class, object).serializeReference(object.getTimerRef(),
                    getSerializerFacade().getSerializerModeRequestPort(), ctrAvailableActions.get("BswMTimerRef").ref);
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMTriggerIPduSend(BswMTriggerIPduSend object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMTriggerIPduSend");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);

            // There is no null or empty guard. An empty list adds nothing, while a null list
            // throws and is reported by serialize.
            for (String ref : object.getTriggeredIPduRefs()) {
                ctrAvailableActions.get("BswMTriggeredIPduRef").ref.addValue(addAsPath(ref));
            }
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMUserCallout(BswMUserCallout object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMUserCallout");
            // trim drops surrounding whitespace, so "  MyCallout " is stored as "MyCallout". A
            // null callout name throws here after the container and its choice have already been
            // created.
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).get("BswMUserCalloutFunction").var.setString(object.getUserCalloutFunction().trim());
            return ctrAction;
        }

        @Override
        public DCtxt caseBswMClearEventRequest(BswMClearEventRequest object) {
            DCtxt ctrAction = createAction(object);
            ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS).chc.setSelection("BswMClearEventRequest");
            DCtxt ctrAvailableActions = ctrAction.get(Constants.BSWM_AVAILABLE_ACTIONS);
            // The target Ref is taken before resolution so the helper can write the resolved
            // EventRequestPort reference into it with the facade's event-request-port serializer.
            Ref ref = ctrAvailableActions.get("BswMClearEventRequestPortRef").ref;
            CrossReferenceSerializationHelper.of(EventRequestPort.class, object).serializeReference(object.getClearEventRequestPortRef(),
                    getSerializerFacade().getSerializerEventRequestPort(), ref);
            return ctrAction;
        }
    };
}
