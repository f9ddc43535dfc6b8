package eb.tresos.bswmas.pushservice.operations;

/**
 * Each constant is one BswM general parameter. name() is its key inside the General memento, and
 * the relative path locates its value in the BswM context. Renaming a constant changes its memento
 * key, so values already stored under the old name are no longer read.
 */
public enum GeneralMementoParams {

	/* Contr variants */
	IMPLEMENTATION_CONFIG_VARIANT("IMPLEMENTATION_CONFIG_VARIANT"), // Utr instance name
	
	// @formatter:off
	/* General parameters / Contr value name - Utr relative path */
	MAX_NUM_RULES                               ("BswMGeneral/BswMMaxNumRules"),
	MAX_NUM_ACTION_LISTS                        ("BswMGeneral/BswMMaxNumActionLists"),
	RELOCATABLE_PBCFG_ENABLE                    ("BswMGeneral/BswMRelocatablePbcfgEnable"),
	BINARY_GENERATION_VERIFIED                  ("BswMGeneral/BswMBinaryGenerationVerified"),
	
	/* Modules enablement / Contr value name - Utr relative path */
	CANSM_ENABLED                               ("BswMGeneral/BswMCanSMEnabled"),
	COMM_ENABLED                                ("BswMGeneral/BswMComMEnabled"),
	DCM_ENABLED                                 ("BswMGeneral/BswMDcmEnabled"),
	LEGACY_DCM_ENABLED                          ("BswMGeneral/BswMLegacyDcmEnabled"),
	ECUM_ENABLED                                ("BswMGeneral/BswMEcuMEnabled"),
    ETHIF_ENABLED                               ("BswMGeneral/BswMEthIfEnabled"),
    ETHSM_ENABLED                               ("BswMGeneral/BswMEthSMEnabled"),
    FRSM_ENABLED                                ("BswMGeneral/BswMFrSMEnabled"),
    LINSM_ENABLED                               ("BswMGeneral/BswMLinSMEnabled"),
    LINTP_ENABLED                               ("BswMGeneral/BswMLinTPEnabled"),
	NM_ENABLED                                  ("BswMGeneral/BswMNmEnabled"),
	NVM_ENABLED                                 ("BswMGeneral/BswMNvMEnabled"),
	SD_ENABLED                                  ("BswMGeneral/BswMSdEnabled"),
	WDGM_ENABLED                                ("BswMGeneral/BswMWdgMEnabled"),
	GENERIC_REQUEST_ENABLED                     ("BswMGeneral/BswMGenericRequestEnabled"),
	/**
	 * This constant maps to BswMRteUsage, not to a parameter ending in Enabled.
	 */
	RTE_ENABLED                                 ("BswMGeneral/BswMRteUsage"),
	
	/* API parameters */
	MAIN_FUNCTION_PERIOD                        ("BswMGeneral/BswMMainFunctionPeriod"),
	VERSION_INFO_API_ENABLED                    ("BswMGeneral/BswMVersionInfoApi"),
	DET_ENABLED                                 ("BswMGeneral/BswMDevErrorDetect"),

	/* Defensive programming */
	ENABLE_DEFENSIVE_PROGRAMMING                ("BswMDefensiveProgramming/BswMDefProgEnabled"),
	ENABLE_PRECONDITION_ASSERTIONS              ("BswMDefensiveProgramming/BswMPrecondAssertEnabled"),
	ENABLE_POSTCONDITION_ASSERTIONS             ("BswMDefensiveProgramming/BswMPostcondAssertEnabled"),
	ENABLE_UNREACHABLE_CODE_ASSERTIONS          ("BswMDefensiveProgramming/BswMUnreachAssertEnabled"),
	ENABLE_STATIC_ASSERTIONS                    ("BswMDefensiveProgramming/BswMStaticAssertEnabled"),
	ENABLE_INVARIANT_ASSERTIONS                 ("BswMDefensiveProgramming/BswMInvariantAssertEnabled");
	// @formatter:on

	private final String relativePath;

	private GeneralMementoParams(String relPath) {
		this.relativePath = relPath;
	}

	/**
	 * Returns the relative path of the configuration parameter either in DCtxt or in the parent Memento. <br>
	 * If the getRelativePath is called on context, the hierarchy is separated by '/' e.g. <code>"BswMGeneral/BswMMaxNumRules"</code> <br>
	 * In case the Memento is used, the same prefix can be used (the root Memento should correspond to the BswM implementation variant)
	 *
	 * @return the relativePath
	 */
	public String getRelativePath() {
		return this.relativePath;
	}
}
