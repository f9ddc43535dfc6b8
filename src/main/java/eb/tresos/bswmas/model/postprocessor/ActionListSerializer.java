/*
 * Writes an ActionList from the rule model into the configuration tree as a BswM action list
 * container, with one child container per list item. The public serialize only writes lists whose
 * container is a Rule and which have items. The private overload then names the list if needed,
 * reuses or creates its container, sets the execution mode and walks the items. Each item gets a
 * report-fail reference and a reference to its action, nested action list or nested rule, which
 * come from the facade's other serializers or from recursion. Containers are recorded with
 * addAllocatedObject so later lookups reuse them.
 */
package eb.tresos.bswmas.model.postprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.ActionList;
import eb.tresos.bswm.bswMDsl.ActionListItem;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

public class ActionListSerializer extends AbstractSerializer {

    private final UniqueNameGenerator nameGenerator = new UniqueNameGenerator();

    public ActionListSerializer(SerializerFacade facade, String configName, BswMPushEvent pushEvent) {
        super(facade, configName, pushEvent);
    }

    @Override
    public DCtxt serialize(EObject eObject) {
        // Starts from the already allocated container, so a list with no parent rule or no items
        // returns that container, possibly null, unchanged.
        DCtxt ctrActionList = null;
        try {
            ActionList actionList = (ActionList) eObject;
            ctrActionList = findAllocatedObject(ConfigItemTypeEnum.ACTION_LIST, actionList);
            if (findParentRule(actionList) != null) {
                Rule rule = findParentRule(actionList);
                // Both checks run; if one list is both the true and the false list of the rule,
                // the false-list call runs last and its result is returned.
                if (actionList.equals(rule.getTrueActionList()) && !actionList.getItems().isEmpty()) {
                    ctrActionList = serialize(actionList, rule.getName(), true);
                }
                if (actionList.equals(rule.getFalseActionList()) && !actionList.getItems().isEmpty()) {
                    ctrActionList = serialize(actionList, rule.getName(), false);
                }
            }
        } catch (Exception e) {
            // Also reached when eObject is not an ActionList; the message is reported and whatever
            // was found before the failure is returned.
            getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("ActionList"));
        }
        return ctrActionList;
    }

    private DCtxt serialize(ActionList actionList, String ruleName, boolean isTrueActionList) {
        DCtxt actionListsParent = getSerializerFacade().getSelectedBswMConfigurationNode().get(Constants.BSWM_ACTION_LIST);

        String actionListName = actionList.getName();
        if (actionListName == null) {
            // For rule "R1" and the true branch, the prefix is "BswMActionList_R1_TrueActionList";
            // the name is written back to the model so later lookups see the same name.
            String actionListNamePrefix = "BswMActionList_" + ruleName + (isTrueActionList ? "_TrueActionList" : "_FalseActionList");
            actionListName = nameGenerator.generateName(actionListNamePrefix, actionListsParent);
            actionList.setName(actionListName);
        }

        DCtxt ctrActionList = findAllocatedObject(ConfigItemTypeEnum.ACTION_LIST, actionList);
        if (ctrActionList == null) {
            ctrActionList = actionListsParent.ctr.addCtr(actionListName);
        }

        ctrActionList.opt.setUseNodeOperations(false);
        ctrActionList.opt.setExistingNodesOnly(false);

        // A nested list reached through an item's action list has no Rule container, so
        // isTriggered returns false and it gets "BSWM_CONDITION".
        if (isTriggered(actionList)) {
            ctrActionList.get(Constants.ECUC_ACTION_LIST__EXECUTION).var.setString(Constants.ECUC_ACTION_LIST__EXECUTION_TRIGGERED);
        } else {
            ctrActionList.get(Constants.ECUC_ACTION_LIST__EXECUTION).var.setString("BSWM_CONDITION");
        }

        // Counts every item, including failed ones, so the index matches the list position; the
        // third item gets index 2 and the default name "BswMActionListItem_2".
        int itemIndex = 0;
        for (ActionListItem item : actionList.getItems()) {
            try {
                String actionListItemName = item.getName();
                if (actionListItemName == null) {
                    actionListItemName = "BswMActionListItem_" + itemIndex;
                    item.setName(actionListItemName);
                }
                // The lookup is scoped by the list's short name, so items named alike in different
                // lists are kept apart.
                DCtxt ctrActionListItem = findAllocatedObject(ctrActionList.getShortName(), ConfigItemTypeEnum.ACTION_LIST_ITEM, item);
                if (ctrActionListItem == null) {
                    ctrActionListItem = ctrActionList.get("BswMActionListItem").ctr.addCtr(actionListItemName);
                }
                serializeActionListItem(ctrActionListItem, item, ruleName, isTrueActionList);
                ctrActionListItem.get("BswMActionListItemIndex").var.setValue(String.valueOf(itemIndex));
                addAllocatedObject(ConfigItemTypeEnum.ACTION_LIST_ITEM, item, ctrActionListItem);
            } catch (Exception e) {
                // A failing item is reported and the loop moves on to the next item.
                getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("ActionListItem"));
            }
            itemIndex++;
        }
        // Registered after its items; a nested list is registered by its own recursive call before
        // the parent.
        addAllocatedObject(ConfigItemTypeEnum.ACTION_LIST, actionList, ctrActionList);
        return ctrActionList;
    }

    private boolean isTriggered(ActionList actionList) {
        // False when there is no parent rule or the list is neither of the rule's two lists.
        Rule parentRule = findParentRule(actionList);
        boolean isTriggered = false;
        if (parentRule != null) {
            if (actionList.equals(parentRule.getTrueActionList())) {
                isTriggered = parentRule.isTrueTriggered();
            } else if (actionList.equals(parentRule.getFalseActionList())) {
                isTriggered = parentRule.isFalseTriggered();
            }
        }
        return isTriggered;
    }

    private Rule findParentRule(ActionList actionList) {
        Rule parentRule = null;
        if (actionList.eContainer() instanceof Rule) {
            parentRule = (Rule) actionList.eContainer();
        }
        return parentRule;
    }

    private void serializeActionListItem(DCtxt ctrActionListItem, ActionListItem item, String ruleName, boolean isTrueActionList) {

        ctrActionListItem.opt.setUseNodeOperations(false);
        ctrActionListItem.opt.setExistingNodesOnly(false);

        DCtxt ctrReportFailToDem = ctrActionListItem.get("BswMReportFailToDemRef");
        // When a DEM path is given, it is enabled and stored with the AS path prefix; otherwise it
        // is cleared and disabled.
        String reportFailToDemPath = item.getReportFailToDem();
        if (reportFailToDemPath != null) {
            ctrReportFailToDem.ref.setEnable(true);
            ctrReportFailToDem.ref.setValue(addAsPath(reportFailToDemPath));
        } else {
            ctrReportFailToDem.ref.setValue("");
            ctrReportFailToDem.ref.setEnable(false);
        }

        // Only the first non-null of action, action list and nested rule is referenced.
        if (item.getAction() != null) {
            DCtxt ctrAction = getSerializerFacade().getSerializerAction().serialize(item.getAction());
            // Abort-on-fail and the reference are written only if the action serializer produced a
            // container.
            if (ctrAction != null) {
                ctrAction.opt.setUseNodeOperations(false);
                ctrAction.opt.setExistingNodesOnly(false);
                ctrActionListItem.get("BswMAbortOnFail").var.setBool(item.getAction().isAbortOnFail());
                ctrActionListItem.get("BswMActionListItemRef").ref.setRef(ctrAction);
            }
        } else if (item.getActionList() != null) {
            DCtxt ctrActionList = findAllocatedObject(ConfigItemTypeEnum.ACTION_LIST, item.getActionList());
            if (ctrActionList == null) {
                // Recurses with the parent's rule name and branch flag, so the nested list's
                // generated name is derived from the outer rule.
                ctrActionList = serialize(item.getActionList(), ruleName, isTrueActionList);
            }
            ctrActionListItem.get("BswMActionListItemRef").ref.setRef(ctrActionList);
        } else if (item.getNestedRule() != null) {
            DCtxt nestedRule = findAllocatedObject(ConfigItemTypeEnum.RULE, item.getNestedRule());
            if (nestedRule == null) {
                nestedRule = getSerializerFacade().getSerializerRule().serialize(item.getNestedRule());
            }

            // If the rule serializer returns null, the item reference stays unset.
            if (nestedRule != null) {
                ctrActionListItem.get("BswMActionListItemRef").ref.setRef(nestedRule);
            }

        }

    }
}
