/*
 * Builds a model Expression from a logical expression node. It creates the expression with an
 * empty element list, sets the operator in its syntax form, then follows each argument reference
 * and appends the allocated element. Arguments that are logical expressions or mode conditions go
 * back through the allocation frontend, so nested expressions recurse through it. References to
 * any other kind of node, and unresolved references, are skipped.
 */
package eb.tresos.bswmas.model.preprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswm.bswMDsl.Expression;
import eb.tresos.bswm.bswMDsl.ExpressionElement;
import eb.tresos.bswmas.ecuc.BswMEcuModel;

class ExpressionAllocator extends AbstractAllocator<Expression> {

	/**
	 * Container and parameter names used both to read child nodes and to classify the target of an
	 * argument reference.
	 */
	private static final String BSWM_LOGICAL_EXPRESSION = "BswMLogicalExpression";
	private static final String BSWM_CONDITION = "BswMModeCondition";
	private static final String BSWM_LOGICAL_OPERATOR = "BswMLogicalOperator";
	private static final String BSWM_ARGUMENT_REF = "BswMArgumentRef";

	public ExpressionAllocator(IAllocationFrontend allocationFrontend, BswMEcuModel bswmEcuModel) {
		super(allocationFrontend, bswmEcuModel);
	}

	@Override
	public Expression allocate(DCtxt dcTxt) {
		Expression expression = createExpression(dcTxt.getName());
		addOperator(expression, dcTxt.get(BSWM_LOGICAL_OPERATOR));
		addArguments(expression, dcTxt.get(BSWM_ARGUMENT_REF));
		return expression;
	}

	private Expression createExpression(String name) {
		Expression expression = BswMDslFactory.eINSTANCE.createExpression();
		// The list is created up front so that addArguments can append to it directly, even when
		// there are no arguments.
		expression.setList(BswMDslFactory.eINSTANCE.createExpressionList());
		expression.setName(name);
		return expression;
	}

	private void addOperator(Expression expression, DCtxt operatorCtx) {
		if (operatorCtx != null) {
			String operator = getOperator(operatorCtx);
			expression.setExpressionOperator(operator);
		}
	}

	private String getOperator(DCtxt operatorCtx) {
		String xdmValue = operatorCtx.var.getValue();
		LogicalOperatorEnum operator = LogicalOperatorEnum.findByXdmValue(xdmValue);
		// A known configuration value is translated, e.g. BSWM_OR becomes OR, while an unknown
		// string is passed through unchanged.
		return operator != null ? operator.getSyntaxValue() : xdmValue;
	}

	private void addArguments(Expression expression, DCtxt argumentRefCtx) {
		if (argumentRefCtx != null) {
			for (DCtxt argumentRefItem : argumentRefCtx.ref.getEntries()) {
				DCtxt referencedItem = argumentRefItem.ref.getRef();
				// A reference whose target cannot be resolved yields null and is skipped without
				// an error.
				if (referencedItem != null) {
					ExpressionElement element = allocateExpressionElement(referencedItem);
					if (element != null) {
						expression.getList().getListElements().add(element);
					}
				}
			}
		}
	}

	private ExpressionElement allocateExpressionElement(DCtxt elementDCtxt) {

		// The kind of argument is read from the name of the target's parent container, e.g. a
		// target under BswMModeCondition is allocated as a condition.
		String parentName = elementDCtxt.getParent().getName();
		if (BSWM_LOGICAL_EXPRESSION.equals(parentName)) {
			return getAllocationFrontend().allocateExpression(elementDCtxt);
		} else if (BSWM_CONDITION.equals(parentName)) {
			return getAllocationFrontend().allocateCondition(elementDCtxt);
		}
		return null;
	}
}
