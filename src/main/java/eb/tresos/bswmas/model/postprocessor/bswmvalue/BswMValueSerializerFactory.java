/*
 * Registers the three value serializers and returns the one whose declared type equals, or is a
 * supertype of, the requested value class. This lets callers serialize any supported BswMValue
 * through a single lookup.
 */
package eb.tresos.bswmas.model.postprocessor.bswmvalue;

import eb.tresos.bswm.bswMDsl.BswMValue;
import eb.tresos.bswmas.model.postprocessor.SerializerFacade;

import java.util.HashSet;
import java.util.Set;

public class BswMValueSerializerFactory {

    private Set<IBswMValueSerializer> serializers;

    public BswMValueSerializerFactory(SerializerFacade serializerFacade) {
        // register available serializers
        serializers = new HashSet<IBswMValueSerializer>();
        serializers.add(new StringValueSerializer());
        serializers.add(new CompuScaleSerializer(serializerFacade));
        serializers.add(new ModeDeclarationSerializer(serializerFacade));
    }

    /**
     * The serializers sit in a HashSet, so iteration order is unspecified; a type that no
     * serializer matches throws instead of returning null.
     */
    public <T extends BswMValue> IBswMValueSerializer getSerializer(Class<T> valueType) {
        for (IBswMValueSerializer serializer : serializers) {
            if (serializer.getSerializedType().isAssignableFrom(valueType)) {
                return serializer;
            }
        }
        throw new UnsupportedOperationException(BswMValueSerializerFactory.class.getSimpleName()
                + " cannot find serializer for type " + valueType);
    }

}
