package eb.tresos.bswmas.model.postprocessor.bswmvalue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMValue;

/**
 * BswMValueSerializerFactory picks an implementation through getSerializedType, so each
 * implementation should claim a distinct type.
 */
public interface IBswMValueSerializer {

    /**
     * Gets the type of BswMValue which can be serialized by this serializer.
     */
    public abstract Class<? extends BswMValue> getSerializedType();

    /**
     * Serializes the BswMValue into the targetContainer.
     */
    public abstract void serialize(BswMValue value, DCtxt targetContainer);

}
