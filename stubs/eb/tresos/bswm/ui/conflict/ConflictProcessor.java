// Replacement of the BswM DSL plug-in: refuses a Run while two identifiables of one editor share a name.
package eb.tresos.bswm.ui.conflict;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.XtextSourceViewer;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;

public class ConflictProcessor {

	private final XtextSourceViewer m_viewer;

	public ConflictProcessor(XtextSourceViewer viewer) {
		m_viewer = viewer;
	}

	/** @return false while two identifiables share a name, else true */
	public boolean process() {
		Set<String> conflicts = ((IXtextDocument) m_viewer.getDocument()).readOnly((XtextResource resource) -> {
			Set<String> names = new HashSet<String>();
			Set<String> duplicates = new TreeSet<String>();
			if (!resource.getContents().isEmpty() && resource.getContents().get(0) instanceof BswMConfigModel) {
				for (IdentifiableElement element : ((BswMConfigModel) resource.getContents().get(0)).getIdentifiables()) {
					if (element.getName() != null && !names.add(element.getName())) {
						duplicates.add(element.getName());
					}
				}
			}
			return duplicates;
		});
		if (conflicts.isEmpty()) {
			return true;
		}
		if (PlatformUI.isWorkbenchRunning()) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Name Conflicts",
					"Several elements of the BswM configuration have the same name: " + String.join(", ", conflicts));
		}
		return false;
	}
}
