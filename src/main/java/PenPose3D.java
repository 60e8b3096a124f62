/*
 * Holds one M3G Transform that reset returns to identity and translate post-multiplies by a shift.
 */
import javax.microedition.m3g.Transform;

public final class PenPose3D {

	public Transform transform;

	public PenPose3D() {
		transform = new Transform();
	}

	public final void reset() {
		transform.setIdentity();
	}

	public final void translate(float tx, float ty, float tz) {
		transform.postTranslate(tx, ty, tz);
	}
}
