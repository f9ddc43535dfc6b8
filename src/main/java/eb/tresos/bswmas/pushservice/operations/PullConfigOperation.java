/*
 * Copies the BswM general parameters from the ECU data context into a "General" child memento,
 * then runs the preprocessor on the pull event. doInvoke sets the context and memento fields that
 * the private helpers read, so it must run before them; events that are not BswMPullEvent are
 * ignored. Each helper reads the parameter at its enum relative path and stores it under the enum
 * constant name. An absent parameter gets a default: null for the variant string, "1" for the
 * maximum counts, false for booleans and 0.0 for the period.
 */
package eb.tresos.bswmas.pushservice.operations;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractConfigurablePushOperation;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;

import eb.tresos.bswmas.model.preprocessor.Preprocessor;
import eb.tresos.bswmas.pushservice.events.BswMPullEvent;

public class PullConfigOperation extends AbstractConfigurablePushOperation {

	/**
	 * Key of the child memento; PushConfigOperation reads the same key, so both must match.
	 */
	private static final String GENERAL_MEMENTO_ID = "General";
	
	private DCtxt m_bswmCtxt;
	private Memento m_GeneralMemento;
	
	@Override
	public void doInvoke(AbstractPushEvent event) {
		if (event instanceof BswMPullEvent) {
			BswMPullEvent pullEvent = ((BswMPullEvent) event);
			
			m_bswmCtxt = pullEvent.getBswMEcuModel().getBswmCtxt();
			// An existing General memento from an earlier run is reused, so the values written now
			// overwrite its entries.
			m_GeneralMemento = getOrCreateGeneralMemento(pullEvent.getMemento());
			
			// Filling comes before preprocessing, and the preprocessor receives the whole event,
			// whose memento now holds the General child with these values.
			fillGeneralMemento();
			
			Preprocessor preprocessor = new Preprocessor(pullEvent);
			preprocessor.process();
		}
	}
	
	/**
	 * Looks the child up by key and creates it only when absent, keeping one General memento per
	 * parent.
	 */
	private Memento getOrCreateGeneralMemento(Memento parent) {
		Memento subMemento = parent.getMemento(GENERAL_MEMENTO_ID);
		if (subMemento == null) {
			subMemento = parent.setMemento(GENERAL_MEMENTO_ID);
		}
		return subMemento;
	}

	private void fillGeneralMemento() {
		setStringIntoMemento(GeneralMementoParams.IMPLEMENTATION_CONFIG_VARIANT);
		
		setMaxParamIntoMemento(GeneralMementoParams.MAX_NUM_RULES);
		setMaxParamIntoMemento(GeneralMementoParams.MAX_NUM_ACTION_LISTS);
		
		setBooleanIntoMemento(GeneralMementoParams.RELOCATABLE_PBCFG_ENABLE);
		setBooleanIntoMemento(GeneralMementoParams.BINARY_GENERATION_VERIFIED);
		
		setBooleanIntoMemento(GeneralMementoParams.VERSION_INFO_API_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.DET_ENABLED);
		
		setBooleanIntoMemento(GeneralMementoParams.CANSM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.COMM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.DCM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.LEGACY_DCM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.ECUM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.ETHIF_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.ETHSM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.FRSM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.LINSM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.LINTP_ENABLED);		
		setBooleanIntoMemento(GeneralMementoParams.NM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.NVM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.SD_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.WDGM_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.GENERIC_REQUEST_ENABLED);
		setBooleanIntoMemento(GeneralMementoParams.RTE_ENABLED);
		
		setDoubleIntoMemento(GeneralMementoParams.MAIN_FUNCTION_PERIOD);
		
		setBooleanIntoMemento(GeneralMementoParams.ENABLE_DEFENSIVE_PROGRAMMING);
		setBooleanIntoMemento(GeneralMementoParams.ENABLE_PRECONDITION_ASSERTIONS);
		setBooleanIntoMemento(GeneralMementoParams.ENABLE_POSTCONDITION_ASSERTIONS);
		setBooleanIntoMemento(GeneralMementoParams.ENABLE_UNREACHABLE_CODE_ASSERTIONS);
		setBooleanIntoMemento(GeneralMementoParams.ENABLE_STATIC_ASSERTIONS);
		setBooleanIntoMemento(GeneralMementoParams.ENABLE_INVARIANT_ASSERTIONS);
	}
	
	private void setStringIntoMemento(GeneralMementoParams mementoParameter) {
	    // When the context yields no node, null is stored for the variant.
	    DCtxt varParameter = m_bswmCtxt.get(mementoParameter.getRelativePath());
	    String value = varParameter != null ? varParameter.var.getString() : null;
	    m_GeneralMemento.setString(mementoParameter.name(), value);
	}
	
	private void setMaxParamIntoMemento(GeneralMementoParams mementoParameter) {
	    DCtxt varParameter = m_bswmCtxt.get(mementoParameter.getRelativePath());
	    String value = varParameter != null ? varParameter.var.getString() : null;
	    // Example: a missing parameter or a stored "0" both become "1", while "5" is kept as it
	    // is; the push side later raises this value to at least the counted number.
	    if (value == null || "0".equals(value)) {
	        value = "1"; // at least one rule and one action list must be configured
	    }
	    m_GeneralMemento.setString(mementoParameter.name(), value);
	}
	
	private void setBooleanIntoMemento(GeneralMementoParams mementoParameter) {
	    DCtxt varParameter = m_bswmCtxt.get(mementoParameter.getRelativePath());
	    // A missing parameter is stored as false, so absent and disabled look the same in the
	    // memento.
	    boolean value = varParameter != null ? varParameter.var.getBool() : false;
	    m_GeneralMemento.setBoolean(mementoParameter.name(), value);
	}
	
	private void setDoubleIntoMemento(GeneralMementoParams mementoParameter) {
		double value = 0.0;

		String paramRelativePath = mementoParameter.getRelativePath();
		
		// Only an existing and accessible parameter is read; otherwise the period stays 0.0.
		if (m_bswmCtxt.isExisting(paramRelativePath) && m_bswmCtxt.isAccessible(paramRelativePath)) {
			try {
				// A null string raises NullPointerException and text such as "abc" raises
				// NumberFormatException; both fall back to 0.0, while "0.01" is stored as 0.01.
				value = Double.parseDouble(m_bswmCtxt.get(paramRelativePath).var.getString());
			} catch (NumberFormatException | NullPointerException e) {
				// Just take the default value
				value = 0.0;
			}
		}
		
		// The double is stored through setFloat, and the push side reads it back with getFloat.
		m_GeneralMemento.setFloat(mementoParameter.name(), value);
	}
}
