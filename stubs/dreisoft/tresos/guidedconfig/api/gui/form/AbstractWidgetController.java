// Stand-in for the EB tresos Studio API (guided-config forms): controller of widgets a page registers
// with its WidgetFactory.
package dreisoft.tresos.guidedconfig.api.gui.form;

import java.util.List;

public abstract class AbstractWidgetController {
	public abstract boolean doCanShowWidget(String widgetId);

	public abstract boolean doCanShowMemento(String memento);

	public abstract ISWTWidget doGetWidget();

	public abstract String doGetWidgetId();

	public abstract List<String> doGetWidgetIds();

	public abstract List<ISWTWidget> doGetWidgets();
}
