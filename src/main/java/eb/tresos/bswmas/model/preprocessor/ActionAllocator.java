/*
 * Builds one BswM DSL Action object from a configuration context in which exactly one kind of
 * available action has been selected. allocate looks up the BSWM_AVAILABLE_ACTIONS child, maps
 * that child's name to an ActionEnum constant and dispatches to a matching case method. Each case
 * method creates the DSL type through BswMDslFactory.eINSTANCE and names it after the context two
 * levels above the choice. It then copies parameter values as strings, reference paths passed
 * through the inherited removeAsPathPrefix, or port and timer cross-references resolved by the
 * inherited getCrossReference. The class keeps no state of its own beyond what the
 * AbstractAllocator constructor stores, so calls to allocate are independent of one another.
 */
package eb.tresos.bswmas.model.preprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.Ref;

import eb.tresos.bswm.bswMDsl.Action;
import eb.tresos.bswm.bswMDsl.BswMClearEventRequest;
import eb.tresos.bswm.bswMDsl.BswMComMAllowCom;
import eb.tresos.bswm.bswMDsl.BswMComMModeLimitation;
import eb.tresos.bswm.bswMDsl.BswMComMModeSwitch;
import eb.tresos.bswm.bswMDsl.BswMDeadlineMonitoringControl;
import eb.tresos.bswm.bswMDsl.BswMDslFactory;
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
import eb.tresos.bswm.bswMDsl.BswMTimerControl;
import eb.tresos.bswm.bswMDsl.BswMTriggerIPduSend;
import eb.tresos.bswm.bswMDsl.BswMUserCallout;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.model.exception.BswMAllocationException;
import eb.tresos.bswmas.util.Constants;

import java.util.Collection;
import java.util.Optional;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.common.util.EList;

/**
 * Class for allocating BswMActions from BswMAvailableActions-Context
 * 
 */
class ActionAllocator extends AbstractAllocator<Action> {

    /**
     * The class declares no fields, so the frontend and ECU model are handed unchanged to
     * AbstractAllocator, whose helpers (getCrossReference, removeAsPathPrefix) the case methods
     * rely on.
     */
    public ActionAllocator(IAllocationFrontend allocationFrontend, BswMEcuModel bswmEcuModel) {
        super(allocationFrontend, bswmEcuModel);
    }

