/*
 * Checks the rules the jobs depend on: that a push followed by a pull gives back the same models,
 * that a pull warns about actions it cannot show and leaves them out, that a run deletes items
 * nothing references any more, and that a failed push is rolled back. The round-trip test uses two
 * Benches one after the other. The second one passes no project file, so it pulls from the ECU
 * configuration that the first one's run left in the shared ECUConfigContext. The other tests
 * build one Bench on the small project.
 */
package eb.tresos.bswmas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.guidedconfig.api.pushservice.PushService;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.bswm.bswMDsl.BswMConfigModel;
import eb.tresos.bswm.bswMDsl.IdentifiableElement;
import eb.tresos.bswmas.backend.EditorWidgetWrapperForBackend;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.model.mapper.ConfigItemMapper;
import eb.tresos.bswmas.pushservice.events.BswMPullEvent;

import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.xtext.resource.SaveOptions;
import org.eclipse.xtext.resource.XtextResource;
import org.junit.jupiter.api.Test;

/** The rules and error paths the jobs rest on. */
class RulesTest {

	/** Every port source, action kind, condition kind and value kind of the sample, written into new configurations. */
	@Test
	void pushThenPullGivesTheSameModels() throws Exception {
		String[] texts;
		try (Bench b = new Bench(Bench.SAMPLE, true)) {
			// The array is sized before any copy is added, so texts.length stays the number of
			// original configurations.
			texts = new String[b.m_editors.size()];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = b.doc(i).get();
				// Each copy is appended after all the originals, so with n originals the copy of
				// configuration i ends up at index n + i; with 3 configurations, for example, the
				// copy of 0 is editor 3.
				b.m_backend.addConfiguration(b.newEditor(b.m_editors.get(i).getConfigName() + "Copy"));
				b.doc(texts.length + i).set(texts[i]);
			}
			assertTrue(b.m_backend.doIsRunPossible());
			b.m_backend.doRun();
		}
		// Passing null keeps the ECU configuration written by the first Bench, which must now hold
		// twice as many configurations.
		try (Bench b = new Bench(null, true)) {
			assertEquals(2 * texts.length, b.m_editors.size());
			for (int i = 0; i < texts.length; i++) {
				assertEquals(texts[i], b.doc(i).get());
				// The copies were created from scratch, so they are compared with byName on both
				// sides rather than as raw text.
				assertEquals(byName(b.m_editors.get(i)), byName(b.m_editors.get(texts.length + i)));
			}
		}
	}

	@Test
	void anUnsupportedActionGivesAWarningAndIsLeftOut() throws Exception {
		// Load is false, so the ECU tree can be changed before any pull; the pull is then driven
		// directly through a BswMPullEvent, which goes to the PullConfigOperation that Bench
		// registers.
		try (Bench b = new Bench(Bench.SMALL, false)) {
			String action = "BswMConfig/Aux/BswMModeControl/BswMAction/Act_Call/BswMAvailableActions";
			b.bswm(action).chc.setSelection("BswMTriggerSlaveRTEStop");
			BswMPullEvent pull = new BswMPullEvent();
			pull.setBswMEcuModel(new BswMEcuModel(b.bswm("")));
			pull.setMemento(b.m_backend.getMemento());
			pull.setAutosarRoot(b.m_backend.getAutosarRoot());
			pull.setConfigItemMapper(new ConfigItemMapper());
			PushService.getInstance().callSync(pull, true);
			List<APIOperationStatus> messages = pull.getMessages();
			// There must be at least one message, and every message must be a warning that names
			// Act_Call.
			assertFalse(messages.isEmpty());
			for (APIOperationStatus message : messages) {
				assertTrue(message.isWarning() && message.getMessage(true).contains("Act_Call"), message.getMessage(true));
			}

			// The pull into the editors leaves out the unsupported action but keeps the rest of
			// Aux, such as condition IsExt.
			b.m_backend.doShowPage(null);
			String aux = b.doc(1).get();
			assertFalse(aux.contains("Act_Call"), aux);
			assertTrue(aux.contains("condition IsExt"), aux);
			b.edit(1, "\"EXT\"", "\"EXT2\"");
			b.m_backend.doRun();
			// After an edit and a run, the unsupported action keeps its selection in the tree and
			// the rule still points at AL_Aux; the EXT2 value proves that the run did write.
			assertEquals("BswMTriggerSlaveRTEStop", b.bswm(action).getName());
			assertEquals("ASPath:/E/BswM/Aux/BswMModeControl/AL_Aux",
					b.bswm("BswMConfig/Aux/BswMArbitration/BswMRule/Rule_Aux/BswMRuleTrueActionList").ref.getValue());
			assertEquals("EXT2", b.bswm("BswMConfig/Aux/BswMArbitration/BswMModeCondition/IsExt/BswMConditionValue/"
					+ "BswMBswRequestedMode").var.getString());
		}
	}

	@Test
	void itemsNoLongerReferencedAreDeletedOnRun() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			// The comma and line break before the condition are removed too, so the expression
			// stays well-formed.
			b.edit(0, ",\n\t\tcondition IsReq : Req == \"1\"", "");
			b.edit(0, "\t\titem I_Send action Act_Send : rteSend sendPort Send mode \"/M/EcuMode/RUN\"\n", "");
			b.m_backend.doRun();
			String arb = "BswMConfig/Main/BswMArbitration/", ctl = "BswMConfig/Main/BswMModeControl/";
			// The condition, the action used only by I_Send and the list item itself are deleted,
			// while ports Req and Send stay because they are still declared in the text.
			assertNull(b.bswm(arb + "BswMModeCondition/IsReq"));
			assertNull(b.bswm(ctl + "BswMAction/Act_Send"));
			assertNull(b.bswm(ctl + "BswMActionList/AL_Run/BswMActionListItem/I_Send"));
			assertNotNull(b.bswm(arb + "BswMModeCondition/IsRun"));
			assertNotNull(b.bswm(ctl + "BswMActionList/AL_Run/BswMActionListItem/I_Switch"));
			assertNotNull(b.bswm(arb + "BswMModeRequestPort/Req"));
			assertNotNull(b.bswm(ctl + "BswMRteModeRequestPort/Send"));
		}
	}

	@Test
	void aPushWhoseOperationThrowsIsRolledBack() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			// The saved host output is used as the measure of the whole ECU configuration.
			String before = b.saved();
			b.m_backend.addConfiguration(b.newEditor("Extra"));
			b.edit(0, "rule Rule_Run", "rule Rule_Go");
			b.edit(1, "port Dcm :", "port Session :");
			// "fast" is not a number, so the push is expected to fail; the saved output must then
			// equal the earlier one, which means the new configuration and both renames were
			// rolled back too.
			b.m_backend.getMemento().getMemento("General").setString("MAIN_FUNCTION_PERIOD", "fast");
			b.m_backend.doRun();
			assertEquals(before, b.saved());

			// The backend still holds the pending changes, so after the period is corrected a
			// second run creates Extra.
			b.m_backend.getMemento().getMemento("General").setString("MAIN_FUNCTION_PERIOD", "0.01");
			b.m_backend.doRun();
			assertNotNull(b.bswm("BswMConfig/Extra"));
		}
	}

	/** The model's text with the identifiables ordered by name (a new configuration gets them in creation order). */
	private static String byName(EditorWidgetWrapperForBackend editor) {
		BswMConfigModel model = editor.getConfigModel();
		// The sort changes the editor's model in place, and an identifiable without a name would
		// make the comparator throw; serializing with format() removes differences in layout.
		ECollections.sort(model.getIdentifiables(), Comparator.comparing(IdentifiableElement::getName));
		return ((XtextResource) model.eResource()).getSerializer().serialize(model,
				SaveOptions.newBuilder().format().getOptions());
	}
}
