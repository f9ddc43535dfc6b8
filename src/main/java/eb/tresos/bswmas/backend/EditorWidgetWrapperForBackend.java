package eb.tresos.bswmas.backend;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xtext.resource.SaveOptions;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.XtextSourceViewer;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.eclipse.xtext.ui.editor.model.IXtextModelListener;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;

/**
 * <p>
 * Title: This class acts as a facade between the EmbeddedEditor widget and the
 * backend. Any methods used by the backend to interface with the EmbeddedEditor
 * are placed here.
 * </p>
 *
 */
public class EditorWidgetWrapperForBackend {
	private final EmbeddedEditor embeddedEditor;
	private final String configName;

	public EditorWidgetWrapperForBackend(EmbeddedEditor embeddedEditor,
			String configName) {
		this.embeddedEditor = embeddedEditor;
		this.configName = configName;
	}

	public String getConfigName() {
		return configName;
	}

	public XtextSourceViewer getViewer() {
		return embeddedEditor.getViewer();
	}

	/**
	 * Reads under the document's read lock. Assumes the first root object of the resource is the
	 * BswM config model.
	 */
	public BswMConfigModel getConfigModel() {
		return embeddedEditor.getDocument().readOnly(
				new IUnitOfWork<BswMConfigModel, XtextResource>() {
					public BswMConfigModel exec(XtextResource xtextRes)
							throws Exception {
						return (BswMConfigModel) xtextRes.getContents().get(0);
					}
				});
	}

	/**
	 * Only the messages appended to statusList reach the caller.
	 */
	public void updateConfigModel(final List<APIOperationStatus> statusList) {
		embeddedEditor.getDocument().readOnly(
				new IUnitOfWork<BswMConfigModel, XtextResource>() {
					public BswMConfigModel exec(XtextResource xtextRes)
							throws Exception {
						return doUpdateConfigModel(xtextRes, statusList, false);
					}
				});
	}

	/**
	 * This method validates the resource stored in the Xtext document and
	 * returns its BswM config model object.
	 *
	 * @param xtextRes
	 *            - The XtextResource
	 * @param statusList
	 *            - The list of API messages to add to if any error messages are
	 *            encountered.
	 * @param expectErrors
	 *            - If false, null is returned when the resource contains
	 *            errors. If true, the model is returned regardless of errors.
	 * @return the config model, or null
	 */
	protected BswMConfigModel doUpdateConfigModel(
			Resource xtextRes,
			List<APIOperationStatus> statusList,
			boolean expectErrors) {
		boolean configContainsErrors = performXtextValidation(xtextRes,
				statusList);
		if (configContainsErrors && !expectErrors) {
			return null;
		}
		return (BswMConfigModel) xtextRes.getContents().get(0);
	}

	public static boolean performXtextValidation(Resource xtextRes,
			List<APIOperationStatus> statusList) {
		boolean configContainsErrors = false;

		// Only the first root object is validated.
		Diagnostic diagnostic = Diagnostician.INSTANCE.validate(xtextRes
				.getContents().get(0));
		// Only direct children are reported. Severities other than ERROR and WARNING are dropped.
		for (Diagnostic diag : diagnostic.getChildren()) {
			if (diag.getSeverity() == Diagnostic.ERROR) {
				configContainsErrors = true;
				statusList
						.add(BswMEditorOperationStatus
								.BSWM_CONF_NOT_VALID(diag.getMessage()));
			} else if (diag.getSeverity() == Diagnostic.WARNING) {
				statusList.add(BswMEditorOperationStatus
						.BSWM_CONF_WARNING(diag.getMessage()));
			}
		}

		// Parse errors count as errors even when model validation passed.
		if (xtextRes.getErrors().size() > 0) {
			configContainsErrors = true;
			for (Resource.Diagnostic diag : xtextRes.getErrors()) {
				statusList
						.add(BswMEditorOperationStatus
								.BSWM_CONF_NOT_VALID(diag.getMessage()));
			}
		}

		return configContainsErrors;
	}

	/**
	 * Replaces the model of the Xtext document with the given one.
	 */
	public void updateEditorDocument(final BswMConfigModel model)
			throws IOException, CoreException {

		embeddedEditor.getDocument().modify(
				new IUnitOfWork.Void<XtextResource>() {
					public void process(XtextResource state) throws Exception {
						// Replaces the root in place, which throws if the resource has no
						// contents.
						state.getContents().set(0, model);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Serializes the new model into a buffer that is not kept. Any exception
						// from this propagates out of updateEditorDocument to the backend's catch.
						state.save(baos, SaveOptions.defaultOptions()
								.toOptionsMap());

						// Set the cursor position to the beginning of the
						// document.
						embeddedEditor.getViewer().setSelectedRange(0, 0);
					}
				});
	}

	/**
	 * Called after programmatic content changes so undo cannot reach them.
	 */
	public void resetUndoManager() {
		embeddedEditor.getViewer().getUndoManager().reset();
	}

	public void disableEditor() {
		// The grey background marks the editor as read-only.
		embeddedEditor.getViewer().setEditable(false);
		embeddedEditor
				.getViewer()
				.getControl()
				.setBackground(
						PlatformUI.getWorkbench().getDisplay()
								.getSystemColor(SWT.COLOR_GRAY));
	}

	public void addModelListener(IXtextModelListener listener) {
		embeddedEditor.getDocument().addModelListener(listener);
	}

	public void removeModelListener(IXtextModelListener listener) {
		embeddedEditor.getDocument().removeModelListener(listener);
	}

	public void triggerValidation() {
		// Uses modify rather than readOnly because a modification makes the document notify its
		// model listeners, including the backend's modelChanged.
		embeddedEditor.getDocument().modify(
				new IUnitOfWork<BswMConfigModel, XtextResource>() {
					public BswMConfigModel exec(XtextResource xtextRes)
							throws Exception {
						// don't do anything really, just read the document
						// to trigger validation
						return (BswMConfigModel) xtextRes.getContents().get(0);
					}
				});
	}
}
