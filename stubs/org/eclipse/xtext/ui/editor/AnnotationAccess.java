// Stand-in for the Eclipse editors' annotation access (org.eclipse.ui.editors, not used here): types, layers and
// ruler painting of the embedded editor's problem annotations and of folding (projection) annotations.
package org.eclipse.xtext.ui.editor;

import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationAccess;
import org.eclipse.jface.text.source.IAnnotationAccessExtension;
import org.eclipse.jface.text.source.IAnnotationPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

public class AnnotationAccess implements IAnnotationAccess, IAnnotationAccessExtension {
	public static final String ERROR = "org.eclipse.ui.workbench.texteditor.error";
	public static final String WARNING = "org.eclipse.ui.workbench.texteditor.warning";

	public static Color getColor(Object type) {
		return Display.getCurrent().getSystemColor(ERROR.equals(type) ? SWT.COLOR_RED : SWT.COLOR_DARK_YELLOW);
	}

	@Override
	public Object getType(Annotation annotation) {
		return annotation.getType();
	}

	@Override
	public boolean isMultiLine(Annotation annotation) {
		return true;
	}

	@Override
	public boolean isTemporary(Annotation annotation) {
		return true;
	}

	@Override
	public String getTypeLabel(Annotation annotation) {
		return null;
	}

	@Override
	public int getLayer(Annotation annotation) {
		return annotation instanceof IAnnotationPresentation ? ((IAnnotationPresentation) annotation).getLayer()
				: ERROR.equals(annotation.getType()) ? 2 : 1;
	}

	@Override
	public void paint(Annotation annotation, GC gc, Canvas canvas, Rectangle r) {
		if (annotation instanceof IAnnotationPresentation) {
			((IAnnotationPresentation) annotation).paint(gc, canvas, r);
		} else {
			// Annotations with no presentation of their own get a filled circle in their type's
			// colour, where Eclipse's default marker annotation access draws the icon set for the
			// type.
			int size = Math.min(r.width, gc.getFontMetrics().getHeight()) - 2;
			gc.setBackground(getColor(annotation.getType()));
			gc.fillOval(r.x + 1, r.y + 1, size, size);
		}
	}

	@Override
	public boolean isPaintable(Annotation annotation) {
		return true;
	}

	@Override
	public boolean isSubtype(Object annotationType, Object potentialSupertype) {
		// Only equal types match here, while the editors' default marker annotation access also
		// accepts subtypes from the declared annotation type hierarchy.
		return annotationType.equals(potentialSupertype);
	}

	@Override
	public Object[] getSupertypes(Object annotationType) {
		return new Object[0];
	}
}
