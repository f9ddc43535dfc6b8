/*
 * Declares one allocation method per model artifact kind, each taking a configuration node and
 * returning the matching model object. An allocator that meets a node of another kind can hand it
 * to the method for that kind instead of building it itself.
 */
package eb.tresos.bswmas.model.preprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Action;
import eb.tresos.bswm.bswMDsl.ActionList;
import eb.tresos.bswm.bswMDsl.ActionListItem;
import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.Expression;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;

/*
 * Facade to the allocators to allow allocators to refer
 * to allocation methods of the other allocators.
 */
interface IAllocationFrontend {


		ModeRequestPort allocateModeRequestPort(DCtxt dcTxt);

		SwitchPort allocateSwitchPort(DCtxt dcTxt);

		SendPort allocateSendPort(DCtxt dcTxt);

		EventRequestPort allocateEventRequestPort(DCtxt dcTxt);
		
		Rule allocateRule(DCtxt dcTxt);

		Condition allocateCondition(DCtxt dcTxt);

		/**
		 * ExpressionAllocator calls this for arguments that are themselves logical expressions,
		 * and Preprocessor calls it for every logical expression node.
		 */
		Expression allocateExpression(DCtxt dcTxt);

		Action allocateAction(DCtxt dcTxt);

		ActionList allocateActionList(DCtxt dcTxt);

		ActionListItem allocateActionListItem(DCtxt dcTxt);
}
