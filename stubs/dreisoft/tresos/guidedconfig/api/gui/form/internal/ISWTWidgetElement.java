// Stand-in for the EB tresos Studio API (guided-config forms): a widget backed by one SWT control.
package dreisoft.tresos.guidedconfig.api.gui.form.internal;

import dreisoft.tresos.guidedconfig.api.gui.form.ISWTWidget;

public interface ISWTWidgetElement extends ISWTWidget {
	void setToolTipText(String text);
}
