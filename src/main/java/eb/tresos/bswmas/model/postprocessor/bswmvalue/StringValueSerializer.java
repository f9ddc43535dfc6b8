/*
 * Writes a StringValue into a target container as the requested BSW mode, under the BswMBswMode
 * choice.
 */
package eb.tresos.bswmas.model.postprocessor.bswmvalue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMValue;
import eb.tresos.bswm.bswMDsl.StringValue;

public class StringValueSerializer implements IBswMValueSerializer {

    @Override
    public Class<StringValue> getSerializedType() {
        return StringValue.class;
    }

    @Override
    public void serialize(BswMValue value, DCtxt targetContainer) {
        targetContainer.chc.setSelection("BswMBswMode");
        // Surrounding whitespace is trimmed before storing.
        targetContainer.get("BswMBswRequestedMode").var.setValue(value.getValue().trim());
    }

}
