/*
 * Turns one event request port node of the configuration tree into a model EventRequestPort. The
 * node's source sub-node picks which concrete port type is created, and the port node itself
 * supplies the name, the processing mode and the comment. allocate creates the port first because
 * each later step writes into it. A source type that is not recognized, or is recognized but has
 * no case, stops allocation with a BswMAllocationException.
 */
package eb.tresos.bswmas.model.preprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.model.exception.BswMAllocationException;
import eb.tresos.bswmas.util.Constants;

import java.util.Optional;

public class EventRequestPortAllocator extends AbstractAllocator<EventRequestPort> {

	public EventRequestPortAllocator(IAllocationFrontend allocationFrontend, BswMEcuModel bswmEcuModel) {
		super(allocationFrontend, bswmEcuModel);
	}

	@Override
	public EventRequestPort allocate(DCtxt dcTxt) {

		// The source container's own node name, not a value inside it, tells which kind of port to
		// build.
		DCtxt ctrSource = dcTxt.get(Constants.ECUC_PORT__EVENT_REQUEST_SOURCE);
		EventRequestPort port = portSwitch(ctrSource);

		updateName(dcTxt, port);
		updateRequestProcessing(dcTxt, port);
		updateComment(dcTxt, port);

		return port;
	}

	private void updateName(DCtxt ctrPort, EventRequestPort port) {
		String name = ctrPort.getName();

		// A null or empty node name sets the no-name flag on the port instead of storing an empty
		// name.
		if (Strings.isNullOrEmpty(name)) {
			port.setHasNoName(true);
		} else {
			port.setName(name);
		}
	}

	private void updateRequestProcessing(DCtxt ctrPort, EventRequestPort port) {
		DCtxt varRequestProcessing = ctrPort.get(Constants.ECUC_PORT__EVENT_REQUEST_PROCESSING);
		// Only an exact match with the deferred configuration value gives deferred processing; any
		// other string, including an unknown one, maps to immediate.
		port.setRequestProcessing(Constants.ECUC_PORT__EVENT_REQUEST_PROCESSING_DEFERRED.equals(varRequestProcessing.var.getString())
			? Constants.MODEL_PORT__EVENT_REQUEST_PROCESSING_DEFERRED : Constants.MODEL_PORT__EVENT_REQUEST_PROCESSING_IMMEDIATE);
	}

	private void updateComment(DCtxt ctrPort, EventRequestPort port) {
		// createComment may return null, and in that case the port's comment is left unset.
		Optional.ofNullable(createComment(ctrPort))
				.ifPresent(port::setComment);
	}

	private EventRequestPort portSwitch(DCtxt ctrSource) {

		// getByName returns null rather than throwing for an unknown name, so the null check here
		// is what turns that case into an allocation error.
		EventRequestSourceEnum sourceType = EventRequestSourceEnum.getByName(ctrSource.getName());
		if (sourceType == null) {
			throw new BswMAllocationException("The event request source type was not recognized.");
		}

		// BswMComMInitiateReset is the only case, so any constant later added to
		// EventRequestSourceEnum reaches default and is rejected until a case is added here.
		switch (sourceType) {
			case BSWM_COMM_INITIATE_RESET:
				return caseBswMComMInitiateReset(ctrSource);
			default:
				throw new BswMAllocationException("The event reqest source: " + sourceType.name() + " is not supported.");
		}
	}

	private EventRequestPort caseBswMComMInitiateReset(DCtxt ctrPort) {
		return BswMDslFactory.eINSTANCE.createBswMComMInitiateReset();
	}

}
