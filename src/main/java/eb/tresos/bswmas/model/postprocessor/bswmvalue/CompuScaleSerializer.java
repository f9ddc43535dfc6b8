/*
 * Writes a CompuScaleValue into a target container. It selects the compu-scale choice, references
 * the computation method that the facade finds for the value, and stores the value's text as the
 * constant.
 */
package eb.tresos.bswmas.model.postprocessor.bswmvalue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.computationmethod.ICompuMethod;

import eb.tresos.bswm.bswMDsl.BswMValue;
import eb.tresos.bswm.bswMDsl.CompuScaleValue;
import eb.tresos.bswmas.model.postprocessor.SerializerFacade;

public class CompuScaleSerializer implements IBswMValueSerializer {

    private SerializerFacade serializerFacade;

    public CompuScaleSerializer(SerializerFacade serializerFacade) {
        this.serializerFacade = serializerFacade;
    }

    @Override
    public Class<CompuScaleValue> getSerializedType() {
        return CompuScaleValue.class;
    }

    @Override
    public void serialize(BswMValue value, DCtxt targetContainer) {
        targetContainer.chc.setSelection("BswMCompuScaleModeValue");
        ICompuMethod cm = serializerFacade.getCompuMethod((CompuScaleValue) value);
        // With no computation method found, the reference is left as it was, but the constant text
        // below is still written.
        if (cm != null) {
            // The stored reference is the method's path, as returned by DataModelAccess.getPath
            // for "ASPath".
            targetContainer.get("BswMCompuMethodRef").ref.setValue(DataModelAccess.getPath(cm, "ASPath"));
        }
        targetContainer.get("BswMCompuConstText").var.setValue(value.getValue());
    }

}
