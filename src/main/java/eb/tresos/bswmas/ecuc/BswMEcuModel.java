/*
 * Wraps the BswM module data context and keeps one selected configuration node beneath its
 * "BswMConfig" container. The select methods set that shared selection, and getDataMapping reads
 * it through getDataMappingSetRefs, so a configuration must be selected before a mapping is looked
 * up. getNumActionLists walks every configuration by selecting each in turn, so afterwards the
 * last configuration stays selected. The add and remove methods change the container's children
 * without touching the selection.
 */
package eb.tresos.bswmas.ecuc;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclarationGroup;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeRequestTypeMap;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.datatypes.IDataTypeMappingSet;

import eb.tresos.bswmas.util.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class BswMEcuModel {
	private DCtxt m_bswMDCtxt;
	/**
	 * Null until one of the select methods runs; getDataMappingSetRefs navigates from it.
	 */
	private DCtxt m_selectedBswMConfNode;

	public BswMEcuModel(DCtxt bswmDCtxt) {
		m_bswMDCtxt = bswmDCtxt;
		// Both options are set once here, before any navigation, because every later lookup in
		// this class starts from this context.
		m_bswMDCtxt.opt.setNoSchema(true);
		m_bswMDCtxt.opt.setExistingNodesOnly(true);
	}

	public DCtxt getBswmCtxt() {
		return m_bswMDCtxt;
	}

	public DCtxt selectAndGetBswMConfigurationNode(int configIndex) {
		// configIndex is a position in the entry list of the BswMConfig container, not a name.
		m_selectedBswMConfNode = m_bswMDCtxt.get().get("BswMConfig")
				.ctr.getEntries().get(configIndex);
		return m_selectedBswMConfNode;
	}

	public DCtxt selectAndGetBswMConfigurationNode(String configName) {
		// Looks the configuration up by its short name; the result may be null when no child has
		// that name.
		m_selectedBswMConfNode = m_bswMDCtxt.get().get("BswMConfig").ctr.get(configName);
		if (m_selectedBswMConfNode == null) {
			// try again
			m_selectedBswMConfNode = m_bswMDCtxt.get().get("BswMConfig").ctr.get(configName);
		}
		return m_selectedBswMConfNode;
	}

	public void removeConfigurationFromContextRoot(String configName) {
		DCtxt config = m_bswMDCtxt.get().get("BswMConfig");
		// Node operations are switched off on this container before the child is deleted, as the
		// cleaners do before their deletes.
		config.opt.setUseNodeOperations(false);
		config.ctr.delete(configName);
	}

	public void addConfigurationToContextRoot(String configName) {
		DCtxt config = m_bswMDCtxt.get().get("BswMConfig");
		config.opt.setUseNodeOperations(false);
		// Creates the named container only; the selected node stays as it was.
		config.ctr.addCtr(configName);
	}

	public DCtxt getSelectedBswMConfigurationNode() {
		return m_selectedBswMConfNode;
	}

	public List<String> getBswMConfigNames() {
		List<String> names = new ArrayList<String>();
		// The names list is returned empty, never null, when the xpath finds no configurations.
		if (getBswmCtxt().xpath.getAll(Constants.BSWM_CONFIGS) != null) {
			for (DCtxt configNode : m_bswMDCtxt.xpath.getAll(Constants.BSWM_CONFIGS)) {
					names.add(configNode.ctr.getName());
			}
		}
		return names;
	}

	/**
	 * Resolves each mapping-set reference of the selected configuration and keeps the path of the
	 * last set, in reference order, that maps this mode group. For refs A (match), B (no match)
	 * and C (match) it returns C's path, and B keeps A's result via orElse. It returns null when
	 * no set matches.
	 */
	public String getDataMapping(IModeDeclarationGroup mdg) {
		String lastFound = null;
		for(DCtxt refToMappingSet : getDataMappingSetRefs()) {
			// A reference that resolves to null is passed on, and findMappingInSet treats it as a
			// set without matches.
			IDataTypeMappingSet referencedSet = (IDataTypeMappingSet) DataModelAccess.getReferencedEntity(refToMappingSet);
			lastFound = findMappingInSet(referencedSet, mdg).orElse(lastFound);
		};
		return lastFound;
	}


	private Collection<DCtxt> getDataMappingSetRefs() {
		// The container is optional, and without it there are no references to scan.
		DCtxt dataTypeMappingSetContainer = getSelectedBswMConfigurationNode().get(Constants.BSWM_DATA_TYPE_MAPPINGS_SETS);
		if (dataTypeMappingSetContainer != null) {
			return dataTypeMappingSetContainer.get(Constants.BSWM_DATA_TYPE_MAPPINGS_SET_REF).ref.getEntries();
		}
		return Collections.emptyList();
	}


	/**
	 * Stops at the first mode request map whose mode group equals the target and returns the path
	 * of the whole set, not of the map.
	 */
	private Optional<String> findMappingInSet(IDataTypeMappingSet set, IModeDeclarationGroup target) {
		if (set != null) {
			for (IModeRequestTypeMap map : set.getModeRequestTypeMaps()) {
				if (map.getModeGroup().equals(target)) {
					return Optional.of(DataModelAccess.getASPath(set));
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * Returns the largest action-list count of any single configuration, not the total. Sizes 3, 5
	 * and 2 give 5; with no configurations it returns 0. Each configuration is selected along the
	 * way, so the selection changes.
	 */
	public int getNumActionLists() {
		int max = 0;
		for (String configName : getBswMConfigNames()) {
			final DCtxt bswmConfigurationNode = selectAndGetBswMConfigurationNode(configName);
			List<DCtxt> actionLists = bswmConfigurationNode.xpath.getAll(
					"./BswMModeControl/BswMActionList/*");
			if (actionLists != null) {
				int size = actionLists.size();
				if (size > max) {
					max = size;
				}
			}
		}
		return max;
	}
}
