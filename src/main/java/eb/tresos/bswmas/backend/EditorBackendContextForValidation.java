/*
 * Answers the validator's questions about the BswM configurations, using the editor list and
 * memento that the backend hands over. Counts come from each editor's config model. The flags and
 * the main function period are read from the "General" child memento, with false or 0.0 when no
 * memento has been set.
 */
package eb.tresos.bswmas.backend;

import dreisoft.tresos.guidedconfig.api.memento.Memento;

import eb.tresos.bswm.validation.IBswMEditorBackendContext;
import eb.tresos.bswmas.pushservice.operations.GeneralMementoParams;

import java.util.List;

class EditorBackendContextForValidation implements IBswMEditorBackendContext {
  private static final String GENERAL_MEMENTO_ID = "General";
  private static final String VARIANT_POST_BUILD = "VariantPostBuild";

  /**
   * The backend passes its own editor list here, so configurations it adds or removes later show
   * up without another setEditors call.
   */
  private List<EditorWidgetWrapperForBackend> editors;
  private Memento memento;

  @Override
  public int getNumberOfBswMConfigurations() {
    if (editors == null) {
      return 0;
    }

    return editors.size();
  }

  @Override
  public int getNumberOfConfigsWithPartitionRef() {
    int cntPartitionRef = 0;
    for (EditorWidgetWrapperForBackend ed : editors) {
      if (ed.getConfigModel().getPartitionRef() != null) {
        cntPartitionRef++;
      }
    }
    return cntPartitionRef;
  }

  @Override
  public boolean isBswMBinaryGenerationVerified() {
    Memento generalMemento = getGeneralMemento();
    if (generalMemento != null) {
      return generalMemento.getBoolean(
          GeneralMementoParams.BINARY_GENERATION_VERIFIED.name());
    }
    return false;
  }

  public boolean implementationConfigVariantIsPostBuild() {
    Memento generalMemento = getGeneralMemento();
    if (generalMemento != null) {
      String variant = generalMemento.getString(
          GeneralMementoParams.IMPLEMENTATION_CONFIG_VARIANT.name());
      // Case-insensitive, so "variantpostbuild" also matches; a missing value is null, which
      // equalsIgnoreCase treats as not equal.
      return VARIANT_POST_BUILD.equalsIgnoreCase(variant);
    }
    return false;
  }

  public double getMainFunctionPeriod() {
    Memento generalMemento = getGeneralMemento();
    if (generalMemento != null) {
      // The value is stored as a float and widened to double, so 0.1f comes back as about
      // 0.10000000149.
      return generalMemento
          .getFloat(GeneralMementoParams.MAIN_FUNCTION_PERIOD.name());
    }
    return 0.0;
  }

  void setEditors(List<EditorWidgetWrapperForBackend> editors) {
    this.editors = editors;
  }

  void setMemento(Memento memento) {
    this.memento = memento;
  }

  private Memento getGeneralMemento() {
    // Gives null until setMemento has been called.
    return memento == null ? null : memento.getMemento(GENERAL_MEMENTO_ID);
  }

}