    /**
     * Returns a newly created Action for each call. The caller must pass a context that has a
     * BSWM_AVAILABLE_ACTIONS child. That child is the choice container, and every case method
     * receives it rather than dcTxt itself.
     */
    @Override
    public Action allocate(DCtxt dcTxt) {
       
        final DCtxt                  ctrSelectedAction    = dcTxt.get(Constants.BSWM_AVAILABLE_ACTIONS);
        // The kind of action is taken from the choice container's own name, not from any parameter
        // value. If that name maps to a constant that is not listed below, the default branch
        // fails.
        final ActionEnum             selectedAction       = ActionEnum.getByName( ctrSelectedAction.getName() );
        
        // Every branch returns or throws directly, so no case can fall through into the next one.
        switch (selectedAction) {
            case BSWM_COMM_ALLOW_COM_ACTION:               return caseComMAllowComAction              (ctrSelectedAction);
            case BSWM_COMM_MODE_LIMITATION:                return caseComMModeLimitationAction        (ctrSelectedAction);
            case BSWM_COMM_MODE_SWITCH:                    return caseComMModeSwitchAction            (ctrSelectedAction);
            case BSWM_DEADLINE_MONITORING_CONTROL:         return caseDeadLineMonitoringControlAction (ctrSelectedAction);
            case BSWM_ECUM_GO_DOWN:                        return caseEcuMGoDownAction                (ctrSelectedAction);
            case BSWM_ECUM_SELECT_SHUTDOWN_TARGET:         return caseEcuMSelectShutdownTargetAction  (ctrSelectedAction);
            case BSWM_ETH_IF_SWITCH_PORT_GROUP_REQUEST_MODE: return caseEthIfSwitchPortGroupRequestModeAction (ctrSelectedAction);
            case BSWM_J1939_DCM_STATE_SWITCH:              return caseJ1939DcmStateSwitchAction       (ctrSelectedAction);
            case BSWM_J1939_RM_STATE_SWITCH:               return caseJ1939RmStateSwitchAction        (ctrSelectedAction);
            case BSWM_LIN_SCHEDULE_SWITCH:                 return caseLinScheduleSwitchAction         (ctrSelectedAction);
            case BSWM_NM_CONTROL:                          return caseNMControlAction                 (ctrSelectedAction);
            case BSWM_PDU_GROUP_SWITCH:                    return casePduGroupSwitchAction            (ctrSelectedAction);
            case BSWM_PDU_ROUTER_CONTROL:                  return casePduRouterControlAction          (ctrSelectedAction);
            case BSWM_RTE_SWITCH:                          return caseRteSwitchAction                 (ctrSelectedAction);
            case BSWM_RTE_SEND:                            return caseRteSendAction                   (ctrSelectedAction);
            case BSWM_SCHM_SWITCH:                         return caseSchMSwitchAction                (ctrSelectedAction);
            case BSWM_SD_CLIENT_SERVICE_MODE_REQUEST:      return caseSdClientServiceModeRequest      (ctrSelectedAction);
            case BSWM_SD_CONSUMED_EVENT_GROUP_MODE_REQUEST: return caseSdConsumedEventGroupModeRequest(ctrSelectedAction);
            case BSWM_SD_SERVER_SERVICE_MODE_REQUEST:      return caseSdServerServiceModeRequest      (ctrSelectedAction);
            case BSWM_SWITCH_IPDU_MODE:                    return caseSwitchIPduModeAction            (ctrSelectedAction);
            case BSWM_TIMER_CONTROL:                       return caseTimerControlAction              (ctrSelectedAction);
            case BSWM_TRIGGER_IPDU_SEND:                   return caseTriggerIPduSendAction           (ctrSelectedAction);
            // This branch and the next one do not build anything. They throw
            // BswMAllocationException through their case methods, so configuring either kind stops
            // allocation.
            case BSWM_TRIGGER_SLAVE_RTE_STOP:              return caseTriggerSlaveRteStopAction       (ctrSelectedAction);
            case BSWM_TRIGGER_START_UP_PHASE2:             return caseTriggerStartupPhase2Action      (ctrSelectedAction);
            case BSWM_USER_CALLOUT:                        return caseUserCalloutAction               (ctrSelectedAction);
            case BSWM_CLEAR_EVENT_REQUEST:                 return caseClearEventRequestAction         (ctrSelectedAction);
            // Reached for any ActionEnum constant without a case above. The message includes the
            // constant's name, for example "Unsupported action type:" followed by that name.
            default:
                throw new BswMAllocationException("Unsupported action type:" +  selectedAction.name());
        }        
    }
    
    /**
     * Unlike most builders here, the port is stored as a resolved cross-reference object from
     * getCrossReference instead of a path string.
     */
    private Action caseClearEventRequestAction(final DCtxt ctrSelectedAction) {
        
        BswMClearEventRequest action = BswMDslFactory.eINSTANCE.createBswMClearEventRequest();
        // Every builder names the action after the context two levels above the choice container.
        // This is done because the choice container's own name only identifies the action kind,
        // and that name is shared by all actions of the same kind.
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        Ref       ref  = ctrSelectedAction.get("BswMClearEventRequestPortRef").ref;
        action.setClearEventRequestPortRef( super.getCrossReference(ref) );        
        
        return action;
    }

    /**
     * Copies the allowed flag and the channel reference. The flag is upper-cased, so a stored
     * value of "true" becomes "TRUE".
     */
    private Action caseComMAllowComAction(final DCtxt ctrSelectedAction) {
        
        BswMComMAllowCom action = BswMDslFactory.eINSTANCE.createBswMComMAllowCom();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        // The parameter read here is BswMComAllowed, without the "M" that the local variable name
        // suggests. The string key is what must match the configuration schema.
        final DCtxt  varBswMComMAllowed              = ctrSelectedAction.get("BswMComAllowed");
        final DCtxt  refBswMComMAllowChannelRef      = ctrSelectedAction.get("BswMComMAllowChannelRef");
        action.setComAllowed( varBswMComMAllowed.var.getValue().toUpperCase() );
        action.setComMAllowChannelRef( removeAsPathPrefix( refBswMComMAllowChannelRef.ref.getValue() ) );
        
        return action;
    }
    
