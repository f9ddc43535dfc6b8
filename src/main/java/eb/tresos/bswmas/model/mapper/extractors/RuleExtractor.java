/*
 * Gathers the datamodel contexts a rule uses by running the expression extractor on its rule
 * expression and the action extractor on its false and then true action lists.
 */
package eb.tresos.bswmas.model.mapper.extractors;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswmas.model.mapper.ConfigItemMapper;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RuleExtractor extends AbstractExtractor<Rule> {
  private ExpresionExtractor expressionExtractor;
  private ActionExtractor actionExtractor;

  public RuleExtractor(ConfigItemMapper configItemMapper) {
    super(configItemMapper);
    this.expressionExtractor = new ExpresionExtractor(configItemMapper);
    this.actionExtractor = new ActionExtractor(configItemMapper);
  }

  /**
   * Results are concatenated without removing duplicates across the three parts; the action
   * extractor accepts a null list and contributes nothing for it.
   */
  @Override
  public List<DCtxt> extract(final String configName, final Rule element) {
    return Stream.of(expressionExtractor.extract(configName, element.getRuleExpression()),
        actionExtractor.extract(configName, element.getFalseActionList()),
        actionExtractor.extract(configName, element.getTrueActionList()))
                 .flatMap(Collection::stream)
                 .collect(Collectors.toList());
  }
}
