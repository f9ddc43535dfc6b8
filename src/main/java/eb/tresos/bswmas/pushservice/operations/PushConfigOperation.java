/*
 * Writes the general values held in the "General" memento back into the ECU data context, inside
 * the same transaction as the postprocessor run. doInvoke sets the context and memento fields that
 * the private helpers use, and it only handles BswMPushEvent. The rule and action list maximums
 * become the larger of the memento value and a count taken from the models. Every other value is
 * written only when it differs from the node's current value or the node is missing. Any exception
 * is reported as a message on the event, and the transaction is rolled back.
 */
package eb.tresos.bswmas.pushservice.operations;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractConfigurablePushOperation;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.postprocessor.Postprocessor;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;

/**
 * Operation is responsible for updating BswM ECU configuration<br>
 * <br>
 * It is performed in following steps:<br>
 * 1. perform post-processing on BswM configuration models<br>
 * 2. retrieve data from memento<br>
 * 3. update BswM ECU configuration
 */
public class PushConfigOperation extends AbstractConfigurablePushOperation {

	/**
	 * Label under which all changes of one push are grouped in the transaction.
	 */
	private static final String LABEL_TRANSACTION = "Apply BswM Editor changes (BswM)";
	private static final String GENERAL_MEMENTO_ID = "General";

	private DCtxt m_bswmCtxt;
	private Memento m_GeneralMemento;

	@Override
	public void doInvoke(AbstractPushEvent event) {
		if (event instanceof BswMPushEvent) {
			BswMPushEvent pushEvent = ((BswMPushEvent) event);

			// Unlike the pull side, no child is created here, so the General memento must already
			// exist under the event's memento.
			m_GeneralMemento = pushEvent.getMemento().getMemento(GENERAL_MEMENTO_ID);
			m_bswmCtxt = pushEvent.getBswMEcuModel().getBswmCtxt();

			// The three context options are switched off before the transaction starts and are not
			// restored afterwards.
			m_bswmCtxt.opt.setExistingNodesOnly(false);
			m_bswmCtxt.opt.setMarkCalculated(false);
			m_bswmCtxt.opt.setUseNodeOperations(false);

			// Postprocessing and all memento writes run inside this one transaction, so a failure
			// in either one undoes both.
			m_bswmCtxt.startTransaction(LABEL_TRANSACTION);
			try {
				Postprocessor postprocessor = new Postprocessor(pushEvent);
				postprocessor.process();

				processMemento(pushEvent);
			} catch (Exception e) {
				e.printStackTrace();
				// The exception message is reported on the event as an invalid configuration
				// status.
				pushEvent.addMessage(BswMEditorOperationStatus.BSWM_CONF_NOT_VALID(e.getMessage()));

				// The rollback runs before the finally block, so finishTransaction is called on
				// both the success path and the failure path.
				m_bswmCtxt.rollbackTransaction();
			} finally {
				m_bswmCtxt.finishTransaction();
			}
		}
	}

	private void processMemento(BswMPushEvent pushEvent) {
		// Both maximums are computed before any write, so they reflect the models as they stand
		// after postprocessing.
		String maxNumRules = adjustMaxValueFromMemento(GeneralMementoParams.MAX_NUM_RULES, computeMaxRulesPerConfig(pushEvent));
		// Action lists are counted by the ECU model as a whole, not per configuration.
		String maxNumActionLists = adjustMaxValueFromMemento(GeneralMementoParams.MAX_NUM_ACTION_LISTS, pushEvent.getBswMEcuModel().getNumActionLists());

		setStringFromMemento(GeneralMementoParams.IMPLEMENTATION_CONFIG_VARIANT);
		setStringIntoModel(GeneralMementoParams.MAX_NUM_RULES, maxNumRules);
		setStringIntoModel(GeneralMementoParams.MAX_NUM_ACTION_LISTS, maxNumActionLists);

		setBooleanFromMemento(GeneralMementoParams.RELOCATABLE_PBCFG_ENABLE);
		setBooleanFromMemento(GeneralMementoParams.BINARY_GENERATION_VERIFIED);

		setBooleanFromMemento(GeneralMementoParams.VERSION_INFO_API_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.DET_ENABLED);

		setBooleanFromMemento(GeneralMementoParams.CANSM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.COMM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.DCM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.LEGACY_DCM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.ECUM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.ETHIF_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.ETHSM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.FRSM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.LINSM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.LINTP_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.NM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.NVM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.SD_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.WDGM_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.GENERIC_REQUEST_ENABLED);
		setBooleanFromMemento(GeneralMementoParams.RTE_ENABLED);

		setDoubleFromMemento(GeneralMementoParams.MAIN_FUNCTION_PERIOD); // the period set in memento is applied to the model regardless of its current value

		setBooleanFromMemento(GeneralMementoParams.ENABLE_DEFENSIVE_PROGRAMMING);
		setBooleanFromMemento(GeneralMementoParams.ENABLE_PRECONDITION_ASSERTIONS);
		setBooleanFromMemento(GeneralMementoParams.ENABLE_POSTCONDITION_ASSERTIONS);
		setBooleanFromMemento(GeneralMementoParams.ENABLE_UNREACHABLE_CODE_ASSERTIONS);
		setBooleanFromMemento(GeneralMementoParams.ENABLE_STATIC_ASSERTIONS);
		setBooleanFromMemento(GeneralMementoParams.ENABLE_INVARIANT_ASSERTIONS);
	}

