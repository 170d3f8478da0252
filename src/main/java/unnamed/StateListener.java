/*
 * Callback for a state change, with a flag telling whether it finished.
 */
package unnamed;

/**
 * 状态监听器
 */
public interface StateListener {
	public void onStateChanged(boolean finish);
}
