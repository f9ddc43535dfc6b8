/*
 * Shows one embedded editor tab per BswM configuration beside an outline view, split 3:1 in a sash
 * form. The tabs, m_editorWidgets and the backend's configuration list are kept index-aligned.
 * Adding a configuration appends to all three, and removing one deletes the same index from each.
 * Switching tabs passes the index to setActiveEditor, which updates the backend and the outline
 * view. doInit must run before doCreateControls, which uses the factory and backend it stores. A
 * toolbar in the tab folder adds and removes configurations and collapses or expands folding in
 * the active editor.
 */
package eb.tresos.bswmas.page;

import dreisoft.tresos.guidedconfig.api.backend.AbstractBackend;
import dreisoft.tresos.guidedconfig.api.gui.WidgetFactory;
import dreisoft.tresos.guidedconfig.api.gui.WidgetFactory.GroupLayout;
import dreisoft.tresos.guidedconfig.api.gui.form.SWTGroup;
import dreisoft.tresos.guidedconfig.api.gui.page.AbstractPage;

import eb.tresos.bswmas.backend.BswMEditorBackend;
import eb.tresos.bswmas.backend.EditorWidgetWrapperForBackend;
import eb.tresos.bswmas.templates.BswMVersion;
import eb.tresos.bswmas.util.Constants;
import eb.tresos.bswmas.views.BswMOutlineView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.osgi.framework.Bundle;

/**
 * Manages all {@link EmbeddedEditorWidget}s via tabbed layout and provides basic creation/removal
 * functionality. Also switches the view of the partial model accordingly.
 */
public class BswMConfigPage extends AbstractPage {

    private WidgetFactory m_factory;
    private BswMEditorBackend m_backend;
    private BswMOutlineView m_view;
    private SashForm m_sashForm;
    /**
     * Null until setActiveEditor receives a valid index; the collapse and expand buttons do
     * nothing while it is null.
     */
    private EmbeddedEditor m_activeEditor;
    private CTabFolder m_editorFolder;
    /**
     * Entry i belongs to tab i of m_editorFolder and to configuration i in the backend, so every
     * insert and removal must keep the same order in all three.
     */
    private final List<EmbeddedEditorWidget> m_editorWidgets = new ArrayList<>();
    /**
     * Created in createToolBar and enabled only while at least one editor exists.
     */
    private ToolItem m_removeItem;

    @Override
    public String doGetId() {
        return Constants.BSWM_CONFIG_PAGE_ID;
    }

    @Override
    public String doGetTitle() {
        return "BswM Configuration";
    }

    /**
     * The backend is kept only when it is a BswMEditorBackend; otherwise m_backend stays null.
     */
    @Override
    public void doInit(final AbstractBackend backend) {
        m_factory = getWidgetFactory();
        if (backend instanceof BswMEditorBackend) {
            m_backend = (BswMEditorBackend) backend;
        }
    }

    @Override
    protected void doCreateControls(final Composite parent) {
        final SWTGroup mainGroup = m_factory.createGroup(parent, "MainGroup", GroupLayout.HORIZONTAL);
        mainGroup.setLayout(new GridLayout());
        m_sashForm = new SashForm(mainGroup, SWT.HORIZONTAL);
        final GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, true);
        m_sashForm.setLayoutData(gdata);

        final SWTGroup editorGroup = m_factory.createGroup(m_sashForm, "MainGroup_Editor", GroupLayout.HORIZONTAL);
        // The tab folder, and with it the toolbar that creates m_removeItem, must exist before the
        // loop below, which disables that item when there are no configurations.
        m_editorFolder = createTabFolder(editorGroup);

        // fill with available configurations
        final List<String> bswmConfigNames = m_backend.getBswMConfigNames();
        for (final String configName : bswmConfigNames) {
            m_editorWidgets.add(createEditorWidget(m_editorFolder, configName));
        }

        // if no configurations are present, disable delete-button
        if (bswmConfigNames.isEmpty()) {
            m_removeItem.setEnabled(false);
        }

        final SWTGroup viewGroup = m_factory.createGroup(m_sashForm, "MainGroup_View", GroupLayout.HORIZONTAL);
        m_view = new BswMOutlineView();
        m_view.createPartControl(viewGroup);

        m_factory.layout(parent);

        // Weights 3 and 1 give the editors three quarters of the sash width and the outline view
        // one quarter.
        m_sashForm.setWeights(new int[] { 3, 1 });
        m_sashForm.layout();

        if (!bswmConfigNames.isEmpty()) {
            m_editorFolder.setSelection(0);
        }

