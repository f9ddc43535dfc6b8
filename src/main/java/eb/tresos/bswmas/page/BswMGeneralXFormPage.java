/*
 * Attaches tooltip text to the widgets of a guided-configuration form page. A static map, built
 * once when the class is initialized, holds tooltip strings under two kinds of key: widget ids,
 * and the visible captions of labels. As the page adapts each widget, doAdaptWidget picks the key
 * by widget kind, using label text for an SWTLabel and the widget id for anything else. It sets
 * the tooltip only when the map holds an entry for that key, and does nothing to widgets with no
 * match.
 */
package eb.tresos.bswmas.page;

import dreisoft.tresos.guidedconfig.api.gui.form.ISWTWidget;
import dreisoft.tresos.guidedconfig.api.gui.form.SWTLabel;
import dreisoft.tresos.guidedconfig.api.gui.form.internal.ISWTWidgetElement;
import dreisoft.tresos.guidedconfig.api.gui.xform.XFormPage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Add tooltips
 * </p>
 */
public class BswMGeneralXFormPage extends XFormPage {
	/**
	 * One table is shared by every instance of the page and filled during class initialization.
	 * doAdaptWidget only reads from it, so all pages see the same fixed set of tooltips.
	 */
	private static Map<String, String> toolTipLookup = createToolTipLookup();
	/**
	 * Builds the table from two key sets. The first block is keyed by widget id and is matched
	 * against getWidgetId() for non-label widgets. The block after the label-keys comment is keyed
	 * by exact caption text and is matched against SWTLabel.getText(). HashMap compares keys with
	 * String.equals, so case, spacing and punctuation must match exactly. For example, "CanSM
	 * Enabled" finds an entry, but a label reading "CanSm Enabled" would get no tooltip.
	 */
	private static Map<String, String> createToolTipLookup() {
		Map<String, String> result = new HashMap<String, String>();

		// Group ids are looked up like any other widget id. A group gets this text only if its
		// widget is an ISWTWidgetElement and not an SWTLabel.
		result.put("GROUP_GENERAL_PARAMETERS",                                 "The general BswM configuration parameters");
		// The same sentence is stored again under the caption "Implementation Configuration
		// Variant", so the combo and its label show identical tooltips. Editing only one of the
		// two entries makes them disagree.
		result.put("Combo_General_ImplementationConfigVariant",                "Determines if the BswM directly accesses its configuration (VariantPreCompile) or via a pointer to a post-build data structure (VariantPostBuild)");
		result.put("Text_General_MaxNumRules",                                 "The maximum number of BswM rules that can be configured. When VariantPostBuild is selected, addition rules can be added after generation.");
		result.put("Text_General_MaxNumActionLists",                           "The maximum number of BswM action lists that can be configured. When VariantPostBuild is selected, addition action lists can be added after generation.");
		result.put("CheckBox_General_RelocatablePbcfgEnable",                  "Determines if the BswM's post-build configuration is relocatable.");
		result.put("CheckBox_General_BinaryGenerationVerified",                "Enable the verification of the BswM configuration for binary generation.");
		result.put("CheckBox_General_VersionInfoApiEnabled",                   "Enable the inclusion of the Version Info API functions within the BswM");
		result.put("CheckBox_General_DetEnabled",                              "Enable the use of the Det error logging");

		result.put("GROUP_BSW_INTERFACE",                                      "The configuration parameters for configuring the BswM interfaces to other basic software modules");
		result.put("CheckBox_General_CanSmEnabled",                            "Enable the inclusion of the CanSm API within the BswM");
		result.put("CheckBox_General_ComMEnabled",                             "Enable the inclusion of the ComM API within the BswM");
		result.put("CheckBox_General_DcmEnabled",                              "Enable the inclusion of the Dcm API within the BswM");
		result.put("CheckBox_General_EthIfEnabled",                            "Enable the inclusion of the EthIf API within the BswM");
		result.put("CheckBox_General_EthSmEnabled",                            "Enable the inclusion of the EthSm API within the BswM");
		result.put("CheckBox_General_EcuMEnabled",                             "Enable the inclusion of the EcuM API within the BswM");
		result.put("CheckBox_General_FrSmEnabled",                             "Enable the inclusion of the FrSm API within the BswM");
		result.put("CheckBox_General_LinSmEnabled",                            "Enable the inclusion of the LinSm API within the BswM");
		result.put("CheckBox_General_LinTPEnabled",                            "Enable the inclusion of the LinTP API within the BswM");
		// This id has no caption counterpart in the label block, so only the checkbox itself gets
		// the NM tooltip, not its label.
		result.put("CheckBox_General_NMEnabled",                               "Enable the inclusion of the NM API within the BswM");
		result.put("CheckBox_General_NvMEnabled",                              "Enable the inclusion of the NvM API within the BswM");
		result.put("CheckBox_General_SdEnabled",                               "Enable the inclusion of the Sd API within the BswM");
		result.put("CheckBox_General_WdgMEnabled",                             "Enable the inclusion of the WdgM API within the BswM");
		result.put("CheckBox_General_GenericRequestEnabled",                   "Enable the inclusion of the BswM Generic Request API within the BswM");

		// This group's id entries cover the Rte and SchM switches as well as the defensive
		// programming and assertion switches below.
		result.put("GROUP_RTE_INTERFACE",                                      "The configuration parameters for the Rte interface");
		result.put("CheckBox_General_RteEnabled",                              "Enable the generation and inclusion of the BswM's Rte interface");
		result.put("CheckBox_General_SchMEnabled",                             "Enable the generation and inclusion of the BswM's Basic Software Scheduler (SchM) interface");
		// Defensive programming and each of the five assertion kinds have an id entry here and a
		// caption entry further down. Both copies need the same wording.
		result.put("CheckBox_General_EnableDefensiveProgramming",              "Enables or disables the defensive programming feature for the module BswM.");
		result.put("CheckBox_General_EnablePreconditionAssertions",            "Enables handling of precondition assertion checks reported from the module BswM.");
		result.put("CheckBox_General_EnablePostConditionAssertions",           "Enables handling of postcondition assertion checks reported from the module BswM");
		result.put("CheckBox_General_EnableUnreachableCodeAssertions",         "Enables handling of unreachable code assertion checks reported from the module BswM");
		result.put("CheckBox_General_EnableStaticAssertions",                  "Enables handling of static assertion checks reported from the module BswM");
		result.put("CheckBox_General_EnableInvariantAssertions",               "Enables handling of invariant assertion checks reported from functions of the module BswM.");
		
        // And for label keys
		result.put("Implementation Configuration Variant",                     "Determines if the BswM directly accesses its configuration (VariantPreCompile) or via a pointer to a post-build data structure (VariantPostBuild)");
		result.put("BswM Generic Request Enabled",                             "Enable the inclusion of the BswM Generic Request API within the BswM");
		// This caption has no id entry above, so the main function period's tooltip appears only
		// on its label.
		result.put("BswM Mainfunction Period",                                 "The BswM main function period in seconds");
		result.put("CanSM Enabled",                                            "Enable the inclusion of the CanSm API within the BswM");
		result.put("ComM Enabled",                                             "Enable the inclusion of the ComM API within the BswM");
		result.put("Dcm Enabled",                                              "Enable the inclusion of the Dcm API within the BswM");
		// The legacy Dcm switch also exists only as a caption key, so only its label shows this
		// text.
		result.put("Legacy Dcm Enabled",                                       "Enable the inclusion of the legacy Dcm API within the BswM");
		result.put("Developmental Error Detection Enabled",                    "Enable the use of the Det error logging");
		result.put("EcuM Enabled",                                             "Enable the inclusion of the EcuM API within the BswM");
		result.put("EthIf Enabled",                                            "Enable the inclusion of the EthIf API within the BswM");
		result.put("EthSM Enabled",                                            "Enable the inclusion of the EthSm API within the BswM");
		result.put("FrSM Enabled",                                             "Enable the inclusion of the FrSm API within the BswM");
		result.put("LinSM Enabled",                                            "Enable the inclusion of the LinSm API within the BswM");
		result.put("LinTP Enabled",                                            "Enable the inclusion of the LinTP API within the BswM");
		result.put("NvM Enabled",                                              "Enable the inclusion of the NvM API within the BswM");
		result.put("Rte Enabled",                                              "Enable the generation and inclusion of the BswM's Rte interface");
		result.put("SD Enabled",                                               "Enable the inclusion of the Sd API within the BswM");
		result.put("SchM Enabled",                                             "Enable the generation and inclusion of the BswM's Basic Software Scheduler (SchM) interface");
		result.put("Version Info Api Enabled",                                 "Enable the inclusion of the Version Info API functions within the BswM");
		result.put("WdgM Enabled",                                             "Enable the inclusion of the WdgM API within the BswM");
		result.put("Max Number Rules",                                         "The maximum number of BswM rules that can be configured. When VariantPostBuild is selected, addition rules can be added after generation.");
		result.put("Max Number Action Lists",                                  "The maximum number of BswM action lists that can be configured. When VariantPostBuild is selected, addition action lists can be added after generation.");
		result.put("Enable Relocatable Post-build Configuration",              "Determines if the BswM's post-build configuration is relocatable.");
		result.put("Enable Verification of Binary Generation Constraints",     "Enable the verification of the BswM configuration for binary generation.");
		result.put("Enable Defensive Programming",                             "Enables or disables the defensive programming feature for the module BswM.");
		result.put("Enable Precondition Assertions",                           "Enables handling of precondition assertion checks reported from the module BswM.");
		result.put("Enable Postcondition Assertions",                          "Enables handling of postcondition assertion checks reported from the module BswM");
		result.put("Enable Unreachable Code Assertions",                       "Enables handling of unreachable code assertion checks reported from the module BswM"); 
		result.put("Enable Static Assertions",                                 "Enables handling of static assertion checks reported from the module BswM");
		result.put("Enable Invariant Assertions",                              "Enables handling of invariant assertion checks reported from functions of the module BswM.");
		
		// Every put uses a distinct key, so no entry overwrites another. A repeated key would
		// silently replace the earlier text.
		return result;
	}

