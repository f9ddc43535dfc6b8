/*
 * Lists the four condition operators. Each pairs the text stored in configuration with the
 * operator symbol used in the model syntax and a flag that marks event conditions. Lookup by
 * either text returns the constant, or null when none matches.
 */
package eb.tresos.bswmas.model.preprocessor;

public enum ConditionTypeEnum {
    BSWM_EQUALS("BSWM_EQUALS","==",false),
    BSWM_EQUALS_NOT("BSWM_EQUALS_NOT","!=",false),
    BSWM_EVENT_IS_CLEARED("BSWM_EVENT_IS_CLEARED","cleared", true),
    BSWM_EVENT_IS_SET("BSWM_EVENT_IS_SET", "set", true);

    private String xdmValue;
    private String syntaxValue;
    private boolean isEventCondition;

    private ConditionTypeEnum(final String xdmValue, final String syntaxValue, final boolean isEventCondition) {
        this.xdmValue = xdmValue;
        this.syntaxValue = syntaxValue;
        this.isEventCondition = isEventCondition;
    }

    public String getXdmValue() {
        return this.xdmValue;
    }

    public String getSyntaxValue() {
        return this.syntaxValue;
    }

    public boolean isEventCondition() {
        return this.isEventCondition;
    }

    /**
     * Exact, case-sensitive match: "BSWM_EQUALS" gives BSWM_EQUALS but "==" gives null, and so
     * does a null argument.
     */
    public static ConditionTypeEnum findByXdmValue(final String xdmValue) {
        for (ConditionTypeEnum operator: values()) {
            if (operator.getXdmValue().equals(xdmValue)) {
                return operator;
            }
        }
        return null;
    }

    /**
     * The reverse lookup, so "cleared" gives BSWM_EVENT_IS_CLEARED and "==" gives BSWM_EQUALS.
     */
    public static ConditionTypeEnum findBySyntaxValue(final String syntaxValue) {
        for (ConditionTypeEnum operator : values()) {
            if (operator.getSyntaxValue().equals(syntaxValue)) {
                return operator;
            }
        }
        return null;
    }
}
