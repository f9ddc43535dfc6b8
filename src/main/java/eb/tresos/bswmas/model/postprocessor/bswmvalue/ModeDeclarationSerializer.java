/*
 * Writes a ModeDeclarationValue into a target container. It selects the mode-declaration choice,
 * asks the facade for the value's declaration group, takes the declaration named by the value from
 * that group, and stores that declaration's path as a reference.
 */
package eb.tresos.bswmas.model.postprocessor.bswmvalue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclaration;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclarationGroup;

import eb.tresos.bswm.bswMDsl.BswMValue;
import eb.tresos.bswm.bswMDsl.ModeDeclarationValue;
import eb.tresos.bswmas.model.postprocessor.SerializerFacade;

public class ModeDeclarationSerializer implements IBswMValueSerializer {

    private SerializerFacade serializerFacade;

    public ModeDeclarationSerializer(SerializerFacade serializerFacade) {
        this.serializerFacade = serializerFacade;
    }

    @Override
    public Class<ModeDeclarationValue> getSerializedType() {
        return ModeDeclarationValue.class;
    }

    @Override
    public void serialize(BswMValue value, DCtxt targetContainer) {
        targetContainer.chc.setSelection("BswMModeDeclaration");
        IModeDeclaration md = findModeDeclaration((ModeDeclarationValue) value);
        // When no group or no matching declaration is found, the choice is still selected but no
        // reference is written.
        if (md != null) {
            targetContainer.get("BswMModeValueRef").ref.setValue(DataModelAccess.getPath(md, "ASPath"));
        }
    }

    /**
     * Returns null when the facade yields no group; otherwise it returns the entry of the group's
     * declarations that is keyed by the value's text.
     */
    private IModeDeclaration findModeDeclaration(ModeDeclarationValue value) {
        IModeDeclarationGroup mdg = serializerFacade.getModeDeclarationGroup(value);
        if (mdg != null) {
            return mdg.getModeDeclarations().get(value.getValue());
        }
        return null;
    }

}
