// Stand-in for the EB tresos Studio API (guided-config forms): a text label widget.
package dreisoft.tresos.guidedconfig.api.gui.form;

import dreisoft.tresos.guidedconfig.api.gui.form.internal.ISWTWidgetElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SWTLabel implements ISWTWidgetElement {
	private final String m_widgetId;
	private final Label m_label;

	public SWTLabel(Composite parent, String widgetId, String text) {
		m_widgetId = widgetId;
		m_label = new Label(parent, SWT.NONE);
		m_label.setText(text);
	}

	@Override
	public String getWidgetId() {
		return m_widgetId;
	}

	public String getText() {
		return m_label.getText();
	}

	public Label getControl() {
		return m_label;
	}

	@Override
	public void setToolTipText(String text) {
		m_label.setToolTipText(text);
	}
}
