/*
 * Builds a SendPort DSL object from an ECUC container. It copies the comment when there is one,
 * sets either the name or the no-name flag, and fills the data mapping with the reference path of
 * the mode request port interface, resolved by the base class's getReferencePath.
 */
package eb.tresos.bswmas.model.preprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.model.exception.BswMAllocationException;
import eb.tresos.bswmas.util.Constants;

/**
 * Concrete allocator for {@link SendPort}
 */
class SendPortAllocator extends AbstractAllocator<SendPort> {

    private static final String DUMMY_NAME = "DUMMY";

    public SendPortAllocator(
            IAllocationFrontend allocationFrontend,
            BswMEcuModel bswmEcuModel) {
        super(allocationFrontend, bswmEcuModel);
    }

    @Override
    public SendPort allocate(final DCtxt dcTxt) throws BswMAllocationException {
        final SendPort sendPort = BswMDslFactory.eINSTANCE.createSendPort();
        final String comment = createComment(dcTxt);
        if (comment != null) {
            sendPort.setComment(comment);
        }
        final String name = dcTxt.getName();
        // A null or empty name sets the no-name flag and leaves the name unset.
        if (Strings.isNullOrEmpty(name)) {
            sendPort.setHasNoName(true);
        } else {
            sendPort.setName(name);
        }
        sendPort.setDataMapping(this.getReferencePath(dcTxt, Constants.BSWM_RTE_MODE_REQUEST_PORT_INTERFACE_REF));
        return sendPort;
    }
}
