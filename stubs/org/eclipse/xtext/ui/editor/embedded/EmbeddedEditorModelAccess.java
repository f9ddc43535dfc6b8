// Stand-in for Xtext UI (org.eclipse.xtext.ui, not on Maven Central): partial-editor access of an embedded editor
// (the project only keeps it; the whole document is editable).
package org.eclipse.xtext.ui.editor.embedded;

public class EmbeddedEditorModelAccess {
}