    /**
     * Mirrors the allow-com builder: the limit mode is upper-cased, so "true" becomes "TRUE", and
     * the channel reference path goes through removeAsPathPrefix.
     */
    private Action caseComMModeLimitationAction(final DCtxt ctrSelectedAction) {
        
        BswMComMModeLimitation action = BswMDslFactory.eINSTANCE.createBswMComMModeLimitation();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        final DCtxt  varBswMComMLimitMode            = ctrSelectedAction.get("BswMComMLimitMode");
        final DCtxt  refBswMComMLimitChannelRef      = ctrSelectedAction.get("BswMComMLimitChannelRef");
        action.setComMLimitMode( varBswMComMLimitMode.var.getValue().toUpperCase() );
        action.setComMLimitChannelRef( removeAsPathPrefix( refBswMComMLimitChannelRef.ref.getValue() ) );
        
        return action;
    }
    
    /**
     * The requested mode is read with getString and copied as stored, with no upper-casing, unlike
     * the two ComM builders above.
     */
    private Action caseComMModeSwitchAction(final DCtxt ctrSelectedAction) {
        
        BswMComMModeSwitch action = BswMDslFactory.eINSTANCE.createBswMComMModeSwitch();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        final DCtxt  varBswMComMRequestedMode        = ctrSelectedAction.get("BswMComMRequestedMode");
        action.setComMUserRef( removeAsPathPrefix( ctrSelectedAction.get("BswMComMUserRef").ref.getValue() ) );
        action.setComMRequestedMode( varBswMComMRequestedMode.var.getString() );
        
        return action;
    }
    
    /**
     * Both reference lists are optional. When either child context is null, Optional skips it and
     * the matching list stays empty. Entries are appended in the order getEntries returns them.
     */
    private Action caseDeadLineMonitoringControlAction(final DCtxt ctrSelectedAction) {
        
        BswMDeadlineMonitoringControl action = BswMDslFactory.eINSTANCE.createBswMDeadlineMonitoringControl();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        Optional.ofNullable( ctrSelectedAction.get("BswMDisabledDMPduGroupRef"))
                .map( groupReferences -> groupReferences.any.getEntries() )
                .map( Collection::stream )
                .ifPresent(stream -> { 
                    
                    // The list is fetched once from the action and filled directly, so the added
                    // paths end up in the action's own list without a separate setter call.
                    final EList<String> disabledPduGroupRefs = action.getDisabledDMPduGroupRefs(); 
                    
                    stream.map( reference -> reference.ref)
                          .forEach(reference -> {
                                         // Eclipse's Assert.isTrue throws AssertionFailedException
                                         // for an invalid reference. The first invalid entry
                                         // therefore aborts allocation, and any entries added
                                         // before it remain in a half-filled action that is never
                                         // returned.
                                         Assert.isTrue(reference.isValidRef(), "");
                                         disabledPduGroupRefs.add(removeAsPathPrefix(reference.getValue()));
                          });
                });
        
        // Same handling as the disabled list above, including the validity assertion. The two
        // lists are filled independently, so a group reference could appear in both.
        Optional.ofNullable( ctrSelectedAction.get("BswMEnabledDMPduGroupRef"))
                .map( groupReferences -> groupReferences.any.getEntries() )
                .map( Collection::stream )
                .ifPresent(stream -> { 
                    
                    final EList<String> enabledPduGroupRefs = action.getEnabledDMPduGroupRefs(); 
                                        
                    stream.map( reference -> reference.ref)
                          .forEach(reference -> {
                                         Assert.isTrue(reference.isValidRef(), "");
                                         enabledPduGroupRefs.add(removeAsPathPrefix(reference.getValue()));
                                     });
                });

        return action;
    }

