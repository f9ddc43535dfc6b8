// Stand-in host part (the start): tresos Studio's workbench and its guided-configuration editor window for the BswM
// editor. Runs inside Equinox (started by EquinoxRun): starts the real Eclipse workbench, which opens only this
// window; the window loads the project file, registers the push operations, walks the editor's pages with Back/Next,
// shows the validation results and runs the editor (Run), then saves the ECU configuration to the project file.
package tresos.host;

import dreisoft.tresos.guidedconfig.api.backend.ValidationResult;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.guidedconfig.api.gui.page.AbstractPage;
import dreisoft.tresos.guidedconfig.api.pushservice.PushService;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.bswmas.backend.BswMEditorBackend;
import eb.tresos.bswmas.page.BswMEditorMultiPage;
import eb.tresos.bswmas.pushservice.events.BswMPullEvent;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.pushservice.operations.PullConfigOperation;
import eb.tresos.bswmas.pushservice.operations.PushConfigOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class Host {
	private final File m_file;
	private final ProjectFile m_project;
	private final BswMEditorBackend m_backend = new BswMEditorBackend();
	private final BswMEditorMultiPage m_multiPage = new BswMEditorMultiPage();
	private final List<AbstractPage> m_pages = new ArrayList<>();
	private final List<Composite> m_pageControls = new ArrayList<>();
	private Shell m_shell;
	private Label m_title;
	private StackLayout m_stack;
	private Text m_status;
	private Button m_back;
	private Button m_next;
	private Button m_run;

	/** Starts the workbench (the calling thread becomes the UI thread) and returns when the window is closed. */
	public static void run(String projectFile) {
		// the workbench looks up the IApplicationContext that the Equinox application container normally registers
		FrameworkUtil.getBundle(Host.class).getBundleContext().registerService(IApplicationContext.class,
				new IApplicationContext() {
					public Map<String, Object> getArguments() {
						return Map.of(APPLICATION_ARGS, new String[0]);
					}

					public void applicationRunning() {
					}

					public String getBrandingApplication() {
						return null;
					}

					public String getBrandingName() {
						return null;
					}

					public String getBrandingDescription() {
						return null;
					}

					public String getBrandingId() {
						return null;
					}

					public String getBrandingProperty(String key) {
						return null;
					}

					public Bundle getBrandingBundle() {
						return null;
					}

					public void setResult(Object result, IApplication application) {
					}
				}, null);
		Display display = PlatformUI.createDisplay();
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			@Override
			public boolean openWindows() {
				// no workbench window: the workbench's own (empty) window of its application model is not shown
				PlatformUI.getWorkbench().getService(MApplication.class).getChildren().forEach(w -> w.setToBeRendered(false));
				return true;
			}

			@Override
			public void postStartup() {
				Shell shell;
				try {
					shell = new Host(new File(projectFile)).open();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				while (!shell.isDisposed()) {
					try {
						if (!display.readAndDispatch()) {
							display.sleep();
						}
					} catch (RuntimeException e) { // as the workbench's event loop does: report and go on
						e.printStackTrace();
					}
				}
			}
		});
		display.dispose();
	}

	private Host(File file) throws Exception {
		m_file = file;
		m_project = ProjectFile.load(file); // fills ECUConfigContext with the ECU configuration and module descriptions
		PushService.getInstance().register(BswMPullEvent.class, new PullConfigOperation());
		PushService.getInstance().register(BswMPushEvent.class, new PushConfigOperation());
		m_backend.getContexts().put("ECUConfigContext", ECUConfigContext.getInstance());
		m_backend.addValidationListener(this::validate);
		m_multiPage.init(m_backend);
	}

	private Shell open() {
		m_shell = new Shell(PlatformUI.getWorkbench().getDisplay());
		m_shell.setText(m_multiPage.doGetTitle() + " - " + m_file.getName());
		m_shell.setLayout(new GridLayout(4, false));
		m_title = new Label(m_shell, SWT.NONE);
		m_title.setFont(JFaceResources.getHeaderFont());
		m_title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		Composite pages = new Composite(m_shell, SWT.NONE);
		pages.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		m_stack = new StackLayout();
		pages.setLayout(m_stack);
		// all pages' controls up front, as a wizard does
		for (AbstractPage page = m_multiPage.doGetFirstPage(); page != null; page = m_multiPage.doGetNextPage()) {
			m_multiPage.setCurrentPage(page);
			page.init(m_backend);
			Composite control = new Composite(pages, SWT.NONE);
			control.setLayout(new GridLayout());
			page.createControls(control);
			m_pages.add(page);
			m_pageControls.add(control);
		}
		m_status = new Text(m_shell, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		GridData statusData = new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		statusData.heightHint = 4 * m_status.getLineHeight();
		m_status.setLayoutData(statusData);
		new Label(m_shell, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_back = button("< Back", () -> show(m_pages.indexOf(m_multiPage.getCurrentPage()) - 1));
		m_next = button("Next >", () -> show(m_pages.indexOf(m_multiPage.doGetNextPage())));
		m_run = button("Run", this::runEditor);
		m_shell.setSize(1200, 900);
		m_shell.open(); // before the first show: the pull's dialogs open on this window
		show(0);
		return m_shell;
	}

	private Button button(String text, Runnable action) {
		Button button = new Button(m_shell, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(100, SWT.DEFAULT));
		button.addListener(SWT.Selection, e -> action.run());
		return button;
	}

	private void show(int index) {
		AbstractPage page = m_pages.get(index);
		m_multiPage.setCurrentPage(page);
		m_title.setText(page.doGetTitle());
		m_stack.topControl = m_pageControls.get(index);
		m_stack.topControl.getParent().layout(true, true);
		m_backend.doShowPage(page);
		page.doShow();
		m_back.setEnabled(index > 0);
		m_next.setEnabled(m_multiPage.doHasNextPage());
		m_run.setEnabled(m_backend.isDataLoaded());
		validate();
	}

	/** The backend asks for validation: show doValidate's results. */
	private void validate() {
		if (m_status.isDisposed()) {
			return;
		}
		List<String> messages = new ArrayList<>();
		for (ValidationResult result : m_backend.doValidate()) {
			messages.add(result.getStatus().getMessage(true));
		}
		m_status.setText(messages.isEmpty() ? "No problems." : String.join("\n", messages));
	}

	/** doIsRunPossible right before doRun (it refreshes the error state doRun asks about and reports conflicts). */
	private void runEditor() {
		if (!m_backend.doIsRunPossible()) {
			m_status.setText("Run is not possible: unnamed or equally named elements.");
			return;
		}
		List<String> messages = new ArrayList<>();
		for (APIOperationStatus status : m_backend.doRun()) {
			messages.add(status.getMessage(true));
		}
		try {
			m_project.save(m_file);
			messages.add("Saved " + m_file);
		} catch (Exception e) {
			messages.add("Cannot save " + m_file + ": " + e);
		}
		m_status.setText(String.join("\n", messages));
	}
}
