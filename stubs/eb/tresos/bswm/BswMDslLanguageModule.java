// Replacement of the BswM DSL plug-in: the language module with the hand-written bindings (formatter, transient hasNoName).
package eb.tresos.bswm;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.formatting.IFormatter;
import org.eclipse.xtext.parsetree.reconstr.ITransientValueService;
import org.eclipse.xtext.parsetree.reconstr.impl.DefaultTransientValueService;

import eb.tresos.bswm.bswMDsl.BswMDslPackage;
import eb.tresos.bswm.formatting.BswMDslFormatter;

public class BswMDslLanguageModule extends BswMDslRuntimeModule {

	public Class<? extends IFormatter> bindIFormatter() {
		return BswMDslFormatter.class;
	}

	public Class<? extends ITransientValueService> bindITransientValueService() {
		return HasNoNameTransient.class;
	}

	/** hasNoName is set from Java only and never written to the text. */
	public static class HasNoNameTransient extends DefaultTransientValueService {
		@Override
		public boolean isTransient(EObject owner, EStructuralFeature feature, int index) {
			return feature == BswMDslPackage.Literals.IDENTIFIABLE_ELEMENT__HAS_NO_NAME
					|| super.isTransient(owner, feature, index);
		}
	}
}
