// Replacement of the BswM DSL plug-in: the hand-written validator, composed into the generated BswMDslValidator.
package eb.tresos.bswm.validation;

import org.eclipse.xtext.validation.AbstractDeclarativeValidator;
import org.eclipse.xtext.validation.Check;
import org.eclipse.xtext.validation.EValidatorRegistrar;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import eb.tresos.bswm.bswMDsl.BswMConfigModel;

public class BswMDslJavaValidator extends AbstractDeclarativeValidator {

	private static DCtxt s_ecuCAccessor;
	private static IAUTOSAR s_model;
	private static IBswMEditorBackendContext s_backendContext;

	public static void setEcuCAccesor(DCtxt ecuCAccessor) {
		s_ecuCAccessor = ecuCAccessor;
	}

	public static void setModel(IAUTOSAR model) {
		s_model = model;
	}

	public static void setBswMEditorBackendContext(IBswMEditorBackendContext context) {
		s_backendContext = context;
	}

	/** With several BswM configurations, one without a partition reference is an error. */
	@Check
	public void checkPartitionRef(BswMConfigModel model) {
		if (s_backendContext == null || model.getPartitionRef() != null) {
			return;
		}
		int configs = s_backendContext.getNumberOfBswMConfigurations();
		if (configs > 1 && s_backendContext.getNumberOfConfigsWithPartitionRef() < configs) {
			error("With several BswM configurations each one needs a partition reference (BswMPartitionRef).", null);
		}
	}

	@Override
	public void register(EValidatorRegistrar registrar) {
		// composed check: registered through the generated validator
	}
}
