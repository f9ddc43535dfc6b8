/*
 * Builds a BswMConfigModel for each BswM configuration named by a pull event and registers it on
 * the event under that name. A new configuration gets only an empty model plus user include files.
 * Existing configurations are walked in a fixed order: model references, partition, includes,
 * ports, rules, conditions, expressions, actions, then action lists. The current configuration
 * node and model are kept in fields that every step reads, and the one AllocationFrontend is
 * switched to the same configuration name before the steps run.
 */
package eb.tresos.bswmas.model.preprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.commonstructure.modedeclaration.IModeDeclaration;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.BswMDslFactory;
import eb.tresos.bswm.bswMDsl.CompuMethodRef;
import eb.tresos.bswm.bswMDsl.EventRequestPort;
import eb.tresos.bswm.bswMDsl.ModeDeclarationRef;
import eb.tresos.bswm.bswMDsl.ModeRequestPort;
import eb.tresos.bswm.bswMDsl.PartitionRef;
import eb.tresos.bswm.bswMDsl.Rule;
import eb.tresos.bswm.bswMDsl.SendPort;
import eb.tresos.bswm.bswMDsl.SwitchPort;
import eb.tresos.bswm.bswMDsl.UserDefinedInclude;
import eb.tresos.bswmas.generated.operationstatus.BswMEditorOperationStatus;
import eb.tresos.bswmas.pushservice.events.BswMPullEvent;
import eb.tresos.bswmas.util.Constants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Preprocessor {

	private final BswMPullEvent m_pullEvent;
	private final AllocationFrontend allocationFrontend;

	/**
	 * Node of the configuration being processed; set to null for a new configuration, whose steps
	 * never read it.
	 */
	private DCtxt m_ctrSelectedBswmConfiguration;
	/**
	 * Model being filled; replaced for each configuration, so every step writes into the current
	 * one.
	 */
	private BswMConfigModel m_configModel;
	
	public Preprocessor(BswMPullEvent pullEvent) {
		this.m_pullEvent = pullEvent;
		allocationFrontend = new AllocationFrontend(pullEvent);
	}

	/**
	 * Process the {@link BswMPullEvent}.
	 */
	public void process() {
		// When a new configuration is present, only that one is allocated and the existing
		// configurations are not walked.
		if (m_pullEvent.hasNewConfiguration()) {
			String newConfigName = m_pullEvent.getNewConfiguration();
			allocateNewConfiguration(newConfigName);
		} else {
			List<String> bswMConfigNames = m_pullEvent.getBswMEcuModel().getBswMConfigNames();
			for (String configName : bswMConfigNames) {
				allocateExistingConfiguration(configName);
			}
		}
	}
	
	private void allocateNewConfiguration(String configName) {
		this.m_ctrSelectedBswmConfiguration = null;
		this.m_configModel = BswMDslFactory.eINSTANCE.createBswMConfigModel();
		m_pullEvent.addConfigModel(configName, m_configModel );
		allocationFrontend.selectBswMConfiguration(configName);
		allocateUserIncludeFiles();
	}
	
	private void allocateExistingConfiguration(String configName) {
		// The node is stored in the field first, since every later allocate step reads its
		// children from it.
		this.m_ctrSelectedBswmConfiguration = m_pullEvent.getBswMEcuModel().selectAndGetBswMConfigurationNode(configName);
		this.m_configModel = BswMDslFactory.eINSTANCE.createBswMConfigModel();
		m_pullEvent.addConfigModel(configName, m_configModel );
		allocationFrontend.selectBswMConfiguration(configName);
		// Only ports and rules are added to the identifiables below; conditions, expressions,
		// actions and action lists go through the frontend, and this class keeps none of their
		// results.
		allocateModelReferences();
		allocatePartitionRef();
		allocateUserIncludeFiles();
		allocateAllModeRequestPorts();
		allocateAllSwitchPorts();
		allocateAllSendPorts();
		allocateAllEventRequestPorts();
		allocateAllRules();
		allocateAllModeConditions();
		allocateAllLogicalExpressions();
		allocateAllActions();
		allocateAllActionLists();
	}
	
	/**
	 * Copy the user include files.
	 */
	private void allocateUserIncludeFiles() {
        // Include files come from the BswM root's general container rather than the selected
        // configuration, so every configuration gets the same list.
        DCtxt ctrBswmRoot = m_pullEvent.getBswMEcuModel().getBswmCtxt().get();
        
        DCtxt ctrBswmGeneral = ctrBswmRoot.get(Constants.BSWM_GENERAL);
		// Duplicates are dropped while first-seen order is kept, e.g. [a.h, BswM.h, a.h, b.h] ends
		// as [a.h, b.h] once BswM.h is removed.
		LinkedHashSet<String> uniqueUserCalloutHeaderFileNames = new LinkedHashSet<>();

		// If the general container is missing or the include parameter is not accessible, no
		// includes are added.
		if (ctrBswmGeneral != null && ctrBswmGeneral.isAccessible(Constants.BSWM_USER_INCLUDE_FILES)) {
			// NB: Do not check , that header files exist. It is allowed to specify non
			// existing header files.
			uniqueUserCalloutHeaderFileNames
					.addAll(Arrays.asList(ctrBswmGeneral.get(Constants.BSWM_USER_INCLUDE_FILE).var.getValues()));
			// BswM.h is removed from the list wherever it appeared in the configured values.
			uniqueUserCalloutHeaderFileNames.remove("BswM.h");
		}

		for (String userInclude : uniqueUserCalloutHeaderFileNames) {
			UserDefinedInclude userDefinedInclude = BswMDslFactory.eINSTANCE.createUserDefinedInclude();
			userDefinedInclude.setHeaderName(userInclude);
			m_configModel.getUserIncludes().add(userDefinedInclude);
		}
	}
	
	private void allocatePartitionRef() {
		// Any exception while resolving the partition becomes a status message on the event, so
		// the rest of the configuration is still allocated.
		try {
			DCtxt partitionRefNode = m_ctrSelectedBswmConfiguration.get(Constants.BSWM_PARTITION_REF);
			// An absent or invalid reference leaves the model without a partition.
			if (partitionRefNode != null && partitionRefNode.ref.isValidRef()) {
				DCtxt osAppNode = partitionRefNode.ref.getRef();
				// The stored partition string is the referenced node's AS path with its prefix
				// removed.
				String partitionRefStr = AbstractAllocator.removeAsPathPrefix(osAppNode.getPath("ASPath"));
				PartitionRef partitionRef = BswMDslFactory.eINSTANCE.createPartitionRef();
				partitionRef.setPartitionRef(partitionRefStr);
				m_configModel.setPartitionRef(partitionRef);
			}
		} catch (Exception e) {
			m_pullEvent.addMessage(BswMEditorOperationStatus.BSWM_GENERIC_ARTIFACT_COULD_NOT_BE_ALLOCATED(Constants.BSWM_PARTITION_REF + ":" + m_ctrSelectedBswmConfiguration.getName()));
		}
	}

	/**
	 * Extract references to model artifacts.
	 */
	private void allocateModelReferences() {
		// Separate seen-sets per kind keep each path from being added twice across both conditions
		// and ports.
		Set<String> allocatedModeDeclarationPaths = new HashSet<>();
		Set<String> allocatedCompuMethodPaths = new HashSet<>();

		// Mode conditions are scanned before mode request ports, so their references appear first
		// in the model.
		for (DCtxt modeCondition : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_MODE_CONDITION).getChildren()) {
			allocateModeDeclarationRef(modeCondition.get("BswMConditionValue/BswMModeValueRef"), allocatedModeDeclarationPaths);
			allocateCompuMethodRef(modeCondition.get("BswMConditionValue/BswMCompuMethodRef"), allocatedCompuMethodPaths);
		}

		for (DCtxt port : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_MODE_REQUEST_PORT).getChildren()) {
			allocateModeDeclarationRef(port.get("BswMModeInitValue/BswMSwcModeInitValueRef"), allocatedModeDeclarationPaths);
			allocateCompuMethodRef(port.get("BswMModeInitValue/BswMCompuMethodRef"), allocatedCompuMethodPaths);
		}

	}

	private void allocateModeDeclarationRef(DCtxt ctrModeDeclarationRef, Set<String> allocatedModeDeclarationPaths) {
		if (ctrModeDeclarationRef != null) {
			IEntity entity = DataModelAccess.getReferencedEntity(ctrModeDeclarationRef);
			// Only references that resolve to a mode declaration are used; other targets or
			// unresolved ones add nothing.
			if (entity != null && entity instanceof IModeDeclaration) {
				IModeDeclaration md = (IModeDeclaration) entity;
				// the reference targets the mode declaration group, not the single mode
				String mdgPath = DataModelAccess.getASPath(md.getModeDeclarationGroupOfModeDeclaration());
				// Deduplication is by group path, so two modes of the same group give a single
				// reference.
				if (!allocatedModeDeclarationPaths.contains(mdgPath)) {
					allocatedModeDeclarationPaths.add(mdgPath);
					ModeDeclarationRef ref = BswMDslFactory.eINSTANCE.createModeDeclarationRef();
					ref.setModeDeclarationRef(mdgPath);
					m_configModel.getModelReferences().add(ref);
				}
			}
		}
	}

	private void allocateCompuMethodRef(DCtxt ctrCompuMethodRef, Set<String> allocatedCompuMethodPaths) {
		if (ctrCompuMethodRef != null) {
			// The compu method path is taken from the reference's stored value without resolving
			// the target.
			String compuMethodRefPath = AbstractAllocator.removeAsPathPrefix(ctrCompuMethodRef.ref.getValue());
			if (!allocatedCompuMethodPaths.contains(compuMethodRefPath)) {
				allocatedCompuMethodPaths.add(compuMethodRefPath);
				CompuMethodRef ref = BswMDslFactory.eINSTANCE.createCompuMethodRef();
				ref.setCompuMethodRef(compuMethodRefPath);
				m_configModel.getModelReferences().add(ref);
			}
		}
	}
	
	/** allocate BswMModeRequestPorts
	 */
	private void allocateAllModeRequestPorts() {
		// A null result from the frontend is dropped, so a node it cannot allocate adds nothing;
		// the other port and rule loops below follow the same rule.
		for (DCtxt dcTxt : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_MODE_REQUEST_PORT).getChildren()) {
			ModeRequestPort modeRequestPort = allocationFrontend.allocateModeRequestPort(dcTxt);
			if (modeRequestPort != null) {
				m_configModel.getIdentifiables().add(modeRequestPort);
			}
		}	
	}
	
	private void allocateAllSwitchPorts() {
		for (DCtxt dcTxt : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_SWITCH_PORT).getChildren()) {
			SwitchPort switchPort = allocationFrontend.allocateSwitchPort(dcTxt);
			if (switchPort != null) {
				m_configModel.getIdentifiables().add(switchPort);
			}
		}		
	}
	
	private void allocateAllSendPorts() {
		for (DCtxt dcTxt : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_RTE_MODE_REQUEST_PORT).getChildren()) {
			SendPort sendPort = allocationFrontend.allocateSendPort(dcTxt);
			if (sendPort != null) {
				m_configModel.getIdentifiables().add(sendPort);
			}
		}		
	}
	
	private void allocateAllEventRequestPorts() {
		for (DCtxt dcTxt : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_EVENT_REQUEST_PORT).getChildren()) {
			EventRequestPort eventRequestPort = allocationFrontend.allocateEventRequestPort(dcTxt);
			if (eventRequestPort != null) {
				m_configModel.getIdentifiables().add(eventRequestPort);
			}
		}		
	}

	private void allocateAllRules() {
		for (DCtxt dcTxt : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_RULE).getChildren()) {
			Rule rule = allocationFrontend.allocateRule(dcTxt);
			if (rule != null) {
				m_configModel.getIdentifiables().add(rule);
			}
		}		
	}
	
	private void allocateAllModeConditions() {
		for (DCtxt dcTxt : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_MODE_CONDITION).getChildren()) {
			// The returned condition is not added to the identifiables here.
			allocationFrontend.allocateCondition(dcTxt);
		}
	}
	
	private void allocateAllLogicalExpressions() {
		for (DCtxt dcTxt : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_LOGICAL_EXPRESSION).getChildren()) {
			allocationFrontend.allocateExpression(dcTxt);
		}
	}
	
	private void allocateAllActions() {
		for (DCtxt dcTxt : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_ACTION).getChildren()) {
			allocationFrontend.allocateAction(dcTxt);
		}
	}
	
	private void allocateAllActionLists() {
		for (DCtxt dcTxt : m_ctrSelectedBswmConfiguration.get(Constants.BSWM_ACTION_LIST).getChildren()) {
			allocationFrontend.allocateActionList(dcTxt);
		}
	}
}
