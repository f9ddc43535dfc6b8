/*
 * Turns one mode request port configuration container into a ModeRequestPort model object.
 * allocate reads the port's mode request source subcontainer, and portSwitch maps that
 * subcontainer's name to a ModeRequestSourceEnum constant and dispatches to a case method. Each
 * case method creates the matching port subtype through BswMDslFactory and copies its references
 * or values. allocate then adds the name, the request processing mode, an optional init value and
 * an optional comment. Init values come from a static map that picks a builder by the name of the
 * chosen init value container. Data mappings are resolved through the BswMEcuModel held by the
 * superclass.
 */
package eb.tresos.bswmas.model.preprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.Ref;
import dreisoft.tresos.lib2.errorlog.ErrorLog;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclaration;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclarationGroupPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.computationmethod.ICompuMethod;

import eb.tresos.bswm.bswMDsl.BswMBswModeNotification;
import eb.tresos.bswm.bswMDsl.BswMCanSMIndication;
import eb.tresos.bswm.bswMDsl.BswMComMIndication;
import eb.tresos.bswm.bswMDsl.BswMComMPncRequest;
import eb.tresos.bswm.bswMDsl.BswMDcmComModeCurrentState;
import eb.tresos.bswm.bswMDsl.BswMDcmComModeRequest;
import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswm.bswMDsl.BswMEcuMWakeupSource;
import eb.tresos.bswm.bswMDsl.BswMEthIfPortGroupLinkStateChg;
import eb.tresos.bswm.bswMDsl.BswMEthSMIndication;
import eb.tresos.bswm.bswMDsl.BswMFrSMIndication;
import eb.tresos.bswm.bswMDsl.BswMGenericRequest;
import eb.tresos.bswm.bswMDsl.BswMJ1939DcmBroadcastStatus;
import eb.tresos.bswm.bswMDsl.BswMJ1939NmIndication;
import eb.tresos.bswm.bswMDsl.BswMLinSMIndication;
import eb.tresos.bswm.bswMDsl.BswMLinScheduleIndication;
import eb.tresos.bswm.bswMDsl.BswMLinTpModeRequest;
import eb.tresos.bswm.bswMDsl.BswMNmIfCarWakeUpIndication;
import eb.tresos.bswm.bswMDsl.BswMNvMJobModeIndication;
import eb.tresos.bswm.bswMDsl.BswMNvMRequest;
import eb.tresos.bswm.bswMDsl.BswMRteSwitchAckNotification;
import eb.tresos.bswm.bswMDsl.BswMSdClientServiceCurrentState;
import eb.tresos.bswm.bswMDsl.BswMSdConsumedEventGroupCurrentState;
import eb.tresos.bswm.bswMDsl.BswMSdEventHandlerCurrentState;
import eb.tresos.bswm.bswMDsl.BswMSwcModeNotification;
import eb.tresos.bswm.bswMDsl.BswMSwcModeRequest;
import eb.tresos.bswm.bswMDsl.BswMValue;
import eb.tresos.bswm.bswMDsl.BswMWdgMRequestPartitionReset;
import eb.tresos.bswm.bswMDsl.CompuScaleValue;
import eb.tresos.bswm.bswMDsl.ModeDeclarationValue;
import eb.tresos.bswm.bswMDsl.ModeInitValue;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.VariableRequestPort;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.model.exception.BswMAllocationException;
import eb.tresos.bswmas.util.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 *
 * Allocator that allocates {@link ModeRequestPort}.
 *
 *
 */
class ModeRequestPortAllocator extends AbstractAllocator<ModeRequestPort> {

    /**
     * Replaces a negative BswMModeRequesterId in the generic request case; see
     * getPositiveIntOrDefault.
     */
    private static final int MODE_REQUEST_PORT_MODE_REQUESTER_ID_DEFAULT_VALUE = 0;
    /**
     * Replaces a negative BswMRequestedModeMax in the generic request case.
     */
    private static final int MODE_REQUEST_PORT_REQUESTED_MODE_MAX_DEFAULT_VALUE = 1;

