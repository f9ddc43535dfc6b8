/*
 * Supplies a JFace tree viewer with a BswM configuration. The top level lists every identifiable
 * element of the model, and a node's children depend on its element kind. A rule expands to the
 * ports named by its expression conditions, the nested rules in same-named rules' true action
 * lists, and the ports its actions reference. Mode, event, switch and send ports expand to the
 * rules that reference them, and switch ports also list RTE switch acknowledgement notifications.
 * getChildren passes the expanded node in as parent for each batch of children, and hasChildren
 * repeats the reference checks without building the children.
 */
package eb.tresos.bswmas.views;

import eb.tresos.bswm.bswMDsl.ActionListItem;
import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.BswMRteSwitchAckNotification;
import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.Expression;
import eb.tresos.bswm.bswMDsl.ExpressionElement;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswm.bswMDsl.LegacyEventCondition;
import eb.tresos.bswm.bswMDsl.ModeCondition;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.NewEventCondition;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswm.helpers.ElementAccessor;
import eb.tresos.bswmas.util.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.xtext.EcoreUtil2;

public class BswMModelContentProvider implements ITreeContentProvider {
    ElementAccessor elementAccessor = new ElementAccessor();
    /**
     * Built from the same accessor as the field above. Field initialisers run in textual order, so
     * elementAccessor must stay first, or the checker would receive null.
     */
    ReferenceChecker referenceChecker = new ReferenceChecker( elementAccessor );

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) {
    }

    @Override
    public Object[] getChildren( Object parent ) {
        // Anything other than a BswMOutlineNode, including null, yields null rather than an empty
        // array.
        if ( !( parent instanceof BswMOutlineNode ) ) {
            return null;
        }

        IdentifiableElement parentModel = ( (BswMOutlineNode) parent ).getObject();
        // The cast requires the element's direct container to be a BswMConfigModel, or null. It
        // runs before any branch, so even element kinds that get no children pass through it.
        BswMConfigModel configModel = ( (BswMConfigModel) ( parentModel.eContainer() ) );

        if ( parentModel instanceof Rule ) {
            Set<IdentifiableElement> children = getRulesChildren( parentModel, configModel );

            return BswMOutlineNode.createFromArray( children.toArray(), (BswMOutlineNode) parent );
        } else if ( parentModel instanceof ModeRequestPort ) {
            List<Rule> rules = getModeRequestPortsChildren( parentModel, configModel );

            return BswMOutlineNode.createFromArray( rules.toArray(), (BswMOutlineNode) parent );
        } else if ( parentModel instanceof EventRequestPort ) {
            List<Rule> rules = getEventPortsChildren( parentModel, configModel );

            return BswMOutlineNode.createFromArray( rules.toArray(), (BswMOutlineNode) parent );
        } else if ( parentModel instanceof SwitchPort ) {
            List<IdentifiableElement> children = getSwitchPortChildren( (SwitchPort) parentModel, configModel );

            return BswMOutlineNode.createFromArray( children.toArray(), (BswMOutlineNode) parent );
        } else if ( parentModel instanceof SendPort ) {
            return BswMOutlineNode.createFromArray( getSendPortsChildren( parentModel, configModel ).toArray(), (BswMOutlineNode) parent );
        }

        // Element kinds other than the five handled above get null.
        return null;
    }

    /**
     * Notifications come first, then the referencing rules in model order. A port that is not held
     * directly by a BswMConfigModel gets an empty list.
     */
    private List<IdentifiableElement> getSwitchPortChildren( SwitchPort port, BswMConfigModel configModel ) {
        if ( port.eContainer() instanceof BswMConfigModel ) {
            List<BswMRteSwitchAckNotification> rteSwitchAcks = getRteSwitchAcks( configModel, port );

            List<Rule> rules = getRules( configModel ).stream()
                .filter( ( rule ) -> referenceChecker.isReferencedToByRule( port, rule, configModel ) )
                .collect( Collectors.toList() );

            return Stream.concat( rteSwitchAcks.stream(), rules.stream() ).collect( Collectors.toList() );
        }
        return new ArrayList<>();
    }

    private Set<IdentifiableElement> getRulesChildren( IdentifiableElement parentModel, BswMConfigModel configModel ) {
        // Collects nested rules from the true action lists of every rule in the parent's container
        // whose name equals the parent's name. The rule itself therefore counts, and any
        // same-named rule adds its nested rules too. Only direct items are searched, not nested
        // action lists, and false action lists are skipped.
        List<Rule> nestedRules = getRules( (BswMConfigModel) parentModel.eContainer() )
                .stream()
                .filter( ( rule ) -> rule.getName().equals( parentModel.getName() ) )
                .filter( ( rule ) -> rule.getTrueActionList() != null )
                .flatMap( ( rule ) -> rule.getTrueActionList().getItems().stream() )
                .filter( ( item ) -> item.getNestedRule() != null )
                .map( ActionListItem::getNestedRule )
                .collect( Collectors.toList() );
        Rule rule = ( (Rule) parentModel );

        // The HashSet keeps an element found by more than one source only once; for example, a
        // port used both in the expression and by an action appears a single time. It keeps no
        // insertion order, so the order of children is not fixed.
        Set<IdentifiableElement> children = new HashSet<>();
        children.addAll( getExpressionPorts( rule.getRuleExpression() ) );
        children.addAll( nestedRules );

        //actions (modes, events, send ports, rtes)
        List<IdentifiableElement> portsReferencedByActions = ActionsExtractor.getAllActions( rule )
                .stream()
                .map( ( action ) -> elementAccessor.getReferencedPort( action, configModel ) )
                .filter( port -> port != null && port.getName() != null )
                .collect( Collectors.toList() );

        // Uses every action of the rule, including those inside nested rules and nested lists, so
        // a port used only by a nested rule also appears under the outer rule. Unresolved or
        // unnamed ports were filtered out above.
        children.addAll( portsReferencedByActions );
        return children;
    }

    /**
     * Returns a set, so the rules appear in no fixed order, unlike the list-based children of mode
     * and event ports.
     */
    private Set<IdentifiableElement> getSendPortsChildren( IdentifiableElement parentModel, BswMConfigModel configModel ) {
        SendPort port = (SendPort) parentModel;
        if ( port.eContainer() instanceof BswMConfigModel ) {
            return getRules( configModel ).stream()
                    .filter( rule -> referenceChecker.isReferencedToByRule( port, rule, configModel ) )
                    .collect( Collectors.toSet() );
        } else {
            return new HashSet<>();
        }
    }

    private List<Rule> getModeRequestPortsChildren( IdentifiableElement parentModel, BswMConfigModel configModel ) {
        ModeRequestPort port = (ModeRequestPort) parentModel;
        if ( parentModel.eContainer() instanceof BswMConfigModel ) {
            return getRules( configModel ).stream()
                    .filter( rule -> referenceChecker.isReferencedToByRule( port, rule, configModel ) )
                    .collect( Collectors.toList() );
        }
        return new ArrayList<>();
    }

    private List<Rule> getEventPortsChildren( IdentifiableElement parentModel, BswMConfigModel configModel ) {
        EventRequestPort port = (EventRequestPort) parentModel;
        if ( port.eContainer() instanceof BswMConfigModel ) {
            return getRules( configModel ).stream()
                    .filter( rule -> referenceChecker.isReferencedToByRule( port, rule, configModel ) )
                    .collect( Collectors.toList() );
        }
        return new ArrayList<>();
    }

    /**
     * Only the elements returned by getIdentifiables are considered, and the rules keep that
     * order.
     */
    private static List<Rule> getRules( BswMConfigModel model ) {
        return model.getIdentifiables()
                .stream()
                .filter( Rule.class::isInstance )
                .map( Rule.class::cast )
                .collect( Collectors.toList() );
    }

    /**
     * Resolves each notification's switch port reference by name through
     * ElementAccessor.getElementByName. A notification is kept if that reference resolves to the
     * given port, and references that resolve to nothing are skipped.
     */
    private static List<BswMRteSwitchAckNotification> getRteSwitchAcks( BswMConfigModel model, SwitchPort port ) {
        List<BswMRteSwitchAckNotification> notifications = new ArrayList<>();
        for ( Object element : model.getIdentifiables() ) {
            if ( element instanceof BswMRteSwitchAckNotification ) {
                String swPortName = ( ( (BswMRteSwitchAckNotification) element ).getBswMRteSwitchPortRef() );
                SwitchPort sp = ElementAccessor.getElementByName( swPortName, SwitchPort.class, model );
                if ( sp != null && sp.equals( port ) ) {
                    notifications.add( (BswMRteSwitchAckNotification) element );
                }
            }
        }
        return notifications;
    }

    /**
     * Walks the expression tree with a stack instead of recursion: an Expression pushes all of its
     * list elements, and a Condition contributes its resolved port. The last element pushed is
     * popped first, so siblings are visited in reverse order, and the LinkedHashSet keeps that
     * first-seen order without duplicates. A null expression is pushed and popped once, matches
     * neither branch, and gives an empty set.
     */
    private Set<IdentifiableElement> getExpressionPorts( Expression expr ) {
        Stack<ExpressionElement> stack = new Stack<>();
        Set<IdentifiableElement> uniquePorts = new LinkedHashSet<>();

        stack.add( expr );

        while ( !stack.isEmpty() ) {
            ExpressionElement currentElement = stack.pop();

            if ( currentElement instanceof Condition ) {
                Condition condition = ( (Condition) currentElement );
                IdentifiableElement port = getPortFromCondition( condition );

                // Conditions whose port resolves to nothing, or to a port with no name, contribute
                // nothing.
                if ( port != null && port.getName() != null ) {
                    uniquePorts.add( port );
                }
            } else if ( currentElement instanceof Expression ) {
                Expression cExpr = ( (Expression) currentElement );
                stack.addAll( cExpr.getList().getListElements() );
            }
        }
        return uniquePorts;
    }

    private IdentifiableElement getPortFromCondition( Condition condition ) {
        if ( condition == null ) {
            return null;
        }

        // Ports are looked up from the root container rather than the direct container, so
        // conditions deep inside nested expressions still search the whole model. The cast
        // requires that root to be a BswMConfigModel.
        BswMConfigModel configRoot = (BswMConfigModel) EcoreUtil2.getRootContainer( condition );

        if ( condition instanceof ModeCondition ) {
            return findIdentifiable( configRoot, condition.getPort(), ModeRequestPort.class );
        } else if ( condition instanceof LegacyEventCondition ) {
            // Legacy event conditions resolve against mode request ports. Only NewEventCondition
            // looks up an EventRequestPort.
            return findIdentifiable( configRoot, condition.getPort(), ModeRequestPort.class );
        } else if ( condition instanceof NewEventCondition ) {
            return findIdentifiable( configRoot, condition.getPort(), EventRequestPort.class );
        } else {
            return null;
        }
    }

    /**
     * Strips every escape character from the name, then returns the first element of the given
     * type anywhere in the model's contents with exactly that name, or null. For example, "^Port1"
     * matches an element named "Port1". The name must be non-null, or replace throws.
     */
    private <T extends IdentifiableElement> T findIdentifiable( BswMConfigModel model, String name, Class<T> clazz ) {
        String unEscapedName = name.replace( Constants.KEYWORD_ESCAPE_CHARACTER, "" );
        return EcoreUtil2
                .eAllOfType( model, clazz )
                .stream()
                .filter( ( obj ) -> unEscapedName.equals( obj.getName() ) )
                .findFirst()
                .orElse( null );
    }

    @Override
    public Object[] getElements( Object inputElement ) {
        if ( inputElement instanceof BswMConfigModel ) {
            BswMConfigModel model = (BswMConfigModel) inputElement;
            // Every top-level identifiable becomes a root node. Unlike in getChildren, no parent
            // node is passed here.
            return BswMOutlineNode.createFromArray( model.getIdentifiables().toArray() );
        }

        return null;
    }

    @Override
    public Object getParent( Object element ) {
        if ( element instanceof BswMOutlineNode ) {
            return ( (BswMOutlineNode) element ).getParent();
        }
        return null;
    }

    @Override
    public boolean hasChildren( Object obj ) {
        if ( obj instanceof BswMOutlineNode ) {
            // Leaf nodes stop expansion before any model lookup.
            if ( ( (BswMOutlineNode) obj ).isLeaf() ) {
                return false;
            }
            return checkChildren( ( (BswMOutlineNode) obj ).getObject() );
        }
        return false;
    }

    /**
     * Follows getChildren for each element kind but returns on the first referencing rule instead
     * of collecting them all. A rule always reports children, even when its expansion would be
     * empty. A port that is not held directly by a BswMConfigModel reports none.
     */
    private boolean checkChildren( IdentifiableElement element ) {
        if ( element instanceof Rule ) {
            return true;
        } else if ( element instanceof ModeRequestPort ) {
            ModeRequestPort port = (ModeRequestPort) element;
            if ( element.eContainer() instanceof BswMConfigModel ) {
                BswMConfigModel model = (BswMConfigModel) element.eContainer();
                for ( Rule rule : getRules( model ) ) {
                    if ( referenceChecker.isReferencedToByRule( port, rule, model ) ) {
                        return true;
                    }
                }
            }
        } else if ( element instanceof EventRequestPort ) {
            EventRequestPort port = (EventRequestPort) element;
            if ( port.eContainer() instanceof BswMConfigModel ) {
                BswMConfigModel model = (BswMConfigModel) port.eContainer();
                for ( Rule rule : getRules( model ) ) {
                    if ( referenceChecker.isReferencedToByRule( port, rule, model ) ) {
                        return true;
                    }
                }
            }
        } else if ( element instanceof SwitchPort ) {
            SwitchPort port = (SwitchPort) element;
            if ( port.eContainer() instanceof BswMConfigModel ) {
                BswMConfigModel model = (BswMConfigModel) port.eContainer();
                for ( Rule rule : getRules( model ) ) {
                    if ( referenceChecker.isReferencedToByRule( port, rule, model ) ) {
                        return true;
                    }
                }
                // A switch port with no referencing rule still expands when an RTE switch
                // acknowledgement notification resolves to it, matching getSwitchPortChildren.
                if ( !getRteSwitchAcks( model, port ).isEmpty() ) {
                    return true;
                }
            }
        } else if ( element instanceof SendPort ) {
            SendPort port = (SendPort) element;
            if ( port.eContainer() instanceof BswMConfigModel ) {
                BswMConfigModel model = (BswMConfigModel) port.eContainer();
                for ( Rule rule : getRules( model ) ) {
                    if ( referenceChecker.isReferencedToByRule( port, rule, model ) ) {
                        return true;
                    }
                }
            }
        }
        // Any other element kind, including a null element, reports no children.
        return false;
    }
}
