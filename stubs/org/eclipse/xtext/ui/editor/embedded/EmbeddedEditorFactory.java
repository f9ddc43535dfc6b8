// Stand-in for Xtext UI (org.eclipse.xtext.ui, not on Maven Central): builds embedded editors on jface.text.
// Needs no bindings of its own: serializer and validator come from the edited XtextResource.
package org.eclipse.xtext.ui.editor.embedded;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.AnnotationPainter;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.DefaultAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.ui.editor.AnnotationAccess;
import org.eclipse.xtext.ui.editor.XtextSourceViewer;
import org.eclipse.xtext.ui.editor.model.XtextDocument;

public class EmbeddedEditorFactory {

	public Builder newEditor(IEditedResourceProvider resourceProvider) {
		return new Builder(resourceProvider);
	}

	public static class Builder {
		private final IEditedResourceProvider m_resourceProvider;
		private boolean m_showProblems;

		Builder(IEditedResourceProvider resourceProvider) {
			m_resourceProvider = resourceProvider;
		}

		public Builder showErrorAndWarningAnnotations() {
			m_showProblems = true;
			return this;
		}

		/** Creates the editor filling the parent (a FillLayout is set if it has none). */
		public EmbeddedEditor withParent(Composite parent) {
			if (parent.getLayout() == null) {
				parent.setLayout(new FillLayout());
			}
			CompositeRuler ruler = new CompositeRuler();
			XtextSourceViewer viewer = new XtextSourceViewer(parent, ruler, null, false,
					SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
			viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			viewer.getTextWidget().setFont(JFaceResources.getTextFont());
			// the text takes the background set on getControl() (grey when the project disables the editor)
			viewer.getControl().setBackground(viewer.getTextWidget().getBackground());
			((Composite) viewer.getControl()).setBackgroundMode(SWT.INHERIT_FORCE);
			// Only an annotation hover is configured, so this editor has none of the syntax
			// colouring, content assist or hyperlinking that Xtext's own embedded editor gets from
			// its injected source viewer configuration.
			viewer.configure(new SourceViewerConfiguration() {
				@Override
				public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
					return new DefaultAnnotationHover();
				}
			});
			AnnotationModel annotations = new AnnotationModel();
			if (m_showProblems) {
				AnnotationAccess access = new AnnotationAccess();
				AnnotationRulerColumn column = new AnnotationRulerColumn(12, access);
				AnnotationPainter painter = new AnnotationPainter(viewer, access);
				painter.addDrawingStrategy("squiggles", new AnnotationPainter.SquigglesStrategy());
				for (String type : new String[] { AnnotationAccess.ERROR, AnnotationAccess.WARNING }) {
					column.addAnnotationType(type);
					painter.addAnnotationType(type, "squiggles");
					painter.setAnnotationTypeColor(type, AnnotationAccess.getColor(type));
				}
				ruler.addDecorator(0, column);
				viewer.addPainter(painter);
			}
			XtextDocument document = new XtextDocument(m_resourceProvider.createResource(),
					m_showProblems ? annotations : null);
			viewer.setDocument(document, annotations);
			return new EmbeddedEditor(viewer, document);
		}
	}
}