    /**
     * Built once when the class loads and shared by all instances. Keys are the possible names of
     * the container chosen in BswMModeInitValue. Each function turns that container into a
     * BswMValue, and some of them can return null.
     */
    private static Map<String, Function<DCtxt, BswMValue>> mapChoiceBswMValueFunction = buildChoiceBswMValueFunctionsMap();

    /**
     * Registers three builders, one per init value choice name; getInitValue looks them up by the
     * chosen container's name.
     */
    private static Map<String, Function<DCtxt, BswMValue>> buildChoiceBswMValueFunctionsMap() {
        Map<String, Function<DCtxt, BswMValue>> map = new HashMap<>();
        map.put("BswMBswModeInitValue", ModeRequestPortAllocator::getBswMBswModeInitValue);
        map.put("BswMSwcModeInitValue", ModeRequestPortAllocator::getBswMSwcModeInitValue);
        map.put("BswMCompuScaleModeValue", ModeRequestPortAllocator::getBswMCompuScaleModeValue);
        return map;
    }

    /**
     * The ECU model passed here is later reached through getBswMEcuModel when data mappings are
     * resolved.
     */
    public ModeRequestPortAllocator(final IAllocationFrontend allocationFrontend, final BswMEcuModel bswmEcuModel) {
	super(allocationFrontend, bswmEcuModel);
    }

    /**
     * The port object must exist before anything else is set, so portSwitch runs first and
     * everything after it writes into the returned instance. An unrecognised or unsupported source
     * type ends allocation with a BswMAllocationException before any attribute is set.
     */
    @Override
    public ModeRequestPort allocate(DCtxt dcTxt) {
	/*
	 * Get the mode request source to extend object.
	 */
	DCtxt ctrSource = dcTxt.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);

	/*
	 * Based on the mode request source start allocating.
	 */
	ModeRequestPort port = portSwitch(ctrSource);
	// A null or empty container name does not become an empty name; the port is flagged with
	// hasNoName and its name stays unset.
	String name = dcTxt.getName();
	if (Strings.isNullOrEmpty(name)) {
	    port.setHasNoName(true);
	} else {
	    port.setName(name);
	}

	/*
	 * Set request processing attribute.
	 */
	DCtxt varRequestProcessing = dcTxt.get(Constants.ECUC_PORT__MODE_REQUEST_PROCESSING);
	// Only an exact match with the deferred ECUC constant yields deferred processing. Any other
	// string, including null, maps to immediate, because equals called on the constant returns
	// false for null.
	port.setRequestProcessing(
		Constants.ECUC_PORT__MODE_REQUEST_PROCESSING_DEFERRED.equals(varRequestProcessing.var.getString())
			? Constants.MODEL_PORT__MODE_REQUEST_PROCESSING_DEFERRED : Constants.MODEL_PORT__MODE_REQUEST_PROCESSING_IMMEDIATE);

	/*
	 * Set init value if not null.
	 */
	BswMValue initValue = getInitValue(dcTxt);
	// The init value is computed for every port but is only kept when the port is a
	// VariableRequestPort; for other port types it is built and dropped.
	if (initValue != null) {
	    ModeInitValue modeInitValue = BswMDslFactory.eINSTANCE.createModeInitValue();
	    modeInitValue.setValue(initValue);

	    if (port instanceof VariableRequestPort) {
		VariableRequestPort vrp = (VariableRequestPort) port;
		vrp.setInitValue(modeInitValue);
	    }
	}

	/*
	 * Add comment if any.
	 */
	Optional.ofNullable(createComment(dcTxt))
	.ifPresent(comment -> port.setComment(comment));

