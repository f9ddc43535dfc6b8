/*
 * Converts a BswM condition container into one of three model condition kinds. The condition type
 * text decides which: event types give an event condition with its operator; an equals condition
 * with an empty or null value gives a legacy event condition; anything else gives a mode condition
 * with its operator and value. All three take their name from the container and their port from
 * the BswMConditionMode reference.
 */
package eb.tresos.bswmas.model.preprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.Ref;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclaration;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.computationmethod.ICompuMethod;

import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswm.bswMDsl.BswMValue;
import eb.tresos.bswm.bswMDsl.CompuScaleValue;
import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswm.bswMDsl.LegacyEventCondition;
import eb.tresos.bswm.bswMDsl.ModeCondition;
import eb.tresos.bswm.bswMDsl.ModeDeclarationValue;
import eb.tresos.bswm.bswMDsl.NewEventCondition;
import eb.tresos.bswm.bswMDsl.StringValue;
import eb.tresos.bswmas.ecuc.BswMEcuModel;

class ConditionAllocator extends AbstractAllocator<Condition> {
    private static final String BSWM_CONDITION_MODE = "BswMConditionMode";
    private static final String BSWM_CONDITION_TYPE = "BswMConditionType";

    public ConditionAllocator(IAllocationFrontend allocationFrontend, BswMEcuModel bswmEcuModel) {
        super(allocationFrontend, bswmEcuModel);
    }

    @Override
    public Condition allocate(DCtxt dcTxt) {
        ConditionTypeEnum conditionType =
            ConditionTypeEnum.findByXdmValue(dcTxt.get(BSWM_CONDITION_TYPE).var.getValue());
        // The value is read here only to decide the legacy case. A mode condition reads it again
        // when it is built.
        BswMValue value = getConditionValue(dcTxt);

        // Event types are checked first, so BSWM_EVENT_IS_SET and BSWM_EVENT_IS_CLEARED always
        // give an event condition, whatever their value.
        if (conditionType.isEventCondition()) {
            return allocateEventCondition(dcTxt);
        } else if (isLegacyEventCondition(conditionType, value)) {
            return allocateLegacyEventCondition(dcTxt);
        } else {
            return allocateModeCondition(dcTxt);
        }
    }

    /**
     * Turns the stored type text into its operator symbol: "BSWM_EQUALS_NOT" becomes "!=" and
     * "BSWM_EVENT_IS_SET" becomes "set". Text that matches no type is passed through unchanged.
     */
    private String getConditionType(DCtxt conditionTypeCtx) {
        String xdmValue = conditionTypeCtx.var.getValue();
        ConditionTypeEnum conditionType = ConditionTypeEnum.findByXdmValue(xdmValue);

        return conditionType != null ? conditionType.getSyntaxValue() : xdmValue;
    }

    private boolean isLegacyEventCondition(ConditionTypeEnum conditionType, BswMValue value) {
        // A BSWM_EQUALS condition without BswMConditionValue gets an empty string value from
        // getConditionValue and is therefore legacy. The same condition with BSWM_EQUALS_NOT stays
        // a mode condition.
        boolean hasEmptyStringValue = value instanceof StringValue && Strings.isNullOrEmpty(value.getValue());
        return ConditionTypeEnum.BSWM_EQUALS.equals(conditionType) && (hasEmptyStringValue || value == null);
    }

    /**
     * Event, legacy and mode conditions all take their port this way, from the reference held by
     * BswMConditionMode via getCrossReference.
     */
    private void setPort(DCtxt dcTxt, Condition condition) {
        Ref reference = dcTxt.get(BSWM_CONDITION_MODE).get().ref;
        condition.setPort(getCrossReference(reference));
    }

    private NewEventCondition allocateEventCondition(DCtxt dcTxt) {
        NewEventCondition condition = BswMDslFactory.eINSTANCE.createNewEventCondition();
        condition.setName(dcTxt.getName());
        condition.setOperator(getConditionType(dcTxt.get(BSWM_CONDITION_TYPE)));
        setPort(dcTxt, condition);

        return condition;
    }

    private LegacyEventCondition allocateLegacyEventCondition(DCtxt dcTxt) {
        LegacyEventCondition condition = BswMDslFactory.eINSTANCE.createLegacyEventCondition();
        condition.setName(dcTxt.getName());
        setPort(dcTxt, condition);

        return condition;
    }

    private ModeCondition allocateModeCondition(DCtxt dcTxt) {
        ModeCondition condition = BswMDslFactory.eINSTANCE.createModeCondition();
        condition.setName(dcTxt.getName());
        condition.setOperator(getConditionType(dcTxt.get(BSWM_CONDITION_TYPE)));
        condition.setValue(getConditionValue(dcTxt));
        setPort(dcTxt, condition);

        return condition;
    }

    /**
     * Reads whichever branch of the BswMConditionValue choice is set. A missing value gives an
     * empty string value. A BswM mode gives its requested mode text, trimmed. A mode declaration
     * gives its short name and its group's short name. A compu scale value gives the compu method
     * short name and the const text. The result is null when the referenced entity is not of the
     * expected type or the branch name is not one of these three.
     */
    private BswMValue getConditionValue(DCtxt ctrModeCondition) {
        BswMValue conditionValue = null;
        if (ctrModeCondition.get("BswMConditionValue") == null) {
            conditionValue = BswMDslFactory.eINSTANCE.createStringValue();
            conditionValue.setValue("");
            return conditionValue;
        }
        DCtxt ctrBswMConditionValue = ctrModeCondition.get("BswMConditionValue").chc.toContainer();

        if ("BswMBswMode".equals(ctrBswMConditionValue.getName())) {
            DCtxt varBswMBswRequestedMode = ctrBswMConditionValue.get("BswMBswRequestedMode");
            conditionValue = BswMDslFactory.eINSTANCE.createStringValue();
            String stringValue = varBswMBswRequestedMode.var.getString();
            // A null requested mode leaves the string value unset instead of setting it to empty.
            if (stringValue != null) {
                conditionValue.setValue(stringValue.trim());
            }
            return conditionValue;
        } else if ("BswMModeDeclaration".equals(ctrBswMConditionValue.getName())) {
            DCtxt varBswMModeValueRef = ctrBswMConditionValue.get("BswMModeValueRef");
            IEntity entity = DataModelAccess.getReferencedEntity(varBswMModeValueRef);
            if (entity instanceof IModeDeclaration) {
                IModeDeclaration md = (IModeDeclaration) entity;
                ModeDeclarationValue modeValue = BswMDslFactory.eINSTANCE.createModeDeclarationValue();
                modeValue.setValue(md.getShortName());
                modeValue.setModeDeclarationGroupShortName(md.getModeDeclarationGroupOfModeDeclaration().getShortName());
                return modeValue;
            }
        } else if ("BswMCompuScaleModeValue".equals(ctrBswMConditionValue.getName())) {
            DCtxt varCompuMethodRef = ctrBswMConditionValue.get("BswMCompuMethodRef");
            DCtxt varCompuConstText = ctrBswMConditionValue.get("BswMCompuConstText");
            IEntity entity = DataModelAccess.getReferencedEntity(varCompuMethodRef);
            if (entity instanceof ICompuMethod) {
                ICompuMethod cm = (ICompuMethod) entity;
                CompuScaleValue compuScaleValue = BswMDslFactory.eINSTANCE.createCompuScaleValue();
                compuScaleValue.setCompuMethodShortName(cm.getShortName());
                compuScaleValue.setValue(varCompuConstText.var.getString());
                return compuScaleValue;
            }
        }

        return null;
    }
}
