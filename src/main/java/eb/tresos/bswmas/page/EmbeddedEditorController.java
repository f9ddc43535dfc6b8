/*
 * Presents one EmbeddedEditorWidget to the form framework as a controller that answers only for
 * that widget's id and accepts no mementos.
 */
package eb.tresos.bswmas.page;

import dreisoft.tresos.guidedconfig.api.gui.form.AbstractWidgetController;
import dreisoft.tresos.guidedconfig.api.gui.form.ISWTWidget;

import java.util.ArrayList;
import java.util.List;

public class EmbeddedEditorController extends AbstractWidgetController {

	private EmbeddedEditorWidget m_editor;

	public EmbeddedEditorController(EmbeddedEditorWidget widget) {
		m_editor = widget;
	}
	
	@Override
	public boolean doCanShowWidget(String widgetId) {
		// Matches only the exact, case-sensitive id the widget built, such as
		// "BSWM_EMBEDDED_EDITOR_" followed by the upper-cased config name.
		return m_editor.getWidgetId().equals(widgetId);
	}

	@Override
	public boolean doCanShowMemento(String memento) {
		return false;
	}

	@Override
	public ISWTWidget doGetWidget() {
		return m_editor;
	}

	@Override
	public String doGetWidgetId() {
		return m_editor.getWidgetId();
	}

	@Override
	public List<String> doGetWidgetIds() {
		// Each call builds a new one-element list, so callers can change it without affecting the
		// controller.
		List<String> widgetIds = new ArrayList<String>();
		widgetIds.add(m_editor.getWidgetId());
		return widgetIds;
	}

	@Override
	public List<ISWTWidget> doGetWidgets() {
		List<ISWTWidget> widgets = new ArrayList<ISWTWidget>();
		widgets.add(m_editor);
		return widgets;
	}

}
