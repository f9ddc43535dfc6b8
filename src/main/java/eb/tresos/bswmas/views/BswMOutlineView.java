/*
 * Shows the model of an embedded Xtext editor's document as a name-filtered tree in a single tab,
 * and scrolls the editor to an element when it is double-clicked. setActiveEditor registers the
 * view as a model listener on the editor's document and loads the root model inside a read-only
 * unit of work. Later modelChanged events replace the root and refresh the tree asynchronously on
 * the UI thread. A text field above the tree narrows the top-level nodes by name, and each edit in
 * it refreshes the viewer, which reruns the filter. dispose unregisters the listener from the
 * current editor's document.
 */
package eb.tresos.bswmas.views;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;

import java.util.ArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.xtext.resource.DefaultLocationInFileProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.ui.editor.model.IXtextModelListener;
import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;

/**
 * This is an outline view to show all ports and rules that are directly or
 * indirectly associated with the respective port.
 */
public class BswMOutlineView extends ViewPart implements IXtextModelListener {
    public static final String ID = "eb.tresos.bswmas.views.BswMOutlineView";

    /*
     * This member holds the root node of the Xtext editor model
     */
    private BswMConfigModel m_rootNode = null;
    /**
     * This stays null until setActiveEditor is called. The double-click handler and dispose both
     * check for null before using it.
     */
    private EmbeddedEditor m_activeEditor;
    private CTabFolder m_tabFolder;
    private Text m_textInput;
    private TreeViewer m_treeViewer;

    public BswMOutlineView() {
    }

    /**
     * Create the part control.
     * 
     * @param parent
     */
    @Override
    public void createPartControl(Composite parent) {
        parent.setLayout(new GridLayout(1, false));

        Composite composite = new Composite(parent, SWT.NONE);
        GridData gdataComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        // The composite fills and grabs space in both directions, with 218 pixels as its preferred
        // width.
        gdataComposite.widthHint = 218;
        composite.setLayoutData(gdataComposite);
        composite.setLayout(new GridLayout(1, false));

        createDependencyView(composite);
    }

