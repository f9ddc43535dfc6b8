// Stand-in for Xtext UI (org.eclipse.xtext.ui, not on Maven Central): listener told after the document's resource was reparsed.
package org.eclipse.xtext.ui.editor.model;

import org.eclipse.xtext.resource.XtextResource;

public interface IXtextModelListener {
	void modelChanged(XtextResource resource);
}
