package eb.tresos.bswmas.model.mapper;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Rule;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

class ActionListComponent extends ConfigItemComponent {
	private static final String BSWM_ACTION_LIST_EXECUTION = "BswMActionListExecution";
	private static final String BSWM_ACTION_LIST_EXECUTION_TRIGGERED = "BSWM_TRIGGER";

	private final boolean isTriggered;

	public ActionListComponent(String configName, DCtxt dcTxt, EObject eObject) {
		super(configName, ConfigItemTypeEnum.ACTION_LIST, dcTxt, eObject);
		DCtxt varActionListExecution = dcTxt.get(BSWM_ACTION_LIST_EXECUTION);
		isTriggered = varActionListExecution != null &&
				BSWM_ACTION_LIST_EXECUTION_TRIGGERED.equals(varActionListExecution.var.getString());
	}

	@Override
	public boolean isSameObject(String requestedConfigName, ConfigItemTypeEnum requestedType, EObject requestedObject) {
		boolean isSame = super.isSameObject(requestedConfigName, requestedType, requestedObject);
		EObject parentOfRequestedObject = requestedObject.eContainer();
		if (isSame && (parentOfRequestedObject instanceof Rule)) {
			// We have to check that trigger is also true or false
			Rule parentRule = (Rule) requestedObject.eContainer();
			boolean requestedIsTriggered;
			if (EcoreUtil.equals(parentRule.getTrueActionList(), requestedObject)) {
				requestedIsTriggered = parentRule.isTrueTriggered();
			} else {
				requestedIsTriggered = parentRule.isFalseTriggered();
			}
			isSame = requestedIsTriggered == this.isTriggered;
		}
		return isSame;
	}
}
