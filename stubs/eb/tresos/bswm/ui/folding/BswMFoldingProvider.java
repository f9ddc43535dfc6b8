// Stand-in for the BswM DSL plug-in's folding (eb.tresos.bswm.ui, not available): projection support for an embedded
// editor and a folding region per block `{ ... }` spanning lines, found in the text and kept up to date as it changes.
package eb.tresos.bswm.ui.folding;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.IProjectionListener;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.xtext.ui.editor.AnnotationAccess;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;

public class BswMFoldingProvider implements IProjectionListener, IDocumentListener {
	private final EmbeddedEditor m_editor;
	private ProjectionViewer m_viewer;

	public BswMFoldingProvider(EmbeddedEditor editor) {
		m_editor = editor;
	}

	public void installProjectionSupport() {
		new ProjectionSupport(m_editor.getViewer(), new AnnotationAccess(), rgb -> new Color(rgb)).install();
	}

	public BswMFoldingProvider getFoldingStructureProvider() {
		return this;
	}

	public void install(EmbeddedEditor editor, ProjectionViewer viewer) {
		m_viewer = viewer;
		viewer.addProjectionListener(this);
		editor.getDocument().addDocumentListener(this);
		updateRegions();
	}

	@Override
	public void projectionEnabled() {
		updateRegions();
	}

	@Override
	public void projectionDisabled() {
	}

	@Override
	public void documentAboutToBeChanged(DocumentEvent event) {
	}

	@Override
	public void documentChanged(DocumentEvent event) {
		// after every listener, as the projection viewer may still be catching up with the change
		((IDocumentExtension) event.getDocument()).registerPostNotificationReplace(this, (document, owner) -> updateRegions());
	}

	/** Keeps the annotations of unchanged blocks (and so their collapsed state), replaces the others. */
	private void updateRegions() {
		ProjectionAnnotationModel model = m_viewer.getProjectionAnnotationModel();
		if (model == null || !m_viewer.isProjectionMode()) {
			return;
		}
		Set<Position> blocks = findBlocks(m_viewer.getDocument());
		List<Annotation> deleted = new ArrayList<>();
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			if (!blocks.remove(model.getPosition(annotation))) {
				deleted.add(annotation);
			}
		}
		Map<Annotation, Position> added = new HashMap<>();
		for (Position block : blocks) {
			added.put(new ProjectionAnnotation(), block);
		}
		if (!deleted.isEmpty() || !added.isEmpty()) {
			model.modifyAnnotations(deleted.toArray(new Annotation[0]), added, null);
		}
	}

	/** Whole lines from a `{` to the line of its `}`, skipping comments and strings. */
	private static Set<Position> findBlocks(IDocument document) {
		Set<Position> blocks = new LinkedHashSet<>();
		Deque<Integer> open = new ArrayDeque<>();
		String text = document.get();
		try {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (text.startsWith("/*", i)) {
					i = text.indexOf("*/", i + 2) + 1;
					if (i == 0) {
						break;
					}
				} else if (text.startsWith("//", i)) {
					i = text.indexOf('\n', i) < 0 ? text.length() : text.indexOf('\n', i);
				} else if (c == '"' || c == '\'') {
					int end = text.indexOf(c, i + 1);
					if (end >= 0 && text.lastIndexOf('\n', end) < i) {
						i = end; // a string closed on its line
					}
				} else if (c == '{') {
					open.push(i);
				} else if (c == '}' && !open.isEmpty()) {
					int first = document.getLineOfOffset(open.pop());
					int last = document.getLineOfOffset(i);
					if (last > first) {
						int start = document.getLineOffset(first);
						int end = last + 1 < document.getNumberOfLines() ? document.getLineOffset(last + 1) : text.length();
						blocks.add(new Position(start, end - start));
					}
				}
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
		return blocks;
	}
}
