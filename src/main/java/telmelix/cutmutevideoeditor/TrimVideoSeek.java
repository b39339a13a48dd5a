/*
 * Draws a horizontal bar whose two thumbs bound a range of integer values over [0, maxValue], plus
 * a red mark for the playing position while videoProgress is not negative. The thumb setters and
 * touches change the values, and then thumbsChanged reports both thumbs to the single listener and
 * redraws. setMaxValue and setProgressMinDiff do not notify. Touches are ignored while slicing is
 * blocked.
 */
package telmelix.cutmutevideoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar: a range over [0, max] between two thumbs that touch drags, kept at least the min
 * diff apart, and a mark for the playing position while one is shown.
 */
public class TrimVideoSeek extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SeekBarChangeListener seekBarChangeListener;
    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress;
    private int progressMinDiff;
    private boolean sliceBlocked;
    private int videoProgress = -1; // the playing position's mark, -1 while hidden
    /**
     * Chosen on ACTION_DOWN and kept for the moves that follow, so a drag keeps moving the same
     * thumb until the next down.
     */
    private boolean draggingLeft;

    public TrimVideoSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        thumbsChanged();
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        thumbsChanged();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoProgress = -1;
        invalidate();
    }

    /**
     * Called by both setters and by touches, so the listener also hears values set from code, and
     * it gets both thumbs every time.
     */
    private void thumbsChanged() {
        if (seekBarChangeListener != null) {
            seekBarChangeListener.SeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    /**
     * Maps a value to a pixel linearly: with width 600 and max 60000, value 30000 lands at x 300.
     * A zero max maps everything to 0 rather than dividing by zero.
     */
    private float toX(int value) {
        return maxValue == 0 ? 0 : (float) value * getWidth() / maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, middle - 4, getWidth(), middle + 4, paint);
        paint.setColor(0xFF1565C0);
        canvas.drawRect(toX(leftProgress), middle - 8, toX(rightProgress), middle + 8, paint);
        paint.setColor(0xFFFFA000);
        canvas.drawCircle(toX(leftProgress), middle, middle / 2, paint);
        canvas.drawCircle(toX(rightProgress), middle, middle / 2, paint);
        if (videoProgress >= 0) {
            paint.setColor(Color.RED);
            canvas.drawRect(toX(videoProgress) - 2, 0, toX(videoProgress) + 2, getHeight(), paint);
        }
    }

    /**
     * A touch takes the nearer thumb; the finger's x sets its value, clamped to [0, max] and to
     * the min diff from the other thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed. A zero width is also skipped because the
        // scaling below divides by it.
        if (sliceBlocked || getWidth() == 0) {
            return false;
        }
        // The inverse of toX, computed through long and clamped. For example, x 150 on a 600-pixel
        // bar with max 60000 gives 15000, and a finger past either end gives 0 or max.
        int value = (int) Math.max(0, Math.min(maxValue, (long) (event.getX() * maxValue / getWidth())));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A tie goes to the right thumb. The first test sends a finger left of both thumbs to
            // the left one, even when both thumbs sit on the same value.
            draggingLeft = value < leftProgress || Math.abs(value - leftProgress) < Math.abs(value - rightProgress);
        }
        if (draggingLeft) {
            // For example, with right at 30000 and a min diff of 12000, left is capped at 18000.
            leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
        } else {
            rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
        }
        thumbsChanged();
        return true;
    }
}
