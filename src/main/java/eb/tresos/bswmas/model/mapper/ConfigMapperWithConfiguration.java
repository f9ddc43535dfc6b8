/*
 * Base for mappers that work on one selected configuration. It keeps the configuration name and
 * event passed in, takes the shared ConfigItemMapper from the event once at construction, and
 * forwards each registration or lookup with the configuration name prefilled, so subclasses never
 * pass the name themselves.
 */
package eb.tresos.bswmas.model.mapper;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.pushservice.events.BswMEvent;

import org.eclipse.emf.ecore.EObject;

public abstract class ConfigMapperWithConfiguration {

  private final String m_selectedBswMConfigName;
  private final BswMEvent m_bswmEvent;
  private final ConfigItemMapper m_configItemMapper;

  protected ConfigMapperWithConfiguration(String configName, BswMEvent bswmEvent) {
    m_selectedBswMConfigName = configName;
    m_bswmEvent = bswmEvent;
    m_configItemMapper = bswmEvent.getConfigItemMapper();
  }

  public BswMEcuModel getBswMEcuModel() {
    return m_bswmEvent.getBswMEcuModel();
  }

  protected String getConfigName() {
    return m_selectedBswMConfigName;
  }

  /**
   * Casts the stored event to the requested subtype; Class.cast throws ClassCastException when the
   * event is of another type.
   */
  protected <T extends BswMEvent> T getEvent(Class<T> eventClass) {
    return eventClass.cast(m_bswmEvent);
  }

  protected void addAllocatedObject(final ConfigItemTypeEnum itemType,
                                    final EObject xtextObject,
                                    final DCtxt ctrConfigItem) {

    m_configItemMapper.addAllocatedObject(m_selectedBswMConfigName, itemType, xtextObject,
        ctrConfigItem);
  }

  protected EObject findAllocatedComponent(final ConfigItemTypeEnum itemType,
                                           final DCtxt ctrConfigItem) {

    return m_configItemMapper.findAllocatedComponent(m_selectedBswMConfigName, itemType,
        ctrConfigItem);
  }

  protected DCtxt findAllocatedObject(final ConfigItemTypeEnum itemType, final EObject xtextObject) {
    return m_configItemMapper.findAllocatedObject(m_selectedBswMConfigName, itemType,
        xtextObject);
  }

  /**
   * Prefixes the configuration name to the container name, matching the key format used for action
   * list items, e.g. "Cfg" and "Startup" give "CfgStartup".
   */
  protected DCtxt findAllocatedObject(final String container,
      final ConfigItemTypeEnum itemType, final EObject xtextObject) {
    return m_configItemMapper.findAllocatedObject(m_selectedBswMConfigName + container, itemType,
        xtextObject);
  }

  /**
   * True only if an entry for the object exists and is structurally equal to it.
   */
  protected boolean allocatedObjectWasNotChanged(final ConfigItemTypeEnum itemType,
                                                 final EObject xtextObject) {
    return m_configItemMapper.identifiableItemWasNotChanged(m_selectedBswMConfigName, itemType,
        xtextObject);
  }
}
