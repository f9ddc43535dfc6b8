/*
 * Records, for each named configuration, which DSL object was paired with which datamodel context.
 * It answers lookups in either direction and reports whether a paired object is structurally
 * unchanged. Entries live in one list, and every lookup scans it and returns any matching entry.
 * Serialization runs in stages: prepareForSerialization builds two cleaners from the entries and
 * the failed configuration names, and checkElementsWhichAreStillUsed and postSerializationCleanUp
 * then delegate to those cleaners, so prepareForSerialization must run first or the cleaner fields
 * are still null.
 */
package eb.tresos.bswmas.model.mapper;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.ui.dialog.MessageDialogPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ConfigItemMapper {
  private List<ConfigItemComponent> allocatedComponents;

  private CleanerForDeletedIdentifiables
      cleanerForDeletedIdentifiables;
  private CleanerForDeletedNonIdentifiables
      cleanerForDeletedNonIdentifiables;
  // for configurations which failed to reverses, serialization should not be performed
  private final Set<String> failedConfigurations = new HashSet<>();

  public ConfigItemMapper() {
    allocatedComponents = new ArrayList<>();
  }

  public void addAllocatedObject(final String configName, final ConfigItemTypeEnum type,
      final EObject object, final DCtxt dcTxt) {
    ConfigItemComponent item;
    if(type == ConfigItemTypeEnum.ACTION_LIST) {
      item = new ActionListComponent(configName, dcTxt, object);
    }
    else if(type == ConfigItemTypeEnum.ACTION_LIST_ITEM) {
      // Action list items are keyed by the config name joined with the short name of the context's
      // grandparent, e.g. config "Cfg" under a list named "Startup" gives "CfgStartup"; lookups
      // must build the same joined key, and both getParent() calls must return a non-null context
      // here.
      item = new ConfigItemComponent(configName + dcTxt.getParent().getParent().getShortName(),
          type, dcTxt, object);
    }
    else {
      item = new ConfigItemComponent(configName, type, dcTxt, object);
    }
    allocatedComponents.add(item);
  }

  /**
   * Reverse lookup from context to DSL object through isSameComponent; returns null when no entry
   * matches, and any one of several matches otherwise.
   */
  public EObject findAllocatedComponent(final String configName, final ConfigItemTypeEnum type,
      final DCtxt dcTxt) {
    final ConfigItemComponent configItem =
        allocatedComponents.stream().filter(item -> item.isSameComponent(configName, type, dcTxt))
            .findAny().orElse(null);

    return configItem != null ? configItem.getEObject() : null;
  }

  public DCtxt findAllocatedObject(final String configName, final ConfigItemTypeEnum type,
      final EObject object) {
    final ConfigItemComponent configItem = findObject(configName, type, object);

    return configItem != null ? configItem.getDCtxt() : null;
  }

  /**
   * Narrows the object lookup to entries whose context has a grandparent equal to the given
   * context, so entries under a different parent are skipped; a null parent falls back to the
   * unscoped lookup.
   */
  public DCtxt findAllocatedObject(final String configName, final ConfigItemTypeEnum type,
      final EObject object, final DCtxt objectParentDCtxt) {

    if (objectParentDCtxt == null) {
      return findAllocatedObject(configName, type, object);
    }

    final ConfigItemComponent configItem =
        allocatedComponents.stream()
                           .filter(item -> item.isSameObject(configName, type, object))
                           .filter(
                               item -> item.getDCtxt() != null && item.getDCtxt().getParent() !=
                                                                  null)
                           .filter(
                               item -> objectParentDCtxt.equals(item.getDCtxt().getParent().getParent()))
                           .findAny().orElse(null);

    return configItem != null ? configItem.getDCtxt() : null;
  }

  /**
   * Returns true only when an entry exists and EcoreUtil.equals finds the stored object
   * structurally equal to the given one; with no entry the answer is false, so unknown items count
   * as changed.
   */
  public boolean identifiableItemWasNotChanged(final String configName,
      final ConfigItemTypeEnum type, final EObject object) {
    boolean wasNotChanged = false;
    final ConfigItemComponent configItem = findObject(configName, type, object);
    if (configItem != null) {
      wasNotChanged = EcoreUtil.equals(object, configItem.getEObject());
    }

    return wasNotChanged;
  }

  private ConfigItemComponent findObject(final String configName, final ConfigItemTypeEnum type,
      final EObject object) {
    return allocatedComponents.stream()
                              .filter(item -> item.isSameObject(configName, type, object))
                              .findAny().orElse(null);
  }

  /**
   * Creates fresh cleaners on each call, so previously collected state is dropped; both get the
   * same component list and failed-name set, and the non-identifiable cleaner also gets this
   * mapper.
   */
  public void prepareForSerialization() {
    cleanerForDeletedIdentifiables =
        new CleanerForDeletedIdentifiables();
    cleanerForDeletedNonIdentifiables =
        new CleanerForDeletedNonIdentifiables(this, new MessageDialogPresenter());

    cleanerForDeletedIdentifiables.collectInitialIdentifiableItems(allocatedComponents,
        failedConfigurations);
    cleanerForDeletedNonIdentifiables.collectInitialNonIdentifiableItems(allocatedComponents,
        failedConfigurations);
  }

  public void checkElementsWhichAreStillUsed(final String configName,
      final BswMConfigModel bswmConfigModel) {

    cleanerForDeletedIdentifiables.checkIdentifiablesWhichAreStillUsed(configName, bswmConfigModel);
    cleanerForDeletedNonIdentifiables.checkNonIdentifiablesWhichAreStillUsed(configName, bswmConfigModel);
  }

  public void postSerializationCleanUp() {
    cleanerForDeletedIdentifiables.deleteUnreferencedIdentifiables();
    cleanerForDeletedNonIdentifiables.deleteUnreferencedNonIdentifiables();
  }

  /**
   * A name added here makes isConfigValidForSerialization false for that config and
   * hasConfigurationsWhichFailedToLoad true; repeated names are absorbed by the set.
   */
  public void configurationFailedToLoad(final String configName) {
    failedConfigurations.add(configName);
  }

  public boolean isConfigValidForSerialization(final String configName) {
    return !failedConfigurations.contains(configName);
  }

  public boolean hasConfigurationsWhichFailedToLoad() {
    return !failedConfigurations.isEmpty();
  }
}
