/*
 * Writes one ModeRequestPort model object into the selected BswM configuration as a mode request
 * port container. serialize first looks for a container already allocated to a named port, then
 * stores the parent port collection in m_ctrModeRequestPorts, then runs the nested switch. The
 * switch reuses the found container or adds a new one, selects the request-source choice that
 * matches the port's concrete subtype, and fills that source's references with AS_PATH-prefixed
 * strings. serialize then writes the comment, the init value for variable ports and the processing
 * mode, and records the container against the port. Any exception is reported on the push event
 * rather than thrown.
 */
package eb.tresos.bswmas.model.postprocessor;

import com.google.common.base.Strings;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclarationGroup;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.computationmethod.ICompuMethod;

import eb.tresos.bswm.bswMDsl.BswMBswModeNotification;
import eb.tresos.bswm.bswMDsl.BswMCanSMIndication;
import eb.tresos.bswm.bswMDsl.BswMComMIndication;
import eb.tresos.bswm.bswMDsl.BswMComMPncRequest;
import eb.tresos.bswm.bswMDsl.BswMDcmApplicationUpdated;
import eb.tresos.bswm.bswMDsl.BswMDcmComModeCurrentState;
import eb.tresos.bswm.bswMDsl.BswMDcmComModeRequest;
import eb.tresos.bswm.bswMDsl.BswMDcmResetModeRequest;
import eb.tresos.bswm.bswMDsl.BswMDcmSessionModeRequest;
import eb.tresos.bswm.bswMDsl.BswMEcuMIndication;
import eb.tresos.bswm.bswMDsl.BswMEcuMWakeupSource;
import eb.tresos.bswm.bswMDsl.BswMEthIfPortGroupLinkStateChg;
import eb.tresos.bswm.bswMDsl.BswMEthSMIndication;
import eb.tresos.bswm.bswMDsl.BswMFrSMIndication;
import eb.tresos.bswm.bswMDsl.BswMGenericRequest;
import eb.tresos.bswm.bswMDsl.BswMJ1939DcmBroadcastStatus;
import eb.tresos.bswm.bswMDsl.BswMJ1939NmIndication;
import eb.tresos.bswm.bswMDsl.BswMLinSMIndication;
import eb.tresos.bswm.bswMDsl.BswMLinScheduleIndication;
import eb.tresos.bswm.bswMDsl.BswMLinTpModeRequest;
import eb.tresos.bswm.bswMDsl.BswMNmIfCarWakeUpIndication;
import eb.tresos.bswm.bswMDsl.BswMNvMJobModeIndication;
import eb.tresos.bswm.bswMDsl.BswMNvMRequest;
import eb.tresos.bswm.bswMDsl.BswMRteSwitchAckNotification;
import eb.tresos.bswm.bswMDsl.BswMSdClientServiceCurrentState;
import eb.tresos.bswm.bswMDsl.BswMSdConsumedEventGroupCurrentState;
import eb.tresos.bswm.bswMDsl.BswMSdEventHandlerCurrentState;
import eb.tresos.bswm.bswMDsl.BswMSwcModeNotification;
import eb.tresos.bswm.bswMDsl.BswMSwcModeRequest;
import eb.tresos.bswm.bswMDsl.BswMTimer;
import eb.tresos.bswm.bswMDsl.BswMWdgMRequestPartitionReset;
import eb.tresos.bswm.bswMDsl.CompuScaleValue;
import eb.tresos.bswm.bswMDsl.ModeDeclarationValue;
import eb.tresos.bswm.bswMDsl.ModeInitValue;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswm.bswMDsl.VariableRequestPort;
import eb.tresos.bswm.bswMDsl.util.BswMDslSwitch;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.model.mapper.ConfigItemTypeEnum;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

/**
 * Serializer for mode request ports; each serialize call handles one port and returns its
 * container, or null when no container was reached.
 */
public class ModeRequestPortSerializer extends AbstractSerializer {

  /**
   * Parent container for all mode request ports. serialize sets it on every call before the switch
   * runs, because createPort reads it whenever no allocated container was found.
   */
  private DCtxt m_ctrModeRequestPorts;

  public ModeRequestPortSerializer(SerializerFacade serializerFacade,
                                   String configurationName,
                                   BswMPushEvent event) {
    super(serializerFacade, configurationName, event);
  }

