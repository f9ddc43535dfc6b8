package eb.tresos.bswmas.model.postprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclarationGroup;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.computationmethod.ICompuMethod;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.CompuMethodRef;
import eb.tresos.bswm.bswMDsl.CompuScaleValue;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswm.bswMDsl.ModeDeclarationRef;
import eb.tresos.bswm.bswMDsl.ModeDeclarationValue;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.ModelReferences;
import eb.tresos.bswm.bswMDsl.PartitionRef;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswm.bswMDsl.UserDefinedInclude;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.model.mapper.ConfigItemMapper;
import eb.tresos.bswmas.pushservice.events.BswMPushEvent;
import eb.tresos.bswmas.util.Constants;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

/**
 * The SerializerFacade is responsible to instantiate the serializer, which can be used to set the data from {@link BswMPushEvent pushEvent} to the ECUC
 *
 */
public class SerializerFacade {


	/**
	 * All serializers share this facade, and each facade serves exactly one configuration.
	 */
	private RuleSerializer serializerRule;
	private ActionListSerializer serializerActionList;
	private ExpressionSerializer serializerExpression;
	private ModeConditionSerializer serializerCondition;
	private SendPortSerializer serializerSendPort;
	private EventRequestPortSerializer serializerEventRequestPort;
	private ModeRequestPortSerializer serializerModeRequestPort;
	private SwitchPortSerializer serializerSwitchPort;
	private ActionSerializer serializerAction;
	private BswMConfigModel m_bswMConfigModel;
	private final DCtxt m_selectedBswMConfigurationNode;
	private Set<IModeDeclarationGroup> m_usingModeDeclarationGroups;
	private Set<ICompuMethod> m_usingCompuMethods;
	private Set<String> m_dataTypeMappingSets;
	private BswMPushEvent m_pushEvent;
	
	/**
	 * Instantiates a new SerializerFacade
	 * @param configName name of the configuration to be serialized
	 * @param pushEvent
	 */
	public SerializerFacade(String configName, BswMPushEvent pushEvent) {
		m_pushEvent = pushEvent;
		// The selection also sets the node that BswMEcuModel reports as selected, which
		// setPartitionRefParameter reads instead of this field.
		m_selectedBswMConfigurationNode = m_pushEvent.getBswMEcuModel().selectAndGetBswMConfigurationNode(configName);
		m_bswMConfigModel = m_pushEvent.getConfigModel(configName);
		// The serializers receive this facade before the sets below exist, so their constructors
		// must not use the lookup methods.
		initSerializers(configName);
		
		// Linked sets keep the order of the references, so a short-name lookup returns the first
		// match in that order.
		m_usingModeDeclarationGroups = new LinkedHashSet<>();
		m_usingCompuMethods = new LinkedHashSet<>();
		// The written order of the mapping set references depends on the hash order of this set.
		m_dataTypeMappingSets = new HashSet<>();		
	}

	private void initSerializers(String configName) {
		serializerRule = new RuleSerializer(this, configName, m_pushEvent);
		serializerAction = new ActionSerializer(this, configName, m_pushEvent);
		serializerActionList = new ActionListSerializer(this, configName, m_pushEvent);
		serializerExpression = new ExpressionSerializer(this, configName, m_pushEvent);
		serializerCondition = new ModeConditionSerializer(this, configName, m_pushEvent);
		serializerSendPort = new SendPortSerializer(this, configName, m_pushEvent);
		serializerModeRequestPort = new ModeRequestPortSerializer(this, configName, m_pushEvent);
		serializerSwitchPort = new SwitchPortSerializer(this, configName, m_pushEvent);
		serializerEventRequestPort = new EventRequestPortSerializer(this, configName, m_pushEvent);
	}

