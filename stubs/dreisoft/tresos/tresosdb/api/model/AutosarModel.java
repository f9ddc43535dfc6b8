// Stand-in for the EB tresos Studio API (tresosdb AUTOSAR model): the loaded AUTOSAR elements by AUTOSAR path, with
// one small implementation class per element kind.
package dreisoft.tresos.tresosdb.api.model;

import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclaration;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclarationGroup;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclarationGroupPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeRequestTypeMap;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.computationmethod.ICompuMethod;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.datatypes.IDataTypeMappingSet;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IModeSwitchInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AutosarModel implements IAUTOSAR {
	private final Map<String, IEntity> m_elements = new HashMap<>();

	/** The element at an AUTOSAR path ("/Pkg/Name"), or null. */
	public IEntity get(String asPath) {
		return m_elements.get(asPath);
	}

	public static class Element implements IEntity {
		final AutosarModel m_model;
		final String m_path;

		public Element(AutosarModel model, String asPath) {
			m_model = model;
			m_path = asPath;
			model.m_elements.put(asPath, this);
		}

		@Override
		public String getShortName() {
			return m_path.substring(m_path.lastIndexOf('/') + 1);
		}

		@Override
		public String toString() {
			return m_path;
		}
	}

	public static class ModeDeclarationGroup extends Element implements IModeDeclarationGroup {
		private final Map<String, IModeDeclaration> m_modes = new LinkedHashMap<>();

		public ModeDeclarationGroup(AutosarModel model, String asPath) {
			super(model, asPath);
		}

		@Override
		public Map<String, IModeDeclaration> getModeDeclarations() {
			return m_modes;
		}
	}

	public static class ModeDeclaration extends Element implements IModeDeclaration {
		private final ModeDeclarationGroup m_group;

		public ModeDeclaration(AutosarModel model, String asPath, ModeDeclarationGroup group) {
			super(model, asPath);
			m_group = group;
			group.m_modes.put(getShortName(), this);
		}

		@Override
		public IModeDeclarationGroup getModeDeclarationGroupOfModeDeclaration() {
			return m_group;
		}
	}

	public static class ModeDeclarationGroupPrototype extends Element implements IModeDeclarationGroupPrototype {
		private final String m_typePath;

		/** A prototype inside a mode switch interface becomes that interface's mode group. */
		public ModeDeclarationGroupPrototype(AutosarModel model, String asPath, String typePath, Element owner) {
			super(model, asPath);
			m_typePath = typePath;
			if (owner instanceof ModeSwitchInterface) {
				((ModeSwitchInterface) owner).m_modeGroup = this;
			}
		}

		@Override
		public IModeDeclarationGroup getType() {
			return (IModeDeclarationGroup) m_model.get(m_typePath);
		}
	}

	public static class ModeSwitchInterface extends Element implements IModeSwitchInterface {
		private IModeDeclarationGroupPrototype m_modeGroup;

		public ModeSwitchInterface(AutosarModel model, String asPath) {
			super(model, asPath);
		}

		@Override
		public IModeDeclarationGroupPrototype getModeGroup() {
			return m_modeGroup;
		}
	}

	public static class CompuMethod extends Element implements ICompuMethod {
		public CompuMethod(AutosarModel model, String asPath) {
			super(model, asPath);
		}
	}

	public static class DataTypeMappingSet extends Element implements IDataTypeMappingSet {
		private final List<IModeRequestTypeMap> m_maps = new ArrayList<>();

		public DataTypeMappingSet(AutosarModel model, String asPath) {
			super(model, asPath);
		}

		@Override
		public List<IModeRequestTypeMap> getModeRequestTypeMaps() {
			return m_maps;
		}
	}

	/** Maps a mode declaration group (by its AUTOSAR path) in a data type mapping set. */
	public static class ModeRequestTypeMap implements IModeRequestTypeMap {
		private final AutosarModel m_model;
		private final String m_groupPath;

		public ModeRequestTypeMap(AutosarModel model, String groupPath) {
			m_model = model;
			m_groupPath = groupPath;
		}

		@Override
		public IModeDeclarationGroup getModeGroup() {
			return (IModeDeclarationGroup) m_model.get(m_groupPath);
		}
	}
}
