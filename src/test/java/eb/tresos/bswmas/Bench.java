package eb.tresos.bswmas;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.guidedconfig.api.pushservice.PushService;

import eb.tresos.bswmas.backend.BswMEditorBackend;
import eb.tresos.bswmas.backend.EditorWidgetWrapperForBackend;
import eb.tresos.bswmas.page.EmbeddedEditorWidget;
import eb.tresos.bswmas.pushservice.events.BswMPullEvent;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.pushservice.operations.PullConfigOperation;
import eb.tresos.bswmas.pushservice.operations.PushConfigOperation;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import tresos.host.ProjectFile;

/** Shared setup: the program's pieces joined as the host joins them (project file, backend, editors, push service). */
public class Bench implements AutoCloseable {
	public static final String SMALL = "src/test/resources/TwoConfigs.xml";
	public static final String SAMPLE = "stubs/sample/BswMSample.xml";

	static {
		// Done once when the class loads, not per Bench, so every test shares one registered
		// operation per event type. RulesTest sends a BswMPullEvent straight to the push service
		// and relies on this registration.
		PushService.getInstance().register(BswMPullEvent.class, new PullConfigOperation());
		PushService.getInstance().register(BswMPushEvent.class, new PushConfigOperation());
	}

	public final ProjectFile m_project;
	public final Shell m_shell = new Shell(Display.getDefault());
	public final BswMEditorBackend m_backend = new BswMEditorBackend();
	public final List<EditorWidgetWrapperForBackend> m_editors = new ArrayList<>();

	/**
	 * Loads the project file (null: keeps the current ECU configuration), gives the backend an editor per
	 * configuration and, when load is true, opens the editor (pull).
	 */
	public Bench(String projectFile, boolean load) throws Exception {
		// RulesTest opens a second Bench with null to read back what the first Bench ran into the
		// same ECU configuration.
		m_project = projectFile == null ? null : ProjectFile.load(new File(projectFile));
		m_backend.getContexts().put("ECUConfigContext", ECUConfigContext.getInstance());
		// One editor per configuration, in the backend's order. Editor i is configuration i for
		// doc(i) and removeConfiguration(i).
		for (String name : m_backend.getBswMConfigNames()) {
			m_editors.add(newEditor(name));
		}
		// Handed over before the optional pull below.
		m_backend.setEditors(m_editors);
		if (load) {
			m_backend.doShowPage(null);
		}
	}

	public EditorWidgetWrapperForBackend newEditor(String configName) {
		EmbeddedEditorWidget widget = new EmbeddedEditorWidget(configName);
		widget.createEditor(m_shell);
		return new EditorWidgetWrapperForBackend(widget.getEditor(), configName);
	}

	public IDocument doc(int editor) {
		return m_editors.get(editor).getViewer().getDocument();
	}

	/** Replaces the first occurrence of what in the editor's text (as typed). */
	public void edit(int editor, String what, String with) throws Exception {
		IDocument doc = doc(editor);
		// Only the first occurrence is replaced. An empty what matches at 0 and inserts at the
		// start, which PagesTest uses on a new, empty editor.
		int at = doc.get().indexOf(what);
		if (at < 0) {
			// Fails the test with the whole text shown, so a test string that no longer matches is
			// easy to spot.
			throw new AssertionError(what + " not in\n" + doc.get());
		}
		doc.replace(at, what.length(), with);
	}

	/** The BswM module of the ECU configuration; path below it, '/'-separated (lists included); null if missing. */
	public DCtxt bswm(String path) {
		// Takes the first BswM module; if there is none, get(0) throws IndexOutOfBoundsException.
		DCtxt module = ECUConfigContext.getInstance().getDCtxt().getFromSchema("ASPath:/TS_TxDxM1I25R0/BswM").get(0);
		// With existing nodes only, get gives null for a missing node instead of creating it. The
		// tests' assertNull checks rest on that.
		module.opt.setExistingNodesOnly(true);
		// An empty path gives the module itself, as RulesTest needs for BswMEcuModel.
		return path.isEmpty() ? module : module.get(path);
	}

	/** The ECU configuration as the host would save it. */
	public String saved() throws Exception {
		// The temporary file is deleted even when save or read throws. On a Bench opened with
		// null, m_project is null and this throws.
		File file = File.createTempFile("bswm", ".xml");
		try {
			m_project.save(file);
			return Files.readString(file.toPath());
		} finally {
			file.delete();
		}
	}

	@Override
	public void close() {
		// readAndDispatch returns false once the queue is empty. Draining first lets queued work
		// run before the shell and its editors are disposed.
		while (Display.getDefault().readAndDispatch()) {
			// runs what the backend left for the UI thread
		}
		m_shell.dispose();
	}
}
