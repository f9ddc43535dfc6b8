// Replacement of the BswM DSL plug-in: what the BswM editor backend tells the validator.
package eb.tresos.bswm.validation;

public interface IBswMEditorBackendContext {

	int getNumberOfBswMConfigurations();

	int getNumberOfConfigsWithPartitionRef();

	boolean isBswMBinaryGenerationVerified();
}
