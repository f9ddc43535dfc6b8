/*
 * Base for extractors, holding the ConfigItemMapper that subclasses query for datamodel contexts.
 */
package eb.tresos.bswmas.model.mapper.extractors;

import eb.tresos.bswmas.model.mapper.ConfigItemMapper;

public abstract class AbstractExtractor<T> implements Extractor<T> {
  protected ConfigItemMapper configItemMapper;

  public AbstractExtractor(final ConfigItemMapper configItemMapper) {
    this.configItemMapper = configItemMapper;
  }
}
