// Replacement of the BswM DSL plug-in: formatter, one element per line, blocks indented.
package eb.tresos.bswm.formatting;

import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.formatting.impl.AbstractDeclarativeFormatter;
import org.eclipse.xtext.formatting.impl.FormattingConfig;
import org.eclipse.xtext.util.Pair;

import eb.tresos.bswm.services.BswMDslGrammarAccess;

public class BswMDslFormatter extends AbstractDeclarativeFormatter {

	@Override
	protected void configureFormatting(FormattingConfig c) {
		BswMDslGrammarAccess g = (BswMDslGrammarAccess) getGrammarAccess();
		c.setAutoLinewrap(1000);
		for (String[] pair : new String[][] { { "{", "}" }, { "(", ")" } }) {
			for (Pair<Keyword, Keyword> p : g.findKeywordPairs(pair[0], pair[1])) {
				c.setIndentation(p.getFirst(), p.getSecond());
				c.setLinewrap().after(p.getFirst());
				c.setLinewrap().before(p.getSecond());
			}
		}
		for (Keyword k : g.findKeywords("}")) {
			c.setLinewrap().after(k);
		}
		for (Keyword k : g.findKeywords(",")) {
			c.setNoSpace().before(k);
			if (GrammarUtil.containingRule(k) == g.getExpressionListRule()) {
				c.setLinewrap().after(k);
			}
		}
		for (Keyword k : g.findKeywords(".")) {
			c.setNoSpace().around(k);
		}
		// each element on its own line
		for (Keyword k : g.findKeywords("include", "modes", "compuMethod", "partition", "port", "eventport", "switchport",
				"sendport", "rule", "item", "if", "true", "false")) {
			if (!"rule".equals(k.getValue()) || GrammarUtil.containingRule(k) == g.getRuleRule()) {
				c.setLinewrap().before(k);
			}
		}
		c.setLinewrap().around(g.getDOC_COMMENTRule());
		c.setLinewrap(0, 1, 2).before(g.getSL_COMMENTRule());
		c.setLinewrap(0, 1, 2).before(g.getML_COMMENTRule());
		c.setLinewrap(0, 1, 1).after(g.getML_COMMENTRule());
	}
}
