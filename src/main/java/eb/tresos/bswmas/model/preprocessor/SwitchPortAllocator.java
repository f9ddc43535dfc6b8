/*
 * Builds a SwitchPort from an ECUC mode switch container. The interface reference is resolved to a
 * data-model entity. Its path, with the AUTOSAR path prefix removed, becomes the port's interface
 * reference. The data mapping comes from the ECU model for the interface's mode group type, or a
 * default constant when nothing resolves. The queue length is read last, and an error is logged
 * when it is missing or negative.
 */
package eb.tresos.bswmas.model.preprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.errorlog.ErrorLog;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IModeSwitchInterface;

import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.util.Constants;

import java.util.Optional;

/**
 * Concrete allocator for {@link SwitchPort}
 */
class SwitchPortAllocator extends AbstractAllocator<SwitchPort> {

    /**
     * Queue length stored when the configured value is missing or negative, always together with a
     * logged error.
     */
    private static final Integer INCORRECT_QUEUE_LENGTH_VALUE = 0;

    public SwitchPortAllocator(
            IAllocationFrontend allocationFrontend,
            BswMEcuModel bswmEcuModel) {
        super(allocationFrontend, bswmEcuModel);
    }

    @Override
    public SwitchPort allocate(final DCtxt dcTxt) {

        final SwitchPort switchPort = BswMDslFactory.eINSTANCE.createSwitchPort();
        final String comment = this.createComment(dcTxt);
        if (comment != null) {
            switchPort.setComment(comment);
        }

        final DCtxt refBswMModeSwitchInterfaceRef = dcTxt.get(Constants.BSWM_MODE_SWITCH_INTERFACE_REF);
        final IEntity entity = DataModelAccess.getReferencedEntity(refBswMModeSwitchInterfaceRef);

        // When the reference resolves to no entity, msi is null and getDataMapping yields empty,
        // so the default data mapping is used.
        final IModeSwitchInterface msi = (IModeSwitchInterface) entity;
        switchPort.setInterfaceRef(
            removeAsPathPrefix(refBswMModeSwitchInterfaceRef.ref.getValue()));

        final String name = dcTxt.getName();
        if (Strings.isNullOrEmpty(name)) {
            switchPort.setHasNoName(true);
        } else {
            switchPort.setName(name);
        }

        final String dataMapping = this.getDataMapping(msi).orElse(Constants.DEFAULT_DATA_MAPPING);
        switchPort.setDataMapping(dataMapping);

        switchPort.setQueueLength(this.getQueueLength(dcTxt, switchPort));

        return switchPort;
    }

    /**
     * Traced cases: a configured length of 3 returns 3; -1 fails the non-negative filter and a
     * missing parameter yields an empty Optional; both log the invalid-value error and return 0.
     */
    private int getQueueLength(final DCtxt dcTxt, final SwitchPort switchPort) {
        return Optional.ofNullable(dcTxt.get(Constants.BSWM_MODE_SWITCH_QUEUE_LENGTH))
            .filter(dCtxt -> dCtxt != null)
            .map(length -> (int) length.var.getInt())
            .filter(length -> length >= 0)
            .orElseGet(() -> {
                ErrorLog.INSTANCE.log(
                    String.format(
                        Constants.ERROR_INVALID_VALUE_GENERIC,
                        Constants.BSWM_MODE_SWITCH_QUEUE_LENGTH,
                        switchPort.getName()));
                return INCORRECT_QUEUE_LENGTH_VALUE;
            });
    }

    /**
     * Empty only when no interface was resolved; otherwise the mapping is looked up by the mode
     * group's type.
     */
    private Optional<String> getDataMapping(final IModeSwitchInterface msi) {
        return msi == null ? Optional.empty()
            : Optional.of(this.getBswMEcuModel().getDataMapping(msi.getModeGroup().getType()));
    }
}
