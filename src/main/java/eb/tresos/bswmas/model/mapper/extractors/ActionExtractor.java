/*
 * Resolves an action list and everything under it to datamodel contexts. The list's own context
 * comes first; then, for each item, the item context and its action context, followed by the
 * contexts of any nested action list, which are reached by recursion through extract.
 */
package eb.tresos.bswmas.model.mapper.extractors;

import com.google.common.collect.Lists;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.ActionList;
import eb.tresos.bswm.bswMDsl.ActionListItem;
import eb.tresos.bswmas.model.mapper.ConfigItemMapper;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ActionExtractor extends AbstractExtractor<ActionList> {

  public ActionExtractor(ConfigItemMapper configItemMapper) {
    super(configItemMapper);
  }

  /**
   * A null list, or one with no recorded context, yields an empty list; this also ends the
   * recursion for items without a nested list.
   */
  @Override
  public List<DCtxt> extract(final String configName, final ActionList element) {
    return Optional.ofNullable(element)
                   .map(actionList -> configItemMapper.findAllocatedObject(configName,
                       ConfigItemTypeEnum.ACTION_LIST, actionList))
                   .map(actionListDCtxt -> {
                     final List<DCtxt> result = Lists.newLinkedList();
                     result.add(actionListDCtxt);
                     result.addAll(getActions(element, actionListDCtxt, configName));
                     return result;
    }).orElse(Collections.emptyList());
  }

  private List<DCtxt> getActions(final ActionList actionList, final DCtxt parentContext,
      final String configName) {
    return actionList.getItems()
                     .stream()
                     .flatMap(actionItem -> Stream.concat(
                         getActions(parentContext, configName, actionItem),
                         // recursive call
                         extract(configName, actionItem.getActionList()).stream()))
                     .collect(Collectors.toList());
  }

  /**
   * The item lookup rebuilds the key from the config name and the name of the list that contains
   * the item, and it is scoped to entries whose context has the passed-down list context as its
   * grandparent.
   */
  private Stream<DCtxt> getActions(final DCtxt parentContext, final String configName,
      final ActionListItem actionItem) {
    return Stream.of(
        configItemMapper.findAllocatedObject(
            configName + ((ActionList) actionItem.eContainer()).getName(),
            ConfigItemTypeEnum.ACTION_LIST_ITEM, actionItem, parentContext),
        Optional.ofNullable(actionItem.getAction())
                .map(action -> configItemMapper.findAllocatedObject(configName,
                    ConfigItemTypeEnum.ACTION, action))
                .orElse(null));
  }
}
