/*
 * Lets callers register or unregister a callback for stream updates, or force an update delivered
 * to one handler.
 */
package fendenix.laradioplus;

public interface StreamUpdater {
	public void forceUpdate(StreamUpdaterCallback handler);
	public void registerCallbackHandler(StreamUpdaterCallback handler);
	public void unregisterCallbackHandler(StreamUpdaterCallback handler);
}
