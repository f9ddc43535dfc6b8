/*
 * Finds identifiable ECUC items that no longer appear in the DSL model and deletes them, in three
 * steps that must be called in order. First it collects every identifiable component under a key
 * of configuration, type and name. Then it removes the key of each identifiable still present in
 * each configuration's model. Finally it deletes the nodes whose keys remain. The map is the only
 * state shared between these steps.
 */
package eb.tresos.bswmas.model.mapper;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

class CleanerForDeletedIdentifiables {
	/**
	 * If two components produce the same key, the later one replaces the earlier, so only the
	 * later one can be deleted.
	 */
	private final Map<IdentifiableItemKey, ConfigItemComponent> identifiableItems = new HashMap<>();

	public void collectInitialIdentifiableItems(List<ConfigItemComponent> allocatedComponents,
			Set<String> excludedConfigurations) {
		for (ConfigItemComponent component : allocatedComponents) {
			// Components of excluded configurations never enter the map, so they are never
			// deleted.
			if (!excludedConfigurations.contains(component.getConfigName())) {
				EObject eObject = component.getEObject();
				if (component.getItemType().isIdentifiable()) {
					// Only item types flagged as identifiable reach this cast.
					String identifiableName = ((IdentifiableElement)eObject).getName();
					IdentifiableItemKey itemKey = new IdentifiableItemKey(component.getConfigName(),
							component.getItemType(), identifiableName);
					identifiableItems.put(itemKey, component);
				}
			}
		}
	}

	/**
	 * Called once per configuration name. The key built here must equal the collected key, so
	 * computeTypeForIdentifiable must give the same enum value the component carries.
	 */
	public void checkIdentifiablesWhichAreStillUsed(String configName, BswMConfigModel bswmConfigModel) {
		for (IdentifiableElement identifiable : bswmConfigModel.getIdentifiables()) {
			String identifiableName = identifiable.getName();
			ConfigItemTypeEnum itemType = computeTypeForIdentifiable(identifiable);
			IdentifiableItemKey itemKey = new IdentifiableItemKey(configName, itemType, identifiableName);
			// Removing a key that was never collected is a no-op.
			identifiableItems.remove(itemKey);
		}
	}

	public void deleteUnreferencedIdentifiables() {
		for (ConfigItemComponent component : identifiableItems.values()) {
			DCtxt dcTxt = component.getDCtxt();

			// Node operations are disabled on each node before it is deleted.
			dcTxt.opt.setUseNodeOperations(false);
			dcTxt.ctr.delete();
		}
	}

	/**
	 * Maps the DSL class to the item type by instanceof, in the order shown. Any other
	 * identifiable raises IllegalArgumentException and stops the check.
	 */
	private static ConfigItemTypeEnum computeTypeForIdentifiable(IdentifiableElement identifiable) {
		if (identifiable instanceof ModeRequestPort) {
			return ConfigItemTypeEnum.MODE_REQUEST_PORT;
		} else if (identifiable instanceof SwitchPort) {
			return ConfigItemTypeEnum.SWITCH_PORT;
		} else if (identifiable instanceof SendPort) {
			return ConfigItemTypeEnum.SEND_PORT;
		} else if (identifiable instanceof EventRequestPort) {
			return ConfigItemTypeEnum.EVENT_REQUEST_PORT;
		} else if (identifiable instanceof Rule) {
			return ConfigItemTypeEnum.RULE;
		} else {
			throw new IllegalArgumentException("Unexpected identifiable item type: " +
					identifiable.eClass().getName());
		}
	}

	/**
	 * Value key for the map; two keys are equal when configuration name, identifiable name and
	 * item type all match.
	 */
	private static class IdentifiableItemKey {
		private final String bswmConfigName;
		private final ConfigItemTypeEnum itemType;
		private final String identifiableName;

		public IdentifiableItemKey(String bswmConfigName, ConfigItemTypeEnum itemType, String identifiableName) {
			this.bswmConfigName = bswmConfigName;
			this.itemType = itemType;
			this.identifiableName = identifiableName;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// A null field hashes as 0, consistent with equals treating two nulls as equal.
			result = prime * result + ((bswmConfigName == null) ? 0 : bswmConfigName.hashCode());
			result = prime * result + ((identifiableName == null) ? 0 : identifiableName.hashCode());
			result = prime * result + ((itemType == null) ? 0 : itemType.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			IdentifiableItemKey other = (IdentifiableItemKey) obj;
			if (bswmConfigName == null) {
				if (other.bswmConfigName != null)
					return false;
			} else if (!bswmConfigName.equals(other.bswmConfigName))
				return false;
			if (identifiableName == null) {
				if (other.identifiableName != null)
					return false;
			} else if (!identifiableName.equals(other.identifiableName))
				return false;
			// Enum constants are compared by identity.
			if (itemType != other.itemType)
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "IdentifiableItemKey [bswmConfigName=" + bswmConfigName + ", itemType=" + itemType
					+ ", identifiableName=" + identifiableName + "]";
		}
	}
}