  @Override
  public DCtxt serialize(EObject eobject) {
    // Stays null until a container is found or created; it is returned as is, so a failure before
    // that point yields null.
    DCtxt ctrModeRequestPort = null;

    try {
      // A non-ModeRequestPort argument fails this cast, and the catch below turns that into a push
      // event message.
      ModeRequestPort port = (ModeRequestPort) eobject;
      // Only named ports are looked up; an unnamed port leaves the reference null, so createPort
      // adds a new container.
      if (!Strings.isNullOrEmpty(port.getName())) {
        ctrModeRequestPort = findAllocatedObject(ConfigItemTypeEnum.MODE_REQUEST_PORT, port);
      }
      // Must run before doSwitch, since createPort falls back to this collection when
      // ctrModeRequestPort is still null.
      m_ctrModeRequestPorts = getSerializerFacade().getSelectedBswMConfigurationNode().get(Constants.BSWM_MODE_REQUEST_PORT);

      ModeRequestSourceSwitch modeRequestSourceSwitch = new ModeRequestSourceSwitch(ctrModeRequestPort);
      // doSwitch dispatches on the port's concrete subtype to one of the case methods below. That
      // method returns the container it reused or created, which replaces the looked-up reference.
      ctrModeRequestPort = modeRequestSourceSwitch.doSwitch(port);

      // The comment attribute is written only when the model has a comment; a reused container
      // keeps its previous comment otherwise.
      if (port.getComment() != null) {
        ctrModeRequestPort.attr.setStringArray(Constants.COMMENTS, createDescriptionComment(port.getComment()));
      }

      // Only variable request ports carry an init value; other port kinds skip this whole block.
      if (port instanceof VariableRequestPort) {
        VariableRequestPort vrp = (VariableRequestPort) port;
        ModeInitValue value = vrp.getInitValue();
        if (value != null) {
          // The init value choice must be enabled before a selection is written into it.
          ctrModeRequestPort.ctr.get("BswMModeInitValue").chc.getChoice().chc.setEnable(true);
          DCtxt ctrInitValue = ctrModeRequestPort.ctr.get("BswMModeInitValue");
          // The kind of the init value picks one of three selections: compu-scale text, SWC mode
          // declaration reference, or BSW mode text.
          if (value.getValue() instanceof CompuScaleValue) {
            ctrInitValue.chc.setSelection("BswMCompuScaleModeValue");
            CompuScaleValue compuScaleValue = (CompuScaleValue) value.getValue();
            // The compu-scale text is written whether or not a compu method can be resolved for
            // it.
            ctrInitValue.get("BswMCompuConstText").var.setValue(compuScaleValue.getValue());
            ICompuMethod compuMethod = getSerializerFacade().getCompuMethod(compuScaleValue);
            // The method reference is set only when the facade resolves a compu method; otherwise
            // the text stands alone and the reference is left as it was.
            if (compuMethod != null) {
              ctrInitValue.get("BswMCompuMethodRef").ref.setValue(DataModelAccess.getPath(compuMethod, "ASPath"));
            }
          } else {
            if (value.getValue() instanceof ModeDeclarationValue) {
              // The SWC mode selection is made here even when the group or declaration below
              // cannot be resolved; in that case no reference is written.
              ctrModeRequestPort.get("BswMModeInitValue").chc.getChoice().chc.setSelection("BswMSwcModeInitValue");
              ModeDeclarationValue modeDeclarationValue = (ModeDeclarationValue) value.getValue();
              IModeDeclarationGroup modeDeclarationGroup = getSerializerFacade().getModeDeclarationGroup(modeDeclarationValue);
              if (modeDeclarationGroup != null) {
                // The declaration is looked up in the resolved group by the model value; a value
                // with no matching declaration gives null and leaves the reference unset.
                IEntity md = modeDeclarationGroup.getModeDeclarations().get(modeDeclarationValue.getValue());
                if (md != null) {
                  // The reference stores the declaration's AUTOSAR path string obtained through
                  // the data model.
                  String path = DataModelAccess.getPath(md, "ASPath");
                  ctrInitValue.chc.setSelection("BswMSwcModeInitValue");
                  ctrInitValue.get("BswMSwcModeInitValueRef").ref.setValue(path);
                }
              }
            } else {
              // Any other value kind is treated as a BSW mode and stored as text.
              ctrInitValue.chc.setSelection("BswMBswModeInitValue");
              // The mode text is trimmed, so a value written as " X " is stored as "X".
              ctrInitValue.get("BswMBswModeInitValueMode").var.setValue(value.getValue().getValue().trim());
            }
          }
        }
      }
      // Only the model's deferred constant maps to the deferred ECUC value; every other value,
      // including an unknown one, is written as "BSWM_IMMEDIATE".
      if (port.getRequestProcessing().equals(Constants.MODEL_PORT__MODE_REQUEST_PROCESSING_DEFERRED)) {
        ctrModeRequestPort.get(Constants.ECUC_PORT__MODE_REQUEST_PROCESSING).var.setValue(Constants.ECUC_PORT__MODE_REQUEST_PROCESSING_DEFERRED);
      } else {
        ctrModeRequestPort.get(Constants.ECUC_PORT__MODE_REQUEST_PROCESSING).var.setValue("BSWM_IMMEDIATE");
      }
      // Records the container against this port under the MODE_REQUEST_PORT type, the same key
      // findAllocatedObject uses above.
      addAllocatedObject(ConfigItemTypeEnum.MODE_REQUEST_PORT, port, ctrModeRequestPort);

    } catch (Exception e) {
      // Any failure in the steps above ends up here; changes already made to the container stay in
      // place, and the partly filled container is still returned.
      getPushEvent().addMessage(BswMEditorOperationStatus.BSWM_EOBJECT_COULD_NOT_BE_SERIALIZED("ModeRequestPort"));
    }
    return ctrModeRequestPort;
  }

