// Stand-in for the EB tresos Studio API (lib2): the tool's error log (here: standard error).
package dreisoft.tresos.lib2.errorlog;

public enum ErrorLog {
	INSTANCE;

	public void log(String message) {
		System.err.println("[ErrorLog] " + message);
	}
}
