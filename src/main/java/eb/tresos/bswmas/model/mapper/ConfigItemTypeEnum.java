/*
 * Lists the kinds of configuration items the mapper tracks, each carrying whether it counts as
 * identifiable and a container name string. The four port kinds and the rule are identifiable;
 * conditions, expressions, actions, action lists and list items are not.
 */
package eb.tresos.bswmas.model.mapper;

public enum ConfigItemTypeEnum {
  MODE_REQUEST_PORT(true, "BswMModeRequestPort"),
  SWITCH_PORT(true, "BswMSwitchPort"),
  SEND_PORT(true, "BswMRteModeRequestPort"),
  EVENT_REQUEST_PORT(true, "BswMEventRequestPort"),
  RULE(true, "BswMRule"),
  MODE_CONDITION(false, "BswMModeCondition"),
  LOGICAL_EXPRESSION(false, "BswMLogicalExpression"),
  ACTION(false, "BswMAction"),
  ACTION_LIST(false, "BswMActionList"),
  ACTION_LIST_ITEM(false, "BswMActionListItem");

  private final boolean isIdentifiableFlag;
  private final String parentContainerName;

  ConfigItemTypeEnum(final boolean isIdentifiableFlag, final String parentContainerName) {
    this.isIdentifiableFlag = isIdentifiableFlag;
    this.parentContainerName = parentContainerName;
  }

  public boolean isIdentifiable() {
    return isIdentifiableFlag;
  }

  public String getParentContainerName() {
    return parentContainerName;
  }
}
