// Stand-in for the EB tresos Studio API (guided-config forms): a group widget, an SWT Composite with a GridLayout
// of one column (VERTICAL) or one column per child (HORIZONTAL, counted when the WidgetFactory lays it out).
package dreisoft.tresos.guidedconfig.api.gui.form;

import dreisoft.tresos.guidedconfig.api.gui.WidgetFactory.GroupLayout;
import dreisoft.tresos.guidedconfig.api.gui.form.internal.ISWTWidgetElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SWTGroup extends Composite implements ISWTWidgetElement {
	private final String m_widgetId;
	private final GroupLayout m_groupLayout;
	private final GridLayout m_gridLayout = new GridLayout();

	public SWTGroup(Composite parent, String widgetId, GroupLayout layout) {
		super(parent, SWT.NONE);
		m_widgetId = widgetId;
		m_groupLayout = layout;
		setLayout(m_gridLayout);
	}

	@Override
	public String getWidgetId() {
		return m_widgetId;
	}

	/** A HORIZONTAL group that still has its own layout gets one column per child. */
	public void updateColumns() {
		if (m_groupLayout == GroupLayout.HORIZONTAL && getLayout() == m_gridLayout) {
			m_gridLayout.numColumns = Math.max(1, getChildren().length);
		}
	}
}
