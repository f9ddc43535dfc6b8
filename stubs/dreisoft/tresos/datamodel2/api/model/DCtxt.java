// Stand-in for the EB tresos Studio API (datamodel2): DCtxt, a handle on a node of the in-memory ECU configuration
// tree (containers, lists, choices, parameters, references), with the facets the BswM editor uses.
package dreisoft.tresos.datamodel2.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DCtxt {
	public static final String CTR = "ctr", LIST = "list", CHOICE = "choice", VAR = "var", REF = "ref";

	/** What the BswM module schema always creates below a node of a type (a list entry's type is its list's name):
	 *  name = container, name:L = list, name:H = choice, name:O = optional choice (disabled until enabled). */
	private static final Map<String, String> SCHEMA = Map.ofEntries(
			Map.entry("BswM", "BswMGeneral BswMConfig:L"),
			Map.entry("BswMConfig", "BswMArbitration BswMModeControl"),
			Map.entry("BswMArbitration", "BswMModeRequestPort:L BswMEventRequestPort:L BswMRule:L BswMModeCondition:L BswMLogicalExpression:L"),
			Map.entry("BswMModeControl", "BswMAction:L BswMActionList:L BswMSwitchPort:L BswMRteModeRequestPort:L"),
			Map.entry("BswMModeRequestPort", "BswMModeRequestSource:H BswMModeInitValue:O"),
			Map.entry("BswMEventRequestPort", "BswMEventRequestSource:H"),
			Map.entry("BswMModeCondition", "BswMConditionValue:H"),
			Map.entry("BswMLogicalExpression", "BswMArgumentRef:L"),
			Map.entry("BswMAction", "BswMAvailableActions:H"),
			Map.entry("BswMActionList", "BswMActionListItem:L"),
			Map.entry("BswMPduRouterControl", "BswMPduRoutingPathGroupRef:L"),
			Map.entry("BswMTriggerIPduSend", "BswMTriggeredIPduRef:L"));

	static final class Node implements Cloneable {
		String m_name, m_kind, m_value;
		String m_schema, m_asPath; // set on module nodes
		boolean m_enabled = true;
		Node m_parent;
		ArrayList<Node> m_children = new ArrayList<>();
		HashMap<String, String[]> m_attrs = new HashMap<>();
		Object m_autosar; // root only
		IdentityHashMap<Node, Node> m_snapshot; // root only, while a transaction runs

		Node(Node parent, String name, String kind) {
			m_parent = parent;
			m_name = name;
			m_kind = kind;
			if (parent != null) {
				parent.m_children.add(this);
			}
		}

		static Node create(Node parent, String name, String kind) {
			return new Node(parent, name, kind).addSchemaChildren();
		}

		Node addSchemaChildren() {
			String fixed = m_kind.equals(CTR) ? SCHEMA.get(type()) : null;
			if (fixed != null) {
				for (String s : fixed.split(" ")) {
					String[] p = s.split(":");
					Node c = create(this, p[0], p.length == 1 ? CTR : p[1].equals("L") ? LIST : CHOICE);
					c.m_enabled = !s.endsWith(":O");
				}
			}
			return this;
		}

		String type() {
			if (m_schema != null) {
				return m_schema.substring(m_schema.lastIndexOf('/') + 1);
			}
			return m_parent != null && m_parent.m_kind.equals(LIST) ? m_parent.m_name : m_name;
		}

		Node child(String name) {
			for (Node c : m_children) {
				if (name.equals(c.m_name)) {
					return c;
				}
			}
			return null;
		}

		Node root() {
			Node n = this;
			while (n.m_parent != null) {
				n = n.m_parent;
			}
			return n;
		}

		/** the selected alternative of a choice, else the node itself */
		Node alternative() {
			return m_kind.equals(CHOICE) && !m_children.isEmpty() ? m_children.get(0) : this;
		}

		String asPath() {
			if (m_asPath != null || m_parent == null) {
				return m_asPath != null ? m_asPath : "";
			}
			Node owner = m_parent.m_kind.equals(LIST) ? m_parent.m_parent : m_parent;
			return owner.asPath() + "/" + m_name;
		}

		String schemaPath() {
			if (m_schema != null || m_parent == null) {
				return m_schema != null ? m_schema : "";
			}
			return m_parent.m_kind.equals(LIST) ? m_parent.schemaPath() : m_parent.schemaPath() + "/" + m_name;
		}

		Node find(String asPath) {
			for (Node c : m_children) {
				String p = c.asPath();
				if (p.equals(asPath) && !c.m_kind.equals(LIST)) {
					return c;
				}
				Node r = c.m_kind.equals(LIST) || asPath.startsWith(p + "/") ? c.find(asPath) : null;
				if (r != null) {
					return r;
				}
			}
			return null;
		}

		void collect(List<Node> out, String schemaPath, String moduleType) {
			for (Node c : m_children) {
				if (schemaPath != null ? schemaPath.equals(c.schemaPath()) : c.m_schema != null && c.type().equals(moduleType)) {
					out.add(c);
				}
				c.collect(out, schemaPath, moduleType);
			}
		}

		Node copy() {
			try {
				Node c = (Node) clone();
				c.m_children = new ArrayList<>(m_children);
				c.m_attrs = new HashMap<>(m_attrs);
				return c;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}

		void restore(Node s) {
			m_kind = s.m_kind;
			m_value = s.m_value;
			m_enabled = s.m_enabled;
			m_parent = s.m_parent;
			m_children = new ArrayList<>(s.m_children);
			m_attrs = new HashMap<>(s.m_attrs);
		}

		void snapshot(Map<Node, Node> into) {
			into.put(this, copy());
			for (Node c : m_children) {
				c.snapshot(into);
			}
		}
	}

	Node m_node;
	boolean m_existingOnly = true;

	public final Opt opt = new Opt();
	public final Ctr ctr = new Ctr();
	public final Var var = new Var();
	public final Ref ref = new Ref(this);
	public final Chc chc = new Chc();
	public final Any any = new Any();
	public final Attr attr = new Attr();
	public final XPath xpath = new XPath();

	DCtxt(Node node, boolean existingOnly) {
		m_node = node;
		m_existingOnly = existingOnly;
	}

	/** A new, empty ECU configuration (host side). */
	public static DCtxt createRoot(String name) {
		return new DCtxt(new Node(null, name, CTR), true);
	}

	/** Adds a module configuration below the ECU configuration root (host side). */
	public DCtxt addModule(String asPath, String schemaPath) {
		Node n = new Node(m_node, asPath.substring(asPath.lastIndexOf('/') + 1), CTR);
		n.m_asPath = asPath;
		n.m_schema = schemaPath;
		return handle(n.addSchemaChildren());
	}

	/** Gets or creates a child of the given kind (CTR, LIST, CHOICE, VAR, REF) for the host: in a list, VAR and REF
	 *  entries are appended; below a choice, the child becomes the selected alternative. */
	public DCtxt add(String kind, String name) {
		Node n = m_node;
		if (n.m_kind.equals(CHOICE)) {
			n.m_children.clear();
		}
		Node c = n.m_kind.equals(LIST) && !kind.equals(CTR) ? null : n.child(name);
		return handle(c != null ? c : Node.create(n, name, kind));
	}

	public String getKind() {
		return m_node.m_kind;
	}

	public Object getAutosarModel() {
		return m_node.root().m_autosar;
	}

	public void setAutosarModel(Object autosar) {
		m_node.root().m_autosar = autosar;
	}

	DCtxt handle(Node n) {
		return n == null ? null : new DCtxt(n, m_existingOnly);
	}

	static final int ENABLED = 0, EXISTING = 1, CREATE = 2;

	/** Walks a '/'-separated path; below a choice the walk continues in its selected alternative. */
	Node find(String path, int mode) {
		Node n = m_node;
		for (String s : path.split("/")) {
			if (s.isEmpty() || s.equals(".")) {
				continue;
			}
			if (n.m_kind.equals(CHOICE) && n.child(s) == null) {
				if (n.m_children.isEmpty()) {
					return null;
				}
				n = n.m_children.get(0);
			}
			Node c = n.child(s);
			if (c == null && mode == CREATE) {
				c = Node.create(n, s, CTR);
			}
			if (c == null || mode == ENABLED && !c.m_enabled) {
				return null;
			}
			n = c;
		}
		return n;
	}

	static void setValue(Node n, String value, String kind) {
		n.m_value = value;
		if (n.m_kind.equals(CTR) && n.m_children.isEmpty()) {
			n.m_kind = kind;
		}
	}

	void enable(String path, boolean enabled) {
		find(path, CREATE).m_enabled = enabled;
	}

	Node addEntry(String kind, String name, String value) {
		m_node.m_kind = LIST;
		Node c = kind.equals(CTR) ? m_node.child(name) : null;
		c = c != null ? c : Node.create(m_node, name, kind);
		c.m_value = value;
		return c;
	}

	DCtxt resolve(String value) {
		String path = value != null && value.startsWith("ASPath:") ? value.substring(7) : value;
		return path == null || !path.startsWith("/") ? null : handle(m_node.root().find(path));
	}

	public DCtxt get() {
		return handle(m_node);
	}

	/** The node at path (a choice gives its selected alternative); null for a missing or disabled node while
	 *  existing nodes only are asked for, else missing nodes are created. */
	public DCtxt get(String path) {
		Node n = find(path, m_existingOnly ? ENABLED : CREATE);
		return handle(n == null ? null : n.alternative());
	}

	public String getName() {
		return m_node.m_name;
	}

	public String getShortName() {
		return m_node.m_name;
	}

	public DCtxt getParent() {
		return handle(m_node.m_parent);
	}

	public List<DCtxt> getChildren() {
		return handles(m_node.m_children);
	}

	public String getPath(String kind) {
		return "ASPath:" + m_node.asPath();
	}

	public String getSchemaPath() {
		return m_node.schemaPath();
	}

	public boolean isExisting(String path) {
		return find(path, EXISTING) != null;
	}

	public boolean isAccessible(String path) {
		return find(path, ENABLED) != null;
	}

	public List<DCtxt> getFromSchema(String schemaPath) {
		List<Node> found = new ArrayList<>();
		m_node.collect(found, schemaPath, null);
		return handles(found);
	}

	List<DCtxt> handles(List<Node> nodes) {
		List<DCtxt> result = new ArrayList<>();
		for (Node n : nodes) {
			result.add(handle(n));
		}
		return result;
	}

	public void startTransaction(String label) {
		Node root = m_node.root();
		root.m_snapshot = new IdentityHashMap<>();
		root.snapshot(root.m_snapshot);
	}

	/** Restores the whole tree as it was when the transaction started. */
	public void rollbackTransaction() {
		Map<Node, Node> snapshot = m_node.root().m_snapshot;
		if (snapshot != null) {
			snapshot.forEach(Node::restore);
		}
	}

	public void finishTransaction() {
		m_node.root().m_snapshot = null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DCtxt && ((DCtxt) o).m_node == m_node;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(m_node);
	}

	@Override
	public String toString() {
		return m_node.m_parent == null ? m_node.m_name : getParent() + "/" + m_node.m_name;
	}

	public final class Opt {
		public void setExistingNodesOnly(boolean existingOnly) {
			m_existingOnly = existingOnly;
		}

		public void setNoSchema(boolean b) {
		}

		public void setMarkCalculated(boolean b) {
		}

		public void setUseNodeOperations(boolean b) {
		}

		public void setAddMissingChilds(boolean b) {
		}
	}

	public final class Ctr {
		public DCtxt addCtr(String name) {
			return handle(addEntry(CTR, name, null));
		}

		public void delete() {
			if (m_node.m_parent != null) {
				m_node.m_parent.m_children.remove(m_node);
			}
		}

		public void delete(String name) {
			m_node.m_children.remove(m_node.child(name));
		}

		public void deleteAll() {
			m_node.m_children.clear();
		}

		public DCtxt get(String name) {
			return DCtxt.this.get(name);
		}

		public List<DCtxt> getEntries() {
			return getChildren();
		}

		public String getName() {
			return m_node.m_name;
		}

		public void setEnable(String path, boolean enabled) {
			enable(path, enabled);
		}
	}

	public final class Var {
		public String getValue() {
			return m_node.m_value;
		}

		public String getString() {
			return m_node.m_value;
		}

		public boolean getBool() {
			return Boolean.parseBoolean(m_node.m_value);
		}

		public long getInt() {
			try {
				return Long.parseLong(m_node.m_value.trim());
			} catch (RuntimeException e) {
				return 0;
			}
		}

		public double getFloat() {
			try {
				return Double.parseDouble(m_node.m_value.trim());
			} catch (RuntimeException e) {
				return 0;
			}
		}

		public String[] getValues() {
			return m_node.m_children.stream().map(c -> c.m_value).toArray(String[]::new);
		}

		public List<DCtxt> getEntries() {
			return getChildren();
		}

		public void setValue(String value) {
			DCtxt.setValue(m_node, value, VAR);
		}

		public void setString(String value) {
			setValue(value);
		}

		public void setString(String path, String value) {
			DCtxt.setValue(find(path, CREATE), value, VAR);
		}

		public void setBool(boolean value) {
			setValue(String.valueOf(value));
		}

		public void setBool(String path, boolean value) {
			setString(path, String.valueOf(value));
		}

		public void setInt(long value) {
			setValue(String.valueOf(value));
		}

		public void setFloat(double value) {
			setValue(String.valueOf(value));
		}

		public void setFloat(String path, double value) {
			setString(path, String.valueOf(value));
		}

		public void setEnable(boolean enabled) {
			m_node.m_enabled = enabled;
		}

		public void addString(String value) {
			addEntry(VAR, m_node.m_name, value);
		}

		public void deleteAll() {
			m_node.m_children.clear();
		}
	}

	public final class Chc {
		/** Selects a fresh alternative on the choice and re-targets this handle to it. */
		public void setSelection(String alternative) {
			Node choice = choice();
			choice.m_children.clear();
			m_node = Node.create(choice, alternative, CTR);
		}

		/** The selected alternative, or the choice node itself while nothing is selected. */
		public DCtxt toContainer() {
			return handle(m_node.alternative());
		}

		public DCtxt getChoice() {
			return handle(choice());
		}

		public void setEnable(boolean enabled) {
			m_node.m_enabled = enabled;
		}

		private Node choice() {
			Node p = m_node.m_parent;
			return p != null && p.m_kind.equals(CHOICE) ? p : m_node;
		}
	}

	public final class Any {
		public List<DCtxt> getEntries() {
			return getChildren();
		}

		public boolean isEnabled() {
			return m_node.m_enabled;
		}

		public boolean isEnabled(String path) {
			Node n = find(path, EXISTING);
			return n != null && n.m_enabled;
		}

		public boolean isExisting(String path) {
			return DCtxt.this.isExisting(path);
		}

		public void setEnable(String path, boolean enabled) {
			enable(path, enabled);
		}

		public void deleteAll(String path) {
			Node n = find(path, EXISTING);
			if (n != null) {
				n.m_children.clear();
			}
		}
	}

	public final class Attr {
		public String[] getStringArray(String name, String[] defaultValue) {
			return m_node.m_attrs.getOrDefault(name, defaultValue);
		}

		public void setStringArray(String name, String[] value) {
			m_node.m_attrs.put(name, value.clone());
		}
	}

	public final class XPath {
		private final Pattern m_modconf = Pattern.compile("as:modconf\\('(\\w+)'\\)\\[(\\d+)\\](.*)");

		/** Supports "as:modconf('Type')[n]/a/b/*" and relative "./a/b/*" (a '*' step gives all children). */
		public List<DCtxt> getAll(String expr) {
			List<Node> nodes = new ArrayList<>();
			Matcher m = m_modconf.matcher(expr);
			if (m.matches()) {
				List<Node> modules = new ArrayList<>();
				m_node.root().collect(modules, null, m.group(1));
				int index = Integer.parseInt(m.group(2));
				if (index <= modules.size()) {
					nodes.add(modules.get(index - 1));
				}
				expr = m.group(3);
			} else {
				nodes.add(m_node);
			}
			for (String step : expr.split("/")) {
				if (step.isEmpty() || step.equals(".")) {
					continue;
				}
				List<Node> next = new ArrayList<>();
				for (Node n : nodes) {
					if (step.equals("*")) {
						next.addAll(n.alternative().m_children);
					} else {
						Node c = new DCtxt(n, true).find(step, ENABLED);
						if (c != null) {
							next.add(c.alternative());
						}
					}
				}
				nodes = next;
			}
			return handles(nodes);
		}
	}
}
