/*
 * Maps the configuration node name of each supported event request source to a constant; getByName
 * returns null for any unknown name.
 */
package eb.tresos.bswmas.model.preprocessor;

public enum EventRequestSourceEnum {

	BSWM_COMM_INITIATE_RESET("BswMComMInitiateReset");

	private final String name;

	EventRequestSourceEnum(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public static EventRequestSourceEnum getByName(String name) {
		for (EventRequestSourceEnum e : EventRequestSourceEnum.values()) {
			if (e.name.equals(name)) {
				return e;
			}
		}
		return null;
	}

}
