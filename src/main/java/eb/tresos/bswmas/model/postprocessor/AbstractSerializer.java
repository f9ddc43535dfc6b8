package eb.tresos.bswmas.model.postprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswmas.model.mapper.ConfigMapperWithConfiguration;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

public abstract class AbstractSerializer extends ConfigMapperWithConfiguration {

	private SerializerFacade m_serializerFacade;

	protected AbstractSerializer(SerializerFacade facade, String configName, BswMPushEvent pushEvent) {
		super(configName, pushEvent);
		this.m_serializerFacade = facade;
	}

	public SerializerFacade getSerializerFacade() {
		return m_serializerFacade;
	}

	public BswMPushEvent getPushEvent() {
		return this.<BswMPushEvent>getEvent(BswMPushEvent.class);
	}

	public abstract DCtxt serialize(EObject eObject);

	/**
	 * Builds a comment for descriptions containing one or a few lines. Stores the first line as the label.
	 *
	 * @param s
	 *            Multi-line String which usually starts and ends with '/**' and '*'.
	 * @return an array containing the label and the description comment.
	 */
	protected static String[] createDescriptionComment(String s) {
		// fetch a nicely formatted String
		s = s.trim();
		if (s.startsWith("/**")) {
			s = s.substring(3);
		} else if (s.startsWith("/*")) {
			s = s.substring(2);
		}
		if (s.endsWith("*/")) {
			s = s.substring(0, s.length() - 2);
		}
		s = s.trim();

		String labelLine = null;
		StringBuilder descriptionBuilder = new StringBuilder();

		boolean addNewLineBefore = false;
		for (String line : s.split("\n")) {
			// escape angle brackets as HTML entities
			line = line.replace("<", "&lt;").replace(">", "&gt;").trim();
			// usually all lines start with a '*'
			while (line.startsWith("*")) {
				line = line.substring(1);
			}
			line = line.trim();
			if (labelLine == null) {
				// fetch label in first line
				labelLine = line;
			} else {
				// Later lines are joined with "\n", and blank lines are kept as empty entries.
				if (addNewLineBefore) {
					descriptionBuilder.append("\n");
				}
				addNewLineBefore = true;
				descriptionBuilder.append(line);
			}
		}
		return new String[] { Constants.COMMENT_LABEL + labelLine,
				Constants.COMMENT_DESC + descriptionBuilder.toString() };
	}

	String addAsPath(String s) {
		// A null path gives an empty string without the AS_PATH prefix.
		if (s == null) {
			return "";
		}

		return Constants.AS_PATH + s;
	}

}
