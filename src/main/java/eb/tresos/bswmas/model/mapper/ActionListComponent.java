/*
 * Adds the action list's execution mode to matching between ECUC components and DSL objects. The
 * constructor reads whether the ECUC execution parameter has the triggered value. When the
 * inherited name and type match succeeds for an object inside a Rule, the trigger flag of that
 * rule branch must also agree.
 */
package eb.tresos.bswmas.model.mapper;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

class ActionListComponent extends ConfigItemComponent {
	private final boolean isTriggered;

	public ActionListComponent(String configName, DCtxt dcTxt, EObject eObject) {
		super(configName, ConfigItemTypeEnum.ACTION_LIST, dcTxt, eObject);
		DCtxt varActionListExecution = dcTxt.get(Constants.ECUC_ACTION_LIST__EXECUTION);
		// A missing execution parameter counts as not triggered.
		isTriggered = varActionListExecution != null &&
				Constants.ECUC_ACTION_LIST__EXECUTION_TRIGGERED.equals(varActionListExecution.var.getString());
	}

	@Override
	public boolean isSameObject(String requestedConfigName, ConfigItemTypeEnum requestedType, EObject requestedObject) {
		boolean isSame = super.isSameObject(requestedConfigName, requestedType, requestedObject);
		EObject parentOfRequestedObject = requestedObject.eContainer();
		if (isSame && (parentOfRequestedObject instanceof Rule)) {
			// We have to check that trigger is also true or false
			Rule parentRule = (Rule) requestedObject.eContainer();
			boolean requestedIsTriggered;
			// Chooses the rule branch by structural equality. If the object equals the true action
			// list, it uses the true-branch flag; otherwise it uses the false-branch flag.
			if (EcoreUtil.equals(parentRule.getTrueActionList(), requestedObject)) {
				requestedIsTriggered = parentRule.isTrueTriggered();
			} else {
				requestedIsTriggered = parentRule.isFalseTriggered();
			}
			// For example, a name match whose false branch is triggered, against a node that is
			// not triggered, is rejected.
			isSame = requestedIsTriggered == this.isTriggered;
		}
		return isSame;
	}
}
