/*
 * Adds pinch zoom by passing every touch to a ScaleGestureDetector. On the first pinch it copies
 * the current image matrix and switches to ScaleType.MATRIX, so zooming starts from what was on
 * screen. Each onScale step scales that stored matrix about the gesture's focus point. scale
 * tracks the total zoom so each step can be clamped.
 */
package app.quavotix.matrimony.Custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch. It shows the image as its layout says until the first
 * pinch, then scales that picture around the fingers, between 1x and 5x.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleDetector) {
                // Clamps the new total to 1..5 and divides by the old total to get the step. At
                // scale 4, a 1.5 request gives 6, which is clamped to 5, so the step is 1.25.
                float factor = Math.max(1f, Math.min(5f, scale * scaleDetector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both the detector and the superclass see every event. Returning true keeps the rest of
        // the gesture coming to this view.
        detector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
