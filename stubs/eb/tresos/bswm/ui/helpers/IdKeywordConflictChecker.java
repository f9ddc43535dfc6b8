// Replacement of the BswM DSL plug-in: tells whether an identifier clashes with a keyword of the grammar.
package eb.tresos.bswm.ui.helpers;

import java.util.Set;

import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.IGrammarAccess;

import eb.tresos.bswm.ui.internal.BswMDslActivator;

public enum IdKeywordConflictChecker {
	INSTANCE;

	private Set<String> m_keywords;

	public boolean isKeywordConflict(String id) {
		if (m_keywords == null) {
			m_keywords = GrammarUtil.getAllKeywords(BswMDslActivator.getInstance()
					.getInjector(BswMDslActivator.EB_TRESOS_BSWM_BSWMDSL).getInstance(IGrammarAccess.class).getGrammar());
		}
		return id != null && m_keywords.contains(id);
	}
}
