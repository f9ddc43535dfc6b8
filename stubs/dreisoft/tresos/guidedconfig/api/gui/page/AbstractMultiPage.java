// Stand-in for the EB tresos Studio API (guided config): an editor made of pages the host walks through
// (doGetFirstPage, then doGetNextPage while doHasNextPage); the host sets the page it shows as current.
package dreisoft.tresos.guidedconfig.api.gui.page;

public abstract class AbstractMultiPage extends AbstractPage {
	private AbstractPage m_currentPage;

	public abstract AbstractPage doGetFirstPage();

	public abstract AbstractPage doGetNextPage();

	public abstract boolean doHasNextPage();

	public AbstractPage getCurrentPage() {
		return m_currentPage;
	}

	public void setCurrentPage(AbstractPage page) {
		m_currentPage = page;
	}
}
