// Stand-in for Xtext UI (org.eclipse.xtext.ui, not on Maven Central): the embedded editor's source viewer, a plain
// jface.text ProjectionViewer (vertical ruler, undo manager and folding as in jface.text).
package org.eclipse.xtext.ui.editor;

import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Composite;

public class XtextSourceViewer extends ProjectionViewer {
	public XtextSourceViewer(Composite parent, IVerticalRuler ruler, IOverviewRuler overviewRuler,
			boolean showsAnnotationOverview, int styles) {
		super(parent, ruler, overviewRuler, showsAnnotationOverview, styles);
	}
}
