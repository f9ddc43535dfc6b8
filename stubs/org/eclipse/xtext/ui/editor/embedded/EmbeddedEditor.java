// Stand-in for Xtext UI (org.eclipse.xtext.ui, not on Maven Central): an Xtext editor embedded in a composite.
package org.eclipse.xtext.ui.editor.embedded;

import org.eclipse.xtext.ui.editor.XtextSourceViewer;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;

public class EmbeddedEditor {
	private final XtextSourceViewer m_viewer;
	private final IXtextDocument m_document;

	public EmbeddedEditor(XtextSourceViewer viewer, IXtextDocument document) {
		m_viewer = viewer;
		m_document = document;
	}

	public XtextSourceViewer getViewer() {
		return m_viewer;
	}

	public IXtextDocument getDocument() {
		return m_document;
	}

	public EmbeddedEditorModelAccess createPartialEditor() {
		return new EmbeddedEditorModelAccess();
	}
}