  /**
   * Non-static inner switch, so its case methods can reach the outer facade and the
   * m_ctrModeRequestPorts field set by serialize. Every case follows one pattern: get the port
   * container, open its request-source choice, select the branch named after the source type, then
   * write that branch's references.
   */
  private class ModeRequestSourceSwitch extends BswMDslSwitch<DCtxt> {

    /**
     * Container found by serialize, or null when a new one must be added under the port
     * collection.
     */
    private final DCtxt foundPort;

    public ModeRequestSourceSwitch(DCtxt ctrModeRequestPort) {
      super();
      foundPort = ctrModeRequestPort;
    }

    private DCtxt createPort(final ModeRequestPort port) {
      // Reuses the found container, or adds a child container named after the port to the port
      // collection.
      DCtxt ctrPort = (foundPort != null) ? foundPort : m_ctrModeRequestPorts.ctr.addCtr(port.getName());
      // Both options are switched off on this context before the case methods navigate into its
      // children and write values.
      ctrPort.opt.setExistingNodesOnly(false);
      ctrPort.opt.setUseNodeOperations(false);
      return ctrPort;
    }

    @Override
    public DCtxt caseBswMDcmApplicationUpdated(final BswMDcmApplicationUpdated object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      // This source has no references to fill; selecting the branch is all that is written.
      source.chc.setSelection("BswMDcmApplicationUpdatedIndication");
      return port;
    }

    @Override
    public DCtxt caseBswMBswModeNotification(final BswMBswModeNotification object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMBswModeNotification");
      // addAsPath prefixes the model reference with AS_PATH; a null reference is passed on
      // unchanged.
      source.get("BswMBswModeDeclarationGroupPrototypeRef").ref.setValue(addAsPath(object.getBswMBswModeDeclarationGroupPrototypeRef()));

      // A data mapping, when present, is handed to the facade as a data type mapping set; none is
      // registered otherwise.
      if (object.getDataMapping() != null) {
        getSerializerFacade().addDataTypeMappingSet(object.getDataMapping());
      }
      return port;
    }

