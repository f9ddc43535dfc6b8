// Replacement of the BswM DSL plug-in: asks before items that no configuration references any more are deleted.
package eb.tresos.bswm.ui.dialog;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

public class MessageDialogPresenter {

	/** @return true when the listed items may be deleted */
	public boolean presentItems(Set<DCtxt> items) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return true;
		}
		Set<String> names = new TreeSet<String>();
		for (DCtxt item : items) {
			names.add(item.getName());
		}
		return MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Delete Items",
				"These items no longer belong to any BswM configuration:\n" + String.join("\n", names)
						+ "\n\nDelete them?");
	}
}
