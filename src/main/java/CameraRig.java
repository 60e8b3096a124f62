/*
 * Callers move the eye with setZ or the target with clearForward, both marking the rig dirty, and
 * apply rebuilds on the render path. When needsBind is set, apply instead does a cheaper bind-only
 * pass.
 */
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

/**
 * M3G camera wrapper that rebuilds its look-at view matrix
 * and part of the frustum planes when marked dirty.
 */
public final class CameraRig {

	private float[] forward = new float[3];  // look-at target
	private final float[] up = new float[3];    // up hint
	private float[] viewMatrix = new float[16]; // 4x4 camera matrix, row-major
	private final float[] direction = new float[3]; // normalized view direction
	private final float[] tempMatrix = new float[16]; // 4x4 composed proj*view
	private float[] frustumPlanes = new float[24]; // frustum planes
	private Transform projection;
	private Transform viewTransform;
	private static final float[] right = new float[3];  // cross product scratch
	private static final float[] upVector = new float[3];    // cross product scratch

	static {
		float[] savedMVMatrix = { 1, 0, 0, 1, 0 };
	}

	public boolean dirty;
	public boolean needsBind;
	private float fov;
	private float near;
	private float far;

	public Transform cameraTransform;
	private Camera camera = new Camera();

	/**
	 * The aspect is read once from Viewport here, so its sizes must be set before a rig is built;
	 * the projection is cached for the plane computation.
	 */
	public CameraRig() {
		cameraTransform = new Transform();
		projection = new Transform();
		viewTransform = new Transform();

		// Default view: looking down -Z, up is +Y
		forward[0] = 0.0f;
		forward[1] = 0.0f;
		forward[2] = -1.0f;

		up[0] = 0.0f;
		up[1] = 1.0f;
		up[2] = 0.0f;

		// Seed viewMatrix from the identity transform
		cameraTransform.get(viewMatrix);

		dirty = true;
		fov = 45;
		near = 10;
		far = 1600;

		float viewAspect = Viewport.viewWidth * 1.0f / Viewport.viewHeight;

		camera.setPerspective(fov, viewAspect, near, far);
		camera.getProjection(projection);
	}

	/**
	 * needsBind takes priority: it binds the current transform and returns, leaving any dirty
	 * rebuild for the next call.
	 */
	public final void apply(Graphics3D g3d) {
		if (needsBind) {
			g3d.setCamera(camera, cameraTransform);
			needsBind = false;
			return;
		}

		if (dirty) {
			// The eye is the translation column of the row-major matrix, so direction is target
			// minus eye: eye (0,0,500) and target (0,0,0) give (0,0,-500) before normalising.
			direction[0] = forward[0] - viewMatrix[3];
			direction[1] = forward[1] - viewMatrix[7];
			direction[2] = forward[2] - viewMatrix[11];

			VectorMath.normalize(direction);
			VectorMath.cross(direction, up, right);
			VectorMath.normalize(right);
			VectorMath.cross(right, direction, upVector);

			// Write view matrix columns: right, up, -direction
			viewMatrix[0] = right[0];
			viewMatrix[4] = right[1];
			viewMatrix[8] = right[2];
			viewMatrix[1] = upVector[0];
			viewMatrix[5] = upVector[1];
			viewMatrix[9] = upVector[2];
			viewMatrix[2] = -direction[0];
			viewMatrix[6] = -direction[1];
			viewMatrix[10] = -direction[2];

			// Compose projection * inverse camera and extract frustum planes
			cameraTransform.set(viewMatrix);
			cameraTransform.invert();
			viewTransform.set(projection);
			viewTransform.postMultiply(cameraTransform);
			viewTransform.get(tempMatrix);

			// Each plane takes four floats, built from the last matrix row plus or minus another
			// row.
			frustumPlanes[0] = tempMatrix[12] + tempMatrix[0];
			frustumPlanes[1] = tempMatrix[13] + tempMatrix[1];
			frustumPlanes[2] = tempMatrix[14] + tempMatrix[2];
			frustumPlanes[3] = tempMatrix[15] + tempMatrix[3];
			frustumPlanes[4] = tempMatrix[12] - tempMatrix[0];
			frustumPlanes[5] = tempMatrix[13] - tempMatrix[1];
			frustumPlanes[6] = tempMatrix[14] - tempMatrix[2];
			frustumPlanes[7] = tempMatrix[15] - tempMatrix[3];
			frustumPlanes[8] = tempMatrix[12] + tempMatrix[8];
			frustumPlanes[9] = tempMatrix[13] + tempMatrix[9];
			frustumPlanes[10] = tempMatrix[14] + tempMatrix[10];
			frustumPlanes[11] = tempMatrix[15] + tempMatrix[11];
			cameraTransform.set(viewMatrix);
			g3d.setCamera(camera, cameraTransform);
			dirty = false;
		}

	}

	/**
	 * Moves the eye to (0,0,tz) and marks the rig dirty so the next apply rebuilds the view.
	 */
	public final void setZ(float tx, float ty, float tz, int pad) {
		viewMatrix[3] = viewMatrix[3] * 0.0f;
		viewMatrix[7] = viewMatrix[7] * 0.0f;
		viewMatrix[11] = viewMatrix[11] * 0.0f + tz;
		dirty = true;
	}

	/**
	 * Points the target at the origin and marks the rig dirty.
	 */
	public final void clearForward(float dx, float dy, float dz) {
		forward[0] = 0.0f;
		forward[1] = 0.0f;
		forward[2] = 0.0f;
		dirty = true;

	}
}
