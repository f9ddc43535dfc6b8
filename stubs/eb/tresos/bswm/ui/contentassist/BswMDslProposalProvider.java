// Replacement of the BswM DSL plug-in: content assist of the BswM editor, here only the context that the backend hands in.
package eb.tresos.bswm.ui.contentassist;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

public class BswMDslProposalProvider {

	private static IAUTOSAR s_autosarRoot;
	private static DCtxt s_ecuCAccessor;

	public static void setAutosarRoot(IAUTOSAR autosarRoot) {
		s_autosarRoot = autosarRoot;
	}

	public static void setEcuCAccesor(DCtxt ecuCAccessor) {
		s_ecuCAccessor = ecuCAccessor;
	}
}
