// Stand-in for the EB tresos Studio API (lib2 SWT helpers): the shell to parent dialogs on.
package dreisoft.tresos.lib2.util.swt;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class UI {
	private UI() {
	}

	/** The active shell of the UI thread's display, else its first shell; null off the UI thread. */
	public static Shell getShell() {
		Display display = Display.getCurrent();
		if (display == null) {
			return null;
		}
		Shell shell = display.getActiveShell();
		Shell[] shells = display.getShells();
		return shell != null || shells.length == 0 ? shell : shells[0];
	}
}
