package eb.tresos.bswmas.model.postprocessor;

import eb.tresos.bswmas.model.mapper.ConfigItemMapper;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;

import java.util.List;

/**
 *
 * The Postprocessor is responsible to write the data from the created BswMConfigModel to the ECU configuration.
 *
 */
public class Postprocessor {

	private BswMPushEvent m_pushEvent;

	public Postprocessor(BswMPushEvent event) {
		m_pushEvent = event;
	}

	public void process() {

		// Add new configurations to the model so that we have their name when
		// generating
		List<String> newConfigurations = m_pushEvent.getNewConfigurations();
		// New configurations are added to the ECU model first so that getBswMConfigNames below
		// already lists them.
		if(!newConfigurations.isEmpty()){
			for (String configName : newConfigurations) {
				m_pushEvent.getBswMEcuModel().addConfigurationToContextRoot(configName);
			}
		}

		List<String> allConfigNames = m_pushEvent.getBswMEcuModel().getBswMConfigNames();

		if (!allConfigNames.isEmpty()) {

			ConfigItemMapper configItemMapper = m_pushEvent.getConfigItemMapper();
			// Must run before any SerializerFacade is created and before the loop, which asks the
			// mapper whether each configuration may be serialized.
			configItemMapper.prepareForSerialization();
			
			//Instantiate serializer with the name of the first configuration
			SerializerFacade serializerFacade = new SerializerFacade(allConfigNames.get(0), m_pushEvent);
			
			//Serialize the UserIncludeFiles shared by all configurations; existing entries are kept when a configuration failed to load.
			serializerFacade.serializeUserIncludeFiles(configItemMapper.hasConfigurationsWhichFailedToLoad());

			// Each valid configuration gets its own facade, because a facade is bound to the
			// single configuration node it selects when it is constructed.
			for (String configName : allConfigNames) {
				if(configItemMapper.isConfigValidForSerialization(configName)){
					// Main logic to write the BswMConfigModel to the ECU configuration is in the Serializer
					serializerFacade = new SerializerFacade(configName, m_pushEvent);
					serializerFacade.serialize();

					configItemMapper.checkElementsWhichAreStillUsed(configName, m_pushEvent.getConfigModel(configName));
				}
			}
			// Runs once, after every configuration has been written, and only when at least one
			// configuration name exists.
			configItemMapper.postSerializationCleanUp();
		}
	}
}
