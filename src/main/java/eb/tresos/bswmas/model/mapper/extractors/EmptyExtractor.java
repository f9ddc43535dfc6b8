/*
 * Returns no contexts for any element; the factory uses it for every element that is not a rule.
 */
package eb.tresos.bswmas.model.mapper.extractors;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswmas.model.mapper.ConfigItemMapper;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class EmptyExtractor extends AbstractExtractor<EObject> {
  public EmptyExtractor(ConfigItemMapper configItemMapper) {
    super(configItemMapper);
  }

  @Override
  public List<DCtxt> extract(String configName, final EObject element) {
    return Collections.emptyList();
  }
}
