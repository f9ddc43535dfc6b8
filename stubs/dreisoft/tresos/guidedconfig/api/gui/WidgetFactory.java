// Stand-in for the EB tresos Studio API (guided config): creates a page's groups.
package dreisoft.tresos.guidedconfig.api.gui;

import dreisoft.tresos.guidedconfig.api.gui.form.AbstractWidgetController;
import dreisoft.tresos.guidedconfig.api.gui.form.SWTGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class WidgetFactory {
	public enum GroupLayout {
		HORIZONTAL, VERTICAL
	}

	/** A group filling its parent's GridLayout cell. */
	public SWTGroup createGroup(Composite parent, String widgetId, GroupLayout layout) {
		SWTGroup group = new SWTGroup(parent, widgetId, layout);
		if (parent.getLayout() instanceof GridLayout) {
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		return group;
	}

	/** The stand-in host drives no widget controllers. */
	public void registerWidgetController(AbstractWidgetController controller) {
	}

	/** Lays out composite and its descendants. */
	public void layout(Composite composite) {
		updateColumns(composite);
		composite.layout(true, true);
	}

	private static void updateColumns(Composite composite) {
		if (composite instanceof SWTGroup) {
			((SWTGroup) composite).updateColumns();
		}
		for (Control child : composite.getChildren()) {
			if (child instanceof Composite) {
				updateColumns((Composite) child);
			}
		}
	}
}