    /**
     * Only the EcuM user reference is carried over; it is stored as a path string.
     */
    private Action caseEcuMGoDownAction(final DCtxt ctrSelectedAction) {
        
        BswMEcuMGoDown action = BswMDslFactory.eINSTANCE.createBswMEcuMGoDown();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setEcuMUserIdRef( removeAsPathPrefix( ctrSelectedAction.get("BswMEcuMUserIdRef").ref.getValue() ) );
        
        return action;
    }

    /**
     * The target string decides which extra reference is copied. ECUM_STATE_SLEEP sets only the
     * sleep mode reference, and ECUM_STATE_RESET sets only the reset mode reference. Any other
     * target value sets neither reference.
     */
    private Action caseEcuMSelectShutdownTargetAction(final DCtxt ctrSelectedAction) {

        BswMEcuMSelectShutdownTarget action = BswMDslFactory.eINSTANCE.createBswMEcuMSelectShutdownTarget();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        // The target is read through ctrSelectedAction.get() before looking up
        // BswMEcuMShutdownTarget, unlike the direct lookups used for the two mode references
        // below.
        final String ecuMShutdownTarget = ctrSelectedAction.get().get("BswMEcuMShutdownTarget").var.getString();
        action.setEcuMShutdownTarget(ecuMShutdownTarget);
        // The constant is written first in equals, so a null target string simply matches neither
        // branch instead of throwing.
        if ( "ECUM_STATE_SLEEP".equals(ecuMShutdownTarget)) {
            action.setEcuMSleepModeRef( removeAsPathPrefix( ctrSelectedAction.get("BswMEcuMSleepModeRef").ref.getValue() ) );
        }
        else if ( "ECUM_STATE_RESET".equals(ecuMShutdownTarget)) {
            action.setEcuMResetModeRef( removeAsPathPrefix( ctrSelectedAction.get("BswMEcuMResetModeRef").ref.getValue() ) );
        }

        return action;
    }
   
    /**
     * Copies the transceiver mode string unchanged and the switch port group reference as a path.
     */
    private Action caseEthIfSwitchPortGroupRequestModeAction(final DCtxt ctrSelectedAction) {
        
        BswMEthIfSwitchPortGroupRequestMode action = BswMDslFactory.eINSTANCE.createBswMEthIfSwitchPortGroupRequestMode();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setBswMEthTrcvMode( ctrSelectedAction.get("BswMEthTrcvMode").var.getString() );
        action.setBswMEthIfSwitchPortGroupRef( removeAsPathPrefix( ctrSelectedAction.get("BswMEthIfSwitchPortGroupRef").ref.getValue() ) );
        
        return action;
    }
    
    /**
     * Requires three children: the requested state, which is copied as stored, and the channel and
     * node references, both turned into path strings.
     */
    private Action caseJ1939DcmStateSwitchAction(final DCtxt ctrSelectedAction) {
        
        BswMJ1939DcmStateSwitch action = BswMDslFactory.eINSTANCE.createBswMJ1939DcmStateSwitch();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setBswMJ1939DcmRequestedState(ctrSelectedAction.get("BswMJ1939DcmRequestedState").var.getString());
        action.setBswMJ1939DcmChannelRef(removeAsPathPrefix( ctrSelectedAction.get("BswMJ1939DcmChannelRef").ref.getValue() ) );
        action.setBswMJ1939DcmNodeRef(removeAsPathPrefix( ctrSelectedAction.get("BswMJ1939DcmNodeRef").ref.getValue() ) );

        return action;
    }
    
    /**
     * Same shape as the J1939 Dcm builder, using the Rm parameter names.
     */
    private Action caseJ1939RmStateSwitchAction(final DCtxt ctrSelectedAction) {
        
        BswMJ1939RmStateSwitch action = BswMDslFactory.eINSTANCE.createBswMJ1939RmStateSwitch();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setBswMJ1939RmRequestedState( ctrSelectedAction.get("BswMJ1939RmRequestedState").var.getString());
        action.setBswMJ1939RmChannelRef( removeAsPathPrefix(ctrSelectedAction.get("BswMJ1939RmChannelRef").ref.getValue()));
        action.setBswMJ1939RmNodeRef( removeAsPathPrefix(ctrSelectedAction.get("BswMJ1939RmNodeRef").ref.getValue()));
        
        return action;
    }
    
