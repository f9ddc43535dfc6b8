/*
 * Push event holding a list of new configuration names.
 */
package eb.tresos.bswmas.pushservice.events;

import java.util.ArrayList;
import java.util.List;

public class BswMPushEvent extends BswMEvent {

	private final List<String> newConfigurations = new ArrayList<>();

	/**
	 * @param newConfigurations
	 *            the new configurations
	 */
	public void setNewConfigurations(List<String> newConfigurations) {
		// Copies the caller's list into the owned list, so later changes to the caller's list do
		// not reach this event; passing null throws.
		this.newConfigurations.clear();
		this.newConfigurations.addAll(newConfigurations);
	}

	public List<String> getNewConfigurations() {
		// Returns the internal list itself, not a copy.
		return this.newConfigurations;
	}
}
