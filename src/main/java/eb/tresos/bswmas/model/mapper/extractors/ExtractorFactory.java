/*
 * Picks an extractor by element type: rules get a new RuleExtractor and any other element a new
 * EmptyExtractor, both bound to the given mapper.
 */
package eb.tresos.bswmas.model.mapper.extractors;

import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswmas.model.mapper.ConfigItemMapper;

public class ExtractorFactory {

  public static Extractor getExtractor(final IdentifiableElement element,
      final ConfigItemMapper configItemMapper) {
    if(element instanceof Rule) {
      return new RuleExtractor(configItemMapper);
    }
    return new EmptyExtractor(configItemMapper);
  }
}
