/**
 * Runs the client for the active slot's label; failure shows a dialog, networkBusy always clears.
 */
final class ProfileLoadThread extends Thread {

	public final void run() {
		try {
			ClientSession.runClient(GameHost.labels[GameHost.currentIndex]);
		} catch (Exception e) {
			GameScreen.showConfirmDialog();
			return;
		} finally {
			GameScreen.networkBusy = false;
		}
	}
}
