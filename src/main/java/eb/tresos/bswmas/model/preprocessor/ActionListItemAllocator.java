/*
 * Turns one action list item container into a model item by following its reference to a rule, an
 * action or a nested action list, each built through the allocation frontend. The item gets its
 * report-to-Dem path and abort-on-fail flag only after that reference resolves; otherwise the item
 * is returned as null. The abort flag is written onto the referenced action, so allocateReference
 * must run before allocateAbortOnFail.
 */
package eb.tresos.bswmas.model.preprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Action;
import eb.tresos.bswm.bswMDsl.ActionList;
import eb.tresos.bswm.bswMDsl.ActionListItem;
import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswmas.ecuc.BswMEcuModel;

class ActionListItemAllocator extends AbstractAllocator<ActionListItem> {
  public ActionListItemAllocator(IAllocationFrontend allocationFrontend, BswMEcuModel bswmEcuModel) {
    super(allocationFrontend, bswmEcuModel);
  }

  @Override
  public ActionListItem allocate(DCtxt ctrActionListItem) {
    ActionListItem actionListItemInstance = BswMDslFactory.eINSTANCE.createActionListItem();

    // False means one of three things: the reference target is missing, it has an unsupported
    // kind, or it is an action list that came back null.
    boolean success = allocateReference(ctrActionListItem, actionListItemInstance);
    if (!success) {
      return null;
    }
    
    allocateReportFailToDem(ctrActionListItem, actionListItemInstance);
    allocateAbortOnFail(ctrActionListItem, actionListItemInstance);

    return actionListItemInstance;
  }

  private void allocateReportFailToDem(final DCtxt ctrActionListItem, final ActionListItem target) {
    final DCtxt varBswMReportFailToDem = ctrActionListItem.get("BswMReportFailToDemRef");

    if (varBswMReportFailToDem != null) {
      // Stores the referenced path after removeAsPathPrefix. Without a reference the field is set
      // to null explicitly.
      final String reportFailToDemPath =
        removeAsPathPrefix(varBswMReportFailToDem.ref.getValue());
      target.setReportFailToDem(reportFailToDemPath);
    } else {
      target.setReportFailToDem(null);
    }
  }

  private boolean allocateReference(final DCtxt ctrActionListItem, final ActionListItem target) {
    boolean success = true;
    //Directly getting ActionListItemRef
    DCtxt refBswMActionListItemRef = ctrActionListItem.get("BswMActionListItemRef");
    // The container the item points at, or null when the reference has no target.
    DCtxt ctrNestedActionListItem = refBswMActionListItemRef.get().ref.toRef(); //Actual Nested Item
    if (ctrNestedActionListItem != null) {
      String schemaPath = refBswMActionListItemRef.get().ref.toRef().getSchemaPath();
      // The suffix of the target's schema path selects the kind. Rule and action results are
      // stored even when null, while a null action list fails the item.
      if (schemaPath.endsWith("BswMRule")) {
        Rule rule = getAllocationFrontend().allocateRule(ctrNestedActionListItem);
        target.setNestedRule(rule);
      } else if (schemaPath.endsWith("BswMAction")) {
        Action action = getAllocationFrontend().allocateAction(ctrNestedActionListItem);
        target.setAction(action);
      } else if (schemaPath.endsWith("BswMActionList")) {
        ActionList actionList = getAllocationFrontend().allocateActionList(ctrNestedActionListItem);
        if (actionList!=null) {
          target.setActionList(actionList);
        } else {
          success = false;
        }
      } else {
        //Unknown kind of referenced item
        success = false;
      }
    } else {
      success = false;
    }
    return success;
  }

  private void allocateAbortOnFail(final DCtxt ctrActionListItem, final ActionListItem target) {
    //Abort-on-fail is only set when the item references an action
    final DCtxt varBswMAbortOnFail = ctrActionListItem.get("BswMAbortOnFail");
    // The flag is applied only through the action object, so it has no effect for items that
    // reference a rule or an action list.
    if ((varBswMAbortOnFail!=null) && (target.getAction()!=null)) {
      Action act = target.getAction();
      act.setAbortOnFail(varBswMAbortOnFail.var.getBool());
    }
  }
}
