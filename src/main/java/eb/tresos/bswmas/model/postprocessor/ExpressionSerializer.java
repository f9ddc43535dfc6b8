/*
 * Writes logical Expression trees into the logical-expression part of the selected configuration.
 * Each expression gets a container that is reused or created, and its operator is translated to
 * the XDM value. Its argument reference list is rebuilt from scratch: nested expressions are
 * serialized recursively by this class, conditions go to the facade's condition serializer, and
 * each resulting container is added as a reference. Generated names for unnamed expressions are
 * built from the rule name, so setRuleName should be called first; otherwise the prefix ends in
 * "null". Any exception anywhere in the tree becomes one error message and a null result.
 */
package eb.tresos.bswmas.model.postprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswm.bswMDsl.Expression;
import eb.tresos.bswm.bswMDsl.ExpressionElement;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.model.preprocessor.LogicalOperatorEnum;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public class ExpressionSerializer extends AbstractSerializer {

	private static final String BSWM_LOGICAL_OPERATOR = "BswMLogicalOperator";
	/**
	 * Kept across calls and read only when an unnamed expression needs a generated name.
	 */
	private String ruleName;
	private final UniqueNameGenerator nameGenerator = new UniqueNameGenerator();

	public ExpressionSerializer(final SerializerFacade facade, final String configName, final BswMPushEvent pushEvent) {
		super(facade, configName, pushEvent);
	}

	@Override
	public DCtxt serialize(final EObject eObject) {
		try {
			// Exceptions from recursive calls for nested expressions also end up here, so a
			// failure deep in the tree discards the whole result.
			return serializeExpression((Expression) eObject);
		} catch (final Exception e) {
			getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("Expression"));
			return null;
		}
	}

	/**
	 * Serializes a single expression and the expressions of its argument list.
	 */
	private DCtxt serializeExpression(final Expression expression) {
		final DCtxt ctrExpression = findOrCreateExpressionCtr(expression);
		setLogicalOperator(ctrExpression, getOperatorXdmValue((expression)));
		addArgumentRefs(ctrExpression, expression.getList().getListElements());
		addAllocatedObject(ConfigItemTypeEnum.LOGICAL_EXPRESSION, expression, ctrExpression);

		return ctrExpression;
	}

	private DCtxt findOrCreateExpressionCtr(final Expression expression) {
		// Unlike the port serializer, the lookup runs whether or not the expression has a name.
		DCtxt ctrExpression = findAllocatedObject(ConfigItemTypeEnum.LOGICAL_EXPRESSION, expression);
		if (ctrExpression == null) {
			ctrExpression = createExpressionCtr(expression.getName());
		}

		ctrExpression.opt.setUseNodeOperations(false);
		ctrExpression.opt.setExistingNodesOnly(false);
		return ctrExpression;
	}

	private DCtxt createExpressionCtr(String name) {
		final DCtxt expressionsContainer = getSerializerFacade().getSelectedBswMConfigurationNode()
				.get(Constants.BSWM_LOGICAL_EXPRESSION);
		if (name == null) {
			/*
			 * if no name has been assigned, we generate a unique name for the
			 * new expression
			 */
			final String expressionNamePrefix = "BswMLogicalExpression_" + ruleName;
			// For example, with rule name "R1" the prefix is "BswMLogicalExpression_R1", and the
			// generator derives the container name from it and from the existing expressions
			// container.
			name = nameGenerator.generateName(expressionNamePrefix, expressionsContainer);
		}
		return expressionsContainer.ctr.addCtr(name);
	}

	private String getOperatorXdmValue(final Expression expression) {
		// If no enum entry matches the syntax value, the raw operator text is written as is.
		final LogicalOperatorEnum operatorEnum = LogicalOperatorEnum.findBySyntaxValue(expression.getExpressionOperator());
		if (operatorEnum != null) {
			return operatorEnum.getXdmValue();
		}
		return expression.getExpressionOperator();
	}

	private void setLogicalOperator(final DCtxt ctrExpression, final String operatorXdmValue) {
		// A null operator disables the parameter and writes an empty string instead of leaving the
		// old value in place.
		final boolean valueExists = operatorXdmValue != null;
		ctrExpression.get(BSWM_LOGICAL_OPERATOR).var.setEnable(valueExists);
		ctrExpression.get(BSWM_LOGICAL_OPERATOR).var.setValue(valueExists ? operatorXdmValue : "");
	}

	private void addArgumentRefs(final DCtxt ctrExpression, final EList<ExpressionElement> listElements) {
		final DCtxt ctrBswMArgumentRefs = ctrExpression.get("BswMArgumentRef");
		// Emptied first so that serializing an existing expression again replaces its arguments
		// instead of appending to them.
		ctrBswMArgumentRefs.ctr.deleteAll();

		for (final ExpressionElement element : listElements) {
			final DCtxt serialized = serializeElement(element);
			// Elements that yield null, such as types other than Expression and Condition, are
			// left out of the list.
			if (serialized != null)
				ctrBswMArgumentRefs.ref.addRef(serialized);
		}
	}

	private DCtxt serializeElement(final ExpressionElement element) {
		if (element instanceof Expression) {
			// The nested expression is fully serialized and allocated before its parent records
			// its own allocation.
			return serializeExpression((Expression) element);
		} else if (element instanceof Condition) {
			return getSerializerFacade().getSerializerCondition().serialize(element);
		}
		return null;
	}

	public void setRuleName(final String ruleName) {
		this.ruleName = ruleName;
	}

}
