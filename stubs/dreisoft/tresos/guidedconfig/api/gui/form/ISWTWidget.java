// Stand-in for the EB tresos Studio API (guided-config forms): a widget of a page, known by its id.
package dreisoft.tresos.guidedconfig.api.gui.form;

public interface ISWTWidget {
	String getWidgetId();
}