        // Hands the initial editors to the backend; with no editors, -1 is passed and ignored by
        // the range check, so no editor becomes active.
        this.setEditors(m_editorWidgets);
        this.setActiveEditor(m_editorWidgets.isEmpty() ? -1 : 0);
    }

    @Override
    public void doShow() {
        // Relayouts the sash and revalidates the current configuration each time the page is
        // shown.
        m_sashForm.layout();
        m_backend.validateCurrentConfiguration();
    }

    /**
     * Appends a tab at the end of the folder and builds the editor into a white composite;
     * INHERIT_FORCE makes child controls use that background. The widget is neither added to
     * m_editorWidgets nor given to the backend here, so callers must do both.
     */
    private EmbeddedEditorWidget createEditorWidget(final CTabFolder tabFolder,
            final String configName) {

        final CTabItem cfgTabItem = new CTabItem(tabFolder, SWT.NONE);
        cfgTabItem.setText(configName);
        final Composite widgetComposite = new Composite(tabFolder, SWT.NONE);
        widgetComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        widgetComposite.setBackgroundMode(SWT.INHERIT_FORCE);
        cfgTabItem.setControl(widgetComposite);

        final EmbeddedEditorWidget editorWidget = new EmbeddedEditorWidget(configName);
        editorWidget.createEditor(widgetComposite);
        final EmbeddedEditorController editorController = new EmbeddedEditorController(
            editorWidget);
        m_factory.registerWidgetController(editorController);
        m_factory.layout(widgetComposite);

        return editorWidget;
    }

    private CTabFolder createTabFolder(final SWTGroup editorGroup) {

        final CTabFolder tabFolder = new CTabFolder(editorGroup, SWT.BORDER);
        final GridData gdataTabFolder = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        tabFolder.setLayoutData(gdataTabFolder);
        tabFolder.setMaximized(true);
        tabFolder.setSimple(false);
        tabFolder.setTabHeight(22);
        // Keeps the active editor in step with the tab the user selects.
        tabFolder.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                BswMConfigPage.this.setActiveEditor(tabFolder.getSelectionIndex());
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent event) {}
        });

        final ToolBar toolBar = this.createToolBar(tabFolder);
        // The toolbar sits in the folder's top-right corner, next to the tabs.
        tabFolder.setTopRight(toolBar);

        return tabFolder;
    }

    private ToolBar createToolBar(final CTabFolder tabFolder) {

        final ToolBar toolBar = new ToolBar(tabFolder, SWT.FLAT);
        // Icons are loaded from the plugin bundle; each image created below is disposed by the
        // toolbar's dispose listener.
        final Bundle bswmBundle = BswMVersion.getBundle();

        final ToolItem addItem = new ToolItem(toolBar, SWT.PUSH);
        final ImageDescriptor addIcon = ImageDescriptor
            .createFromURL(bswmBundle.getResource("//icons//add.gif"));
        addItem.setImage(addIcon.createImage());
        addItem.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent event) {
                BswMConfigPage.this.addEditor();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent event) {}
        });

        m_removeItem = new ToolItem(toolBar, SWT.PUSH);
        final ImageDescriptor removeIcon = ImageDescriptor
            .createFromURL(bswmBundle.getResource("//icons//delete.gif"));
        m_removeItem.setImage(removeIcon.createImage());
        m_removeItem.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent event) {
                BswMConfigPage.this.removeEditor();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent event) {}
        });

        final ToolItem collapseAllItem = new ToolItem(toolBar, SWT.PUSH);
        final ImageDescriptor collapseAllIcon = ImageDescriptor
            .createFromURL(bswmBundle.getResource("//icons//collapseall.gif"));
        collapseAllItem.setImage(collapseAllIcon.createImage());
        collapseAllItem.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent event) {
                if (m_activeEditor != null) {
                    // collapse all folding regions
                    m_activeEditor.getViewer().doOperation(ProjectionViewer.COLLAPSE_ALL);
                }
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent event) {}
        });

        final ToolItem expandAllItem = new ToolItem(toolBar, SWT.PUSH);
        final ImageDescriptor expandAllIcon = ImageDescriptor
            .createFromURL(bswmBundle.getResource("//icons//expandall.gif"));
        expandAllItem.setImage(expandAllIcon.createImage());
        expandAllItem.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent event) {
                if (m_activeEditor != null) {
                    // expand all folding regions
                    m_activeEditor.getViewer().doOperation(ProjectionViewer.EXPAND_ALL);
                }
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent event) {}
        });

        // Frees the images made with createImage when the toolbar goes away, since SWT images are
        // not released automatically.
        toolBar.addDisposeListener(event -> {
            for (final ToolItem item : toolBar.getItems()) {
                item.getImage().dispose();
            }
        });
        toolBar.pack();

        return toolBar;
    }

    private void addEditor() {
        final String newConfigName = this.openNewConfigDialog();
        // A null name means the dialog was cancelled, and only the remove button state is
        // refreshed.
        if (newConfigName != null) {

            final EmbeddedEditorWidget embeddedEditorWidget = createEditorWidget(m_editorFolder,
                newConfigName);
            m_editorWidgets.add(embeddedEditorWidget);
            // create a new wrapper around the EmbeddedEditorWidget and its editor instances to give
            // it to the backend, which works on the configuration models
            final EditorWidgetWrapperForBackend wrapper = new EditorWidgetWrapperForBackend(
                embeddedEditorWidget.getEditor(), newConfigName);
            m_backend.addConfiguration(wrapper);

            // The new tab is always last, e.g. with two existing configurations it gets index 2.
            final int indexOfAddedConfigTab = m_editorWidgets.size() - 1;
            m_editorFolder.setSelection(indexOfAddedConfigTab);
            this.setActiveEditor(indexOfAddedConfigTab);
        }
        // if the added editor widget is the only widget in the editor, enable to remove button
        m_removeItem.setEnabled(!m_editorWidgets.isEmpty());
    }

    private void removeEditor() {

        // Deletion goes ahead only if the backend's confirmation dialog returns true.
        final boolean okToDelete = m_backend.openSaveOnCloseDialog(
            BswMEditorBackend.DialogEnum.DELETE);

        if (okToDelete) {
            // The selected tab index is used for the list, the backend and the folder alike, so
            // all three lose the same entry.
            final int tabIndex = m_editorFolder.getSelectionIndex();
            // update the editor handler to which the backend has access
            m_editorWidgets.remove(tabIndex);
            // update the index map of the backend for which the same procedure must
            // take place due to the removal of an editor
            m_backend.removeConfiguration(tabIndex);
            // remove the tab-element from the editor folder
            m_editorFolder.getItem(tabIndex).dispose();
        }
        // if the last editor widget is removed, disable delete-button
        m_removeItem.setEnabled(!m_editorWidgets.isEmpty());
    }

    /**
     * Opens a dialog for the entry of the name of the new configuration.
     *
     * @return The name of the new configuration or null, if the user aborts the dialog.
     */
    private String openNewConfigDialog() {
        // Starts with empty text, and ConfigNameValidator rejects empty and duplicate names before
        // OK can be used.
        final InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(),
            Constants.INPUT_DIALOG_TITLE_CREATE, Constants.INPUT_DIALOG_MSG_CREATE, "",
            new ConfigNameValidator());

        if (dialog.open() == Window.OK) {
            return dialog.getValue();
        }
        return null;
    }

    /**
     * Updates the active editor attribute in the backend and calls the corresponding method of the
     * view to switch the visible model.
     *
     * @param tabIndex The selection index of the selected editor tab item
     */
    private void setActiveEditor(final int tabIndex) {
        // Indices outside the list, such as -1 from an empty folder, are ignored and leave the
        // previous active editor in place.
        if ((tabIndex >= 0) && (tabIndex < m_editorWidgets.size())) {
            final EmbeddedEditor editor = m_editorWidgets.get(tabIndex).getEditor();
            m_activeEditor = editor;
            m_backend.setActiveEditor(tabIndex);
            m_view.setActiveEditor(editor);
        }
    }

    /**
     * Sends all EmbeddedEditorWidgets as EditorWidgetWrapperForBackend (which holds name and
     * EmbeddedEditor instance only) to the backend, where the later operations will be performed.
     *
     * @param widgets The list of EmbeddedEditorWidgets to send to the backend
     */
    private void setEditors(final List<EmbeddedEditorWidget> widgets) {
        final List<EditorWidgetWrapperForBackend> editorWrappers = new ArrayList<>();
        for (final EmbeddedEditorWidget widget : widgets) {
            final EditorWidgetWrapperForBackend wrapper =
                new EditorWidgetWrapperForBackend(widget.getEditor(), widget.getConfigName());
            editorWrappers.add(wrapper);
        }
        m_backend.setEditors(editorWrappers);
    }

    /**
     * Validator for the new configuration name: rejects empty names and names already in use.
     */
    class ConfigNameValidator implements IInputValidator {

        /**
         * Existing names are captured once, when the validator is built as the dialog opens.
         */
        private final Set<String> existingConfigNames = new HashSet<>(
            BswMConfigPage.this.m_backend.getBswMConfigNames());

        @Override
        public String isValid(final String newText) {
            if (newText.isEmpty()) {
                // A non-null result keeps the OK button disabled; the empty message shows no error
                // text for blank input.
                return ""; //$NON-NLS-1$
            } else if (this.existingConfigNames.contains(newText)) {
                return Constants.ERROR_MSG_NEW_CONFIGURATION_UNIQUE;
            }
            // Null tells the dialog the name is acceptable.
            return null;
        }
    }
}
