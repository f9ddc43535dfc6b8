// Stand-in host part (the start): loads a project file, a plain XML format of our own holding the AUTOSAR elements
// and the ECU configuration (see README), fills ECUConfigContext, and saves the ECU configuration back.
package tresos.host;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.launcher2.api.module.ModuleDescription;
import dreisoft.tresos.tresosdb.api.model.AutosarModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProjectFile {
	private static final String COMMENTS = "COMMENTS";

	private final Document m_doc;
	private final AutosarModel m_autosar = new AutosarModel();
	private final DCtxt m_root;
	private final List<ModuleDescription> m_modules = new ArrayList<>();

	private ProjectFile(Document doc) {
		m_doc = doc;
		dropBlankText(doc.getDocumentElement());
		Element autosar = child(doc.getDocumentElement(), "autosar");
		if (autosar != null) {
			readAutosar(autosar, "", null);
		}
		Element ecuc = child(doc.getDocumentElement(), "ecuc");
		m_root = DCtxt.createRoot(ecuc.getAttribute("name"));
		m_root.setAutosarModel(m_autosar);
		for (Element module : children(ecuc)) {
			String schema = module.getAttribute("schema");
			readNodes(module, m_root.addModule(module.getAttribute("path"), schema));
			m_modules.add(new ModuleDescription(schema.substring(schema.lastIndexOf('/') + 1), schema));
		}
		ECUConfigContext.getInstance().set(m_root, m_modules);
	}

	/** Loads the project file and makes its ECU configuration the current one (ECUConfigContext). */
	public static ProjectFile load(File file) throws Exception {
		return new ProjectFile(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
	}

	public List<ModuleDescription> getModuleDescriptions() {
		return m_modules;
	}

	/** Writes the project file with the ECU configuration as it is now (the AUTOSAR part as loaded). */
	public void save(File file) throws Exception {
		Element ecuc = m_doc.createElement("ecuc");
		ecuc.setAttribute("name", m_root.getName());
		for (DCtxt module : m_root.getChildren()) {
			Element e = (Element) ecuc.appendChild(m_doc.createElement("module"));
			e.setAttribute("path", module.getPath("ASPath").substring("ASPath:".length()));
			e.setAttribute("schema", module.getSchemaPath());
			writeNodes(module, e);
		}
		m_doc.getDocumentElement().replaceChild(ecuc, child(m_doc.getDocumentElement(), "ecuc"));
		m_doc.setXmlStandalone(true);
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		t.transform(new DOMSource(m_doc), new StreamResult(file));
	}

	/** Packages nest; every named element's AUTOSAR path is its parent's path plus "/" plus its name. */
	private void readAutosar(Element parent, String path, AutosarModel.Element owner) {
		for (Element e : children(parent)) {
			String p = path + "/" + e.getAttribute("name");
			AutosarModel.Element element = null;
			switch (e.getTagName()) {
			case "modeDeclarationGroup":
				element = new AutosarModel.ModeDeclarationGroup(m_autosar, p);
				break;
			case "mode":
				element = new AutosarModel.ModeDeclaration(m_autosar, p, (AutosarModel.ModeDeclarationGroup) owner);
				break;
			case "modeGroup":
				element = new AutosarModel.ModeDeclarationGroupPrototype(m_autosar, p, e.getAttribute("type"), owner);
				break;
			case "modeSwitchInterface":
				element = new AutosarModel.ModeSwitchInterface(m_autosar, p);
				break;
			case "compuMethod":
				element = new AutosarModel.CompuMethod(m_autosar, p);
				break;
			case "dataTypeMappingSet":
				element = new AutosarModel.DataTypeMappingSet(m_autosar, p);
				break;
			case "modeRequestTypeMap":
				((AutosarModel.DataTypeMappingSet) owner).getModeRequestTypeMaps()
						.add(new AutosarModel.ModeRequestTypeMap(m_autosar, e.getAttribute("modeGroup")));
				continue;
			default: // a package
			}
			readAutosar(e, p, element);
		}
	}

	/** Element names are the node kinds (ctr, list, choice, var, ref); comment elements make the COMMENTS attribute. */
	private void readNodes(Element parent, DCtxt node) {
		List<String> comments = new ArrayList<>();
		for (Element e : children(parent)) {
			if (e.getTagName().equals("comment")) {
				comments.add(e.getTextContent());
				continue;
			}
			String name = e.hasAttribute("name") ? e.getAttribute("name") : node.getName();
			DCtxt child = node.add(e.getTagName(), name);
			if (e.hasAttribute("value")) {
				child.var.setValue(e.getAttribute("value"));
			}
			child.var.setEnable(!"false".equals(e.getAttribute("enabled")));
			readNodes(e, child);
		}
		if (!comments.isEmpty()) {
			node.attr.setStringArray(COMMENTS, comments.toArray(new String[0]));
		}
	}

	/** A node without value and content is left out unless it is a list entry or a choice's alternative. */
	private void writeNodes(DCtxt node, Element parent) {
		boolean entries = !node.getKind().equals(DCtxt.CTR);
		for (DCtxt child : node.getChildren()) {
			Element e = m_doc.createElement(child.getKind());
			boolean valueEntry = node.getKind().equals(DCtxt.LIST) && child.var.getValue() != null;
			if (!valueEntry) {
				e.setAttribute("name", child.getName());
			}
			if (child.var.getValue() != null) {
				e.setAttribute("value", child.var.getValue());
			}
			if (!child.any.isEnabled()) {
				e.setAttribute("enabled", "false");
			}
			for (String comment : child.attr.getStringArray(COMMENTS, new String[0])) {
				e.appendChild(m_doc.createElement("comment")).setTextContent(comment);
			}
			writeNodes(child, e);
			if (entries || e.hasChildNodes() || e.hasAttribute("value")) {
				parent.appendChild(e);
			}
		}
	}

	private static List<Element> children(Element parent) {
		List<Element> result = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private static Element child(Element parent, String tag) {
		for (Element e : children(parent)) {
			if (e.getTagName().equals(tag)) {
				return e;
			}
		}
		return null;
	}

	/** Layout whitespace is dropped so that the saved file is indented afresh. */
	private static void dropBlankText(Node node) {
		for (Node n = node.getFirstChild(), next; n != null; n = next) {
			next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().isBlank()) {
				node.removeChild(n);
			} else {
				dropBlankText(n);
			}
		}
	}
}
