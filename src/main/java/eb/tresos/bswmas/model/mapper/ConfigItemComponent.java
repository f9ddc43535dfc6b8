package eb.tresos.bswmas.model.mapper;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Pairs a data model node with its model object for one configuration and item type.
 */
class ConfigItemComponent {
	private final String configName;
	private final ConfigItemTypeEnum itemType;

	private final DCtxt dcTxt;
	private final EObject eObject;

	public ConfigItemComponent(String configName, ConfigItemTypeEnum itemType, DCtxt dcTxt, EObject eObject) {
		this.configName = configName;
		this.itemType = itemType;
		this.dcTxt = dcTxt;
		this.eObject = eObject;
	}

	public DCtxt getDCtxt() {
		return dcTxt;
	}

	public EObject getEObject() {
		return eObject;
	}

	public String getConfigName() {
		return configName;
	}

	public ConfigItemTypeEnum getItemType() {
		return itemType;
	}

	/**
	 * Checks whether a requested dctxt containing configuration item matches this component
	 *
	 * @param requestedConfigName
	 *            the config item's config name
	 * @param requestedType
	 *            the config item type
	 * @param requestedComponent
	 *            the config item to check
	 *
	 * @return {@code true} if config name, type and node name of the requested component match this component
	 *
	 */
	public boolean isSameComponent(String requestedConfigName, ConfigItemTypeEnum requestedType,
			DCtxt requestedComponent) {
		// Compares node names only, not their paths. requestedConfigName must not be null.
		return (requestedType == this.itemType && requestedConfigName.equals(this.configName) &&
				requestedComponent.getName().equals(this.dcTxt.getName()));
	}

	public boolean isSameObject(String requestedConfigName, ConfigItemTypeEnum requestedType, EObject requestedObject) {
		boolean isSame = false;
		if (requestedType == this.itemType &&
				requestedConfigName.equals(this.configName)) {
			// Check name
			String myName = getName(this.eObject);
			String requestedName = getName(requestedObject);
			// Only the requested name decides the mode. If this object has no name but the request
			// has one, the result is false.
			if (Strings.isNullOrEmpty(requestedName)) {
				// No name available, rely on structural equality
				isSame = EcoreUtil.equals(this.eObject, requestedObject);
			} else {
				isSame = Objects.equals(myName, requestedName);
			}
		}
		return isSame;
	}

	@Override
	public String toString() {
		return configName + "." + itemType + ": "+ dcTxt;
	}

	private static String getName(EObject object) {
		// Reads the EMF feature called "name" and casts its value to String.
		return (String) object.eGet(object.eClass().getEStructuralFeature("name"));
	}

}
