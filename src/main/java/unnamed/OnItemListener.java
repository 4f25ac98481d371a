/*
 * Callback interface that passes the source object and an integer id for an action.
 */
package unnamed;

public interface OnItemListener {
	void onAction(Object source, int id);
}
