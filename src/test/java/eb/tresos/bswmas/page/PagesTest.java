/*
 * Tests the two jobs that start from a page: the page that adds a configuration through a name
 * dialog, and the General page that the multi-page editor shows first. Each test builds its page
 * on a loaded Bench, gives it the Bench's backend, and reads the resulting validator answers or
 * SWT controls.
 */
package eb.tresos.bswmas.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.guidedconfig.api.gui.page.AbstractPage;

import eb.tresos.bswmas.Bench;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The jobs whose entry is a page: adding a configuration (name dialog) and the General page. */
class PagesTest {

	@Test
	void addedConfigurationIsCreatedOnRunAndItsNameMustBeNewAndNotEmpty() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			BswMConfigPage page = new BswMConfigPage();
			page.init(b.m_backend);
			// Following JFace's IInputValidator, null means a name is accepted and any message
			// means it is refused; an empty name and the existing Aux are refused.
			IInputValidator names = page.new ConfigNameValidator();
			assertNotNull(names.isValid(""));
			assertNotNull(names.isValid("Aux"));
			assertNull(names.isValid("Extra"));

			b.m_backend.addConfiguration(b.newEditor("Extra"));
			// indexOf("") is 0, so this inserts the port at the start of the new, empty document.
			b.edit(2, "", "port Tick : timer deferred\n");
			b.m_backend.doRun();
			assertNotNull(b.bswm("BswMConfig/Extra/BswMArbitration/BswMModeRequestPort/Tick"));

			// Extra is at index 2, after Main and Aux.
			b.m_backend.removeConfiguration(2);
			b.m_backend.doRun();
			assertNull(b.bswm("BswMConfig/Extra"));
		}
	}

	@Test
	void generalPageShowsTheMementoValuesWithTooltips() throws Exception {
		try (Bench b = new Bench(Bench.SMALL, true)) {
			BswMEditorMultiPage editor = new BswMEditorMultiPage();
			editor.init(b.m_backend);
			AbstractPage general = editor.doGetFirstPage();
			general.init(b.m_backend);
			general.createControls(b.m_shell);

			// The first Combo and the first Text found in depth-first order are taken to be the
			// variant and max-rules fields; the tooltip is expected on both the field and its
			// label.
			Combo variant = controls(b.m_shell, Combo.class).get(0);
			assertEquals("VariantPostBuild", variant.getText());
			assertTooltip("Determines if the BswM directly", variant.getToolTipText());
			Text maxRules = controls(b.m_shell, Text.class).get(0);
			assertEquals("1", maxRules.getText());
			assertTooltip("The maximum number of BswM rules", maxRules.getToolTipText());
			Label label = controls(b.m_shell, Label.class).stream().filter(l -> l.getText().equals("Max Number Rules"))
					.findFirst().get();
			assertTooltip("The maximum number of BswM rules", label.getToolTipText());
		}
	}

	private static void assertTooltip(String start, String tooltip) {
		assertTrue(tooltip != null && tooltip.startsWith(start), tooltip);
	}

	/**
	 * The search is depth-first in child order, and a Composite that itself matches the type is
	 * not searched further.
	 */
	private static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof Composite) {
				found.addAll(controls((Composite) child, type));
			}
		}
		return found;
	}
}
