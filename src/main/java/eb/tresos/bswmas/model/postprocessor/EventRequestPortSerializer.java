/*
 * Writes an EventRequestPort model element into the BswM configuration tree. It reuses the
 * container already allocated for the port or adds a new one named after it. It then sets the
 * comment, the request processing mode and the request source choice, and records the mapping from
 * element to container. Any exception in these steps is reported on the push event as an object
 * that could not be serialized. The method then returns whatever container it had at that point,
 * which may be null.
 */
package eb.tresos.bswmas.model.postprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMComMInitiateReset;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.util.BswMDslSwitch;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

public class EventRequestPortSerializer extends AbstractSerializer {

	public EventRequestPortSerializer(final SerializerFacade facade, final String configName,
			final BswMPushEvent pushEvent) {
		super(facade, configName, pushEvent);
	}

	@Override
	public DCtxt serialize(final EObject eObject) {
		DCtxt ctrEventRequestPort = null;

		try {
			final EventRequestPort port = (EventRequestPort) eObject;
			ctrEventRequestPort = findOrCreatePort(port);
			addComment(ctrEventRequestPort, port);
			addRequestProcessing(ctrEventRequestPort, port);

			final EventRequestSourceSwitch eventRequestSourceSwitch = new EventRequestSourceSwitch(
					ctrEventRequestPort);
			// The switch selects the matching source choice inside the container and returns the
			// container it works on, which replaces the local value.
			ctrEventRequestPort = eventRequestSourceSwitch.doSwitch(port);

			addAllocatedObject(ConfigItemTypeEnum.EVENT_REQUEST_PORT, port, ctrEventRequestPort);
		} catch (final Exception e) {
			getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("EventRequestPort"));
		}
		return ctrEventRequestPort;
	}

	private DCtxt findOrCreatePort(final EventRequestPort port) {
		DCtxt ctrEventRequestPort = null;

		// Only a named port is looked up among the allocated objects; a port with a null or empty
		// name always gets a new container.
		if (!Strings.isNullOrEmpty(port.getName())) {
			ctrEventRequestPort = findAllocatedObject(ConfigItemTypeEnum.EVENT_REQUEST_PORT, port);
		}

		if (ctrEventRequestPort == null) {
			final DCtxt ctrEventRequestPorts = getSerializerFacade().getSelectedBswMConfigurationNode()
					.get(Constants.BSWM_EVENT_REQUEST_PORT);
			ctrEventRequestPort = ctrEventRequestPorts.ctr.addCtr(port.getName());
		}

		// Applied to found and new containers alike, before the later steps read or create their
		// child nodes.
		ctrEventRequestPort.opt.setExistingNodesOnly(false);
		ctrEventRequestPort.opt.setUseNodeOperations(false);
		return ctrEventRequestPort;
	}

	private void addComment(final DCtxt ctrEventRequestPort, final EventRequestPort port) {
		// A null comment leaves any existing comments on the container unchanged.
		if (port.getComment() != null) {
			ctrEventRequestPort.attr.setStringArray(Constants.COMMENTS, createDescriptionComment(port.getComment()));
		}
	}

	private void addRequestProcessing(final DCtxt ctrEventRequestPort, final EventRequestPort port) {
		// Any value other than the deferred constant is written as immediate. A null value throws
		// here, and serialize turns that into its error message.
		if (port.getRequestProcessing().equals(Constants.MODEL_PORT__EVENT_REQUEST_PROCESSING_DEFERRED))
			ctrEventRequestPort.get(Constants.ECUC_PORT__EVENT_REQUEST_PROCESSING).var.setValue(Constants.ECUC_PORT__EVENT_REQUEST_PROCESSING_DEFERRED);
		else
			ctrEventRequestPort.get(Constants.ECUC_PORT__EVENT_REQUEST_PROCESSING).var.setValue("BSWM_IMMEDIATE");
	}

	/**
	 * Maps the concrete request source type of the port to the matching choice of the source
	 * sub-container. It works on the port container passed in.
	 */
	private class EventRequestSourceSwitch extends BswMDslSwitch<DCtxt> {

		private final DCtxt port;

		public EventRequestSourceSwitch(final DCtxt ctrEventRequestPort) {
			this.port = ctrEventRequestPort;
		}

		@Override
		public DCtxt caseBswMComMInitiateReset(final BswMComMInitiateReset comMInitiateReset) {

			// Only the choice selection is written; the source element itself contributes no
			// further parameters.
			final DCtxt source = port.ctr.get(Constants.ECUC_PORT__EVENT_REQUEST_SOURCE);
			source.chc.setSelection("BswMComMInitiateReset");
			return port;
		}

	}

}
