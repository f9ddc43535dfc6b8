package eb.tresos.bswmas.backend;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.backend.AbstractBackend;
import dreisoft.tresos.guidedconfig.api.backend.ValidationResult;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.guidedconfig.api.gui.page.AbstractPage;
import dreisoft.tresos.guidedconfig.api.pushservice.PushService;
import dreisoft.tresos.launcher2.api.module.ModuleDescription;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.swt.UI;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswm.ui.conflict.ConflictProcessor;
import eb.tresos.bswm.ui.contentassist.BswMDslProposalProvider;
import eb.tresos.bswm.validation.BswMDslJavaValidator;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemMapper;
import eb.tresos.bswmas.model.mapper.UnnamedIdentifiablesDetector;
import eb.tresos.bswmas.pushservice.events.BswMEvent;
import eb.tresos.bswmas.pushservice.events.BswMPullEvent;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.model.IXtextModelListener;

/**
 * <p>Title: Backend for loading/saving the BswM configuration to DData from
 * the generic editor.</p>
 *
 * <p>Description: This backend supports the following functionality:</p>
 * <ul>
 *   <li>Pull BswM configs from DData, and load them into the Xtext
 * Editors</li>
 *   <li>Update the Xtext Editors when the user adds/removes a config</li>
 *   <li>Provide Xtext Validation feedback to the BswM GUI</li>
 *   <li>Write BswM configs to DData when the GUI is Run</li>
 * </ul>
 *
 */
