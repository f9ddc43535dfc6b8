package eb.tresos.bswmas.views;

import eb.tresos.bswm.bswMDsl.Action;
import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.Expression;
import eb.tresos.bswm.bswMDsl.ExpressionElement;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswm.helpers.ElementAccessor;
import eb.tresos.bswmas.util.Constants;

import java.util.List;
import java.util.Objects;

/**
 * This class contains functions that check references between ports and rules 
 * 
 */
public class ReferenceChecker {
    private ElementAccessor elementAccessor;
    
    public ReferenceChecker(ElementAccessor elementAccessor) {
        this.elementAccessor = elementAccessor;
    }

    /**
     * test if the SwitchPort is used by the rule
     * 
     * @param port         <SwitchPort>
     * @param rule         <Rule>
     * @param model        <BswMConfigModel>
     * @return             true : when the SwitchPort is used in the respective rule
     *                     false: when a SwitchPort is not used in the rule  
     */
    boolean isReferencedToByRule(SwitchPort port, Rule rule, BswMConfigModel model) {
        // Switch ports are looked up only in the rule's actions; conditions are not checked.
        return isReferencedByActions(ActionsExtractor.getSwitchPortActions(rule), port, model);
    }

    /**
     * test if the SendPort is used by the rule
     * 
     * @param port         <SendPort>
     * @param rule         <Rule>
     * @param model        <BswMConfigModel>
     * @return             true : when the SendPort is used in the respective rule
     *                     false: when a SendPort is not used in the rule  
     */
    boolean isReferencedToByRule(SendPort port, Rule rule, BswMConfigModel model) {
        return isReferencedByActions(ActionsExtractor.getSendPortActions(rule), port, model);
    }

    /**
     * The function tests if the ModeRequestPort is referenced by the rule
     * 
     * @param port <ModeRequestPort>
     * @param rule <Rule>
     * @param model <BswMConfigModel>
     * @return true : when a ModeRequestPort is used in the respective rule 
     *                false: when a ModeRequestPort is not used in the rule
     */
    boolean isReferencedToByRule(ModeRequestPort port, Rule rule, BswMConfigModel model) {
        // Both checks always run. The condition is matched by port name, while the actions are
        // matched through the port each one resolves to.
        boolean referencedByCondition = isReferencedToByRulesCondition(port.getName(), rule);
        boolean referencedbyActions = isReferencedByActions(ActionsExtractor.getModePortActions(rule), port, model);
        
        return referencedByCondition || referencedbyActions;
    }

    /**
     * Function tests if an EventRequestPort is referenced by the rule
     * 
     * @param port <EventRequestPort>
     * @param rule <Rule>
     * @param model <BswMConfigModel>
     * @return true : when an EventRequestPort is referenced by the rule's condition or actions
     *         false: when an EventRequestPort is not referenced by the rule
     */
    boolean isReferencedToByRule(EventRequestPort port, Rule rule, BswMConfigModel model) {
       
        boolean referencedByCondition = isReferencedToByRulesCondition(port.getName(), rule);
        boolean referencedbyActions = isReferencedByActions(ActionsExtractor.getEventPortActions(rule), port, model);
        
        return referencedByCondition || referencedbyActions;
    }

    /**
     * Function tests if the condition of the respective Rule is dependent from
     * the PortName
     * 
     * @param portName <String> source
     * @param rule <Rule> destination
     * @return true : when a Port is referenced in any of the rules Conditions
     *               false: when a Port is not referenced in any of the rules
     *               Conditions
     */
    boolean isReferencedToByRulesCondition(String portName, Rule rule) {
        // A rule without an expression never references a port through its condition.
        if (rule.getRuleExpression() != null) {
            return isReferencedToByExpression(portName, rule.getRuleExpression());
        } else {
            return false;
        }
    }

    /**
     * function tests recursively if one expression entry has a port reference
     *          and adds this to the boolean result
     * 
     * @param portName <Port>
     * @param expression <Expression>
     * @return true : when the port is used in the conditional expression 
     *               or when used in any of the nested expressions
     *         false: when the port is not used in the conditional expression 
     *                nor in any of the nested expressions
     */
    boolean isReferencedToByExpression(String portName, Expression expression) {
        boolean referenced = false;
        // Every element that is not a Condition is treated as a nested Expression, and any other
        // subtype throws ClassCastException. Once a match is found, the || skips checking the
        // remaining elements.
        for (ExpressionElement e : expression.getList().getListElements()) {
            if (e instanceof Condition) {
                referenced = referenced || isReferencedByCondition(portName, (Condition) e);
            } else {
                referenced = referenced || isReferencedToByExpression(portName, (Expression) e);
            }
        }
        return referenced;
    }
    
    /**
     * Condition in BswMRule expression might reference a port.
     * 
     * @param portName string port name
     * @param cond condition in rule which might refer to the port
     * @return true when condition refers to the port, false otherwise.
     */
    boolean isReferencedByCondition(String portName, Condition cond) {
        // A null port name, or a condition without a port, never matches.
        if(portName != null && cond.getPort() != null) {
            // Every escape character is removed from the stored reference, so an escaped name
            // compares equal to the plain port name. The comparison is exact and case-sensitive.
            String unEscapedCrossReferenceName = cond.getPort().replace(Constants.KEYWORD_ESCAPE_CHARACTER, "");
            return portName.equals(unEscapedCrossReferenceName);
        } else {
            return false;
        }
    }

    /**
     * Checks if the {@code port} is referenced by any of the given {@code actions}.
     * 
     * @param actions The actions to look at
     * @param port    The port to look for
     * @param model   The model
     * @return {@code true} if any of the given actions references the given port, else {@code false}
     */
    private boolean isReferencedByActions(List<Action> actions, IdentifiableElement port, BswMConfigModel model) {
        // Actions whose port cannot be resolved, or resolves to an unnamed port, are skipped.
        // Matching is by name, not identity, so two ports with the same name are treated as the
        // same. A null port or an unnamed port is never found.
        return actions.stream()
                .map(action -> elementAccessor.getReferencedPort(action, model))
                .filter(Objects::nonNull)
                .map(IdentifiableElement::getName)
                .filter(name -> name != null && port != null && port.getName() != null)
                .anyMatch(name -> port.getName().equals(name));
    }
}
