package eb.tresos.bswmas.model.postprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

public class SendPortSerializer extends AbstractSerializer {

	public SendPortSerializer(SerializerFacade serializerFacade, String configNodeName, BswMPushEvent pushEvent) {
		super(serializerFacade, configNodeName, pushEvent);
	}
	
	/**
	 * This function takes an EObject of type SendPort and writes it to the ECU configuration
	 *
	 *<pre>
	 *<b>Mappings are</b>:
	 *
	 *SendPort : BswMRteModeRequestPort
	 *			name                : Name
	 *			comment             : COMMENTS
	 *			dataMapping         : BswMRteModeRequestPortInterfaceRef/TARGET -> SymbolicPath
	 *</pre>
	 *
	 * @param eobject EObject of type SendPort. For other EObjects an error message is added to the push event
	 *
	 */
	@Override
	public DCtxt serialize(EObject eobject) {
		DCtxt ctrSendPort = null;
		try {
			SendPort port = (SendPort) eobject;

			// Only named ports are looked up among the allocated objects.
			if(!Strings.isNullOrEmpty(port.getName())){
				ctrSendPort = findAllocatedObject(ConfigItemTypeEnum.SEND_PORT, port);
			}
			
			// An allocated port that did not change is returned without being rewritten.
			if (ctrSendPort != null && allocatedObjectWasNotChanged(ConfigItemTypeEnum.SEND_PORT, port)) { 
				return ctrSendPort;
			}

			if (ctrSendPort == null) {
				DCtxt sendPortContainer = getSerializerFacade().getSelectedBswMConfigurationNode().get(Constants.BSWM_RTE_MODE_REQUEST_PORT);

				// A new port container is named after the port and placed under the mode request
				// port list of the selected configuration.
				ctrSendPort = sendPortContainer.ctr.addCtr(port.getName());
			}
			ctrSendPort.opt.setExistingNodesOnly(false);
			ctrSendPort.opt.setUseNodeOperations(false);

			//Set Description
			if (port.getComment() != null) {
				ctrSendPort.attr.setStringArray(Constants.COMMENTS, createDescriptionComment(port.getComment()));
			}

			//Set InterfaceRef
			ctrSendPort.get(Constants.BSWM_RTE_MODE_REQUEST_PORT_INTERFACE_REF).ref.setValue(addAsPath(port.getDataMapping()));

			//build up allocated object
			addAllocatedObject(ConfigItemTypeEnum.SEND_PORT, port, ctrSendPort);
			
		} catch (Exception e) {
			// Any failure, including a non-SendPort argument, only adds a message; a partly
			// written container may still be returned.
			getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("SendPort"));
			
		}
		
		return ctrSendPort;
	}

}