public class BswMEditorBackend extends AbstractBackend implements
    IXtextModelListener {

  /**
   * Set by the first pull even when that pull reports errors. doShowPage never pulls again after
   * that, and doRun pushes only once this is true.
   */
  private boolean m_dataLoaded = false;
  private EditorWidgetWrapperForBackend m_activeEditor;
  private List<EditorWidgetWrapperForBackend> m_editors;
  private List<APIOperationStatus> m_status = new ArrayList<APIOperationStatus>();
  private ConfigItemMapper m_configItemMapper;
  private boolean m_editorHasErrors;
  /**
   * This is shared by all instances. Each increment gives a value different from the one stored
   * before, so the memento write in forceValidation is always a change.
   */
  private static final AtomicInteger DUMMY_INDEX_GENERATOR = new AtomicInteger();

  /**
   * This list keeps track of any new BswM config names that have been created
   * after loading the GUI.
   */
  private List<String> m_newConfigNames = new ArrayList<String>();

  /**
   * This list keeps track of any BswM config names that have been removed
   * after loading the GUI.
   */
  private List<String> m_removedConfigNames = new ArrayList<String>();

  /**
   * Handed to the static validator in updateContext, so validation reads this backend's editor
   * list and memento.
   */
  private final EditorBackendContextForValidation contextForValidation = new EditorBackendContextForValidation();

  public enum DialogEnum {ERROR, WARNING, DELETE, SAVE}

  /**
   * This method is called by Xtext when the config has been modified.
   */
  @Override
  public void modelChanged(XtextResource xtextRes) {

    // The status list is rebuilt on every edit, so messages kept from the pull or an earlier run
    // are dropped here.
    m_status.clear();

    //If the removed config is modified, do not include it in the validation.
    if(!configIsRemoved(xtextRes.getURI().toString())) {
      // removeConfiguration calls this method with a resource that has no contents, only to clear
      // the status and revalidate. The removed-config check keeps that resource out of validation.
      EditorWidgetWrapperForBackend.performXtextValidation(xtextRes, m_status);
    }

    // This runs even when validation was skipped, so the GUI picks up the cleared status list.
    forceValidation();
  }

  public void validateCurrentConfiguration() {
    if (m_dataLoaded && m_activeEditor != null) {
      m_activeEditor.triggerValidation();
    }
  }

  /**
   * Can be called from any thread. The memento write happens later on the UI thread, after this
   * method has returned.
   */
  private void forceValidation() {
    //Changing a memento value makes the GUI validate again
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        getMementoOperationHandler().setInteger("index",
            DUMMY_INDEX_GENERATOR.incrementAndGet());
      }
    });
  }

  /**
   * This is the main method for the Pull functionality.
   */
  @Override
  public void doShowPage(AbstractPage abstractPage) {

    // The pull happens once per backend instance. Later showings of the page keep the editors'
    // current contents.
    if (m_dataLoaded == false) {

      m_status.clear();
      updateContext();

      // Returns without setting m_dataLoaded, so the next showing of the page tries again.
      if (getAutosarRoot() == null || getBswMConfigContext() == null
          || m_editors == null) {
        return;
      }

      m_configItemMapper = new ConfigItemMapper();
      BswMPullEvent bswmPullEvent = new BswMPullEvent();
      addDataToBswMEvent(bswmPullEvent);

      // The call is synchronous, so the event's messages and config models can be read right after
      // it returns.
      PushService.getInstance().callSync(bswmPullEvent, true);
      // Marked loaded before the error check, so a failed pull is not retried and the editors stay
      // disabled.
      m_dataLoaded = true;

      m_status.addAll(bswmPullEvent.getMessages());
      if (hasErrors(bswmPullEvent.getMessages())) {
        openDialog(DialogEnum.ERROR);
        disableEditors();
        return;
      }

      if (hasWarnings(bswmPullEvent.getMessages())) {
        openDialog(DialogEnum.WARNING);
      }

      //Successful pull recreates config model and updates the editors.
      boolean configsAreCorrect = true;
      for (EditorWidgetWrapperForBackend editor : m_editors) {
        BswMConfigModel configModel = bswmPullEvent.getConfigModel(editor.
            getConfigName());
        if(!updateEditorDocument(editor, configModel)) {
          configsAreCorrect = false;
        }
      }

      // One dialog covers every editor that failed. Each failure has already added its own status
      // and disabled its editor.
      if(!configsAreCorrect) {
        openDialog(DialogEnum.ERROR);
      }

      // Clears undo history so the content inserted by the pull cannot be undone.
      resetUndoManager();
    }
  }

  /**
   * This is the main method for the push functionality.
   *
   * Xtext performs validation on the BswM configurations injected to this
   * backend.  Those error messages are displayed in the GUI.
   *
   * If the configuration contains Xtext errors, the user is asked whether
   * they would like to commit the erroneous configuration.
   *
   * Otherwise, the user is asked whether they would like to save the
   * configuration.
   *
   * @return Status messages from the push operation
   */
  @Override
  public List<APIOperationStatus> doRun() {
    // Nothing was pulled, so nothing is pushed. The status left by the failed load is returned.
    if (!m_dataLoaded) {
      return m_status;
    }

    // Appends each editor's validation messages to m_status before the user is prompted.
    for (EditorWidgetWrapperForBackend editor : m_editors) {
      editor.updateConfigModel(m_status);
    }

    // Reflects the result of the last doIsRunPossible call.
    if (editorHasErrors()) {
      // Declining either prompt returns without writing anything. The removed and new names are
      // kept for the next run.
      if (!openSaveOnCloseDialog(DialogEnum.ERROR)) {
        return m_status;
      }
    } else if (!openSaveOnCloseDialog(DialogEnum.SAVE)) {
      return m_status;
    }

    //Any removed configurations are not even sent to the push event, but
    //are destructively removed from the system.
    removeDeletedConfigurations();

    BswMPushEvent bswmPushEvent = new BswMPushEvent();
    addDataToBswMEvent(bswmPushEvent);
    bswmPushEvent.setNewConfigurations(m_newConfigNames);
    for (EditorWidgetWrapperForBackend editor : m_editors) {
      bswmPushEvent.addConfigModel(editor.getConfigName(),
          editor.getConfigModel());
    }

    PushService.getInstance().callSync(bswmPushEvent, true);
    m_status.addAll(bswmPushEvent.getMessages());
    m_removedConfigNames.clear();
    // Names that now exist in the ECU model are no longer new. Any name the push did not create
    // stays in the list and is sent as new again.
    m_newConfigNames.removeAll(
        new BswMEcuModel(getBswMConfigContext()).getBswMConfigNames());

    return m_status;
  }

  @Override
  public boolean doIsRunPossible() {
    // Unnamed elements block running before any conflict check is made.
    UnnamedIdentifiablesDetector detector = new UnnamedIdentifiablesDetector();

    for (EditorWidgetWrapperForBackend editor : m_editors) {
      EList<IdentifiableElement> identifiables = editor.getConfigModel().
          getIdentifiables();
      if(detector.containsUnnamedIdentifiables(identifiables)) {
        return false;
      }
    }

    //Running is not possible while any editor has unresolved conflicts
    for (EditorWidgetWrapperForBackend editor : m_editors) {
      ConflictProcessor conflictProcessor = new ConflictProcessor(
          editor.getViewer());
      if(!conflictProcessor.process()) {
        return false;
      }
    }

    // Records whether the base checks failed but still returns true. doRun then asks whether to
    // save despite the errors instead of refusing.
    setEditorHasErrors(!super.doIsRunPossible());
    return true;
  }

  @Override
  public List<ValidationResult> doValidate() {
    List<ValidationResult> result = new ArrayList<ValidationResult>();
    for (APIOperationStatus status : m_status) {
      if (status.isError()) {
        // Only errors become validation results. Warnings stay in m_status without blocking.
        result.add(new ValidationResult("dummy", status));
      }
    }
    return result;
  }

  /**
   * The listener moves to the new tab, so only the active editor feeds modelChanged. An index out
   * of range, such as -1, leaves no active editor.
   */
  public void setActiveEditor(int tabIndex) {
    if (m_activeEditor != null) {
      m_activeEditor.removeModelListener(this);
    }

    if (tabIndex >= 0 && tabIndex < m_editors.size()) {
      m_activeEditor = m_editors.get(tabIndex);
      m_activeEditor.addModelListener(this);
      validateCurrentConfiguration();
    } else {
      m_activeEditor = null;
    }
  }

  /**
   * The same list object is shared with the validation context, so later adds and removes are seen
   * there too.
   */
  public void setEditors(List<EditorWidgetWrapperForBackend> editors) {
    m_editors = editors;
    contextForValidation.setEditors(editors);
  }

  /**
   * Provides the ECU configuration for the Xtext proposal provider and
   * validator.
   */
  public DCtxt getEcuC() {
    return ECUConfigContext.getInstance().getDCtxt();
  }

  /**
   * Provides the AUTOSAR root for the Xtext proposal provider and validator.
   */
  public IAUTOSAR getAutosarRoot() {

    if(getBswMConfigContext() == null) {
      return null;
    }

    return DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class,
        getBswMConfigContext());
  }

  /**
   * The new config gets its initial model from a pull event named after it. It is recorded as new
   * so doRun passes it to setNewConfigurations.
   */
  public void addConfiguration(
      EditorWidgetWrapperForBackend editorWidgetWrapperForBackend) {
    String newBswmConfigName = editorWidgetWrapperForBackend.getConfigName();
    m_editors.add(editorWidgetWrapperForBackend);
    m_newConfigNames.add(newBswmConfigName);

    //Create a model instance of the new config
    BswMPullEvent bswmPullEvent = new BswMPullEvent();
    addDataToBswMEvent(bswmPullEvent);
    bswmPullEvent.setNewConfiguration(newBswmConfigName);
    PushService.getInstance().callSync(bswmPullEvent, true);

    //Add the model content and reset the undo manager
    BswMConfigModel configModel = bswmPullEvent.getConfigModel(
        newBswmConfigName);
    updateEditorDocument(
        editorWidgetWrapperForBackend, configModel);
    // Resets the undo history of all editors, not only the new one.
    resetUndoManager();
  }

  /**
   * A config added in this session was never written, so it is simply forgotten. An existing one
   * is queued for deletion on the next run.
   */
  public void removeConfiguration(int tabIndex) {
    String configName = m_editors.get(tabIndex).getConfigName();
    m_editors.remove(tabIndex);

    if(m_newConfigNames.contains(configName)) {
      m_newConfigNames.remove(configName);
      m_status.clear();
      forceValidation();
    } else {
      m_removedConfigNames.add(configName);
      // This resource carries only a URI made of name plus suffix, which configIsRemoved matches.
      XtextResource resource = new XtextResource(URI.createURI(configName+
          Constants.FILE_SUFFIX));
      modelChanged(resource);
    }
  }

  /**
   * Example: the ECU holds A and B, the user added C and removed A, so the result is B and C.
   */
  public List<String> getBswMConfigNames() {
    BswMEcuModel model = new BswMEcuModel(getBswMConfigContext());
    List<String> configNames = model.getBswMConfigNames();
    configNames.addAll(m_newConfigNames);
    configNames.removeAll(m_removedConfigNames);
    return configNames;
  }

  /**
   * Deletes from the data model directly. doRun calls this before building the push event.
   */
  private void removeDeletedConfigurations() {
    if(m_removedConfigNames.isEmpty()) {
      return;
    }

    BswMEcuModel model = new BswMEcuModel(getBswMConfigContext());
    for(String configName : m_removedConfigNames) {
      model.removeConfigurationFromContextRoot(configName);
    }
  }

  //////Helper methods////////////////////////////////////////////////////////

  private void updateContext() {
    contextForValidation.setMemento(getMemento());
    BswMDslProposalProvider.setAutosarRoot(getAutosarRoot());
    BswMDslProposalProvider.setEcuCAccesor(getEcuC());
    BswMDslJavaValidator.setEcuCAccesor(getEcuC());
    BswMDslJavaValidator.setModel(getAutosarRoot());
    BswMDslJavaValidator.setBswMEditorBackendContext(contextForValidation);
  }

  /**
   * Uses the first module whose type is the BswM category and that module's first schema path.
   * Returns null when there is no ECU context, no such module, or no data for the schema.
   */
  private DCtxt getBswMConfigContext() {

    if(getECUConfigContext() == null) {
      return null;
    }

    List<DCtxt> dctxts = null;
    for (ModuleDescription moduleDescr : getECUConfigContext().
        getModuleDescriptions()) {
      if (Constants.BSWM_MODULE_CATEGORY_TYPE.equals(moduleDescr.getType())) {
        dctxts = getECUConfigContext().getDCtxt().getFromSchema(
            moduleDescr.getSchemaPaths().get(0));
        break;
      }
    }
    return ((dctxts != null) && (!dctxts.isEmpty())) ? dctxts.get(0) : null;
  }

  @SuppressWarnings("unchecked")
  private ECUConfigContext getECUConfigContext() {
    return ((ECUConfigContext)getContexts().get("ECUConfigContext"));
  }

  private void addDataToBswMEvent(BswMEvent event) {
    event.setBswMEcuModel(new BswMEcuModel(getBswMConfigContext()));
    event.setMemento(getMemento());
    event.setAutosarRoot(getAutosarRoot());
    // Null until the first pull in doShowPage creates the mapper.
    event.setConfigItemMapper(m_configItemMapper);
  }

  private void resetUndoManager() {
    for (EditorWidgetWrapperForBackend editor : m_editors) {
      editor.resetUndoManager();
    }
  }

  private boolean hasErrors(Collection<APIOperationStatus> messages) {
    for (APIOperationStatus message : messages) {
      if (message.isError()) {
        return true;
      }
    }
    return false;
  }

  private boolean hasWarnings(Collection<APIOperationStatus> messages) {
    for (APIOperationStatus message : messages) {
      if (message.isWarning()) {
        return true;
      }
    }
    return false;
  }

  private void disableEditors() {
    for (EditorWidgetWrapperForBackend editor : m_editors) {
      editor.disableEditor();
      // Every config is flagged as failed, not only the ones that reported errors.
      m_configItemMapper.configurationFailedToLoad(editor.getConfigName());
    }
  }

  /**
   * Shows nothing when the workbench is not running or there is no shell. DELETE and SAVE have no
   * case here.
   */
  private void openDialog(DialogEnum type) {
    if (PlatformUI.isWorkbenchRunning()) {
      Shell shell = UI.getShell();
      if (shell != null) {
        switch (type) {
          case ERROR: {
            MessageDialog.openError(shell,
                "Configuration Errors",
                Constants.ERROR_MSG_CONFIGURATION_LOAD);
            break;
          }
          case WARNING: {
            MessageDialog.openWarning(shell,
                "Configuration Warnings",
                Constants.WARNING_MSG_CONFIGURATION_LOAD);
            break;
          }
        }
      }
    }
  }

  /**
   * With no workbench or no shell, the answer counts as yes, so doRun pushes without asking.
   */
  public boolean openSaveOnCloseDialog(DialogEnum type) {
    if (PlatformUI.isWorkbenchRunning()) {
      Shell shell = UI.getShell();
      if (shell != null) {
        switch (type) {
          case ERROR: {
            return MessageDialog.openQuestion(shell, "Save Changes",
                Constants.PROMPT_MSG_CONFIGURATION_ERROR_SAVE);
          }
          case SAVE: {
            return MessageDialog.openQuestion(shell, "Save Changes",
                Constants.PROMPT_MSG_CONFIGURATION_SAVE);
          }
          case DELETE: {
            return MessageDialog.openQuestion(shell, "Save Changes",
                Constants.PROMPT_MSG_CONFIGURATION_DELETE);
          }
        }
        return true;
      }
    }
    return true;
  }

  /**
   * On any exception, reports the message as an invalid config, disables this editor and flags it
   * in the mapper, then returns false. The caller keeps loading the other editors.
   */
  private boolean updateEditorDocument(
      EditorWidgetWrapperForBackend editor,
      BswMConfigModel model) {
    try {
      editor.updateEditorDocument(model);
    } catch (Exception e) {
      m_status.add(BswMEditorOperationStatus.BSWM_CONF_NOT_VALID(e.getMessage
          ()));
      editor.disableEditor();
      m_configItemMapper.configurationFailedToLoad(editor.getConfigName());
      return false;
    }
    return true;
  }

  public boolean isDataLoaded() {
    return m_dataLoaded;
  }

  private boolean editorHasErrors() {
    return m_editorHasErrors;
  }

  private void setEditorHasErrors(boolean hasErrors) {
    m_editorHasErrors = hasErrors;
  }

  /**
   * Compares the whole URI string against the name plus suffix, the form built in
   * removeConfiguration.
   */
  private boolean configIsRemoved(String uri) {
    for(String name : m_removedConfigNames) {
      if(uri.equals(name + Constants.FILE_SUFFIX)) {
        return true;
      }
    }
    return false;
  }
}