	/**
	 * Adds nothing beyond passing the page description file to XFormPage.
	 */
	public BswMGeneralXFormPage(File pageDescription) {
		super(pageDescription);
	}

	/**
	 * Widgets that are not ISWTWidgetElement cannot take a tooltip here, so they are skipped. For
	 * example, a label showing "Dcm Enabled" and a checkbox with id "CheckBox_General_DcmEnabled"
	 * both receive "Enable the inclusion of the Dcm API within the BswM", one by caption and one
	 * by id.
	 */
	@Override
	protected void doAdaptWidget(ISWTWidget widget) {
		if (widget instanceof ISWTWidgetElement) {
			String text = null;

		    // The label check must come before the id lookup, so a label is only ever found by its
		    // caption, never by its widget id.
		    if(widget instanceof SWTLabel) {
		        SWTLabel label = (SWTLabel) widget;
		        // If the caption is not a key, or getText() returns null, HashMap.get returns
		        // null, because no null key is stored. The label then gets no tooltip.
		        text = toolTipLookup.get(label.getText());
		    }
		    else {
		        String id = widget.getWidgetId();
		        text = toolTipLookup.get(id);
		    }
			// Only a found entry is applied. Unmatched widgets keep whatever tooltip state they
			// already had.
			if (text != null) {
				// The cast cannot fail, because the outer instanceof check already confirmed the
				// type.
				ISWTWidgetElement element = (ISWTWidgetElement) widget;
				element.setToolTipText(text);
			}
		}
	}

}