    /**
     * A single schedule reference is turned into a path string.
     */
    private Action caseLinScheduleSwitchAction(final DCtxt ctrSelectedAction) {
        
        BswMLinScheduleSwitch action = BswMDslFactory.eINSTANCE.createBswMLinScheduleSwitch();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setLinScheduleRef( removeAsPathPrefix( ctrSelectedAction.get("BswMLinScheduleRef").ref.getValue() ) );
        
        return action;
    }
    
    /**
     * The network handle reference comes from BswMComMNetworkHandleRef, and the NM action string
     * is copied unchanged.
     */
    private Action caseNMControlAction(final DCtxt ctrSelectedAction) {
        
        BswMNMControl action = BswMDslFactory.eINSTANCE.createBswMNMControl();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setComMNetworkHandleRef( removeAsPathPrefix( ctrSelectedAction.get("BswMComMNetworkHandleRef").ref.getValue() ));
        action.setNMAction( ctrSelectedAction.get("BswMNMAction").var.getString() );
        
        return action;
    }

    /**
     * Unlike deadline monitoring control, the group references here are not checked with
     * isValidRef before being converted.
     */
    private Action casePduGroupSwitchAction(final DCtxt ctrSelectedAction) {
        
        BswMPduGroupSwitch action = BswMDslFactory.eINSTANCE.createBswMPduGroupSwitch();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        // The reinit flag is optional. An absent child yields "FALSE", and a present value is
        // upper-cased, so "true" becomes "TRUE".
        final String pduGroupSwitchReinit = Optional.ofNullable( ctrSelectedAction.get("BswMPduGroupSwitchReinit") )
                                                    .map( value -> value.var.getString().toUpperCase() )
                                                    .orElse("FALSE");
        
        action.setPduGroupSwitchReinit(pduGroupSwitchReinit);

        Optional.ofNullable( ctrSelectedAction.get("BswMDisabledPduGroupRef"))
                .map( groupReferences -> groupReferences.any.getEntries() )
                .map( Collection::stream )
                .ifPresent(stream -> { 
                                            // The action's list getter is called once per element.
                                            // Paths are added in entry order, and an absent
                                            // BswMDisabledPduGroupRef child leaves the list empty.
                                            stream.map(refBswMDisabledPduGroupRef -> refBswMDisabledPduGroupRef.ref.getValue() )
                                                  .forEach(value -> action.getDisabledPduGroupRefs().add( removeAsPathPrefix( value )) );
                                     });
        
        // Handled the same way as the disabled list, filling the enabled list independently.
        Optional.ofNullable( ctrSelectedAction.get("BswMEnabledPduGroupRef"))
                .map( groupReferences -> groupReferences.any.getEntries() )
                .map( Collection::stream )
                .ifPresent(stream -> { 
                                            stream.map(refBswMEnabledPduGroupRef -> refBswMEnabledPduGroupRef.ref.getValue() )
                                                  .forEach(value -> action.getEnabledPduGroupRefs().add( removeAsPathPrefix( value )) );
                                     });
        return action;
    }
    
    /**
     * The router action string is copied as stored. The routing path group child is required here,
     * since its entries are read without a null check, and those entries are reached through var
     * rather than any.
     */
    private Action casePduRouterControlAction(final DCtxt ctrSelectedAction) {
        
        BswMPduRouterControl action = BswMDslFactory.eINSTANCE.createBswMPduRouterControl();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setBswPduRouterAction( ctrSelectedAction.get("BswPduRouterAction").var.getValue() );
                
        final DCtxt ctrBswMPduRoutingPathGroupRefs = ctrSelectedAction.get("BswMPduRoutingPathGroupRef");
        for (final DCtxt refPduRRoutingPathGroup : ctrBswMPduRoutingPathGroupRefs.var.getEntries()) {
            // Each entry's reference becomes one path string, appended in iteration order. An
            // empty entry collection leaves the list empty.
            action.getPduRoutingPathGroupRefs().add( removeAsPathPrefix( refPduRRoutingPathGroup.ref.getValue() ) );
        }
        
        return action;
    }
    
