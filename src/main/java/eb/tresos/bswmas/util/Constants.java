/*
 * Holds string constants for the BswM editor: a resource file suffix, the escape character,
 * comment prefixes, a configuration path expression, user-facing dialog and message texts, and the
 * node names and values of BswM configuration parameters. The class has no behaviour, and it
 * cannot be instantiated. All values are fixed at compile time, and some are built from other
 * constants by concatenation, so changing a base string also changes every string derived from it.
 */
package eb.tresos.bswmas.util;

public final class Constants {

  public static final String FILE_SUFFIX = "_Resource.bswm";
  /**
   * In the code shown, BswMModelContentProvider.findIdentifiable deletes every occurrence of this
   * character from a condition's port name before matching, so "^Rule1" is looked up as "Rule1".
   */
  public static final String KEYWORD_ESCAPE_CHARACTER = "^";
  public static final String AS_PATH = "ASPath:";
  public static final String COMMENTS = "COMMENTS";
  /**
   * Both comment prefixes end in a colon and a space, so text appended directly after them is
   * already separated from the prefix.
   */
  public static final String COMMENT_LABEL = "label-en.0[text/plain]: ";
  public static final String COMMENT_DESC = "desc-en.0[text/plain]: ";

  public static final String BSWM_MODULE_CATEGORY_TYPE = "BswM";
  public static final String BSWM_CONFIG_PAGE_ID = "BswMConfigEditorPage";
  public static final String BSWM_CONFIGS = "as:modconf('BswM')[1]/BswMConfig/*";

  /**
   * The multi-sentence messages are joined with + at compile time. The two leading spaces in the
   * continuation strings are the only separators between sentences, so removing them runs the
   * sentences together.
   */
  public static final String ERROR_MSG_CONFIGURATION_LOAD =
      "The BswM configuration contains errors."
          + "  The configuration cannot be loaded into the editor.";
  public static final String WARNING_MSG_CONFIGURATION_LOAD =
      "The BswM configuration contains warnings."
          + "  The configuration can be loaded into the editor, but some problems may exist."
          + "  To resolve the warnings, please close the editor without saving and correct"
          + " the issues within the generic editor.";
  public static final String PROMPT_MSG_CONFIGURATION_SAVE =
      "Save changes to the BswM configuration?";
  public static final String PROMPT_MSG_CONFIGURATION_DELETE =
      "Are you sure you want to delete the BswM configuration?";
  public static final String PROMPT_MSG_CONFIGURATION_ERROR_SAVE =
      "The BswM configuration contains errors. Save changes to the BswM configuration?";
  public static final String ERROR_MSG_NEW_CONFIGURATION_UNIQUE =
      "There is already a configuration with this name! Please choose another name.";
  /**
   * Format pattern with two %s slots, filled in order. For example,
   * String.format(ERROR_INVALID_VALUE_GENERIC, "BswMRuleInitState", "Rule1") gives "Field
   * BswMRuleInitState of Rule1 is incorrect and has been set to its default value. Save
   * configuration to store changes.". Passing fewer than two arguments makes String.format throw.
   */
  public static final String ERROR_INVALID_VALUE_GENERIC =
      "Field %s of %s is incorrect and has been set to its default value. Save configuration to"
          + " store changes.";
  public static final String INPUT_DIALOG_TITLE_CREATE = "Create configuration";
  public static final String INPUT_DIALOG_MSG_CREATE = "Enter the name of the configuration";

  public static final String BSWM_GENERAL = "BswMGeneral";
  public static final String BSWM_PARTITION_REF = "BswMPartitionRef";
  public static final String BSWM_USER_INCLUDE_FILES = "BswMUserIncludeFiles";
  /**
   * Concatenation gives "BswMUserIncludeFiles/BswMUserIncludeFile", so renaming
   * BSWM_USER_INCLUDE_FILES also moves this path.
   */
  public static final String BSWM_USER_INCLUDE_FILE =
      BSWM_USER_INCLUDE_FILES + "/BswMUserIncludeFile";

