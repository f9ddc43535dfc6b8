package eb.tresos.bswmas.model.postprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

/**
 * The RuleSerializer is responsible to write the data of the created ruleEObjects to the ECU configuration.
 *
 */
public class RuleSerializer extends AbstractSerializer {

	/**
	 * Instantiates a new Serializer
	 * @param serializerFacade
	 * @param configNodeName name of the configuration to be serialized
	 * @param pushEvent
	 */
	public RuleSerializer(SerializerFacade serializerFacade, String configNodeName, BswMPushEvent pushEvent) {
		super(serializerFacade, configNodeName, pushEvent);
	}


	/**
	 * This function takes an EObject of type Rule and writes it to the ECU configuration
	 *
	 *<pre>
	 *<b>Mappings are</b>:
	 *
	 *Rule : BswMRule
	 *			name                     : Name
	 *			comment                  : COMMENTS
	 *
	 *          isNestedOnly             : BswMArbitration/BswMRule/BswMNestedExecutionOnly
	 *			getFalseActionList()     : BswMArbitration/BswMRule/BswMRuleFalseActionList
	 *			getTrueActionList()      : BswMArbitration/BswMRule/BswMRuleTrueActionList
	 *			getRuleExpression()      : BswMArbitration/BswMRule/BswMRuleExpressionRef
	 *			InitState                : BswMArbitration/BswMRule/BswMRuleInitState
	 *</pre>
	 *
	 * @param eobject EObject of type Rule. For other EObjects an error message is added to the push event
	 *
	 */
	@Override
	public DCtxt serialize(EObject eobject) {
		// Stays null if the cast fails or the lookup and creation throw, so callers must handle a
		// null result.
		DCtxt ctrRule = null;
		try {
			Rule rule = (Rule) eobject;

			// Only named rules are looked up among the allocated objects; an unnamed rule always
			// goes down the creation path.
			if(!Strings.isNullOrEmpty(rule.getName())){
				ctrRule = findAllocatedObject(ConfigItemTypeEnum.RULE, rule);
			}

			// A rule that is already allocated and unchanged is returned as it is, without
			// rewriting any of its children.
			if (ctrRule != null && allocatedObjectWasNotChanged(ConfigItemTypeEnum.RULE, rule)) {
				return ctrRule;
			}

			// No allocated container was found, so a new one is created under the BswMRule list of
			// the selected configuration.
			if (ctrRule == null) {
				DCtxt ctrRulesParent = getSerializerFacade().getSelectedBswMConfigurationNode().get(Constants.BSWM_RULE);

				ctrRule = ctrRulesParent.ctr.addCtr(rule.getName());
			}
			/*
			 * the ruleContainer will be created/updated,
			 * mappings have a couple of containers, struct
			 * and such.
			 */
			ctrRule.opt.setAddMissingChilds(true);
			// These options are set on reused containers as well as new ones, before any child
			// node is accessed.
			ctrRule.opt.setExistingNodesOnly(false);
			ctrRule.opt.setUseNodeOperations(false);


			//Set Description
			if (rule.getComment() != null) {
				ctrRule.attr.setStringArray(Constants.COMMENTS, createDescriptionComment(rule.getComment()));
			}


			//BswMNestedExecutionOnly
			ctrRule.get(Constants.ECUC_RULE__NESTED_EXECUTION_ONLY).var.setBool(rule.isIsNestedOnly());

			//True Action List
			if (rule.getTrueActionList() != null && !rule.getTrueActionList().getItems().isEmpty()) {
				ActionListSerializer serializerActionList = getSerializerFacade().getSerializerActionList();
				DCtxt trueActionListRef = serializerActionList.serialize(rule.getTrueActionList());
				// The reference is only set and enabled when the action list serializer returned a
				// container; on null it keeps its previous state.
				if(trueActionListRef != null){
					ctrRule.get(Constants.ECUC_RULE__TRUE_ACTION_LIST_REF).ref.setRef(trueActionListRef);
					ctrRule.get(Constants.ECUC_RULE__TRUE_ACTION_LIST_REF).ref.setEnable(true);
				}
			} else {
				// A missing or empty true action list disables the reference instead of leaving an
				// old one active.
				ctrRule.get(Constants.ECUC_RULE__TRUE_ACTION_LIST_REF).ref.setEnable(false);
			}


			//False Action List
			if (rule.getFalseActionList() != null && !rule.getFalseActionList().getItems().isEmpty()) {
				ActionListSerializer serializerActionList = getSerializerFacade().getSerializerActionList();
				DCtxt falseActionListRef = serializerActionList.serialize(rule.getFalseActionList());
				ctrRule.get(Constants.ECUC_RULE__FALSE_ACTION_LIST_REF).ref.setRef(falseActionListRef);
				ctrRule.get(Constants.ECUC_RULE__FALSE_ACTION_LIST_REF).ref.setEnable(true);
			} else {
				ctrRule.get(Constants.ECUC_RULE__FALSE_ACTION_LIST_REF).ref.setEnable(false);
			}


			//Rule Expression
			if (rule.getRuleExpression() != null) {
				ExpressionSerializer serializerExpression = getSerializerFacade().getSerializerExpression();
				// The expression serializer is shared by all rules of this facade, so the rule
				// name has to be set again before each call.
				serializerExpression.setRuleName(rule.getName());
				DCtxt expressionRef = serializerExpression.serialize(rule.getRuleExpression());
				// Init state and allocation are written only when the expression produced a
				// reference, so a rule without one is not recorded for reuse.
				if (expressionRef != null) {
					ctrRule.get(Constants.ECUC_RULE__RULE_EXPRESSION_REF).ref.setRef(expressionRef);
					//BswMNestedExecutionOnly
					ctrRule.get(Constants.ECUC_RULE__NESTED_EXECUTION_ONLY).var.setBool(rule.isIsNestedOnly());

				    //InitState
		            ctrRule.get(Constants.ECUC_RULE__RULE_INIT_STATE).var.setValue(rule.getInitState());
		            
		            //build up allocated object
		            addAllocatedObject(ConfigItemTypeEnum.RULE, rule, ctrRule);
				}
			}
		} catch (Exception e) {
			// Any failure, including a non-Rule argument, only adds a message; a container that
			// was already created or partly written is still returned.
			getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("Rule"));
		}

		return ctrRule;
	}

}
