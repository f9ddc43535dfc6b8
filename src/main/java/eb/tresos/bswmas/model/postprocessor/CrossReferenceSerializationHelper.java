/*
 * Resolves a cross-reference by name to a model element of type T and writes the result into a
 * tresos Ref. The element that is found is serialized through the given serializer and referenced;
 * otherwise the name is stored as a plain value. Instances come only from the static factory,
 * which binds the lookup helper to the element type and to any object of the Xtext model.
 */
package eb.tresos.bswmas.model.postprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.Ref;

import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswm.helpers.CrossReferenceHelper;

import org.eclipse.emf.ecore.EObject;

public class CrossReferenceSerializationHelper<T extends IdentifiableElement> {

	private CrossReferenceHelper<T> crossReferenceHelper;

	private CrossReferenceSerializationHelper(final Class<T> type, final EObject anyXtextEObject) {
		super();
		this.crossReferenceHelper = CrossReferenceHelper.of(type, anyXtextEObject);
	}

	public static <T extends IdentifiableElement> CrossReferenceSerializationHelper<T> of(final Class<T> type,
			final EObject anyXtextEObject) {
		return new CrossReferenceSerializationHelper<>(type, anyXtextEObject);
	}

	/**
	 * The cast is unchecked, so it relies on the lookup helper having been created for the same
	 * type T.
	 */
	public void serializeReference(final String name, final AbstractSerializer serializer, final Ref refToSet) {
		final T objectToSerialize = (T) this.crossReferenceHelper.findReferencedObject(name);
		serializeAndSetRef(objectToSerialize, serializer, refToSet, name);
	}

	private static void serializeAndSetRef(final EObject objectToSerialize, final AbstractSerializer serializer,
			final Ref refToSet, final String defaultValue) {
		if (objectToSerialize != null) {
			final DCtxt serializedReference = serializer.serialize(objectToSerialize);
			refToSet.setRef(serializedReference);
		} else {
			// A lookup that yields null keeps the name as the reference text; a null name is
			// written as an empty string.
			refToSet.setValue(defaultValue != null ? defaultValue : "");
		}
	}

}
