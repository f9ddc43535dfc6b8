/*
 * Collects the actions reachable from a BswM rule, optionally keeping only those that are
 * instances of given action classes. Each getter passes a fixed class list to a private recursive
 * walk, and getAllActions passes null to mean no filter. The walk visits the true action list
 * before the false one and takes items in list order. It descends into nested action lists and
 * nested rules, so results follow that depth-first order and are not deduplicated.
 */
package eb.tresos.bswmas.views;

import eb.tresos.bswm.bswMDsl.Action;
import eb.tresos.bswm.bswMDsl.ActionList;
import eb.tresos.bswm.bswMDsl.ActionListItem;
import eb.tresos.bswm.bswMDsl.BswMClearEventRequest;
import eb.tresos.bswm.bswMDsl.BswMRteSend;
import eb.tresos.bswm.bswMDsl.BswMRteSwitch;
import eb.tresos.bswm.bswMDsl.BswMSchMSwitch;
import eb.tresos.bswm.bswMDsl.BswMTimerControl;
import eb.tresos.bswm.bswMDsl.Rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionsExtractor {

    private static final List<Class<? extends Action>> SWITCH_PORT_ACTIONS = Arrays.asList( BswMSchMSwitch.class, BswMRteSwitch.class, BswMTimerControl.class );

    private static final List<Class<? extends Action>> SEND_PORT_ACTIONS = Arrays.asList( BswMRteSend.class );

    private static final List<Class<? extends Action>> EVENT_PORT_ACTIONS = Arrays.asList( BswMClearEventRequest.class );

    /**
     * BswMTimerControl also appears in SWITCH_PORT_ACTIONS, so a timer action is returned by both
     * getSwitchPortActions and getModePortActions.
     */
    private static final List<Class<? extends Action>> MODE_PORT_ACTIONS = Arrays.asList( BswMTimerControl.class );

    static List<Action> getSendPortActions( Rule rule ) {
        return getActionsSubset( rule, SEND_PORT_ACTIONS );
    }

    static List<Action> getSwitchPortActions( Rule rule ) {
        return getActionsSubset( rule, SWITCH_PORT_ACTIONS );
    }

    static List<Action> getEventPortActions( Rule rule ) {
        return getActionsSubset( rule, EVENT_PORT_ACTIONS );
    }

    static List<Action> getModePortActions( Rule rule ) {
        return getActionsSubset( rule, MODE_PORT_ACTIONS );
    }

    static List<Action> getAllActions( Rule rule ) {
        return getActionsSubset( rule, null );
    }

    /**
     * Either action list may be null, and a rule with neither list yields an empty list.
     */
    private static List<Action> getActionsSubset( Rule rule, List<Class<? extends Action>> actionsClasses ) {
        List<Action> actions = new ArrayList<>();
        if ( rule.getTrueActionList() != null ) {
            actions.addAll( getActionsSubset( rule.getTrueActionList(), actionsClasses ) );
        }

        if ( rule.getFalseActionList() != null ) {
            actions.addAll( getActionsSubset( rule.getFalseActionList(), actionsClasses ) );
        }
        return actions;
    }

    private static List<Action> getActionsSubset( ActionList actionList, List<Class<? extends Action>> actionsClasses ) {
        List<Action> actions = new ArrayList<>();
        for ( ActionListItem item : actionList.getItems() ) {
            if ( item.getAction() != null ) {
                // An item that holds an action is never searched for a nested list or rule,
                // because the branches exclude each other. A null class list keeps every action.
                // Otherwise an action is kept if it is an instance of any listed class, subclasses
                // included.
                if ( actionsClasses == null ||
                     ( item.getAction() != null &&
                       actionsClasses.stream().anyMatch( ( clazz ) -> clazz.isInstance( item.getAction() ) ) ) ) {
                    actions.add( item.getAction() );
                }
            } else if ( item.getActionList() != null ) {
                actions.addAll( getActionsSubset( item.getActionList(), actionsClasses ) );
            } else if ( item.getNestedRule() != null ) {
                actions.addAll( getActionsSubset( item.getNestedRule(), actionsClasses ) );
            }
        }
        return actions;
    }
}