	/**
	 *
	 * Serializes the BswMConfigModel to the ECUC. This includes collecting the referenced elements into m_usingModeDeclarationGroups and m_usingCompuMethods.
	 * Delegates the serialization to the Serializer matching the type of each object from the BswMConfigModel
	 */
	public void serialize() {
		
		//Overwrite the Partition value in the ptr-model with the value from the textual config.
		serializePartitionRef(); 
		
		// The index must be built before the loop, because the serializers resolve mode
		// declaration groups and compu methods by short name.
		initModelReferences(getBswMConfigModel());
    	
    	//Here begins the real serialization, all before was just to create an index
    	for (IdentifiableElement element : m_bswMConfigModel.getIdentifiables()) {
        	// Only rules and the four port types are handled here; other identifiable elements are
        	// skipped by this loop.
        	if (element instanceof Rule) {
        		getSerializerRule().serialize(element);
        	}else if (element instanceof ModeRequestPort) {
        		getSerializerModeRequestPort().serialize(element);
        	}else if (element instanceof SwitchPort) {
        		getSerializerSwitchPort().serialize(element);
        	}else if (element instanceof SendPort) {
        		getSerializerSendPort().serialize(element);
        	}else if (element instanceof EventRequestPort) {
        		getSerializerEventRequestPort().serialize(element);
        	}

    	}

		// Runs after the loop, because switch ports add their mapping sets while they are being
		// serialized.
		serializeDataTypeMappingSetRefs();
	}
	
	/**
	 * Serializes the UserIncludeFiles which belong to the whole configuration.
	 * The actual BswMConfigModel which should be serialized does not have to hold the UserIncludeList, because this section is the same for all configurations and is written to BswMGeneral
	 * 
	 * @param hasConfigurationsWhichFailedToLoad determines if all configs can be serialized or one of them failed the loading during the xml to model transformation.
	 */
	public void serializeUserIncludeFiles(boolean hasConfigurationsWhichFailedToLoad) {
		
		// Headers are deduplicated across all configurations in first-seen order, e.g. a.h,b.h and
		// b.h,c.h give a.h,b.h,c.h.
		Set<String> userIncludesToAdd = new LinkedHashSet<String>();
		
		for (BswMConfigModel model : m_pushEvent.getAllConfigModels()) {
			for (UserDefinedInclude hdr : model.getUserIncludes()) {
				userIncludesToAdd.add(hdr.getHeaderName());
			}
		}
		DCtxt ctrBswmGeneral = getBswMEcuModel().getBswmCtxt().get(Constants.BSWM_GENERAL);
		
		/*
		 * The result of userIncludesToAdd could be incomplete and should only be overwritten when all configurations where loaded correctly out of the xml configuration text.
		 * If at least one can not be imported (because it contains an error), the already existing include list will be preserved.
		 */
		if(hasConfigurationsWhichFailedToLoad){
			// Preserve existing UserIncludeList by writing the existing content in the new list.
			DCtxt ctrUserIncludeFiles = ctrBswmGeneral.get(Constants.BSWM_USER_INCLUDE_FILES);
			// Existing entries are appended after the loaded headers, and any that are already
			// present collapse into one.
			if(ctrUserIncludeFiles != null && ctrUserIncludeFiles.any.isEnabled()) {
				List <DCtxt> listContents = ctrUserIncludeFiles.get("BswMUserIncludeFile").getChildren();
				for (DCtxt ctrUserInclude : listContents) {
					userIncludesToAdd.add(ctrUserInclude.var.getValue());
				}
			}
		}
		
		/*
		 * delete whole tag when no userIncludes should remain 
		 */
		if (userIncludesToAdd.isEmpty()){
			// The container is enabled, cleared, and then disabled, so no entries remain once it
			// is switched off.
			ctrBswmGeneral.any.setEnable(Constants.BSWM_USER_INCLUDE_FILES, true);
			ctrBswmGeneral.any.deleteAll(Constants.BSWM_USER_INCLUDE_FILE);
			ctrBswmGeneral.any.setEnable(Constants.BSWM_USER_INCLUDE_FILES, false);
		/*
		 * otherwise set existing userIncludeHeader	
		 */
		} else {	
			ctrBswmGeneral.any.setEnable(Constants.BSWM_USER_INCLUDE_FILES, true);
			DCtxt ctrUserIncludes = ctrBswmGeneral.get(Constants.BSWM_USER_INCLUDE_FILE);					
			// The old entries are cleared first, so the list ends up matching the set exactly.
			ctrUserIncludes.var.deleteAll();
			for (String userIncludeFileName : userIncludesToAdd) {
				ctrUserIncludes.var.addString(userIncludeFileName);
			}
		}
		
	}
	
