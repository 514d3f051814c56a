/*
 * Custom view that keeps three fractions, an accent colour and a list of tinted sun drawables, and
 * paints them in onDraw. Each setter stores its value and calls invalidate, so the order of the
 * calls does not matter. onDraw maps the fractions into the padded area, sampling the curve every
 * few pixels. The sun is placed on the curve at its horizontal fraction. pickSunDrawable and
 * getSunSize both read the shared drawable list.
 */
package lb.com.ali.nooreddine.ultimateweather.customViews.suncycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the sun's daily path as a cosine curve, the twilight line, and the sun on the curve.
 * Positions come in as fractions (see SunCycle); the drawable is picked here from where the sun
 * sits relative to the curve's peak and the twilight line.
 */
public class SunCycleView extends View {

    private static final int DEFAULT_HEIGHT_DP = 120;
    private static final int DEFAULT_SUN_SIZE_DP = 24;
    /**
     * Horizontal spacing between sampled curve points; smaller values give a smoother curve but
     * more segments.
     */
    private static final int CURVE_STEP_PX = 4;

    // Before sunrise, morning, afternoon, after sunset.
    private final ArrayList<Drawable> sunDrawables = new ArrayList<Drawable>();
    /**
     * The accent colour is applied to both paints and tints every sun drawable.
     */
    private int accentColor = Color.WHITE;
    private float cycleOffsetHorizontal = 0f;
    private float sunPositionHorizontal = 0.5f;
    private float twilightPositionVertical = 0.5f;

    private Paint curvePaint;
    private Paint twilightPaint;
    private final Path curvePath = new Path();
    private float density;

    public SunCycleView(Context context) {
        super(context);
        init();
    }

    public SunCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SunCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is scaled by density, so it is 2 dp on any screen.
        curvePaint.setStrokeWidth(2 * density);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        twilightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        twilightPaint.setStyle(Paint.Style.STROKE);
        twilightPaint.setStrokeWidth(density);
        // Called at the end of init because the paints must exist before a colour can be set on
        // them.
        applyAccentColor();
    }

    public void setSunDrawables(ArrayList<Drawable> drawables) {
        sunDrawables.clear();
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable == null) {
                    continue;
                }
                // Copy before tinting so other users of the same resource keep their colour.
                Drawable.ConstantState state = drawable.getConstantState();
                // A drawable without a constant state cannot be copied, so it is mutated in place
                // instead.
                sunDrawables.add(state != null ? state.newDrawable().mutate() : drawable.mutate());
            }
        }
        applyAccentColor();
        invalidate();
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        applyAccentColor();
        invalidate();
    }

    public void setCycleOffsetHorizontal(float cycleOffsetHorizontal) {
        this.cycleOffsetHorizontal = cycleOffsetHorizontal;
        invalidate();
    }

    public void setSunPositionHorizontal(float sunPositionHorizontal) {
        this.sunPositionHorizontal = sunPositionHorizontal;
        invalidate();
    }

    public void setTwilightPositionVertical(float twilightPositionVertical) {
        this.twilightPositionVertical = twilightPositionVertical;
        invalidate();
    }

    private void applyAccentColor() {
        curvePaint.setColor(accentColor);
        twilightPaint.setColor(accentColor);
        // Half of the accent's alpha, for example 255 becomes 127, so the twilight line is fainter
        // than the curve.
        twilightPaint.setAlpha(Color.alpha(accentColor) / 2);
        for (Drawable drawable : sunDrawables) {
            // SRC_IN keeps each drawable's shape but paints it fully in the accent colour.
            drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever the parent offers.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height is 120 dp unless the parent sets or limits it.
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        int sunSize = getSunSize();
        // Vertical room for half the sun so it is not clipped at the peak or at midnight.
        float top = getPaddingTop() + sunSize / 2f + curvePaint.getStrokeWidth();
        float curveHeight = getHeight() - getPaddingBottom() - sunSize / 2f
                - curvePaint.getStrokeWidth() - top;
        // Nothing is drawn when the padding and the sun leave no room.
        if (width <= 0 || curveHeight <= 0) {
            return;
        }

        curvePath.reset();
        // Runs one step past the width, with the last point clamped to it, so the curve always
        // reaches the right edge; x starts at exactly 0, so the x == 0 test matches the first
        // point.
        for (float x = 0; x <= width + CURVE_STEP_PX; x += CURVE_STEP_PX) {
            float px = Math.min(x, width);
            float y = top + curveFraction(px / width) * curveHeight;
            if (x == 0) {
                curvePath.moveTo(left + px, y);
            } else {
                curvePath.lineTo(left + px, y);
            }
        }
        canvas.drawPath(curvePath, curvePaint);

        // Mapped like the curve so the line crosses it exactly at sunrise and sunset.
        float twilightY = top + twilightPositionVertical * curveHeight;
        // A horizontal line across the full drawing width.
        canvas.drawLine(left, twilightY, left + width, twilightY, twilightPaint);

        Drawable sun = pickSunDrawable();
        if (sun == null || sunSize <= 0) {
            return;
        }
        int cx = (int) (left + sunPositionHorizontal * width);
        // Uses the same mapping as the curve points, so the sun's centre lies on the curve.
        int cy = (int) (top + curveFraction(sunPositionHorizontal) * curveHeight);
        sun.setBounds(cx - sunSize / 2, cy - sunSize / 2, cx + sunSize / 2, cy + sunSize / 2);
        sun.draw(canvas);
    }

    // Distance from the peak as a fraction of the day, wrapped into -0.5..0.5 (negative = before noon).
    private float phaseFromPeak(float positionHorizontal) {
        float d = positionHorizontal - (0.5f + cycleOffsetHorizontal);
        // Subtracting floor(d + 0.5) wraps d into -0.5..0.5. For example, with a peak at 0.2
        // (offset -0.3) and a position of 0.95, d = 0.75 becomes -0.25.
        return (float) (d - Math.floor(d + 0.5));
    }

    // Fraction from the top of the curve area: 0 at solar noon, 1 at solar midnight.
    private float curveFraction(float positionHorizontal) {
        // A phase of 0 gives 0 (top), ±0.25 gives 0.5, and ±0.5 gives cos π = -1, that is 1
        // (bottom).
        return (float) ((1 - Math.cos(2 * Math.PI * phaseFromPeak(positionHorizontal))) / 2);
    }

    private Drawable pickSunDrawable() {
        if (sunDrawables.isEmpty()) {
            return null;
        }
        boolean beforeNoon = phaseFromPeak(sunPositionHorizontal) < 0;
        boolean aboveLine = curveFraction(sunPositionHorizontal) <= twilightPositionVertical;
        // Below the line before noon is index 0, above it before noon 1, above it after noon 2,
        // and below it after noon 3, matching the order of the list.
        int index = aboveLine ? (beforeNoon ? 1 : 2) : (beforeNoon ? 0 : 3);
        // Clamped to the list size, so with fewer than four drawables the last one stands in for
        // the missing states.
        return sunDrawables.get(Math.min(index, sunDrawables.size() - 1));
    }

    private int getSunSize() {
        Drawable sun = sunDrawables.isEmpty() ? null : sunDrawables.get(0);
        int intrinsic = sun != null ? sun.getIntrinsicWidth() : -1;
        // Every state uses the first drawable's intrinsic width; if it has none, 24 dp is used.
        return intrinsic > 0 ? intrinsic : (int) (DEFAULT_SUN_SIZE_DP * density);
    }
}
