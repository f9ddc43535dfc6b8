// Stand-in for the EB tresos Studio API (guided config): a page built from an XML description and bound to a
// memento. Format (plain, our own):
//   <page id=".." title=".." memento="sub-memento id" columns="groups per row">
//     <group id=".." label="..">
//       <checkbox id=".." label=".." key="memento value"/>
//       <text id=".." label=".." key=".." [type="float"]/>
//       <combo id=".." label=".." key=".."><item>..</item>..</combo>
// Each widget is a label and a control in a row; the control shows its memento value and edits write it back.
// doAdaptWidget is called for every widget (groups, labels, controls).
package dreisoft.tresos.guidedconfig.api.gui.xform;

import dreisoft.tresos.guidedconfig.api.gui.WidgetFactory;
import dreisoft.tresos.guidedconfig.api.gui.WidgetFactory.GroupLayout;
import dreisoft.tresos.guidedconfig.api.gui.form.ISWTWidget;
import dreisoft.tresos.guidedconfig.api.gui.form.SWTGroup;
import dreisoft.tresos.guidedconfig.api.gui.form.SWTLabel;
import dreisoft.tresos.guidedconfig.api.gui.form.internal.ISWTWidgetElement;
import dreisoft.tresos.guidedconfig.api.gui.page.AbstractPage;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XFormPage extends AbstractPage {
	private final Element m_page;
	private final List<ValueWidget> m_widgets = new ArrayList<>();

	public XFormPage(File pageDescription) {
		try {
			m_page = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pageDescription)
					.getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the page description " + pageDescription, e);
		}
	}

	@Override
	public String doGetId() {
		return m_page.getAttribute("id");
	}

	@Override
	public String doGetTitle() {
		return m_page.getAttribute("title");
	}

	protected void doAdaptWidget(ISWTWidget widget) {
	}

	@Override
	protected void doCreateControls(Composite parent) {
		WidgetFactory factory = getWidgetFactory();
		SWTGroup page = factory.createGroup(parent, doGetId(), GroupLayout.VERTICAL);
		String columns = m_page.getAttribute("columns");
		((GridLayout) page.getLayout()).numColumns = columns.isEmpty() ? 1 : Integer.parseInt(columns);
		for (Element groupElement : elements(m_page)) {
			SWTGroup group = factory.createGroup(page, groupElement.getAttribute("id"), GroupLayout.VERTICAL);
			group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			((GridLayout) group.getLayout()).numColumns = 2;
			doAdaptWidget(group);
			SWTLabel title = new SWTLabel(group, group.getWidgetId() + "_Label", groupElement.getAttribute("label"));
			title.getControl().setFont(JFaceResources.getBannerFont());
			title.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			doAdaptWidget(title);
			for (Element widgetElement : elements(groupElement)) {
				String id = widgetElement.getAttribute("id");
				doAdaptWidget(new SWTLabel(group, id + "_Label", widgetElement.getAttribute("label")));
				ValueWidget widget = new ValueWidget(group, widgetElement);
				m_widgets.add(widget);
				doAdaptWidget(widget);
			}
		}
		loadValues();
		factory.layout(parent);
	}

	/** Shows the current memento values (the pull may have changed them). */
	@Override
	public void doShow() {
		loadValues();
	}

	private void loadValues() {
		Memento values = getValues(false);
		for (ValueWidget widget : m_widgets) {
			widget.load(values);
		}
	}

	private Memento getValues(boolean create) {
		String id = m_page.getAttribute("memento");
		Memento root = getBackend().getMemento();
		Memento values = root.getMemento(id);
		return values == null && create ? root.setMemento(id) : values;
	}

	private static List<Element> elements(Element parent) {
		List<Element> result = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/** A checkbox, text or combo bound to one memento value. */
	private class ValueWidget implements ISWTWidgetElement {
		private final String m_id;
		private final String m_key;
		private final boolean m_float;
		private final Control m_control;
		private boolean m_loading;

		ValueWidget(Composite parent, Element element) {
			m_id = element.getAttribute("id");
			m_key = element.getAttribute("key");
			m_float = "float".equals(element.getAttribute("type"));
			if ("checkbox".equals(element.getTagName())) {
				m_control = new Button(parent, SWT.CHECK);
				m_control.addListener(SWT.Selection, e -> store());
			} else if ("combo".equals(element.getTagName())) {
				Combo combo = new Combo(parent, SWT.READ_ONLY);
				for (Element item : elements(element)) {
					combo.add(item.getTextContent().trim());
				}
				combo.addListener(SWT.Selection, e -> store());
				m_control = combo;
			} else {
				m_control = new Text(parent, SWT.BORDER);
				m_control.addListener(SWT.Modify, e -> store());
			}
			m_control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}

		void load(Memento values) {
			String value = values == null ? null : values.getString(m_key);
			m_loading = true;
			if (m_control instanceof Button) {
				((Button) m_control).setSelection(Boolean.parseBoolean(value));
			} else if (m_control instanceof Combo) {
				Combo combo = (Combo) m_control;
				int index = value == null ? -1 : combo.indexOf(value);
				if (index < 0) {
					combo.deselectAll();
				} else {
					combo.select(index);
				}
			} else {
				((Text) m_control).setText(value == null ? "" : value);
			}
			m_loading = false;
		}

		private void store() {
			if (m_loading) {
				return;
			}
			Memento values = getValues(true);
			if (m_control instanceof Button) {
				values.setBoolean(m_key, ((Button) m_control).getSelection());
			} else if (m_control instanceof Combo) {
				values.setString(m_key, ((Combo) m_control).getText());
			} else if (!m_float) {
				values.setString(m_key, ((Text) m_control).getText());
			} else {
				try {
					values.setFloat(m_key, Double.parseDouble(((Text) m_control).getText()));
				} catch (NumberFormatException e) {
					// not a number (yet): the memento keeps the last valid value
				}
			}
		}

		@Override
		public String getWidgetId() {
			return m_id;
		}

		@Override
		public void setToolTipText(String text) {
			m_control.setToolTipText(text);
		}
	}
}
