// Stand-in for the EB tresos Studio API (datamodel2): the reference facet of a DCtxt. A value "ASPath:/..." resolves
// to a node of the ECU configuration or to an AUTOSAR element.
package dreisoft.tresos.datamodel2.api.model;

import dreisoft.tresos.tresosdb.api.model.DataModelAccess;

import java.util.List;

public class Ref {
	private final DCtxt m_ctxt;

	Ref(DCtxt ctxt) {
		m_ctxt = ctxt;
	}

	public String getValue() {
		return m_ctxt.m_node.m_value;
	}

	public void setValue(String value) {
		DCtxt.setValue(m_ctxt.m_node, value, DCtxt.REF);
	}

	public void setValue(String path, String value) {
		DCtxt.setValue(m_ctxt.find(path, DCtxt.CREATE), value, DCtxt.REF);
	}

	public void setRef(DCtxt target) {
		setValue(target == null ? null : target.getPath("ASPath"));
	}

	/** The referenced ECU configuration node, or null. */
	public DCtxt getRef() {
		return m_ctxt.resolve(getValue());
	}

	public DCtxt toRef() {
		return getRef();
	}

	/** Enabled, and the value resolves to an ECU configuration node or an AUTOSAR element. */
	public boolean isValid() {
		return m_ctxt.m_node.m_enabled && (getRef() != null || DataModelAccess.getReferencedEntity(m_ctxt) != null);
	}

	public boolean isValidRef() {
		return isValid();
	}

	public void setEnable(boolean enabled) {
		m_ctxt.m_node.m_enabled = enabled;
	}

	public void setEnable(String path, boolean enabled) {
		m_ctxt.enable(path, enabled);
	}

	public void addValue(String value) {
		m_ctxt.addEntry(DCtxt.REF, m_ctxt.m_node.m_name, value);
	}

	public void addValues(String[] values) {
		for (String value : values) {
			addValue(value);
		}
	}

	public void addRef(DCtxt target) {
		addValue(target.getPath("ASPath"));
	}

	public List<DCtxt> getEntries() {
		return m_ctxt.getChildren();
	}
}