	/**
	 * Serializes the OsAppRef defined in the xml configuration Text and overwrite the existing value in the datamodel 
	 */
	public void serializePartitionRef() {
		PartitionRef partitionRef = getBswMConfigModel().getPartitionRef();
		
		if (partitionRef!=null) {
			String osAppRef = partitionRef.getPartitionRef();
			// The partition reference is stored with the AS_PATH prefix; a missing PartitionRef
			// clears and disables the parameter.
			setPartitionRefParameter(true,Constants.AS_PATH + osAppRef);
		} else {
			setPartitionRefParameter(false,null);
		}
	}

	public BswMConfigModel getBswMConfigModel() {
		return m_bswMConfigModel;
	}
	public void setBswMConfigModel(BswMConfigModel bswMConfigModel) {
		m_bswMConfigModel = bswMConfigModel;
	}
	public DCtxt getSelectedBswMConfigurationNode() {
		return m_selectedBswMConfigurationNode;
	}

	public ConfigItemMapper getConfigItemMapper() {
		return m_pushEvent.getConfigItemMapper();
	}
	
	private BswMEcuModel getBswMEcuModel() {
		return m_pushEvent.getBswMEcuModel();
	}
	
	public RuleSerializer getSerializerRule() {
		return serializerRule;
	}

	public ActionSerializer getSerializerAction() {
		return serializerAction;
	}

	public ActionListSerializer getSerializerActionList() {
		return serializerActionList;
	}

	public ExpressionSerializer getSerializerExpression() {
		return serializerExpression;
	}

	public ModeConditionSerializer getSerializerCondition() {
		return serializerCondition;
	}

	public SendPortSerializer getSerializerSendPort() {
		return serializerSendPort;
	}

	public ModeRequestPortSerializer getSerializerModeRequestPort() {
		return serializerModeRequestPort;
	}

	public SwitchPortSerializer getSerializerSwitchPort() {
		return serializerSwitchPort;
	}

	public EventRequestPortSerializer getSerializerEventRequestPort() {
		return serializerEventRequestPort;
	}
	/**
	 * This is a linear search by short name over the current model's compu methods; it returns
	 * null when nothing matches.
	 */
	public ICompuMethod getCompuMethod(CompuScaleValue compuScaleValue) {
		for (ICompuMethod compuMethod : m_usingCompuMethods) {
			if(compuMethod.getShortName().equals(compuScaleValue.getCompuMethodShortName())){
				return compuMethod;
			}
		}
		return null;
	}
	public IModeDeclarationGroup getModeDeclarationGroup(ModeDeclarationValue modeDeclarationValue) {
		for (IModeDeclarationGroup modeDeclarationGroup : m_usingModeDeclarationGroups) {
			if(modeDeclarationGroup.getShortName().equals(modeDeclarationValue.getModeDeclarationGroupShortName())){
				return modeDeclarationGroup;
			}
		}
		return null;
	}

	public void addDataTypeMappingSet(String dtms) {
		// Values are stored with the prefix, so they compare directly with the existing reference
		// values below, and duplicates collapse.
		m_dataTypeMappingSets.add(Constants.AS_PATH + dtms);
	}
	
	private void serializeDataTypeMappingSetRefs() {
		// Existing mapping set references are left untouched when no switch port added one.
		if (!m_dataTypeMappingSets.isEmpty()) {
			String[] values = m_dataTypeMappingSets.toArray(new String[m_dataTypeMappingSets.size()]);

			DCtxt selectedConfig = getSelectedBswMConfigurationNode();
			Assert.isNotNull(selectedConfig);
			selectedConfig.any.setEnable(Constants.BSWM_DATA_TYPE_MAPPINGS_SETS, true);

			DCtxt dataTypeMappings = selectedConfig.get("BswMDataTypeMappingSets/BswMDataTypeMappingSetRef");
			
			// With no reference node present, the list is cleared and all collected values are
			// added.
			if(dataTypeMappings == null) {
				selectedConfig.any.deleteAll("BswMDataTypeMappingSets/BswMDataTypeMappingSetRef");
				selectedConfig.get("BswMDataTypeMappingSets/BswMDataTypeMappingSetRef").ref.addValues(values);
			}else{
				//There are already MappingSets set
				Set<String> existingValues = new HashSet<>();
				for (DCtxt mapping : dataTypeMappings.getChildren()) {
					existingValues.add(mapping.ref.getValue());
				}
				for (String val : values) {
					if(!existingValues.contains(val)) {
						dataTypeMappings.ref.addValue(val);
					}
				}
			}
		}
	}