    /**
     * The port is resolved to a cross-reference object. The switched mode is read from a reference
     * and stored as a path string.
     */
    private Action caseRteSwitchAction(final DCtxt ctrSelectedAction) {
        
        BswMRteSwitch action = BswMDslFactory.eINSTANCE.createBswMRteSwitch();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        // Ref handles are read from the port child and passed to getCrossReference; here the
        // getter is called without the explicit super used in the clear-event builder.
        Ref       ref  = ctrSelectedAction.get("BswMRteSwitchPortRef").ref;
        action.setRteSwitchPortRef( getCrossReference(ref) );
        action.setSwitchedMode( removeAsPathPrefix( ctrSelectedAction.get("BswMSwitchedMode").ref.getValue() ) );
        
        return action;
    }
    
    /**
     * The port parameter is BswMRteModeRequestPortRef even though the setter is setRteSendPortRef,
     * and the mode comes from BswMRequestedModeRef.
     */
    private Action caseRteSendAction(final DCtxt ctrSelectedAction) {
        
        BswMRteSend action = BswMDslFactory.eINSTANCE.createBswMRteSend();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        Ref       ref  = ctrSelectedAction.get("BswMRteModeRequestPortRef").ref;
        action.setRteSendPortRef( getCrossReference(ref) );
        action.setSendMode( removeAsPathPrefix( ctrSelectedAction.get("BswMRequestedModeRef").ref.getValue() ) );
                
        return action;
    }
    
    /**
     * The port is resolved as a cross-reference. The switched mode is read from var, not ref, and
     * still goes through removeAsPathPrefix before being stored.
     */
    private Action caseSchMSwitchAction(final DCtxt ctrSelectedAction) {
        
        BswMSchMSwitch action = BswMDslFactory.eINSTANCE.createBswMSchMSwitch();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        Ref       ref  = ctrSelectedAction.get("BswMSchMSwitchPortRef").ref;
        action.setSchMSwitchPortRef( getCrossReference(ref) );
        action.setSchMSwitchedMode(removeAsPathPrefix( ctrSelectedAction.get("BswMSchMSwitchedMode").var.getValue() ));
        
        return action;
    }
    
    /**
     * Copies the client methods reference as a path and the requested service state value as
     * stored.
     */
    private Action caseSdClientServiceModeRequest(final DCtxt ctrSelectedAction) {
        
        BswMSdClientServiceModeRequest action = BswMDslFactory.eINSTANCE.createBswMSdClientServiceModeRequest();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setSdClientMethodsRef( removeAsPathPrefix( ctrSelectedAction.get("BswMSdClientMethodsRef").ref.getValue() ) );
        action.setSdClientServiceState( ctrSelectedAction.get("BswMSdClientServiceState").var.getValue() );
        
        return action;
    }
    
    /**
     * Copies the consumed event group reference as a path and the requested group state value as
     * stored.
     */
    private Action caseSdConsumedEventGroupModeRequest(final DCtxt ctrSelectedAction) {
        
        BswMSdConsumedEventGroupModeRequest action = BswMDslFactory.eINSTANCE.createBswMSdConsumedEventGroupModeRequest();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setSdConsumedEventGroupRef( removeAsPathPrefix( ctrSelectedAction.get("BswMSdConsumedEventGroupRef").ref.getValue() ) );
        action.setSdConsumedEventGroupState( ctrSelectedAction.get("BswMSdConsumedEventGroupState").var.getValue() );
        
        return action;
    }
    
