/*
 * Turns one configuration's DSL element into the datamodel contexts it uses.
 */
package eb.tresos.bswmas.model.mapper.extractors;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.List;

public interface Extractor<T> {

  List<DCtxt> extract(final String configName, T element);
}