	return port;
    }

    /**
     * Switches between allocations of subclasses based on the mode request source. <br>
     * Each case represents a mode request source.
     *
     * @param ctrSource the mode request source container
     * @return the allocated port
     */
    private ModeRequestPort portSwitch(final DCtxt ctrSource) {
	// The enum constant is looked up from the source container's name, so the container must be
	// named after a known source type; a null result is reported as an unrecognised type.
	ModeRequestSourceEnum sourceType = ModeRequestSourceEnum.getByName(ctrSource.getName());
	if (sourceType == null) {
	    throw new BswMAllocationException("The mode request source type was not recognized.");
	}
	// Each branch receives the source subcontainer, not the port container, so reference names are
	// resolved relative to the source.
	switch (sourceType) {
	case BSWM_BSW_MODE_NOTIFICATION:
	    return caseBswModeNotificationPort(ctrSource);
	case BSWM_CAN_SM_INDICATION:
	    return caseCanSMIndicationPort(ctrSource);
	case BSWM_COMM_INDICATION:
	    return caseComMIndicationPort(ctrSource);
	case BSWM_COMM_PNC_REQUEST:
	    return caseComMPncRequestPort(ctrSource);
	case BSWM_DCM_COM_MODE_CURRENT_STATE:
	    return caseBswMDcmComModeCurrentState(ctrSource);
	case BSWM_DCM_COM_MODE_REQUEST:
	    return caseDcmComModeRequestPort(ctrSource);
	case BSWM_DCM_SESSION_MODE_REQUEST:
	    return caseBswMDcmSessionModeRequest(ctrSource);
	case BSWM_DCM_RESET_MODE_REQUEST:
	    return caseBswMDcmResetModeRequest(ctrSource);
	case BSWM_DCM_APPLICATION_UPDATED_INDICATION:
	    return caseBswMDcmApplicationUpdated(ctrSource);
	case BSWM_ECUM_INDICATION:
	    return caseEcuMIndicationPort(ctrSource);
	case BSWM_ECUM_WAKEUP_SOURCE:
	    return caseEcuMWakeupSourcePort(ctrSource);
	case BSWM_ETH_IF_PORT_GROUP_LINK_STATE_CHG:
	    return caseEthIfPortGroupLinkStateChg(ctrSource);
	case BSWM_ETH_SM_INDICATION:
	    return caseEthSMIndicationPort(ctrSource);
	case BSWM_FR_SM_INDICATION:
	    return caseFrSMIndicationPort(ctrSource);
	case BSWM_GENERIC_REQUEST:
	    return caseGenericRequestPort(ctrSource);
	case BSWM_J1939_DCM_BROADCAST_STATUS:
	    return caseJ1939DcmBroadcastStatus(ctrSource);
	case BSWM_J1939_NM_INDICATION:
	    return caseJ1939NmIndication(ctrSource);
	case BSWM_LIN_SCHEDULE_INDICATION:
	    return caseLinScheduleIndicationPort(ctrSource);
	case BSWM_LIN_SM_INDICATION:
	    return caseLinSMIndicationPort(ctrSource);
	case BSWM_LIN_TP_MODE_REQUEST:
	    return caseLinTpModeRequestPort(ctrSource);
	case BSWM_NM_IF_CAR_WAKE_UP_INDICATION:
	    return caseNmIfCarWakeUpIndicationPort(ctrSource);
	case BSWM_NVM_JOB_MODE_INDICATION:
	    return caseNvMJobModeIndicationPort(ctrSource);
	case BSWM_NVM_REQUEST:
	    return caseNvMRequestPort(ctrSource);
	case BSWM_RTE_SWITCH_ACK_NOTIFICATION:
	    return caseRteSwitchAckNotificationPort(ctrSource);
	case BSWM_SD_CLIENT_SERVICE_CURRENT_STATE:
	    return caseSdClientServiceCurrentStatePort(ctrSource);
	case BSWM_SD_CONSUMED_EVENT_GROUP_CURRENT_STATE:
	    return caseSdConsumedEventGroupCurrentStatePort(ctrSource);
	case BSWM_SD_EVENT_HANDLER_CURRENT_STATE:
	    return caseSdEventHandlerCurrentStatePort(ctrSource);
	case BSWM_SWC_MODE_NOTIFICATION:
	    return caseSwcModeNotificationPort(ctrSource);
	case BSWM_SWC_MODE_REQUEST:
	    return caseSwcModeRequestPort(ctrSource);
	case BSWM_TIMER:
	    return caseTimer(ctrSource);
	case BSWM_WDGM_REQUEST_PARTITION_RESET:
	    return caseWdgMRequestPartitionResetPort(ctrSource);
	// Reached for enum constants that have no branch above; the message includes the constant's
	// name.
	default:
	    throw new BswMAllocationException(
		    "The mode reqest source: " + sourceType.name() + " is not supported.");
	}
    }

    /**
     * The reference path and the data mapping both come from the same
     * BswMBswModeDeclarationGroupPrototypeRef parameter.
     */
    private ModeRequestPort caseBswModeNotificationPort(final DCtxt ctrPort) {
	BswMBswModeNotification port = BswMDslFactory.eINSTANCE.createBswMBswModeNotification();
	port.setBswMBswModeDeclarationGroupPrototypeRef(
		getReferenceValue(ctrPort, "BswMBswModeDeclarationGroupPrototypeRef"));
	// getDataMapping takes the parameter context itself rather than the path string, so it can
	// resolve the referenced entity.
	port.setDataMapping(getDataMapping(ctrPort.get("BswMBswModeDeclarationGroupPrototypeRef")));
	return port;
    }

    /**
     * Like most single reference cases below, this copies one reference path; getReferenceValue
     * yields an empty string when no path is set, so the port attribute is never null.
     */
    private ModeRequestPort caseCanSMIndicationPort(final DCtxt ctrPort) {
	BswMCanSMIndication port = BswMDslFactory.eINSTANCE.createBswMCanSMIndication();
	port.setBswMCanSMChannelRef(getReferenceValue(ctrPort, "BswMCanSMChannelRef"));
	return port;
    }

    private ModeRequestPort caseComMIndicationPort(final DCtxt ctrPort) {
	BswMComMIndication port = BswMDslFactory.eINSTANCE.createBswMComMIndication();
	port.setBswMComMChannelRef(getReferenceValue(ctrPort, "BswMComMChannelRef"));
	return port;
    }

    private ModeRequestPort caseComMPncRequestPort(final DCtxt ctrPort) {
	BswMComMPncRequest port = BswMDslFactory.eINSTANCE.createBswMComMPncRequest();
	port.setBswMComMPncRef(getReferenceValue(ctrPort, "BswMComMPncRef"));
	return port;
    }

    private ModeRequestPort caseBswMDcmComModeCurrentState(final DCtxt ctrModeRequestSource) {
	BswMDcmComModeCurrentState port = BswMDslFactory.eINSTANCE.createBswMDcmComModeCurrentState();
	port.setBswMDcmComMChannelRef(getReferenceValue(ctrModeRequestSource, "BswMDcmComMChannelRef"));
	return port;
    }

    private ModeRequestPort caseDcmComModeRequestPort(final DCtxt ctrPort) {
	BswMDcmComModeRequest port = BswMDslFactory.eINSTANCE.createBswMDcmComModeRequest();
	port.setBswMDcmComMChannelRef(getReferenceValue(ctrPort, "BswMDcmComMChannelRef"));
	return port;
    }

    /**
     * The session mode, reset mode and application updated sources carry no attributes, so the
     * container argument is not read.
     */
    private ModeRequestPort caseBswMDcmSessionModeRequest(final DCtxt ctrModeRequestSource) {
	return BswMDslFactory.eINSTANCE.createBswMDcmSessionModeRequest();
    }

    private ModeRequestPort caseBswMDcmResetModeRequest(final DCtxt ctrModeRequestSource) {
	return BswMDslFactory.eINSTANCE.createBswMDcmResetModeRequest();
    }

    private ModeRequestPort caseBswMDcmApplicationUpdated(final DCtxt ctrModeRequestSource) {
	return BswMDslFactory.eINSTANCE.createBswMDcmApplicationUpdated();
    }

    /**
     * The EcuM indication port has no attributes to copy.
     */
    private ModeRequestPort caseEcuMIndicationPort(final DCtxt ctrPort) {
	return BswMDslFactory.eINSTANCE.createBswMEcuMIndication();
    }

    private ModeRequestPort caseEcuMWakeupSourcePort(final DCtxt ctrPort) {
	BswMEcuMWakeupSource port = BswMDslFactory.eINSTANCE.createBswMEcuMWakeupSource();
	port.setBswMEcuMWakeupSrcRef(getReferenceValue(ctrPort, "BswMEcuMWakeupSrcRef"));
	return port;
    }

    private ModeRequestPort caseEthIfPortGroupLinkStateChg(final DCtxt ctrPort) {
	BswMEthIfPortGroupLinkStateChg port = BswMDslFactory.eINSTANCE.createBswMEthIfPortGroupLinkStateChg();
	port.setBswMEthIfSwitchPortGroupRef(getReferenceValue(ctrPort, "BswMEthIfSwitchPortGroupRef"));
	return port;
    }

    private ModeRequestPort caseEthSMIndicationPort(final DCtxt ctrPort) {
	BswMEthSMIndication port = BswMDslFactory.eINSTANCE.createBswMEthSMIndication();
	port.setBswMEthSMChannelRef(getReferenceValue(ctrPort, "BswMEthSMChannelRef"));
	return port;
    }

    private ModeRequestPort caseFrSMIndicationPort(final DCtxt ctrPort) {
	BswMFrSMIndication port = BswMDslFactory.eINSTANCE.createBswMFrSMIndication();
	port.setBswMFrSMChannelRef(getReferenceValue(ctrPort, "BswMFrSMChannelRef"));
	return port;
    }

    /**
     * Both integers pass through getPositiveIntOrDefault. For example, a requester id of -1
     * becomes 0 and logs an error, while a requested mode max of 5 is kept as 5.
     */
    private ModeRequestPort caseGenericRequestPort(final DCtxt ctrPort) {
	BswMGenericRequest port = BswMDslFactory.eINSTANCE.createBswMGenericRequest();
	int modeRequesterId = getPositiveIntOrDefault(ctrPort, "BswMModeRequesterId", MODE_REQUEST_PORT_MODE_REQUESTER_ID_DEFAULT_VALUE);
	int requestedModeMax = getPositiveIntOrDefault(ctrPort, "BswMRequestedModeMax", MODE_REQUEST_PORT_REQUESTED_MODE_MAX_DEFAULT_VALUE);
	port.setBswMModeRequesterId(modeRequesterId);
	port.setBswMRequestedModeMax(requestedModeMax);
	return port;
    }

    private ModeRequestPort caseJ1939DcmBroadcastStatus(final DCtxt ctrPort) {
	BswMJ1939DcmBroadcastStatus port = BswMDslFactory.eINSTANCE.createBswMJ1939DcmBroadcastStatus();
	port.setBswMJ1939DcmChannelRef(getReferenceValue(ctrPort, "BswMJ1939DcmChannelRef"));
	return port;
    }

    /**
     * This source needs two references, a channel and a node, and each is read independently and
     * may be empty.
     */
    private ModeRequestPort caseJ1939NmIndication(final DCtxt ctrPort) {
	BswMJ1939NmIndication port = BswMDslFactory.eINSTANCE.createBswMJ1939NmIndication();
	port.setBswMJ1939NmChannelRef(getReferenceValue(ctrPort, "BswMJ1939NmChannelRef"));
	port.setBswMJ1939NmNodeRef(getReferenceValue(ctrPort, "BswMJ1939NmNodeRef"));
	return port;
    }

    /**
     * Zero is accepted, because only values below zero are replaced. The replacement is logged
     * through the shared ErrorLog with the field id and the container name, and allocation
     * continues with the default.
     */
    private int getPositiveIntOrDefault(final DCtxt ctrPort, final String fieldId, final int defaultValue) {
	int intVal = (int) ctrPort.get(fieldId).var.getInt();
	if (intVal < 0) {
	    intVal = defaultValue;
	    ErrorLog.INSTANCE.log(String.format(
		    Constants.ERROR_INVALID_VALUE_GENERIC,
		    fieldId, ctrPort.getName()));
	}

	return intVal;
    }

    private ModeRequestPort caseLinScheduleIndicationPort(final DCtxt ctrPort) {
	BswMLinScheduleIndication port = BswMDslFactory.eINSTANCE.createBswMLinScheduleIndication();
	port.setBswMLinScheduleRef(getReferenceValue(ctrPort, "BswMLinScheduleRef"));
	return port;
    }

    private ModeRequestPort caseLinSMIndicationPort(final DCtxt ctrPort) {
	BswMLinSMIndication port = BswMDslFactory.eINSTANCE.createBswMLinSMIndication();
	port.setBswMLinSMChannelRef(getReferenceValue(ctrPort, "BswMLinSMChannelRef"));
	return port;
    }

    private ModeRequestPort caseLinTpModeRequestPort(final DCtxt ctrPort) {
	BswMLinTpModeRequest port = BswMDslFactory.eINSTANCE.createBswMLinTpModeRequest();
	port.setBswMLinTpChannelRef(getReferenceValue(ctrPort, "BswMLinTpChannelRef"));
	return port;
    }

    private ModeRequestPort caseNmIfCarWakeUpIndicationPort(final DCtxt ctrPort) {
	BswMNmIfCarWakeUpIndication port = BswMDslFactory.eINSTANCE.createBswMNmIfCarWakeUpIndication();
	port.setBswMNmChannelRef(getReferenceValue(ctrPort, "BswMNmChannelRef"));
	return port;
    }

    private ModeRequestPort caseNvMJobModeIndicationPort(final DCtxt ctrPort) {
	BswMNvMJobModeIndication port = BswMDslFactory.eINSTANCE.createBswMNvMJobModeIndication();
	// The NvM service is copied as the raw parameter value, not as a reference path.
	port.setBswMNvmService(ctrPort.get("BswMNvmService").var.getValue());
	return port;
    }

    private ModeRequestPort caseNvMRequestPort(final DCtxt ctrPort) {
	BswMNvMRequest port = BswMDslFactory.eINSTANCE.createBswMNvMRequest();
	port.setBswMNvMBlockRef(getReferenceValue(ctrPort, "BswMNvMBlockRef"));
	return port;
    }

    private ModeRequestPort caseRteSwitchAckNotificationPort(final DCtxt ctrPort) {
	BswMRteSwitchAckNotification port = BswMDslFactory.eINSTANCE.createBswMRteSwitchAckNotification();
	// This case reads the Ref object directly and converts it with getCrossReference instead of
	// using a path string like the other cases.
	Ref reference = ctrPort.get("BswMSwitchPortRef").ref;
	port.setBswMRteSwitchPortRef(getCrossReference(reference));
	return port;
    }

    private ModeRequestPort caseSdClientServiceCurrentStatePort(final DCtxt ctrModeRequestSource) {
	BswMSdClientServiceCurrentState port = BswMDslFactory.eINSTANCE.createBswMSdClientServiceCurrentState();
	port.setBswMSdClientMethodsRef(getReferenceValue(ctrModeRequestSource, "BswMSdClientMethodsRef"));
	return port;
    }

    private ModeRequestPort caseSdConsumedEventGroupCurrentStatePort(final DCtxt ctrModeRequestSource) {
	BswMSdConsumedEventGroupCurrentState port = BswMDslFactory.eINSTANCE
		.createBswMSdConsumedEventGroupCurrentState();
	port.setBswMSdConsumedEventGroupRef(
		getReferenceValue(ctrModeRequestSource, "BswMSdConsumedEventGroupRef"));
	return port;
    }

    private ModeRequestPort caseSdEventHandlerCurrentStatePort(final DCtxt ctrModeRequestSource) {
	BswMSdEventHandlerCurrentState port = BswMDslFactory.eINSTANCE.createBswMSdEventHandlerCurrentState();
	port.setBswMSdEventHandlerRef(getReferenceValue(ctrModeRequestSource, "BswMSdEventHandlerRef"));
	return port;
    }

    private ModeRequestPort caseSwcModeNotificationPort(final DCtxt ctrPort) {
	BswMSwcModeNotification port = BswMDslFactory.eINSTANCE.createBswMSwcModeNotification();
	port.setBswMSwcModeNotificationModeDeclarationGroupPrototypeRef(getReferenceValue(ctrPort,
		"BswMSwcModeNotificationModeDeclarationGroupPrototypeRef"));
	port.setDataMapping(
		getDataMapping(ctrPort.get("BswMSwcModeNotificationModeDeclarationGroupPrototypeRef")));
	return port;
    }

    /**
     * The port ends up with exactly one of two references. getReferenceValue never returns null,
     * so the filter on emptiness decides the branch. A non-empty mode declaration group prototype
     * reference is stored together with its data mapping. An empty one, for example "", falls
     * through to orElseGet, which stores the variable data prototype reference instead.
     */
    private ModeRequestPort caseSwcModeRequestPort(final DCtxt ctrPort) {
	BswMSwcModeRequest port = BswMDslFactory.eINSTANCE.createBswMSwcModeRequest();
	String refValue = getReferenceValue(ctrPort, "BswMSwcModeRequestModeDeclarationGroupPrototypeRef");

	return Optional.ofNullable(refValue)
		.filter(reference -> !reference.isEmpty())
		.map(reference -> {
		    port.setBswMSwcModeRequestModeDeclarationGroupPrototypeRef(reference);
		    port.setDataMapping(getDataMapping(
			    ctrPort.get("BswMSwcModeRequestModeDeclarationGroupPrototypeRef")));
		    return port;
		})
		.orElseGet(() -> {
		    port.setBswMSwcModeRequestVariableDataPrototypeRef(
			    getReferenceValue(ctrPort, "BswMSwcModeRequestVariableDataPrototypeRef"));
		    return port;
		});
    }

    /**
     * The timer port has no attributes; the container is not read.
     */
    private ModeRequestPort caseTimer(final DCtxt ctrPort) {
	return BswMDslFactory.eINSTANCE.createBswMTimer();
    }

    /**
     * Unlike the other reference cases, an empty OS application reference is not stored; the
     * attribute is left unset.
     */
    private ModeRequestPort caseWdgMRequestPartitionResetPort(final DCtxt ctrPort) {
	BswMWdgMRequestPartitionReset port = BswMDslFactory.eINSTANCE.createBswMWdgMRequestPartitionReset();
	Optional.ofNullable(getReferenceValue(ctrPort, "BswMWdgMOsApplicationRef"))
	.filter(osAppRef -> !osAppRef.isEmpty())
	.ifPresent(osAppRef -> port.setBswMWdgMOsApplicationRef(osAppRef));
	return port;
    }

    /**
     * Gets the init value from the BswMModeInitValue choice, or null if none is configured.
     *
     * @param ctrModeRequestPort the mode request port container
     */
    public static BswMValue getInitValue(final DCtxt ctrModeRequestPort) {
	// The BswMModeInitValue parameter must be both enabled and existing, otherwise the result is
	// null. Its choice is resolved to the selected container, and that container's name picks the
	// builder from mapChoiceBswMValueFunction. A builder that cannot resolve its reference also
	// yields null, which allocate treats as having no init value.
	return Optional.of(ctrModeRequestPort)
		.filter(configurationContainer -> configurationContainer.any.isEnabled("BswMModeInitValue"))
		.filter(configurationContainer -> configurationContainer.any.isExisting("BswMModeInitValue"))
		.map(configurationContainer -> configurationContainer.get("BswMModeInitValue").chc.toContainer())
		.map(choice -> mapChoiceBswMValueFunction.getOrDefault(choice.getName(), null).apply(choice))
		.orElse(null);
    }

    /**
     * A value is produced only when BswMCompuMethodRef has a non-null value and resolves to an
     * ICompuMethod. The result pairs the compu method's short name with the BswMCompuConstText
     * string; any failed step returns null.
     */
    private static BswMValue getBswMCompuScaleModeValue(final DCtxt choice) {
	return Optional.ofNullable(choice.get("BswMCompuMethodRef"))
		.filter(reference -> Objects.nonNull(reference.ref.getValue()))
		.map(DataModelAccess::getReferencedEntity)
		.filter(entity -> entity instanceof ICompuMethod)
		.map(entity -> (ICompuMethod) entity)
		.map(entity -> {
		    CompuScaleValue compuScaleValue = BswMDslFactory.eINSTANCE.createCompuScaleValue();
		    compuScaleValue.setCompuMethodShortName(entity.getShortName());
		    final String vtText = choice.get("BswMCompuConstText").var.getString();
		    compuScaleValue.setValue(vtText);
		    return compuScaleValue;
		}).orElse(null);
    }

    /**
     * This always returns a string value, never null. The configured mode text is trimmed, so "
     * RUN " becomes "RUN", and a null string becomes "".
     */
    private static BswMValue getBswMBswModeInitValue(final DCtxt choice) {
	BswMValue initValue = BswMDslFactory.eINSTANCE.createStringValue();
	String value = Optional.ofNullable(choice.get("BswMBswModeInitValueMode").var.getString())
		.map(String::trim)
		.orElse("");
	initValue.setValue(value);
	return initValue;
    }

    /**
     * A value is produced only when the reference resolves to an IModeDeclaration. The group short
     * name comes from the declaration's owning group, and the value is the declaration's own short
     * name; otherwise null is returned.
     */
    private static BswMValue getBswMSwcModeInitValue(final DCtxt choice) {
	return Optional.ofNullable(choice.get("BswMSwcModeInitValueRef"))
		.filter(references -> Objects.nonNull(references.ref.getValue()))
		.map(DataModelAccess::getReferencedEntity)
		.filter(entity -> entity instanceof IModeDeclaration)
		.map(entity -> (IModeDeclaration) entity)
		.map(entity -> {
		    ModeDeclarationValue modeInitValue = BswMDslFactory.eINSTANCE.createModeDeclarationValue();
		    modeInitValue.setModeDeclarationGroupShortName(
			    entity.getModeDeclarationGroupOfModeDeclaration().getShortName());
		    modeInitValue.setValue(entity.getShortName());
		    return modeInitValue;
		}).orElse(null);
    }

    /**
     * Normalises a missing path to "" so that case methods and the emptiness checks in the SWC
     * mode request and WdgM cases never see null.
     */
    private String getReferenceValue(final DCtxt parent, final String attribute) {
	return Optional.ofNullable(getReferencePath(parent, attribute))
		.orElse("");
    }

    /**
     * The referenced entity is treated as a mode declaration group prototype, and its type is
     * passed to the ECU model for the mapping. When the reference resolves to nothing,
     * DEFAULT_DATA_MAPPING is returned instead.
     */
    private String getDataMapping(final DCtxt ref) {
	IEntity entity = DataModelAccess.getReferencedEntity(ref);
	if (entity != null) {
	    IModeDeclarationGroupPrototype mdgp = (IModeDeclarationGroupPrototype) entity;
	    return getBswMEcuModel().getDataMapping(mdgp.getType());
	}
	return Constants.DEFAULT_DATA_MAPPING;
    }
}
