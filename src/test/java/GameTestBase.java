import org.junit.After;

/** Each game test starts its MIDlet in h; it is ended after every test. */
public abstract class GameTestBase {
	protected Handset h;

	@After
	public void end() throws Exception {
		if (h != null) {
			h.stop();
		}
	}
}