    private void createDependencyView(Composite composite) {
        // The tabs sit at the bottom, and the only tab holds the tree and its filter field.
        m_tabFolder = new CTabFolder(composite, SWT.BOTTOM | SWT.BORDER);
        m_tabFolder.setMaximized(true);

        GridData gdataTabFolder = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        gdataTabFolder.heightHint = 361;
        gdataTabFolder.widthHint = 107;
        m_tabFolder.setLayoutData(gdataTabFolder);
        m_tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));

        /* first tab for the ports */
        CTabItem tbtmPorts = new CTabItem(m_tabFolder, SWT.NONE);
        tbtmPorts.setText("Rule-Port Dependencies");

        ViewForm viewForm = new ViewForm(m_tabFolder, SWT.NONE);
        tbtmPorts.setControl(viewForm);
        m_treeViewer = new TreeViewer(viewForm, SWT.BORDER);
        Tree tree = m_treeViewer.getTree();
        viewForm.setContent(tree);
        m_treeViewer.setContentProvider(new BswMModelContentProvider());
        m_treeViewer.setLabelProvider(new BswMModelLabelProvider());
        // m_rootNode is normally still null here. setActiveEditor later replaces the input with
        // the loaded model.
        m_treeViewer.setInput(m_rootNode);

        createFilter();

        m_treeViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                if (m_activeEditor == null) {
                    return;
                }
                DefaultLocationInFileProvider prov = new DefaultLocationInFileProvider();
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                // This cast relies on the tree holding only outline nodes.
                BswMOutlineNode outlineNode = (BswMOutlineNode) selection.getFirstElement();
                ITextRegion region = prov.getSignificantTextRegion(outlineNode.getObject());
                int offset = region.getOffset();
                try {
                    m_activeEditor.getViewer().setTopIndex(m_activeEditor.getDocument().getLineOfOffset(offset));
                } catch (BadLocationException e) {
                    // An offset outside the document is only printed, and the editor keeps its
                    // scroll position.
                    e.printStackTrace();
                }
            }
        });

        // The filter field sits at the top-left of the same ViewForm that holds the tree.
        m_textInput = new Text(viewForm, SWT.BORDER);
        viewForm.setTopLeft(m_textInput);
        m_textInput.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                // Refreshing reruns the filter with the current text.
                m_treeViewer.refresh();
            }
        });
    }

    /**
     * Adds a filter that keeps only the top-level nodes whose name contains
     * the text typed into the filter input (case-insensitive).
     */
    private void createFilter() {
        // select accepts everything. The actual narrowing happens in the overridden filter, which
        // sees all siblings at once.
        m_treeViewer.addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                /* all elements pass; filtering is done in filter() */
                return true;
            }

            @Override
            public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
                // Only the children of the root model, the top-level nodes, are filtered. Deeper
                // levels come back unchanged.
                if (parent instanceof BswMConfigModel) {
                    ArrayList<Object> filteredElements = new ArrayList<>();
                    for (Object obj : elements) {
                        // Elements without a name keep "", so they pass only while the filter text
                        // is empty.
                        String name = "";
                        if (obj instanceof BswMOutlineNode) {
                            BswMOutlineNode node = (BswMOutlineNode) obj;
                            IdentifiableElement element = node.getObject();
                            if (element.getName() != null) {
                                name = element.getName().toLowerCase();
                            }
                        }
                        // The match is a case-insensitive substring test. For example, input "ab"
                        // keeps a node named "XAbY", and empty input keeps every node.
                        if (name.contains(m_textInput.getText().toLowerCase())) {
                            filteredElements.add(obj);
                        }
                    }
                    return filteredElements.toArray();
                }
                return elements;
            }
        });
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void dispose() {
        // Unregistering stops the document from notifying a disposed view.
        if (m_activeEditor != null) {
            m_activeEditor.getDocument().removeModelListener(this);
        }
        super.dispose();
    }

    private TreeViewer getDependencyTreeViewer() {
        return m_treeViewer;
    }

    private CTabFolder getDependencyTabFolder() {
        return m_tabFolder;
    }

    /*
     * Connects the view to the given editor and shows the model of its document.
     */
    public void setActiveEditor(EmbeddedEditor embeddedEditor) {
        // Passing the current editor again does nothing. Otherwise the listener moves from the old
        // document to the new one, so the caller must pass a non-null editor.
        if (m_activeEditor != embeddedEditor) {
            if (m_activeEditor != null) {
                m_activeEditor.getDocument().removeModelListener(this);
            }
            m_activeEditor = embeddedEditor;
            m_activeEditor.getDocument().addModelListener(this);
            loadModel(m_activeEditor.getDocument());
            // This brings the first tab to the front.
            getDependencyTabFolder().setSelection(0);
        }
    }

    private void loadModel(IXtextDocument document) {
        document.readOnly(new IUnitOfWork.Void<XtextResource>() {

            @Override
            public void process(XtextResource state) throws Exception {
                // The first root object of the resource is taken as the configuration model.
                m_rootNode = (BswMConfigModel) state.getContents().get(0);
                getDependencyTreeViewer().setInput(m_rootNode);
                getDependencyTreeViewer().refresh();
            }
        });
    }

    /*
     * Updates the tree on the UI thread when the document's model changes.
     */
    @Override
    public void modelChanged(XtextResource resource) {
        // The root is stored right away, but the viewer is only touched through asyncExec on the
        // display thread. The runnable reads m_rootNode when it runs, so if several changes queue
        // up, the latest model is shown.
        m_rootNode = (BswMConfigModel) resource.getContents().get(0);
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                getDependencyTreeViewer().setInput(m_rootNode);
                getDependencyTreeViewer().refresh();
            }
        });

    }

}
