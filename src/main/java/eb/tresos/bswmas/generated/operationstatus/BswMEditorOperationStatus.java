/*
 * Status codes for the plugin are registered with OperationStatusRegistry, each with its severity,
 * and their messages are resolved through a resource bundle registered under the same key that
 * getResourceBundleName returns. The static block runs before the code fields, because static
 * initializers run in textual order, so the bundle is registered before any code. The nested
 * factory builds a status from a bare code and looks up its registered severity. The static
 * helpers build each status with a fixed severity and a parameter array in the order the arguments
 * are given.
 */
package eb.tresos.bswmas.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

// Generated code. Do not modify.
/**
 * OperationStatus of plugin BswMAS.
 */
public class BswMEditorOperationStatus extends APIOperationStatus {

	/** Code prefix for operation statuses of plugin BswMAS */
	public static final String CODEPREFIX = "BSWMAS";

	static {
		// This key must match the string returned by getResourceBundleName, or messages cannot be
		// resolved for this class.
		ResourceHandler.registerResourceBundle("BswMEditorOperationStatus",
                "eb.tresos.bswmas.generated.resources.BswMEditorOperationStatus", BswMEditorOperationStatus.class.getClassLoader());
	}

	/** Code for BSWM_CONF_NOT_VALID */
	public static final String CODE_BSWM_CONF_NOT_VALID = OperationStatusRegistry.register(BswMEditorOperationStatus.class,"BSWM_CONF_NOT_VALID","BSWMAS_1", 4);

	/** Code for BSWM_ARTIFACT_COULD_NOT_BE_ALLOCATED */
	public static final String CODE_BSWM_ARTIFACT_COULD_NOT_BE_ALLOCATED = OperationStatusRegistry.register(BswMEditorOperationStatus.class,"BSWM_ARTIFACT_COULD_NOT_BE_ALLOCATED","BSWMAS_2", 2);

	/** Code for BSWM_GENERIC_ARTIFACT_COULD_NOT_BE_ALLOCATED */
	public static final String CODE_BSWM_GENERIC_ARTIFACT_COULD_NOT_BE_ALLOCATED = OperationStatusRegistry.register(BswMEditorOperationStatus.class,"BSWM_GENERIC_ARTIFACT_COULD_NOT_BE_ALLOCATED","BSWMAS_3", 2);

	/** Code for BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED */
	public static final String CODE_BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED = OperationStatusRegistry.register(BswMEditorOperationStatus.class,"BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED","BSWMAS_4", 2);

	/** Code for BSWM_CONF_WARNING */
	public static final String CODE_BSWM_CONF_WARNING = OperationStatusRegistry.register(BswMEditorOperationStatus.class,"BSWM_CONF_WARNING","BSWMAS_5", 2);

	/**
	 * Factory for <code>BswMEditorOperationStatus</code>.
	 */
	public static class BswMEditorOperationStatusFactory implements IOperationStatusFactory<BswMEditorOperationStatus> {

		@Override
		public BswMEditorOperationStatus newStatus(String code, Object[] parameters) {
			// Severity comes from the registry, so it always agrees with the value given at
			// registration; factory-made statuses are never user statuses.
			return new BswMEditorOperationStatus(code, OperationStatusRegistry.getSeverity(BswMEditorOperationStatus.class, code), parameters, false);
		}

		@Override
		public BswMEditorOperationStatus newStatus(String code, Object[] parameters, Date timestamp) {
			// Same as the two-argument variant, but keeps the caller's timestamp instead of
			// letting the superclass choose one.
			return new BswMEditorOperationStatus(code, OperationStatusRegistry.getSeverity(BswMEditorOperationStatus.class, code), parameters, false, timestamp);
		}

		/**
		 * Lets callers find out which status class this factory produces.
		 */
		public Class<BswMEditorOperationStatus> getOperationStatusClass() {
			return BswMEditorOperationStatus.class;
		}

	}

	/**
	 * Protected, so outside code obtains instances through the factory or the static helpers; only
	 * the timestamp constructor is public.
	 */
	protected BswMEditorOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
		super(code, severity, parameters, userStatus);
	}

	public BswMEditorOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
		super(code, severity, parameters, userStatus, timestamp);
	}

	/**
	 * Returns the ResourceBundle for resolving messages.
	 */
	public String getResourceBundleName() {
		// Must stay equal to the key registered in the static block.
		return "BswMEditorOperationStatus";
	}

    /**
     * Convenience method for {@link BswMEditorOperationStatus#BSWM_CONF_NOT_VALID}.
     *
     *@return a {@linkplain BswMEditorOperationStatus}
     */
	public final static BswMEditorOperationStatus BSWM_CONF_NOT_VALID(String message) { 
		// Severity 4 is written out here and must stay in sync with the value registered for
		// CODE_BSWM_CONF_NOT_VALID.
		return new BswMEditorOperationStatus(CODE_BSWM_CONF_NOT_VALID, 4, new Object[] { message }, false); 
	} 

    /**
     * Convenience method for {@link BswMEditorOperationStatus#BSWM_ARTIFACT_COULD_NOT_BE_ALLOCATED}.
     *
     *@return a {@linkplain BswMEditorOperationStatus}
     */
	public final static BswMEditorOperationStatus BSWM_ARTIFACT_COULD_NOT_BE_ALLOCATED(String artifact, String message) { 
		// The parameters are passed as artifact first, then message; severity 2 repeats the
		// registered value.
		return new BswMEditorOperationStatus(CODE_BSWM_ARTIFACT_COULD_NOT_BE_ALLOCATED, 2, new Object[] { artifact, message }, false); 
	} 

    /**
     * Convenience method for {@link BswMEditorOperationStatus#BSWM_GENERIC_ARTIFACT_COULD_NOT_BE_ALLOCATED}.
     *
     *@return a {@linkplain BswMEditorOperationStatus}
     */
	public final static BswMEditorOperationStatus BSWM_GENERIC_ARTIFACT_COULD_NOT_BE_ALLOCATED(String artifact) { 
		// Severity 2 must match the registration of this code.
		return new BswMEditorOperationStatus(CODE_BSWM_GENERIC_ARTIFACT_COULD_NOT_BE_ALLOCATED, 2, new Object[] { artifact }, false); 
	} 

    /**
     * Convenience method for {@link BswMEditorOperationStatus#BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED}.
     *
     *@return a {@linkplain BswMEditorOperationStatus}
     */
	public final static BswMEditorOperationStatus BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED(String artifact) { 
		// Single artifact parameter; severity 2 as registered.
		return new BswMEditorOperationStatus(CODE_BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED, 2, new Object[] { artifact }, false); 
	} 

    /**
     * Convenience method for {@link BswMEditorOperationStatus#BSWM_CONF_WARNING}.
     *
     *@return a {@linkplain BswMEditorOperationStatus}
     */
	public final static BswMEditorOperationStatus BSWM_CONF_WARNING(String message) { 
		// Severity 2 matches the registration of CODE_BSWM_CONF_WARNING.
		return new BswMEditorOperationStatus(CODE_BSWM_CONF_WARNING, 2, new Object[] { message }, false); 
	} 

}
// End of generated code.