    /**
     * Copies the server methods reference as a path and the requested service state value as
     * stored.
     */
    private Action caseSdServerServiceModeRequest(final DCtxt ctrSelectedAction) {
        
        BswMSdServerServiceModeRequest action = BswMDslFactory.eINSTANCE.createBswMSdServerServiceModeRequest();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setSdServerMethodsRef( removeAsPathPrefix( ctrSelectedAction.get("BswMSdServerMethodsRef").ref.getValue() ) );
        action.setSdServerServiceState( ctrSelectedAction.get("BswMSdServerServiceState").var.getValue() );
        
        return action;
    }
    
    /**
     * The boolean is turned into upper-case text. For example, true becomes "true" through
     * Boolean.toString and then "TRUE", and false becomes "FALSE".
     */
    private Action caseSwitchIPduModeAction(final DCtxt ctrSelectedAction) {
        
        BswMSwitchIPduMode action = BswMDslFactory.eINSTANCE.createBswMSwitchIPduMode();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setSwitchIPduModeRef(removeAsPathPrefix( ctrSelectedAction.get("BswMSwitchIPduModeRef").ref.getValue() ));
        action.setType( Boolean.toString( 
                                          ctrSelectedAction.get("BswMSwitchIPduModeValue").var.getBool()
                                        )
                                        .toUpperCase()
        );
        
        return action;
    }
      
    /**
     * The timer action string is copied as stored. The timer value is optional: it is only set
     * when the BswMTimerValue child exists, and otherwise the DSL object keeps its default.
     */
    private Action caseTimerControlAction(final DCtxt ctrSelectedAction) {
        
        BswMTimerControl action = BswMDslFactory.eINSTANCE.createBswMTimerControl();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setTimerAction( ctrSelectedAction.get("BswMTimerAction").var.getValue() );
        final DCtxt  ctxt = ctrSelectedAction.get("BswMTimerRef");
        // The reference sits one level below BswMTimerRef and is reached through ctxt.get(). It is
        // resolved as a cross-reference object rather than a path string.
        Ref       ref  = ctxt.get().ref;
        action.setTimerRef(getCrossReference(ref));
        final DCtxt  ctrTimerValue = ctrSelectedAction.get("BswMTimerValue");
        if (ctrTimerValue != null)
            action.setTimerValue( ctrTimerValue.var.getValue() );

        return action;
    }
    
    /**
     * The triggered I-PDU child is required, and its entries are reached through var. Each
     * reference becomes one path string in entry order.
     */
    private Action caseTriggerIPduSendAction(final DCtxt ctrSelectedAction) {
        
        BswMTriggerIPduSend action = BswMDslFactory.eINSTANCE.createBswMTriggerIPduSend();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        final DCtxt ctrTriggeredIPduRefs = ctrSelectedAction.get("BswMTriggeredIPduRef");
        for (final DCtxt refTriggerIPduRef : ctrTriggeredIPduRefs.var.getEntries()) {
            action.getTriggeredIPduRefs().add(removeAsPathPrefix( refTriggerIPduRef.ref.getValue() ));
        }
        
        return action;
    }
    
    /**
     * Throws BswMAllocationException instead of returning an action, so allocate can never return
     * a value for this kind.
     */
    private Action caseTriggerSlaveRteStopAction(final DCtxt ctrSelectedAction) {
        throw new BswMAllocationException("The action TriggerSlaveRteStopAction is not supported.");
    }
    
    /**
     * Throws BswMAllocationException as well, with its own message naming the startup phase 2
     * action.
     */
    private Action caseTriggerStartupPhase2Action(final DCtxt ctrSelectedAction) {
        throw new BswMAllocationException("The action TriggerStartupPhase2 is not supported.");
    }
    
    /**
     * The callout function text is copied with leading and trailing whitespace removed by trim, so
     * "  MyCallout() " becomes "MyCallout()". Whitespace inside the text is kept.
     */
    private Action caseUserCalloutAction(final DCtxt ctrSelectedAction) {
        
        BswMUserCallout action = BswMDslFactory.eINSTANCE.createBswMUserCallout();
        action.setName(ctrSelectedAction.getParent().getParent().getName());
        
        action.setUserCalloutFunction( ctrSelectedAction.get("BswMUserCalloutFunction").var.getValue().trim() );

        return action;
    }
    
}
