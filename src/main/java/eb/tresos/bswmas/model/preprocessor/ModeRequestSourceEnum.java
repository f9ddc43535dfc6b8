/*
 * Lists the supported mode request source kinds, each tied to the exact node name that identifies
 * it in the configuration tree. toString returns that node name rather than the constant
 * identifier.
 */
package eb.tresos.bswmas.model.preprocessor;

enum ModeRequestSourceEnum {

	/**
	 * Each string argument is the node name that getByName compares against; the constant
	 * identifiers themselves are never used in lookups.
	 */
	BSWM_BSW_MODE_NOTIFICATION("BswMBswModeNotification"), BSWM_CAN_SM_INDICATION("BswMCanSMIndication"),
	BSWM_COMM_INDICATION("BswMComMIndication"), BSWM_COMM_PNC_REQUEST("BswMComMPncRequest"),
	BSWM_DCM_APPLICATION_UPDATED_INDICATION("BswMDcmApplicationUpdatedIndication"), BSWM_DCM_COM_MODE_CURRENT_STATE("BswMDcmComModeCurrentState"), BSWM_DCM_COM_MODE_REQUEST("BswMDcmComModeRequest"),
	BSWM_DCM_RESET_MODE_REQUEST("BswMDcmResetModeRequest"), BSWM_DCM_SESSION_MODE_REQUEST("BswMDcmSessionModeRequest"), BSWM_ECUM_INDICATION("BswMEcuMIndication"),
	BSWM_ECUM_WAKEUP_SOURCE("BswMEcuMWakeupSource"), BSWM_ETH_IF_PORT_GROUP_LINK_STATE_CHG("BswMEthIfPortGroupLinkStateChg"),
	BSWM_ETH_SM_INDICATION("BswMEthSMIndication"), BSWM_FR_SM_INDICATION("BswMFrSMIndication"), BSWM_GENERIC_REQUEST("BswMGenericRequest"),
	BSWM_J1939_DCM_BROADCAST_STATUS("BswMJ1939DcmBroadcastStatus"), BSWM_J1939_NM_INDICATION("BswMJ1939NmIndication"),
	BSWM_LIN_SM_INDICATION("BswMLinSMIndication"), BSWM_LIN_SCHEDULE_INDICATION("BswMLinScheduleIndication"), BSWM_LIN_TP_MODE_REQUEST("BswMLinTpModeRequest"),
	BSWM_NM_IF_CAR_WAKE_UP_INDICATION("BswMNmIfCarWakeUpIndication"), BSWM_NVM_JOB_MODE_INDICATION("BswMNvMJobModeIndication"), BSWM_NVM_REQUEST("BswMNvMRequest"),
	BSWM_RTE_SWITCH_ACK_NOTIFICATION("BswMRteSwitchAckNotification"), BSWM_SWC_MODE_NOTIFICATION("BswMSwcModeNotification"), BSWM_SWC_MODE_REQUEST("BswMSwcModeRequest"),
	BSWM_TIMER("BswMTimer"), BSWM_WDGM_REQUEST_PARTITION_RESET("BswMWdgMRequestPartitionReset"), BSWM_SD_EVENT_HANDLER_CURRENT_STATE("BswMSdEventHandlerCurrentState"),
	BSWM_SD_CONSUMED_EVENT_GROUP_CURRENT_STATE("BswMSdConsumedEventGroupCurrentState"), BSWM_SD_CLIENT_SERVICE_CURRENT_STATE("BswMSdClientServiceCurrentState");

	/**
	 * Inside the enum, e.name reads this field, not the identifier returned by name().
	 */
	private final String name;

	ModeRequestSourceEnum(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Searches every constant in a linear scan and compares with equals, so matching is
	 * case-sensitive. A null or unknown name returns null rather than throwing.
	 */
	public static ModeRequestSourceEnum getByName(String name) {
		for (ModeRequestSourceEnum e : ModeRequestSourceEnum.values()) {
			if (e.name.equals(name)) {
				return e;
			}
		}
		return null;
	}
}
