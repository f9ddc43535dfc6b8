// Replacement of the BswM DSL plug-in: which editor viewer shows the resource of a URI.
package eb.tresos.bswm;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.text.source.ISourceViewer;

public class UriToViewerStorage {

	private static final Map<URI, ISourceViewer> s_viewers = new HashMap<URI, ISourceViewer>();

	public static void addMapping(URI uri, ISourceViewer viewer) {
		s_viewers.put(uri, viewer);
	}
}
