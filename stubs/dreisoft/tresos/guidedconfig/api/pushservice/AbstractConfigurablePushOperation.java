// Stand-in for the EB tresos Studio API (push service): an operation run for the events it is registered for.
package dreisoft.tresos.guidedconfig.api.pushservice;

public abstract class AbstractConfigurablePushOperation {
	public abstract void doInvoke(AbstractPushEvent event);
}
