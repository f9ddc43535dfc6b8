/*
 * Checks a list of identifiable elements for any entry whose name is null or empty.
 */
package eb.tresos.bswmas.model.mapper;

import com.google.common.base.Strings;

import eb.tresos.bswm.bswMDsl.IdentifiableElement;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.EList;

public class UnnamedIdentifiablesDetector {

  /**
   * Collects every unnamed element before testing the count, so an empty input list returns false
   * and one unnamed entry among many returns true.
   */
  public boolean
  containsUnnamedIdentifiables(final EList<IdentifiableElement> identifiables) {

    final List<IdentifiableElement> unnamedElements = identifiables.stream()
                                                                   .filter(i -> Strings.isNullOrEmpty(
                                                                                   i.getName()))
                                                                   .collect(Collectors.toList());
    return unnamedElements.size() > 0;
  }
}
