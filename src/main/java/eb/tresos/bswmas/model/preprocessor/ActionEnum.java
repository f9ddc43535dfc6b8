/*
 * Maps each action kind to the name it has in configuration. A name read from configuration can be
 * turned back into a constant, and printing a constant gives that name.
 */
package eb.tresos.bswmas.model.preprocessor;

enum ActionEnum {
    BSWM_COMM_ALLOW_COM_ACTION("BswMComMAllowCom"),
    BSWM_COMM_MODE_LIMITATION("BswMComMModeLimitation"),
    BSWM_COMM_MODE_SWITCH("BswMComMModeSwitch"),
    BSWM_DEADLINE_MONITORING_CONTROL("BswMDeadlineMonitoringControl"),
    BSWM_ECUM_GO_DOWN("BswMEcuMGoDown"),
    BSWM_ECUM_SELECT_SHUTDOWN_TARGET("BswMEcuMSelectShutdownTarget"),
    BSWM_ETH_IF_SWITCH_PORT_GROUP_REQUEST_MODE("BswMEthIfSwitchPortGroupRequestMode"),
    BSWM_LIN_SCHEDULE_SWITCH("BswMLinScheduleSwitch"),
    BSWM_J1939_DCM_STATE_SWITCH("BswMJ1939DcmStateSwitch"),
    BSWM_J1939_RM_STATE_SWITCH("BswMJ1939RmStateSwitch"),
    BSWM_NM_CONTROL("BswMNMControl"),
    BSWM_PDU_GROUP_SWITCH("BswMPduGroupSwitch"),
    BSWM_PDU_ROUTER_CONTROL("BswMPduRouterControl"),
    BSWM_RTE_SWITCH("BswMRteSwitch"),
    BSWM_SCHM_SWITCH("BswMSchMSwitch"),
    BSWM_SWITCH_IPDU_MODE("BswMSwitchIPduMode"),
    BSWM_TRIGGER_IPDU_SEND("BswMTriggerIPduSend"),
    BSWM_TRIGGER_SLAVE_RTE_STOP("BswMTriggerSlaveRTEStop"),
    BSWM_TRIGGER_START_UP_PHASE2("BswMTriggerStartUpPhase2"),
    BSWM_USER_CALLOUT("BswMUserCallout"),
    BSWM_SD_CLIENT_SERVICE_MODE_REQUEST("BswMSdClientServiceModeRequest"),
    BSWM_SD_CONSUMED_EVENT_GROUP_MODE_REQUEST("BswMSdConsumedEventGroupModeRequest"),
    BSWM_SD_SERVER_SERVICE_MODE_REQUEST("BswMSdServerServiceModeRequest"),
    BSWM_RTE_SEND("BswMRteModeRequest"),
    BSWM_TIMER_CONTROL("BswMTimerControl"),
    BSWM_CLEAR_EVENT_REQUEST("BswMClearEventRequest");

    /**
     * The configuration name of the action. toString returns it, so BSWM_RTE_SEND prints as
     * "BswMRteModeRequest" and not as the constant name.
     */
    private final String name;

    private ActionEnum(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Searches all constants in order and compares the stored name exactly, case included. Returns
     * null when nothing matches, and also for a null argument because equals(null) is false.
     * BSWM_RTE_SEND is found by "BswMRteModeRequest", not by "BswMRteSend".
     */
    public static ActionEnum getByName(final String name) {
        for (ActionEnum e : ActionEnum.values()) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }
}
