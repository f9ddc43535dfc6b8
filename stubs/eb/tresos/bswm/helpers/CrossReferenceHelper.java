// Replacement of the BswM DSL plug-in: finds the element that a plain-name reference of the BswM text stands for.
package eb.tresos.bswm.helpers;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;

public class CrossReferenceHelper<T extends IdentifiableElement> {

	private final Class<T> m_type;
	private final EObject m_root;

	private CrossReferenceHelper(Class<T> type, EObject anyEObject) {
		m_type = type;
		m_root = anyEObject == null ? null : EcoreUtil.getRootContainer(anyEObject);
	}

	public static <T extends IdentifiableElement> CrossReferenceHelper<T> of(Class<T> type, EObject anyEObject) {
		return new CrossReferenceHelper<T>(type, anyEObject);
	}

	/** The element of the type with that name ('^' ignored) in the same root model, or null. */
	public T findReferencedObject(String name) {
		if (name == null || !(m_root instanceof BswMConfigModel)) {
			return null;
		}
		String plainName = name.startsWith("^") ? name.substring(1) : name;
		for (IdentifiableElement element : ((BswMConfigModel) m_root).getIdentifiables()) {
			if (m_type.isInstance(element) && plainName.equals(element.getName())) {
				return m_type.cast(element);
			}
		}
		return null;
	}
}
