/*
 * For each frame, interpolates the Y angle and a Z offset from the elapsed fraction, builds a 3D
 * matrix with a Camera, and shifts the matrix so the turn pivots on (centerX, centerY). The Camera
 * is created in initialize, which the animation framework calls before any frame is applied.
 */
package asia.sejong.android.common.ui.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the Y axis through its centre, from one angle to another, optionally moving
 * it away along Z (towards depthZ while reverse, back from it otherwise).
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: 0 to 90 degrees at interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		// With depthZ 300 at time 0.25, reverse gives 75 and otherwise 225.
		float z = depthZ * (reverse ? interpolatedTime : 1.0f - interpolatedTime);

		Matrix matrix = t.getMatrix();
		// save and restore keep this frame's translate and rotate from piling onto the next
		// frame's camera state.
		camera.save();
		camera.translate(0.0f, 0.0f, z);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// rotate about the centre instead of the top left corner
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
