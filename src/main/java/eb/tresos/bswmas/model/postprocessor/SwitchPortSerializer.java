package eb.tresos.bswmas.model.postprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

public class SwitchPortSerializer extends AbstractSerializer {

	public SwitchPortSerializer(SerializerFacade serializerFacade, String configNodeName, BswMPushEvent pushEvent) {
		super(serializerFacade, configNodeName, pushEvent);
	}
	
	/**
	 * This function takes an EObject of type SwitchPort and writes it to the ECU configuration
	 *
	 *<pre>
	 *<b>Mappings are</b>:
	 *
	 *SwitchPort : BswMSwitchPort
	 *			name                : Name
	 *			comment             : COMMENTS
	 *			interfaceRef        : BswMModeSwitchInterfaceRef -> SymbolicPath
	 *			dataMapping         : BswMDataTypeMappingSetRef -> SymbolicPath
	 *			queueLength         : BswMModeSwitchQueueLength
	 *</pre>
	 *
	 * @param eobject EObject of type SwitchPort. For other EObjects an error message is added to the push event
	 *
	 */
	@Override
	public DCtxt serialize(EObject eobject) {
		DCtxt ctrSwitchPort = null;
		try {
			SwitchPort port = (SwitchPort) eobject;

			if(!Strings.isNullOrEmpty(port.getName())){
				ctrSwitchPort = findAllocatedObject(ConfigItemTypeEnum.SWITCH_PORT, port);
			}
			
			// Switch ports have no unchanged check, so a found container is always rewritten.
			if (ctrSwitchPort == null) {
				DCtxt switchPortContainer = getSerializerFacade().getSelectedBswMConfigurationNode().get(Constants.BSWM_SWITCH_PORT);

				ctrSwitchPort = switchPortContainer.ctr.addCtr(port.getName());
			}
			ctrSwitchPort.opt.setExistingNodesOnly(false);
			ctrSwitchPort.opt.setUseNodeOperations(false);

			//Set Description
			if (port.getComment() != null) {
				ctrSwitchPort.attr.setStringArray(Constants.COMMENTS, createDescriptionComment(port.getComment()));
			}

			//Set InterfaceRef
			ctrSwitchPort.get(Constants.BSWM_MODE_SWITCH_INTERFACE_REF).ref.setValue(addAsPath(port.getInterfaceRef()));

			//Set QueueLength
			ctrSwitchPort.get(Constants.BSWM_MODE_SWITCH_QUEUE_LENGTH).var.setValue(String.valueOf(port.getQueueLength()));

			//Add data mapping set refs
			getSerializerFacade().addDataTypeMappingSet(port.getDataMapping());

			//build up allocated object
			addAllocatedObject(ConfigItemTypeEnum.SWITCH_PORT, port, ctrSwitchPort);
		
		} catch (Exception e) {
			// Any failure, including a non-SwitchPort argument, only adds a message; a partly
			// written container may still be returned.
			getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("SwitchPort"));
		}
		return ctrSwitchPort;
	}

}
