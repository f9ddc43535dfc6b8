// Replacement of the BswM DSL plug-in: the ports that actions name.
package eb.tresos.bswm.helpers;

import eb.tresos.bswm.bswMDsl.Action;
import eb.tresos.bswm.bswMDsl.BswMClearEventRequest;
import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.BswMRteSend;
import eb.tresos.bswm.bswMDsl.BswMRteSwitch;
import eb.tresos.bswm.bswMDsl.BswMSchMSwitch;
import eb.tresos.bswm.bswMDsl.BswMTimer;
import eb.tresos.bswm.bswMDsl.BswMTimerControl;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;

public class ElementAccessor {

	public IdentifiableElement getReferencedPort(Action action, BswMConfigModel model) {
		if (action instanceof BswMRteSend) {
			return getElementByName(((BswMRteSend) action).getRteSendPortRef(), SendPort.class, model);
		} else if (action instanceof BswMRteSwitch) {
			return getElementByName(((BswMRteSwitch) action).getRteSwitchPortRef(), SwitchPort.class, model);
		} else if (action instanceof BswMSchMSwitch) {
			return getElementByName(((BswMSchMSwitch) action).getSchMSwitchPortRef(), SwitchPort.class, model);
		} else if (action instanceof BswMTimerControl) {
			return getElementByName(((BswMTimerControl) action).getTimerRef(), BswMTimer.class, model);
		} else if (action instanceof BswMClearEventRequest) {
			return getElementByName(((BswMClearEventRequest) action).getClearEventRequestPortRef(), EventRequestPort.class,
					model);
		}
		return null;
	}

	public static <T extends IdentifiableElement> T getElementByName(String name, Class<T> type, BswMConfigModel model) {
		return CrossReferenceHelper.of(type, model).findReferencedObject(name);
	}
}