    @Override
    public DCtxt caseBswMCanSMIndication(final BswMCanSMIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMCanSMIndication");
      source.get("BswMCanSMChannelRef").ref.setValue(addAsPath(object.getBswMCanSMChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMComMIndication(final BswMComMIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMComMIndication");
      source.get("BswMComMChannelRef").ref.setValue(addAsPath(object.getBswMComMChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMComMPncRequest(final BswMComMPncRequest object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMComMPncRequest");
      source.get("BswMComMPncRef").ref.setValue(addAsPath(object.getBswMComMPncRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMDcmComModeCurrentState(final BswMDcmComModeCurrentState object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      // The current-state and request cases both write the same channel reference field and differ
      // only in the selected branch.
      source.chc.setSelection("BswMDcmComModeCurrentState");
      source.get("BswMDcmComMChannelRef").ref.setValue(addAsPath(object.getBswMDcmComMChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMDcmComModeRequest(final BswMDcmComModeRequest object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMDcmComModeRequest");
      source.get("BswMDcmComMChannelRef").ref.setValue(addAsPath(object.getBswMDcmComMChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMDcmResetModeRequest(final BswMDcmResetModeRequest object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      // No references are written for this source; only the branch selection is set.
      source.chc.setSelection("BswMDcmResetModeRequest");
      return port;
    }

    @Override
    public DCtxt caseBswMJ1939DcmBroadcastStatus(final BswMJ1939DcmBroadcastStatus object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMJ1939DcmBroadcastStatus");
      source.get("BswMJ1939DcmChannelRef").ref.setValue(addAsPath(object.getBswMJ1939DcmChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMJ1939NmIndication(final BswMJ1939NmIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMJ1939NmIndication");
      // Two references are written for this source, one for the channel and one for the node.
      source.get("BswMJ1939NmChannelRef").ref.setValue(addAsPath(object.getBswMJ1939NmChannelRef()));
      source.get("BswMJ1939NmNodeRef").ref.setValue(addAsPath(object.getBswMJ1939NmNodeRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMDcmSessionModeRequest(final BswMDcmSessionModeRequest object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      // No references are written for this source; only the branch selection is set.
      source.chc.setSelection("BswMDcmSessionModeRequest");
      return port;
    }

    @Override
    public DCtxt caseBswMEcuMIndication(final BswMEcuMIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      // Like the other reference-free sources, only the branch is selected here.
      source.chc.setSelection("BswMEcuMIndication");
      return port;
    }

    @Override
    public DCtxt caseBswMEcuMWakeupSource(final BswMEcuMWakeupSource object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMEcuMWakeupSource");
      source.get("BswMEcuMWakeupSrcRef").ref.setValue(addAsPath(object.getBswMEcuMWakeupSrcRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMEthIfPortGroupLinkStateChg(final BswMEthIfPortGroupLinkStateChg object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMEthIfPortGroupLinkStateChg");
      source.get("BswMEthIfSwitchPortGroupRef").ref.setValue(addAsPath(object.getBswMEthIfSwitchPortGroupRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMEthSMIndication(final BswMEthSMIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMEthSMIndication");
      source.get("BswMEthSMChannelRef").ref.setValue(addAsPath(object.getBswMEthSMChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMFrSMIndication(final BswMFrSMIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMFrSMIndication");
      source.get("BswMFrSMChannelRef").ref.setValue(addAsPath(object.getBswMFrSMChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMGenericRequest(final BswMGenericRequest object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMGenericRequest");
      // These two values are written as integers, not as path references.
      source.get("BswMModeRequesterId").var.setInt(object.getBswMModeRequesterId());
      source.get("BswMRequestedModeMax").var.setInt(object.getBswMRequestedModeMax());
      return port;
    }

    @Override
    public DCtxt caseBswMLinScheduleIndication(final BswMLinScheduleIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMLinScheduleIndication");
      source.get("BswMLinScheduleRef").ref.setValue(addAsPath(object.getBswMLinScheduleRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMLinSMIndication(final BswMLinSMIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMLinSMIndication");
      source.get("BswMLinSMChannelRef").ref.setValue(addAsPath(object.getBswMLinSMChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMLinTpModeRequest(final BswMLinTpModeRequest object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMLinTpModeRequest");
      source.get("BswMLinTpChannelRef").ref.setValue(addAsPath(object.getBswMLinTpChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMNmIfCarWakeUpIndication(final BswMNmIfCarWakeUpIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMNmIfCarWakeUpIndication");
      source.get("BswMNmChannelRef").ref.setValue(addAsPath(object.getBswMNmChannelRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMNvMJobModeIndication(final BswMNvMJobModeIndication object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMNvMJobModeIndication");
      // The service is stored as a plain string with no AS_PATH prefix.
      source.get("BswMNvmService").var.setString(object.getBswMNvmService());
      return port;
    }

    @Override
    public DCtxt caseBswMNvMRequest(final BswMNvMRequest object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMNvMRequest");
      source.get("BswMNvMBlockRef").ref.setValue(addAsPath(object.getBswMNvMBlockRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMRteSwitchAckNotification(final BswMRteSwitchAckNotification object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMRteSwitchAckNotification");
      // Unlike the other cases, the switch port reference goes through
      // CrossReferenceSerializationHelper with the facade's switch port serializer, which writes
      // into the BswMSwitchPortRef field.
      CrossReferenceSerializationHelper.of(SwitchPort.class, object).serializeReference(object.getBswMRteSwitchPortRef(),
        getSerializerFacade().getSerializerSwitchPort(), source.get("BswMSwitchPortRef").ref);
      return port;
    }

    @Override
    public DCtxt caseBswMSdClientServiceCurrentState(final BswMSdClientServiceCurrentState object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMSdClientServiceCurrentState");
      source.get("BswMSdClientMethodsRef").ref.setValue(addAsPath(object.getBswMSdClientMethodsRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMSdConsumedEventGroupCurrentState(final BswMSdConsumedEventGroupCurrentState object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMSdConsumedEventGroupCurrentState");
      source.get("BswMSdConsumedEventGroupRef").ref.setValue(addAsPath(object.getBswMSdConsumedEventGroupRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMSdEventHandlerCurrentState(final BswMSdEventHandlerCurrentState object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMSdEventHandlerCurrentState");
      source.get("BswMSdEventHandlerRef").ref.setValue(addAsPath(object.getBswMSdEventHandlerRef()));
      return port;
    }

    @Override
    public DCtxt caseBswMSwcModeNotification(final BswMSwcModeNotification object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMSwcModeNotification");
      source.get("BswMSwcModeNotificationModeDeclarationGroupPrototypeRef").ref
          .setValue(addAsPath(object.getBswMSwcModeNotificationModeDeclarationGroupPrototypeRef()));
      if (object.getDataMapping() != null) {
        getSerializerFacade().addDataTypeMappingSet(object.getDataMapping());
      }
      return port;
    }

    @Override
    public DCtxt caseBswMTimer(final BswMTimer object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      // A timer source has no fields; only the branch is selected.
      source.chc.setSelection("BswMTimer");
      return port;
    }

    @Override
    public DCtxt caseBswMSwcModeRequest(final BswMSwcModeRequest object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMSwcModeRequest");
      // Exactly one of two optional references is enabled. A mode declaration group prototype
      // reference takes precedence; otherwise the variable data prototype reference is used.
      if (object.getBswMSwcModeRequestModeDeclarationGroupPrototypeRef() != null) {
        // The optional reference must be enabled before its value is set.
        source.any.setEnable("BswMSwcModeRequestModeDeclarationGroupPrototypeRef", true);
        source.get("BswMSwcModeRequestModeDeclarationGroupPrototypeRef").ref
            .setValue(addAsPath(object.getBswMSwcModeRequestModeDeclarationGroupPrototypeRef()));
        // Only the mode declaration group branch registers a data mapping; the variable data
        // branch does not.
        if (object.getDataMapping() != null) {
          getSerializerFacade().addDataTypeMappingSet(object.getDataMapping());
        }
      } else {
        // Reached whenever the group reference is null. addAsPath passes a null variable data
        // reference through unchanged, so the value written here can be null.
        source.any.setEnable("BswMSwcModeRequestVariableDataPrototypeRef", true);
        source.get("BswMSwcModeRequestVariableDataPrototypeRef").ref.setValue(addAsPath(object.getBswMSwcModeRequestVariableDataPrototypeRef()));
      }
      return port;
    }

    @Override
    public DCtxt caseBswMWdgMRequestPartitionReset(final BswMWdgMRequestPartitionReset object) {
      DCtxt port = createPort(object);
      DCtxt source = port.ctr.get(Constants.ECUC_PORT__MODE_REQUEST_SOURCE);
      source.chc.setSelection("BswMWdgMRequestPartitionReset");
      // The OS application reference is enabled and written only when the model provides one;
      // otherwise the optional reference stays as it was.
      if (object.getBswMWdgMOsApplicationRef() != null) {
        String osAppRef = object.getBswMWdgMOsApplicationRef();
        if (osAppRef != null) {
          source.any.setEnable("BswMWdgMOsApplicationRef", true);
          source.get("BswMWdgMOsApplicationRef").ref.setValue(addAsPath(osAppRef));
        }
      }
      return port;
    }

    /**
     * Prefixes a model reference with AS_PATH to form the path stored in the configuration; for a
     * reference R the result is AS_PATH followed by R. Null is returned unchanged, so callers may
     * pass absent references.
     */
    private String addAsPath(String ref) {
      if (ref != null) {
        ref = Constants.AS_PATH + ref;
      }
      return ref;
    }
  }

}
