/*
 * Pairs each logical operator's configuration value with its form in the expression syntax. Each
 * lookup searches one side and returns null when nothing matches, e.g. findByXdmValue("BSWM_NAND")
 * gives the constant whose syntax value is NAND.
 */
package eb.tresos.bswmas.model.preprocessor;

public enum LogicalOperatorEnum {

	BSWM_AND("BSWM_AND", "AND"), BSWM_NAND("BSWM_NAND", "NAND"), BSWM_OR("BSWM_OR", "OR"), BSWM_XOR("BSWM_XOR", "XOR");

	private String xdmValue;
	private String syntaxValue;
	
	LogicalOperatorEnum(String xdmValue, String syntaxValue) {
		this.xdmValue = xdmValue;
		this.syntaxValue = syntaxValue;
	}
	
	public String getXdmValue() {
		return this.xdmValue;
	}
	
	public String getSyntaxValue() {
		return this.syntaxValue;
	}
	
	public static LogicalOperatorEnum findByXdmValue(String xdmValue) {
		for (LogicalOperatorEnum operator : LogicalOperatorEnum.values()) {
			if(operator.getXdmValue().equals(xdmValue)) {
				return operator;
			}
		}
		return null;
	}
	
	public static LogicalOperatorEnum findBySyntaxValue(String syntaxValue) {
		for (LogicalOperatorEnum operator : LogicalOperatorEnum.values()) {
			if(operator.getSyntaxValue().equals(syntaxValue)) {
				return operator;
			}
		}
		return null;
	}
}
