/*
 * Four edit actions: clear all, undo, redo and validate.
 */
package app.scene;

public enum EditAction {
    CLEAR_ALL,
    UNDO,
    REDO,
    VALIDATE
}
