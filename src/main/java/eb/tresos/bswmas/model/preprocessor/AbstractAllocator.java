/*
 * Base for allocators that build a model object of type T from a configuration container node. It
 * holds the allocation frontend and the ECU model for subclasses. It also offers helpers that turn
 * comment attributes into Javadoc text, strip the AS path prefix, and convert references into
 * short names that are escaped when they clash with keywords.
 */
package eb.tresos.bswmas.model.preprocessor;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.Ref;

import eb.tresos.bswm.ui.helpers.IdKeywordConflictChecker;
import eb.tresos.bswmas.ecuc.BswMEcuModel;
import eb.tresos.bswmas.util.Constants;

import org.eclipse.emf.ecore.EObject;

abstract class AbstractAllocator<T extends EObject> {

    private final IAllocationFrontend allocationFrontend;

    private final BswMEcuModel bswmEcuModel;

    protected AbstractAllocator(final IAllocationFrontend allocationFrontend, final BswMEcuModel bswmEcuModel) {
        this.allocationFrontend = allocationFrontend;
        this.bswmEcuModel = bswmEcuModel;
    }

    public abstract T allocate(final DCtxt ctrNode);

    protected static String createComment(final DCtxt ctrNode) {
        // Returns null when there are no comments; otherwise the last label entry gives the
        // summary and the last description entry gives the body, each with its marker removed and
        // trimmed.
        if (ctrNode.attr.getStringArray(Constants.COMMENTS, new String[0]).length != 0) {
            String summary = ""; //$NON-NLS-1$
            String desc = ""; //$NON-NLS-1$
            for (String comment : ctrNode.attr.getStringArray(Constants.COMMENTS, new String[0])) {
                // Angle-bracket HTML entities are decoded before the marker checks.
                comment = comment.replace("&lt;", "<").replace("&gt;", ">"); //$NON-NLS-1$ //$NON-NLS-2$
                if (comment.startsWith(Constants.COMMENT_LABEL)) {
                    summary = comment.replace(Constants.COMMENT_LABEL, "").trim(); //$NON-NLS-1$
                } else if (comment.startsWith(Constants.COMMENT_DESC)) {
                    desc = comment.replace(Constants.COMMENT_DESC, "").trim(); //$NON-NLS-1$
                }
            }
            // String.split drops a trailing empty part, so a missing description adds no line, but
            // a missing summary leaves a blank " * " line first.
            return createJavaDocComment(summary + "\n" + desc); //$NON-NLS-1$
        }
        return null;
    }

    private static String createJavaDocComment(final String commentText) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/**").append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
        for (String line : commentText.split("\n")) { //$NON-NLS-1$
            stringBuilder.append(" * ").append(line).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        stringBuilder.append(" */"); //$NON-NLS-1$
        return stringBuilder.toString();
    }

    /**
     * Maps null to an empty string, so this helper never returns null.
     */
    public static String removeAsPathPrefix(final String path) {
        if (path == null) {
            return ""; //$NON-NLS-1$
        }

        if (path.startsWith(Constants.AS_PATH)) {
            return path.substring(Constants.AS_PATH.length());
        }
        return path;
    }

    /**
     * A value without a slash comes back whole, because lastIndexOf returns -1 and the substring
     * then starts at index 0.
     */
    String getShortNameFromValue(final String value) {
        if (value != null) {
            return value.substring(value.lastIndexOf("/") + 1, value.length()); //$NON-NLS-1$
        }
        return null;
    }

    protected String getCrossReference(final Ref reference) {
        return escapeIdIfNeeded(getNameFromReference(reference));
    }

    /**
     * Prefers the resolved target's short name; if the reference does not resolve, it uses the
     * last segment of the stored path.
     */
    private String getNameFromReference(final Ref reference) {
        if (reference.getRef() != null) {
            return removeAsPathPrefix(reference.getRef().getShortName());
        } else {
            return removeAsPathPrefix(getShortNameFromValue(reference.getValue()));
        }
    }

    private String escapeIdIfNeeded(final String id) {
        if (IdKeywordConflictChecker.INSTANCE.isKeywordConflict(id)) {
            return Constants.KEYWORD_ESCAPE_CHARACTER + id;
        } else {
            return id;
        }
    }

    protected IAllocationFrontend getAllocationFrontend() {
        return allocationFrontend;
    }

    protected BswMEcuModel getBswMEcuModel() {
        return bswmEcuModel;
    }

    /**
     * Returns null when the named child is absent, while a present child with a null value yields
     * an empty string.
     */
    protected String getReferencePath(final DCtxt dcTxt, final String ref) {
        final DCtxt refCtxt = dcTxt.get(ref);
        return refCtxt != null ? removeAsPathPrefix(refCtxt.ref.getValue()) : null;
    }

}