	/**
	 * Returns the larger of the memento value and the computed count, as a string. Example:
	 * memento "3" with 5 counted gives "5", memento "8" with 5 gives "8", and a missing or
	 * non-numeric entry gives "5", because parseInt throws NumberFormatException on null.
	 */
	private String adjustMaxValueFromMemento(GeneralMementoParams mementoParameter, int computedMaxValue) {
		int adjustedMaxValue = 0;
		try {
			adjustedMaxValue = Integer.parseInt(m_GeneralMemento.getString(mementoParameter.name()));
			if (adjustedMaxValue < computedMaxValue) {
				adjustedMaxValue = computedMaxValue;
			}
		} catch (NumberFormatException e) {
			adjustedMaxValue = computedMaxValue;
		}
		return String.valueOf(adjustedMaxValue);
	}

	private void setStringFromMemento(GeneralMementoParams mementoParameter) {
		setStringIntoModel(mementoParameter, m_GeneralMemento.getString(mementoParameter.name()));
	}

	private void setStringIntoModel(GeneralMementoParams mementoParameter, String newValue) {
		DCtxt ctrStringVar = m_bswmCtxt.get(mementoParameter.getRelativePath());
		// A null new value or a missing node counts as changed, so setString is still called, even
		// when the value to write is null.
		boolean isUnchanged = ctrStringVar != null && newValue != null && newValue.equals(ctrStringVar.var.getString());
		if (!isUnchanged) {
			m_bswmCtxt.var.setString(mementoParameter.getRelativePath(), newValue);
		}
	}

	private void setBooleanFromMemento(GeneralMementoParams mementoParameter) {
		boolean newValue = m_GeneralMemento.getBoolean(mementoParameter.name());
		DCtxt ctrBooleanVar = m_bswmCtxt.get(mementoParameter.getRelativePath());
		// A missing node always counts as changed, so the memento value is written.
		boolean isUnchanged = ctrBooleanVar != null && ctrBooleanVar.var.getBool() == newValue;
		if (!isUnchanged) {
			m_bswmCtxt.var.setBool(mementoParameter.getRelativePath(), newValue);
		}
	}

	private void setDoubleFromMemento(GeneralMementoParams mementoParameter) {
		// Reads the value the pull side stored through setFloat.
		double newValue = m_GeneralMemento.getFloat(mementoParameter.name());

		String doubleVarRelativePath = mementoParameter.getRelativePath();

		// An existing node is rewritten only when its value differs from the memento value.
		if (m_bswmCtxt.isExisting(doubleVarRelativePath)) {
			DCtxt ctrDoubleVar = m_bswmCtxt.get(doubleVarRelativePath);
			boolean isUnchanged = ctrDoubleVar != null && ctrDoubleVar.var.getFloat() == newValue;
			if (!isUnchanged) {
				m_bswmCtxt.var.setFloat(doubleVarRelativePath, newValue);
			}
		} else {
			// A parameter that does not exist yet is enabled before its value is set.
			m_bswmCtxt.ctr.setEnable(doubleVarRelativePath, true);
			m_bswmCtxt.var.setFloat(doubleVarRelativePath, newValue);
		}
	}

	/**
	 * Returns the highest count of Rule items in any single configuration model, not the sum, and
	 * 0 when there are no models. Example: configurations with 2, 7 and 4 rules give 7.
	 */
	private int computeMaxRulesPerConfig(BswMPushEvent event) {
		int maxNumRulesPerConfig = 0;
		for (BswMConfigModel config : event.getAllConfigModels()) {
			// Only identifiables that are Rule instances are counted, and the long count is cast
			// to int.
			int cntRulesInConfig = (int) config.getIdentifiables().stream().filter(item -> item instanceof Rule).count();
			if (cntRulesInConfig > maxNumRulesPerConfig) {
				maxNumRulesPerConfig = cntRulesInConfig;
			}
		}
		return maxNumRulesPerConfig;
	}
}
