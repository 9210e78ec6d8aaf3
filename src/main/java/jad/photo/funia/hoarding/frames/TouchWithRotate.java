/*
 * Keeps the image matrix from the gesture's start in savedMatrix. On each move it rebuilds matrix
 * from that copy plus the whole offset or angle since the start, so errors do not build up from
 * event to event. pointers records the active gesture: 1 for a drag, 2 for a rotation, 0 for none.
 */
package jad.photo.funia.hoarding.frames;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the image of an ImageView in matrix scale type: one finger drags it, two fingers rotate it
 * about their midpoint by the change of the angle between them.
 */
public class TouchWithRotate implements View.OnTouchListener {
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private float startX, startY, midX, midY, startAngle;
	private int pointers;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starting from the view's current matrix lets a new gesture continue from where the
			// last one left the image.
			savedMatrix.set(view.getImageMatrix());
			startX = event.getX();
			startY = event.getY();
			pointers = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			savedMatrix.set(view.getImageMatrix());
			midX = (event.getX(0) + event.getX(1)) / 2;
			midY = (event.getY(0) + event.getY(1)) / 2;
			startAngle = angle(event);
			pointers = 2;
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			// The pointer count is checked because angle() reads pointer index 1.
			if (pointers == 2 && event.getPointerCount() > 1) {
				matrix.postRotate(angle(event) - startAngle, midX, midY);
			} else if (pointers == 1) {
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			}
			view.setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting either finger sets pointers to 0, so the finger still down does nothing until a
		// new down event.
		case MotionEvent.ACTION_POINTER_UP:
			pointers = 0;
			break;
		}
		// Returning true keeps the view receiving the rest of the gesture.
		return true;
	}

	private float angle(MotionEvent event) {
		// atan2 gives -180..180 degrees: fingers at (100,100) and (200,100) give 0, and at
		// (150,50) and (150,150) give 90.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}
}