	/**
	 * Collects all ModeDeclarationGroups and CompuMethods referenced by the given model, so that the Serializers can find them by name. Only references from the currently selected
	 * bswMConfigurationNode are added.
	 */
	private void initModelReferences(BswMConfigModel bswMConfigModel) {
		// The sets are cleared so that lookups only see references from the model currently being
		// serialized.
		m_usingCompuMethods.clear();
		m_usingModeDeclarationGroups.clear();

		for (ModelReferences ref : bswMConfigModel.getModelReferences()) {
			if(ref instanceof CompuMethodRef) {
				CompuMethodRef compuMethodReference = (CompuMethodRef) ref;
				IEntity entity = DataModelAccess.getEntityByPath(m_pushEvent.getAutosarRoot(), Constants.AS_PATH + compuMethodReference.getCompuMethodRef());
				// Paths that do not resolve, or resolve to another type, are skipped, so later
				// lookups for them return null.
				if(entity != null  && entity instanceof ICompuMethod){
					m_usingCompuMethods.add((ICompuMethod)entity);
				}
			}else if(ref instanceof ModeDeclarationRef) {
				ModeDeclarationRef modeDeclarationGroupRef = (ModeDeclarationRef) ref;
				IEntity entity = DataModelAccess.getEntityByPath(m_pushEvent.getAutosarRoot(), Constants.AS_PATH + modeDeclarationGroupRef.getModeDeclarationRef());
				if(entity != null  && entity instanceof IModeDeclarationGroup){
					IModeDeclarationGroup mdg = (IModeDeclarationGroup) entity;
					m_usingModeDeclarationGroups.add(mdg);
				}
			}
		}		
	}

	/**
	 * Sets the Argument Value <b>value</b> to the parameter BswMPartitionRef of the currently selected configuration node (ecu::BswMConfig)
	 * <b>ecu::BswMConfig/BswMPartitionRef</b>
	 *
	 * @param isEnabled determines whether the value should be  set or unset.
	 * @param value the value which will be set to the parameter
	 */
	private void setPartitionRefParameter(boolean isEnabled, String value) {
		
		DCtxt bswmConfigurationNode = getBswMEcuModel().getSelectedBswMConfigurationNode();

		DCtxt bswmPartitionRef = bswmConfigurationNode.get(Constants.BSWM_PARTITION_REF);

		// A missing parameter node counts as disabled.
		boolean wasEnabledBefore = bswmPartitionRef!=null && bswmPartitionRef.any.isEnabled();
		boolean partitionRefIsSameAsBefore = false;
		
		if(isEnabled){
			// Writing is skipped when the value and enable state already match, so an unchanged
			// model is not touched.
			partitionRefIsSameAsBefore = wasEnabledBefore && value!=null && value.equals(bswmPartitionRef.ref.getValue());
		}else{
			partitionRefIsSameAsBefore = !wasEnabledBefore;
		}
		if(!partitionRefIsSameAsBefore){
			if(isEnabled){
				bswmConfigurationNode.any.setEnable(Constants.BSWM_PARTITION_REF, true);
				bswmConfigurationNode.ref.setValue(Constants.BSWM_PARTITION_REF, value);
			}else{
				// The value is enabled, blanked, and then disabled, so no old path remains behind
				// the disabled parameter.
				bswmConfigurationNode.any.setEnable(Constants.BSWM_PARTITION_REF, true);
				bswmConfigurationNode.ref.setValue(Constants.BSWM_PARTITION_REF, "");
				bswmConfigurationNode.any.setEnable(Constants.BSWM_PARTITION_REF, false);
			}
		}
	}

}
