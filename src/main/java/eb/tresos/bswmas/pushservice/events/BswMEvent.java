/*
 * Carries the shared state of a BswM pull or push run: the ECU model, its data context, the
 * AUTOSAR root, a memento, a config item mapper and the parsed configuration models keyed by name.
 * Operations read this state through plain getters and setters. Every field except the model map
 * starts as null, so whoever fires the event must set each value before an operation reads it.
 */
package eb.tresos.bswmas.pushservice.events;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.memento.Memento;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.model.mapper.ConfigItemMapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BswMEvent extends AbstractPushEvent {

	/**
	 * Map of BswM Configuration Models: <br>
	 * Key: BswM configuration name <br>
	 * Value: BswMConfigModel
	 */
	private Map<String, BswMConfigModel> m_configModels = new HashMap<>();
	private Memento m_memento;
	private DCtxt m_bswMContext;
	private IAUTOSAR m_autosarRoot;
	private BswMEcuModel m_model;
	private ConfigItemMapper m_configItemMapper;

	public BswMEcuModel getBswMEcuModel() {
		return m_model;
	}

	public void setBswMEcuModel(BswMEcuModel model) {
		m_model = model;
	}

	/**
	 * Returns null when no model was added under that name.
	 */
	public BswMConfigModel getConfigModel(String bswmConfigName) {
		return m_configModels.get(bswmConfigName);
	}

	/**
	 * The returned collection is a live view of the map, so models added later also appear in it.
	 */
	public Collection<BswMConfigModel> getAllConfigModels() {
		return m_configModels.values();
	}

	public void addConfigModel(String bswmConfigName, BswMConfigModel configModel) {
		// A second add under the same name replaces the earlier model.
		m_configModels.put(bswmConfigName, configModel);
	}

	public DCtxt getBswMContext() {
		return m_bswMContext;
	}

	public void setBswMContext(DCtxt bswMContext) {
		m_bswMContext = bswMContext;
	}

	public Memento getMemento() {
		return m_memento;
	}

	public void setMemento(Memento memento) {
		m_memento = memento;
	}

	public ConfigItemMapper getConfigItemMapper() {
		return m_configItemMapper;
	}

	public void setConfigItemMapper(ConfigItemMapper configItemMapper) {
		m_configItemMapper = configItemMapper;
	}

	public IAUTOSAR getAutosarRoot() {
		return m_autosarRoot;
	}

	public void setAutosarRoot(IAUTOSAR autosarRoot) {
		m_autosarRoot = autosarRoot;
	}
}
