/*
 * Wraps an Xtext embedded editor for one BswM configuration as a form widget. The constructor
 * fixes the config name and widget id. getEditor and getParent return null until createEditor has
 * run. createEditor builds the edited resource from the config name plus a file suffix, places the
 * editor in the parent composite, and registers a partial model access in a class-wide map keyed
 * by editor. It then records the URI-to-viewer mapping and sets up code folding, and the map entry
 * is dropped when the viewer's control is disposed.
 */
package eb.tresos.bswmas.page;

import com.google.inject.Injector;

import dreisoft.tresos.guidedconfig.api.gui.form.ISWTWidget;

import eb.tresos.bswm.UriToViewerStorage;
import eb.tresos.bswm.ui.folding.BswMFoldingProvider;
import eb.tresos.bswm.ui.internal.BswMDslActivator;
import eb.tresos.bswmas.util.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.resource.IResourceFactory;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditorFactory;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditorModelAccess;
import org.eclipse.xtext.ui.editor.embedded.IEditedResourceProvider;

public class EmbeddedEditorWidget implements ISWTWidget {

	private final String widgetId;
	private final String configName;
	private Composite parentComposite;
	private EmbeddedEditor embeddedEditor;
	/**
	 * Shared by every widget, so other code can reach an editor's model access through
	 * getModelAccess without holding the widget. An entry exists from createEditor until the
	 * viewer control is disposed.
	 */
	private static Map<EmbeddedEditor, EmbeddedEditorModelAccess> modelAccessMap = new LinkedHashMap<EmbeddedEditor, EmbeddedEditorModelAccess>();
	
	public static EmbeddedEditorModelAccess getModelAccess(EmbeddedEditor editor) {
		// Returns null for an editor that was never registered or whose viewer control has already
		// been disposed.
		return modelAccessMap.get(editor);
	}
	
	public EmbeddedEditorWidget(String configName) {
		// For example, config name "Main" gives "BSWM_EMBEDDED_EDITOR_MAIN". toUpperCase uses the
		// default locale, and a null config name throws NullPointerException here.
		widgetId = "BSWM_EMBEDDED_EDITOR_" + configName.toUpperCase();
		this.configName = configName;
	}

	public Composite getParent() {
		return parentComposite;
	}

	@Override
	public String getWidgetId() {
		return widgetId;
	}

	public String getConfigName() {
		return configName;
	}

	public EmbeddedEditor getEditor() {
		return embeddedEditor;
	}

	public void createEditor(Composite parent) {

		parentComposite = parent;
		final BswMDslActivator activator  = BswMDslActivator.getInstance();
		final Injector injector = activator.getInjector("eb.tresos.bswm.BswMDsl");

		// The same URI names the edited resource and is the key passed to UriToViewerStorage, so
		// two widgets with the same config name produce the same URI.
		final URI uri = URI.createURI(configName + Constants.FILE_SUFFIX);
		/**
		 * The provider instantiates the resource to be edited in the
		 * embedded editor component.
		 */
		IEditedResourceProvider resourceProvider = new IEditedResourceProvider() {
			@Override
			public XtextResource createResource() {
				XtextResourceSet rs = injector.getInstance(XtextResourceSet.class);
				// getClass() here is the anonymous provider class, so classpath URIs resolve
				// through its class loader.
				rs.setClasspathURIContext(getClass());
				IResourceFactory resourceFactory = injector.getInstance(IResourceFactory.class);
				XtextResource resource = (XtextResource) resourceFactory.createResource(uri);
				// The resource joins the set before resolveAll, so its references can be resolved
				// through that set.
				rs.getResources().add(resource);

				// force the loading of the model
				EcoreUtil.resolveAll(resource);

				return resource;
			}
		};

		/**
		 * The factory instantiates the editor as embedded component of the
		 * parent composite.
		 */
		EmbeddedEditorFactory factory = injector.getInstance(EmbeddedEditorFactory.class);
		embeddedEditor = factory.newEditor(resourceProvider)
				.showErrorAndWarningAnnotations()
				.withParent(parent);

		embeddedEditor.getViewer().addVerticalRulerColumn(new LineNumberRulerColumn());
		// The partial editor access is created once per editor and stored, so every later caller
		// of getModelAccess shares it.
		modelAccessMap.put(embeddedEditor, embeddedEditor.createPartialEditor());
		// Removing the entry on dispose keeps the static map from holding on to editors whose
		// controls are gone.
		embeddedEditor.getViewer().getControl().addDisposeListener(event -> modelAccessMap.remove(embeddedEditor));
		UriToViewerStorage.addMapping(uri, embeddedEditor.getViewer());
		
		// Folding is set up last because it needs the finished editor and its viewer.
		initCodeFolding();
	}

	private void initCodeFolding() {

		ProjectionViewer projectionViewer = embeddedEditor.getViewer();
		BswMFoldingProvider foldingProvider = new BswMFoldingProvider(embeddedEditor);
		foldingProvider.installProjectionSupport();
		foldingProvider.getFoldingStructureProvider().install(embeddedEditor, projectionViewer);
		// TOGGLE switches the viewer's projection mode so the installed folding regions take
		// effect.
		projectionViewer.doOperation(ProjectionViewer.TOGGLE);
	}
}
