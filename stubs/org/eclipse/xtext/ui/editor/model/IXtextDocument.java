// Stand-in for Xtext UI (org.eclipse.xtext.ui, not on Maven Central): a document that keeps an XtextResource in step with its text.
package org.eclipse.xtext.ui.editor.model;

import org.eclipse.jface.text.IDocument;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;

/**
 * Has fewer methods than Xtext's IXtextDocument.
 */
public interface IXtextDocument extends IDocument {
	<T> T readOnly(IUnitOfWork<T, XtextResource> work);

	/** Runs the work on the resource, then replaces the text with the serialized, formatted model. */
	<T> T modify(IUnitOfWork<T, XtextResource> work);

	void addModelListener(IXtextModelListener listener);

	void removeModelListener(IXtextModelListener listener);
}
