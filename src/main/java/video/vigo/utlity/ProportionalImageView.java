/*
 * Image view that keeps its drawable's aspect ratio. With a drawable set, it takes the offered
 * width and derives the height from it; without one, it measures like a plain ImageView.
 */
package video.vigo.utlity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ProportionalImageView extends ImageView {

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final Drawable d = getDrawable();

        if (d != null) {
            // height follows the drawable's aspect ratio for the given width
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer arithmetic that multiplies before dividing: a 400x200 drawable offered 1080
            // px gives 200*1080/400 = 540. The width spec's mode is ignored, so its size is used
            // even under UNSPECIFIED.
            final int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
