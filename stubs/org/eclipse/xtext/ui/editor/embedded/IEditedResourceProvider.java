// Stand-in for Xtext UI (org.eclipse.xtext.ui, not on Maven Central): gives the resource an embedded editor edits.
package org.eclipse.xtext.ui.editor.embedded;

import org.eclipse.xtext.resource.XtextResource;

public interface IEditedResourceProvider {
	XtextResource createResource();
}
