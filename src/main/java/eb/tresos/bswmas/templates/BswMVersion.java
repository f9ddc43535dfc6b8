package eb.tresos.bswmas.templates;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Gives access to the bundle of the BswM TresosAS plugin.
 */
public final class BswMVersion
{
    private static final String BSWM_AS_VERSION = "BswMAsExt_TS_TxDxM1I25R0";

    /**
     * Returns null when no resolved bundle has this symbolic name.
     */
    public static Bundle getBundle()
    {
        return Platform.getBundle(BSWM_AS_VERSION);
    }
}
