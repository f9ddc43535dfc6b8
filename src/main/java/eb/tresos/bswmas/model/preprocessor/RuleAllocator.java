/*
 * Builds a DSL Rule from one ECUC rule container. allocate copies the comment, the name (or a
 * no-name flag), the nested-only flag and the initial state, and passes the referenced expression
 * to the allocation frontend. allocateActionLists handles the true and false action lists in turn:
 * getActionListRef resolves each reference, and allocateList stores the allocated list and sets a
 * triggered flag, which isActionListTriggered reads from the list's execution parameter. A missing
 * nested-only or init-state parameter falls back to a fixed default instead of failing.
 */
package eb.tresos.bswmas.model.preprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.ActionList;
import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswm.bswMDsl.Expression;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.model.exception.BswMAllocationException;
import eb.tresos.bswmas.util.Constants;

import java.util.function.Consumer;

/**
 * Concrete allocator for {@link Rule}
 */
class RuleAllocator extends AbstractAllocator<Rule> {

    public RuleAllocator(
            IAllocationFrontend allocationFrontend,
            BswMEcuModel bswmEcuModel) {
        super(allocationFrontend, bswmEcuModel);
    }

    @Override
    public Rule allocate(final DCtxt dcTxt) throws BswMAllocationException {
        final Rule ruleInstance = BswMDslFactory.eINSTANCE.createRule();
        final String comment = createComment(dcTxt);
        if (comment != null) {
            ruleInstance.setComment(comment);
        }
        final DCtxt nestedExecutionOnly = dcTxt.get(Constants.ECUC_RULE__NESTED_EXECUTION_ONLY);
        // An absent nested-execution parameter is treated as false, so the flag is written
        // explicitly in every case.
        if (nestedExecutionOnly != null) {
            ruleInstance.setIsNestedOnly(nestedExecutionOnly.var.getBool());
        } else {
            ruleInstance.setIsNestedOnly(false);
        }
        final String name = dcTxt.getName();
        // A null or empty container name marks the rule as unnamed instead of storing an empty
        // name.
        if (Strings.isNullOrEmpty(name)) {
            ruleInstance.setHasNoName(true);
        } else {
            ruleInstance.setName(name);
        }
        final DCtxt ruleInitState = dcTxt.get(Constants.ECUC_RULE__RULE_INIT_STATE);
        // Without an init-state parameter, the rule takes the constant default state.
        if (ruleInitState != null) {
            ruleInstance.setInitState(ruleInitState.var.getValue());
        } else {
            ruleInstance.setInitState(Constants.ECUC_RULE__DEFAULT_RULE_INIT_STATE);
        }
        final DCtxt refExpression = dcTxt.get(Constants.ECUC_RULE__RULE_EXPRESSION_REF);
        final DCtxt ctrExpression = refExpression.ref.toRef();
        // The expression is set only when the reference resolves to a container; otherwise the
        // rule is left without a rule expression.
        if (ctrExpression != null) {
            final Expression expression = this.getAllocationFrontend().allocateExpression(ctrExpression);
            ruleInstance.setRuleExpression(expression);
        }
        this.allocateActionLists(dcTxt, ruleInstance);
        return ruleInstance;
    }

    private void allocateActionLists(final DCtxt ctrRule, final Rule ruleInstance) {

        // process TrueActionList
        final DCtxt trueActionListRef = this.getActionListRef(ctrRule, Constants.ECUC_RULE__TRUE_ACTION_LIST_REF);
        this.allocateList(trueActionListRef, allocatedActionList -> ruleInstance.setTrueActionList(allocatedActionList),
            isListTriggered -> ruleInstance.setTrueTriggered(isListTriggered));

        // process FalseActionList
        final DCtxt falseActionListRef = this.getActionListRef(ctrRule, Constants.ECUC_RULE__FALSE_ACTION_LIST_REF);
        this.allocateList(falseActionListRef,
            allocatedActionList -> ruleInstance.setFalseActionList(allocatedActionList),
            isListTriggered -> ruleInstance.setFalseTriggered(isListTriggered));
    }

    /**
     * Returns the container that the action-list reference points to, or null when the parameter
     * is absent or the reference is not valid; a null result makes allocateList skip allocation
     * and report the list as not triggered.
     */
    private DCtxt getActionListRef(final DCtxt ctrRule, final String actionListRefId) {
        final DCtxt actionListRef = ctrRule.get(actionListRefId);
        if ((actionListRef != null) && actionListRef.ref.isValid()) {
            return actionListRef.get().ref.toRef();
        }
        return null;
    }

    private void allocateList(final DCtxt ctrActionList,
        final Consumer<ActionList> listConsumer,
        final Consumer<Boolean> triggeredConsumer) {
        if (ctrActionList != null) {
            final ActionList allocatedActionList = this.getAllocationFrontend().allocateActionList(ctrActionList);
            if (allocatedActionList != null) {
                listConsumer.accept(allocatedActionList);
            }
        }

        // This runs even when no list was resolved or allocated, so each side of the rule always
        // gets an explicit triggered value.
        triggeredConsumer.accept(this.isActionListTriggered(ctrActionList));
    }

    /**
     * Returns true only when the execution parameter exists and its string equals the triggered
     * constant; a missing list, a missing parameter or any other value gives false.
     */
    private boolean isActionListTriggered(final DCtxt ctrActionList) {
        if (ctrActionList != null) {
            final DCtxt actionListExecution = ctrActionList.get(Constants.ECUC_ACTION_LIST__EXECUTION);
            return (actionListExecution != null) &&
                Constants.ECUC_ACTION_LIST__EXECUTION_TRIGGERED.equals(actionListExecution.var.getString());
        }
        return false;
    }
}
