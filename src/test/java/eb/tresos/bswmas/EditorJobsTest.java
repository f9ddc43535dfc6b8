/*
 * Runs each job of the editor against the small two-configuration project, each test in its own
 * Bench that is closed by try-with-resources, which drains pending UI work and disposes the shell.
 * With load set to true the Bench has already pulled the ECU configuration, so editor 0 holds the
 * configuration named Main and editor 1 the one named Aux. A test changes editor text or memento
 * values through the backend, then calls doValidate, doIsRunPossible or doRun. After a run it
 * reads the ECU configuration back through bswm paths, which give null for nodes that are missing.
 */
package eb.tresos.bswmas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.guidedconfig.api.backend.ValidationResult;
import dreisoft.tresos.guidedconfig.api.memento.Memento;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswmas.views.BswMModelContentProvider;
import eb.tresos.bswmas.views.BswMOutlineNode;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.junit.jupiter.api.Test;

/** One test per job of the editor (issue 8), on the small two-configuration project. */
class EditorJobsTest {

	@Test
	void loadPullsBothConfigurationsAndTheGeneralValues() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			String main = b.doc(0).get();
			// Each snippet is only checked with contains, so the test fixes what the pulled text
			// says but not its layout or the order of its blocks.
			for (String text : new String[] { "port Ecu :", "init EcuMode.SLEEP", "eventport Reset", "switchport Sw",
					"sendport Send", "rule Rule_Run initially BSWM_FALSE", "expression LE_Run AND",
					"condition IsRun : Ecu == EcuMode.RUN", "event IsReset", "actions AL_Run",
					"action Act_Send : rteSend sendPort Send" }) {
				assertTrue(main.contains(text), text + " missing in\n" + main);
			}
			assertTrue(b.doc(1).get().contains("item I_Call action Act_Call : userCallout function \"Aux_Run()\""),
					b.doc(1).get());
			// The General values come from the backend's memento, not from the ECU tree, so this
			// checks that the pull copies them there.
			Memento general = b.m_backend.getMemento().getMemento("General");
			assertEquals("VariantPostBuild", general.getString("IMPLEMENTATION_CONFIG_VARIANT"));
			assertTrue(general.getBoolean("COMM_ENABLED"));
			assertEquals(0.01, general.getFloat("MAIN_FUNCTION_PERIOD"));
		}
	}

	@Test
	void typingASyntaxErrorIsReportedAndCorrectingItClearsIt() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			// The active editor is set before the first doValidate, and the test then relies on
			// text edits in editor 0 changing what doValidate returns.
			b.m_backend.setActiveEditor(0);
			assertTrue(b.m_backend.doValidate().isEmpty());
			// "queue one" puts a word where the grammar expects a number, so at least one result
			// is expected; restoring the digit must give an empty list again.
			b.edit(0, "queue 1", "queue one");
			assertFalse(b.m_backend.doValidate().isEmpty());
			b.edit(0, "queue one", "queue 1");
			assertTrue(b.m_backend.doValidate().isEmpty());
		}
	}

	@Test
	void aConfigurationWithoutPartitionAmongSeveralIsReportedUntilItHasOneAgain() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			b.m_backend.setActiveEditor(1);
			String partition = "partition \"/E/Os/App1\"";
			// The offset is kept so that the same text can be inserted back at the same place;
			// unlike Bench.edit, a missing snippet here is not reported together with the document
			// text.
			int at = b.doc(1).get().indexOf(partition);
			b.doc(1).replace(at, partition.length(), "");
			List<ValidationResult> errors = b.m_backend.doValidate();
			assertEquals(1, errors.size());
			assertTrue(errors.get(0).getStatus().getMessage(false).contains("BswMPartitionRef"));
			// A length of 0 makes replace insert, which restores the original text exactly.
			b.doc(1).replace(at, 0, partition);
			assertTrue(b.m_backend.doValidate().isEmpty());
		}
	}

	@Test
	void runWritesTheEditedTextIntoTheEcuConfiguration() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			// The port is renamed both where it is declared and where condition IsReq uses it, so
			// the reference still resolves when the run happens.
			b.edit(0, "port Req :", "port Request :");
			b.edit(0, "IsReq : Req ==", "IsReq : Request ==");
			b.edit(0, "rule Rule_Reset", "rule Rule_Clear");
			// Replacing at getLength() with length 0 appends the new rule at the end of the
			// document.
			b.doc(0).replace(b.doc(0).getLength(), 0, "rule Rule_New {\n\tif expression LE_New (condition IsSleep : "
					+ "Ecu == EcuMode.SLEEP)\n\ttrue actions AL_New {\n\t\titem I_New action Act_New : rteSwitch "
					+ "switchPort Sw mode \"/M/EcuMode/SLEEP\"\n\t}\n\tfalse actions {\n\t\titem I_Off action Act_Off : "
					+ "rteSwitch switchPort Sw mode \"/M/EcuMode/RUN\"\n\t}\n}\n");
			b.m_backend.getMemento().getMemento("General").setBoolean("NVM_ENABLED", true);
			assertTrue(b.m_backend.doIsRunPossible());
			b.m_backend.doRun();

			String arb = "BswMConfig/Main/BswMArbitration/";
			// The old name must be gone, so a rename replaces the container instead of adding a
			// second one next to it.
			assertNull(b.bswm(arb + "BswMModeRequestPort/Req"));
			assertEquals("1", b.bswm(arb + "BswMModeRequestPort/Request/BswMModeRequestSource/BswMModeRequesterId")
					.var.getString());
			assertEquals("ASPath:/E/BswM/Main/BswMArbitration/Request",
					b.bswm(arb + "BswMModeCondition/IsReq/BswMConditionMode").ref.getValue());
			assertNull(b.bswm(arb + "BswMRule/Rule_Reset"));
			assertNotNull(b.bswm(arb + "BswMRule/Rule_Clear"));
			assertEquals("ASPath:/E/BswM/Main/BswMArbitration/LE_New",
					b.bswm(arb + "BswMRule/Rule_New/BswMRuleExpressionRef").ref.getValue());
			// The false branch has no name in the text, so the run gives its action list a
			// generated name built from the rule name, "FalseActionList" and an index, and places
			// it under BswMModeControl.
			assertEquals("ASPath:/E/BswM/Main/BswMModeControl/BswMActionList_Rule_New_FalseActionList_0",
					b.bswm(arb + "BswMRule/Rule_New/BswMRuleFalseActionList").ref.getValue());
			assertEquals("ASPath:/E/BswM/Main/BswMModeControl/Sw", b.bswm(
					"BswMConfig/Main/BswMModeControl/BswMAction/Act_New/BswMAvailableActions/BswMRteSwitchPortRef")
					.ref.getValue());
			// The NVM flag was set only in the memento, so this proves that the run writes General
			// values into BswMGeneral.
			assertTrue(b.bswm("BswMGeneral/BswMNvMEnabled").var.getBool());
			assertEquals("VariantPostBuild", b.bswm("IMPLEMENTATION_CONFIG_VARIANT").var.getString());
			// After the run this value is 3, whereas the General page of the freshly loaded
			// project shows 1.
			assertEquals("3", b.bswm("BswMGeneral/BswMMaxNumRules").var.getString());
		}
	}

	@Test
	void removedConfigurationIsDeletedOnRun() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			// Removing configuration 1 takes the configuration named Aux away; it is deleted only
			// when doRun runs, while Main must stay as it is.
			b.m_backend.removeConfiguration(1);
			b.m_backend.doRun();
			assertNull(b.bswm("BswMConfig/Aux"));
			assertNotNull(b.bswm("BswMConfig/Main/BswMArbitration/BswMRule/Rule_Run"));

			// A configuration named Aux can be added again after the run, so the removed name
			// counts as free.
			b.m_backend.addConfiguration(b.newEditor("Aux"));
			assertTrue(b.m_backend.getBswMConfigNames().contains("Aux"));
		}
	}

	@Test
	void outlineShowsPortsUnderTheRuleAndRulesUnderThePort() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			BswMConfigModel model = b.m_editors.get(0).getConfigModel();
			BswMModelContentProvider provider = new BswMModelContentProvider();
			// A rule node lists the ports that the rule uses as its children, and a port node
			// lists the rules that use it; names() makes these comparisons ignore order.
			BswMOutlineNode rule = node(provider.getElements(model), "Rule_Run");
			assertEquals(Set.of("Ecu", "Req", "Sw", "Send"), names(provider.getChildren(rule)));
			assertEquals(Set.of("Rule_Run"), names(provider.getChildren(node(provider.getElements(model), "Ecu"))));
			assertEquals(Set.of("Rule_Reset"), names(provider.getChildren(node(provider.getElements(model), "Reset"))));
		}
	}

	@Test
	void collapseAllHidesTheBlocksAndExpandAllShowsThem() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			ProjectionViewer viewer = b.m_editors.get(0).getViewer();
			// The model lines are taken from document offsets before collapsing, because they stay
			// valid while the widget hides lines.
			int item = b.doc(0).getLineOfOffset(b.doc(0).get().indexOf("item I_Send"));
			int rule = b.doc(0).getLineOfOffset(b.doc(0).get().indexOf("rule Rule_Run"));
			viewer.doOperation(ProjectionViewer.COLLAPSE_ALL);
			// JFace gives -1 for a model line that is not visible in the widget, so the item
			// inside the rule block is hidden while the rule's own line still shows.
			assertEquals(-1, viewer.modelLine2WidgetLine(item));
			assertTrue(viewer.modelLine2WidgetLine(rule) >= 0);
			viewer.doOperation(ProjectionViewer.EXPAND_ALL);
			// After EXPAND_ALL no line is folded, so the widget shows as many lines as the
			// document has.
			assertEquals(b.doc(0).getNumberOfLines(), viewer.getTextWidget().getLineCount());
		}
	}

	@Test
	void runIsRefusedForAnUnnamedIdentifiableAndForADuplicateName() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			// "port :" leaves the port without a name, which must block the run; after the name is
			// restored the run is allowed again.
			b.edit(1, "port Dcm :", "port :");
			assertFalse(b.m_backend.doIsRunPossible());
			b.edit(1, "port :", "port Dcm :");
			assertTrue(b.m_backend.doIsRunPossible());
			// Naming a rule Dcm collides with the port Dcm, so duplicate names are refused even
			// when the two elements are of different kinds.
			b.edit(1, "rule Rule_Aux", "rule Dcm");
			assertFalse(b.m_backend.doIsRunPossible());
		}
	}

	/**
	 * A linear search over the top-level outline elements that returns the first one with the
	 * name; every element is cast to BswMOutlineNode, and a missing name fails with that name.
	 */
	private static BswMOutlineNode node(Object[] nodes, String name) {
		for (Object node : nodes) {
			if (name.equals(((BswMOutlineNode) node).getObject().getName())) {
				return (BswMOutlineNode) node;
			}
		}
		throw new AssertionError(name);
	}

	private static Set<String> names(Object[] nodes) {
		// A TreeSet sorts the names and drops duplicates, so comparing it with Set.of ignores
		// order.
		Set<String> names = new TreeSet<>();
		for (Object node : nodes) {
			names.add(((BswMOutlineNode) node).getObject().getName());
		}
		return names;
	}
}
