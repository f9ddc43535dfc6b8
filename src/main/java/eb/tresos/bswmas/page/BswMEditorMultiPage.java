/*
 * A multi-page editor with a general XForm page followed by the configuration page, in that fixed
 * order. Navigation uses the current page's position in the pages list. If the general page cannot
 * be loaded, the exception is printed and only the configuration page remains.
 */
package eb.tresos.bswmas.page;

import dreisoft.tresos.guidedconfig.api.backend.AbstractBackend;
import dreisoft.tresos.guidedconfig.api.gui.page.AbstractMultiPage;
import dreisoft.tresos.guidedconfig.api.gui.page.AbstractPage;

import java.util.ArrayList;

public class BswMEditorMultiPage extends AbstractMultiPage {

    private static final String EDITOR_ID = "BswMAsEditor";

    private ArrayList<AbstractPage> pages = new ArrayList<AbstractPage>();

    private BswMConfigPage m_editorPage;

    private BswMGeneralXFormPage m_generalPage;

    @Override
    public String doGetId() {
        return EDITOR_ID;
    }

    @Override
    public String doGetTitle() {
        return "BswM Editor";
    }

    @Override
    public String doGetDescription() {
        return "BswM Editor";
    }

    @Override
    public void doInit(final AbstractBackend backend) {
        super.doInit(backend);

        // Failure to build the general page is printed and skipped, so the editor still opens with
        // the configuration page alone.
        try {
            this.m_generalPage = new BswMGeneralXFormPage(this.getResourceFile("pages\\BswMGeneral.xml"));
            this.pages.add(this.m_generalPage);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        this.m_editorPage = new BswMConfigPage();
        this.pages.add(this.m_editorPage);
    }

    @Override
    public AbstractPage doGetFirstPage() {
        // Returns the general page when it loaded, otherwise the configuration page.
        return this.pages.iterator().next();
    }

    @Override
    public AbstractPage doGetNextPage() {
        // E.g. with both pages present, the configuration page has index 1 and size is 2, so there
        // is no next page and null is returned.
        final int currentIndex = this.pages.indexOf(this.getCurrentPage());
        if (currentIndex + 1 < this.pages.size()) {
            return this.pages.get(currentIndex + 1);
        }
        return null;
    }

    @Override
    public boolean doHasNextPage() {
        final int currentIndex = this.pages.indexOf(this.getCurrentPage());
        // Same check as doGetNextPage, so a true result always matches a non-null next page.
        return currentIndex + 1 < this.pages.size();
    }
}