  //Ports
  public static final String BSWM_MODE_REQUEST_PORT = "BswMArbitration/BswMModeRequestPort";
  /**
   * Mode and event request processing share identical strings here ("BSWM_DEFERRED", "deferred",
   * "immediate"). A value therefore compares equal against either family's constant and cannot
   * show which port kind it came from.
   */
  public static final String ECUC_PORT__MODE_REQUEST_SOURCE = "BswMModeRequestSource";
  public static final String ECUC_PORT__MODE_REQUEST_PROCESSING = "BswMRequestProcessing";
  public static final String ECUC_PORT__MODE_REQUEST_PROCESSING_DEFERRED = "BSWM_DEFERRED";
  public static final String MODEL_PORT__MODE_REQUEST_PROCESSING_DEFERRED = "deferred";
  public static final String MODEL_PORT__MODE_REQUEST_PROCESSING_IMMEDIATE = "immediate";
  public static final String BSWM_EVENT_REQUEST_PORT =
      "BswMArbitration/BswMEventRequestPort";
  public static final String ECUC_PORT__EVENT_REQUEST_SOURCE = "BswMEventRequestSource";
  public static final String ECUC_PORT__EVENT_REQUEST_PROCESSING = "BswMEventRequestProcessing";
  public static final String ECUC_PORT__EVENT_REQUEST_PROCESSING_DEFERRED = "BSWM_DEFERRED";
  public static final String MODEL_PORT__EVENT_REQUEST_PROCESSING_DEFERRED = "deferred";
  public static final String MODEL_PORT__EVENT_REQUEST_PROCESSING_IMMEDIATE = "immediate";

  //Switch port
  public static final String BSWM_DATA_TYPE_MAPPINGS_SETS = "BswMDataTypeMappingSets";
  public static final String BSWM_DATA_TYPE_MAPPINGS_SET_REF = "BswMDataTypeMappingSetRef";
  public static final String BSWM_SWITCH_PORT = "BswMModeControl/BswMSwitchPort";
  public static final String BSWM_MODE_SWITCH_INTERFACE_REF = "BswMModeSwitchInterfaceRef";
  public static final String BSWM_MODE_SWITCH_QUEUE_LENGTH = "BswMModeSwitchQueueLength";

  //RteModeReqPort
  public static final String BSWM_RTE_MODE_REQUEST_PORT_INTERFACE_REF = "BswMRteModeRequestPortInterfaceRef/TARGET";
  public static final String BSWM_RTE_MODE_REQUEST_PORT = "BswMModeControl/BswMRteModeRequestPort";

  //Rule
  public static final String ECUC_RULE__NESTED_EXECUTION_ONLY = "BswMNestedExecutionOnly";
  public static final String ECUC_RULE__RULE_INIT_STATE = "BswMRuleInitState";
  public static final String ECUC_RULE__DEFAULT_RULE_INIT_STATE = "BSWM_UNDEFINED";
  public static final String ECUC_RULE__RULE_EXPRESSION_REF = "BswMRuleExpressionRef";
  public static final String ECUC_RULE__TRUE_ACTION_LIST_REF = "BswMRuleTrueActionList";
  public static final String ECUC_RULE__FALSE_ACTION_LIST_REF = "BswMRuleFalseActionList";

  //Action list
  public static final String ECUC_ACTION_LIST__EXECUTION = "BswMActionListExecution";
  public static final String ECUC_ACTION_LIST__EXECUTION_TRIGGERED = "BSWM_TRIGGER";

  //Conditions
  public static final String BSWM_MODE_CONDITION =	"BswMArbitration/BswMModeCondition";

  /**
   * These element paths carry their container segment (BswMArbitration or BswMModeControl), unlike
   * the bare parameter names above such as BswMRuleInitState.
   */
  public static final String BSWM_ACTION = "BswMModeControl/BswMAction";
  public static final String BSWM_AVAILABLE_ACTIONS = "BswMAvailableActions";
  public static final String BSWM_ACTION_LIST = "BswMModeControl/BswMActionList";
  public static final String BSWM_RULE = "BswMArbitration/BswMRule";
  public static final String BSWM_LOGICAL_EXPRESSION = "BswMArbitration/BswMLogicalExpression";

  public static final String DEFAULT_DATA_MAPPING = "dataMapping";

  /**
  * Private Constructor. Class holds constants only.
  */
  private Constants() {
  }
}
