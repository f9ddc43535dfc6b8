// Stand-in for Xtext UI (org.eclipse.xtext.ui, not on Maven Central): IXtextDocument implementation. Every text change
// reparses the resource, marks its problems in the annotation model (if given) and calls the model listeners.
package org.eclipse.xtext.ui.editor.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.resource.SaveOptions;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.AnnotationAccess;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;
import org.eclipse.xtext.validation.CheckMode;
import org.eclipse.xtext.validation.Issue;

/**
 * Keeps an XtextResource in step with the document text: each text change reparses the resource,
 * and each reparse or model edit revalidates it into the annotation model and then calls the model
 * listeners. Unlike Xtext, where validation runs in a separate job, this stub validates
 * synchronously.
 */
public class XtextDocument extends Document implements IXtextDocument {
	private final XtextResource m_resource;
	private final IAnnotationModelExtension m_annotations;
	private final List<IXtextModelListener> m_listeners = new CopyOnWriteArrayList<>();
	private Annotation[] m_problems = new Annotation[0];

	/** annotations: where syntax and validation problems are marked, or null. */
	public XtextDocument(XtextResource resource, IAnnotationModelExtension annotations) {
		m_resource = resource;
		m_annotations = annotations;
		try {
			resource.load(new ByteArrayInputStream(new byte[0]), null);
		} catch (IOException e) {
			throw new WrappedException(e);
		}
		modelChanged();
	}

	@Override
	public <T> T readOnly(IUnitOfWork<T, XtextResource> work) {
		// This stub runs the work directly, without the read lock that Xtext's document takes.
		try {
			return work.exec(m_resource);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new WrappedException(e);
		}
	}

	@Override
	public <T> T modify(IUnitOfWork<T, XtextResource> work) {
		// a change recorder of its own: the work may save the resource, which clears isModified()
		boolean[] changed = { false };
		EContentAdapter recorder = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				changed[0] |= !notification.isTouch();
			}
		};
		m_resource.eAdapters().add(recorder);
		T result;
		try {
			result = readOnly(work);
		} finally {
			m_resource.eAdapters().remove(recorder);
		}
		// This stub replaces the whole text with a formatted serialization after any real model
		// change, where Xtext applies only the text edits it records.
		if (changed[0]) {
			set(m_resource.getSerializer().serialize(m_resource.getContents().get(0),
					SaveOptions.newBuilder().format().getOptions()));
		} else {
			modelChanged();
		}
		return result;
	}

	@Override
	public void addModelListener(IXtextModelListener listener) {
		m_listeners.add(listener);
	}

	@Override
	public void removeModelListener(IXtextModelListener listener) {
		m_listeners.remove(listener);
	}

	@Override
	protected void doFireDocumentChanged2(DocumentEvent event) {
		super.doFireDocumentChanged2(event);
		try {
			m_resource.reparse(get());
		} catch (IOException e) {
			throw new WrappedException(e);
		}
		modelChanged();
	}

	private void modelChanged() {
		if (m_annotations != null) {
			Map<Annotation, Position> problems = new HashMap<>();
			List<Issue> issues = m_resource.getResourceServiceProvider().getResourceValidator()
					.validate(m_resource, CheckMode.ALL, CancelIndicator.NullImpl);
			for (Issue issue : issues) {
				if (issue.getOffset() != null && issue.getSeverity() != Severity.INFO) {
					String type = issue.getSeverity() == Severity.ERROR ? AnnotationAccess.ERROR : AnnotationAccess.WARNING;
					int length = issue.getLength() == null ? 0 : issue.getLength();
					problems.put(new Annotation(type, false, issue.getMessage()), new Position(issue.getOffset(), length));
				}
			}
			m_annotations.replaceAnnotations(m_problems, problems);
			m_problems = problems.keySet().toArray(new Annotation[0]);
		}
		for (IXtextModelListener listener : m_listeners) {
			listener.modelChanged(m_resource);
		}
	}
}
