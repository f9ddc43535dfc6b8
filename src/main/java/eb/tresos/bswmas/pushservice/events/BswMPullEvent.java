/*
 * Pull event that may carry one new configuration name; hasNewConfiguration treats both null and
 * an empty string as none.
 */
package eb.tresos.bswmas.pushservice.events;

public class BswMPullEvent extends BswMEvent {

	private String newConfiguration;

	public boolean hasNewConfiguration() {
		return this.newConfiguration != null && !this.newConfiguration.isEmpty();
	}

	public String getNewConfiguration() {
		return newConfiguration;
	}

	public void setNewConfiguration(String newConfiguration) {
		this.newConfiguration = newConfiguration;
	}
}
