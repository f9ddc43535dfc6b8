/*
 * Collects the datamodel contexts for a logical expression tree: the mode conditions listed
 * directly in it, the contexts of nested expressions found by recursion, and the expression's own
 * context.
 */
package eb.tresos.bswmas.model.mapper.extractors;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.Condition;
import eb.tresos.bswm.bswMDsl.Expression;
import eb.tresos.bswmas.model.mapper.ConfigItemMapper;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ExpresionExtractor extends AbstractExtractor<Expression> {
  public ExpresionExtractor(ConfigItemMapper configItemMapper) {
    super(configItemMapper);
  }

  /**
   * The element and its list must be non-null, since getList() is dereferenced directly; list
   * entries that are neither conditions nor expressions are ignored.
   */
  @Override
  public List<DCtxt> extract(final String configName, final Expression element) {
    final DCtxt ctrExpression = configItemMapper
        .findAllocatedObject(configName, ConfigItemTypeEnum.LOGICAL_EXPRESSION, element);
    final List<DCtxt> referencedConditions = element.getList().getListElements().stream()
                                                    .filter(i -> i instanceof Condition)
                                                    .map(e -> configItemMapper.findAllocatedObject(
                                                        configName, ConfigItemTypeEnum.MODE_CONDITION, e))
                                                    .collect(Collectors.toList());

    final List<DCtxt> innerReferences = element.getList().getListElements().stream()
                                               .filter(i -> i instanceof Expression)
                                               .map(e -> (Expression) e)
                                               .map(e -> extract(configName, e)) // recursive
                                                                                 // extracting
                .flatMap(Collection::stream).collect(Collectors.toList());

    // The order is direct conditions, then nested results, then this expression. Failed lookups
    // are dropped as nulls, and distinct keeps the first occurrence of a repeated context, so a
    // condition shared by two nested expressions appears once.
    return Stream.of(referencedConditions, innerReferences, Arrays.asList(ctrExpression))
                 .flatMap(Collection::stream)
                 .filter(Objects::nonNull).distinct().collect(Collectors.toList());
  }
}
