/*
 * A slider that maps an integer position from 0 to maxValue onto a gradient of color stops, with
 * an optional second slider for transparency. init reads the attributes and optional color stops.
 * onSizeChanged lays out the track, builds the gradient, caches one color per position and marks
 * the view ready. A setColor call made before layout waits in pendingColor until then. onDraw
 * paints the track and thumbs and reports the color to the listener once. Dragging updates the hue
 * position or the alpha value and notifies the listener on each move. Vertical mode rotates the
 * canvas so the horizontal drawing code serves both orientations.
 */
package com.cyrenex.controlcenter.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.cyrenex.controlcenter.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

public class ColorSeekBar extends View {

  /**
   * Default gradient stops, evenly spaced along the track; a color array resource given in the
   * attributes replaces them.
   */
  private int[] colors = {
          0XFF000000, // Black
          0XFF9900FF, // Purple
          0XFF0000FF, // Blue
          0XFF00FF00, // Green
          0XFF00FFFF, // Teal
          0XFFFF0000, // Red
          0XFFFF00FF, // Violet
          0XFFFF6600, // Orange II
          0XFFFFFF00, // Yellow
          0XFFFFFFFF, // White
          0XFF000000  // Black
  };

  private boolean showAlpha = false;

  private int measuredHeight;
  private int measuredWidth;

  /**
   * These defaults are overwritten in init by attribute values or their dp fallbacks.
   */
  private int barHeight = 2;
  private int thumbSize = 20;
  private int barSpacing = 5;
  private int offset = 0;
  /**
   * Upper bound of alphaValue, and the full alpha used for the opaque end of the thumb and
   * alpha-track gradients.
   */
  private int maxAlpha = 255;

  private Paint trackPaint;
  private LinearGradient trackGradient;
  private Bitmap bitmap;
  private Rect trackRect;
  private Rect alphaRect;
  private Context context;
  private boolean vertical;

  /**
   * Positions run from 0 to maxValue inclusive, so colorList holds maxValue + 1 entries once
   * filled.
   */
  private int maxValue;

  private float touchPos, touchCross;
  private boolean draggingHue, draggingAlpha;

  private int trackLength;
  private int trackStart, trackEnd;
  private int trackTop;
  private float thumbRadius;
  private int thumbRadiusInt;

  /**
   * Scratch values written on each interpolating colorAt call.
   */
  private int colorStart, colorEnd;
  private int interpolatedRed, interpolatedGreen, interpolatedBlue;

  /**
   * Cached color per slider position (index = position), filled only once the track has a positive
   * length.
   */
  private List<Integer> colorList = new ArrayList<>();

  private ColorChangeListener listener;

  private Integer pendingColor = null;
  private boolean ready = false;
  /**
   * True until the first draw has run its listener check.
   */
  private boolean needsCallback = true;

  /**
   * value is the hue position; alphaValue counts up from 0 (fully opaque); alpha is the derived
   * channel value, 255 - alphaValue.
   */
  private int value;
  private int alphaValue;
  private int alpha;


  public ColorSeekBar(Context context) {
    super(context);
    init(context, null, 0, 0);
  }

  public ColorSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs, defStyleAttr, defStyleRes);
  }

  private int color = Color.WHITE;

  /**
   * Rounds half up. For example, at density 1.5, 5 dp gives 7.5 + 0.5, so 8.
   */
  private int dpToPx(float dp) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    float fPixels = dp * (displayMetrics.density);
    return (int) (fPixels + 0.5f);
  }

  /**
   * Linear interpolation rounded to the nearest int. For example, a = 0, b = 255, x = 0.5 gives
   * round(127.5) = 128.
   */
  private static int lerp(int a, int b, float x) {
    return Math.round((b - a) * x) + a;
  }

  /**
   * Uses the cached entry when the position is inside colorList, and otherwise computes the color
   * directly, as happens before layout while the list is empty. With withAlpha, only the alpha
   * channel is replaced by the current alpha.
   */
  private int getCurrentColor(boolean withAlpha) {
    if (value >= colorList.size()) {
      int currentColor = colorAt(value);
      if (withAlpha) {
        currentColor = Color.argb(alpha, Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
      }
      return currentColor;
    } else {
      int currentColor = colorList.get(value);
      if (withAlpha) {
        currentColor = Color.argb(alpha, Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
      }
      return currentColor;
    }
  }

  /**
   * Skipped while trackLength is 0 or negative, leaving the previous list in place.
   */
  private void updateColorList() {
    if (trackLength > 0) {
      colorList.clear();
      for (int i = 0; i <= maxValue; i++) {
        colorList.add(colorAt(i));
      }
    }
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    this.context = context;

    // The positional indices address entries of the styleable array. Missing attributes fall back
    // to maxValue 100, value 0, alphaValue 0, horizontal, no alpha track, a transparent background
    // and dp-based sizes.
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ColorSeekBar, defStyleAttr, defStyleRes);
    int resource = a.getResourceId(5, 0);
    maxValue = a.getInteger(7, 100);
    value = a.getInteger(4, 0);
    alphaValue = a.getInteger(0, 0);
    vertical = a.getBoolean(6, false);
    showAlpha = a.getBoolean(8, false);
    color = a.getColor(3, 0X0);
    barHeight = (int) a.getDimension(1, dpToPx(2));
    thumbSize = (int) a.getDimension(9, dpToPx(30));
    barSpacing = (int) a.getDimension(2, dpToPx(5));
    // Recycled only after every read, because the TypedArray cannot be used afterwards.
    a.recycle();

    if (resource != 0) {
      // In the layout editor the stops are read as strings and parsed. At runtime they are read as
      // a typed array of colors, with opaque black standing in for unreadable entries.
      if (isInEditMode()) {
        String[] rainbow = context.getResources().getStringArray(resource);
        int[] colorInts = new int[rainbow.length];

        for (int i = 0; i < rainbow.length; i++) {
          colorInts[i] = Color.parseColor(rainbow[i]);
        }

        colors = colorInts;
      } else {
        TypedArray ta = context.getResources().obtainTypedArray(resource);
        int[] rainbow = new int[ta.length()];

        for (int i = 0; i < ta.length(); i++) {
          rainbow[i] = ta.getColor(i, 0XFF000000);
        }

        colors = rainbow;
        ta.recycle();
      }
    }
    setBackgroundColor(color);
  }

  /**
   * Widens the rectangle by the thumb radius on every side, so a touch on a thumb overhanging the
   * bar's ends or edges still counts.
   */
  private boolean isInside(Rect rect, float x, float y) {
    return rect.left - thumbRadius < x && x < rect.right + thumbRadius && rect.top - thumbRadius < y && y < rect.bottom + thumbRadius;
  }

  private int getSelectedColor() {
    return getCurrentColor(showAlpha);
  }

  /**
   * trackPercent * trackLength / trackLength reduces back to value / maxValue. With the 11 default
   * stops, maxValue 100 and value 25, blockPosition is 2.5. That blends stop 2 (blue) and stop 3
   * (green) halfway: red 0, green round(127.5) = 128, blue round(-127.5) + 255 = 128.
   */
  private int colorAt(int value) {
    float trackPercent = (float) value / maxValue;
    float pixelOffset = trackPercent * trackLength;
    float barOffset = pixelOffset / trackLength;

    int colorRgb;

    // The ends take the first and last stops directly, which also keeps blockIndex + 1 inside the
    // array.
    if (barOffset <= 0) {
      colorRgb = colors[0];
    } else if (barOffset >= 1) {
      colorRgb = colors[colors.length - 1];
    } else {
      float blockPosition = barOffset * (colors.length - 1);
      int blockIndex = (int) blockPosition;
      float blockFloat = blockPosition - blockIndex;
      colorStart = colors[blockIndex];
      colorEnd = colors[blockIndex + 1];
      interpolatedRed = lerp(Color.red(colorStart), Color.red(colorEnd), blockFloat);
      interpolatedGreen = lerp(Color.green(colorStart), Color.green(colorEnd), blockFloat);
      interpolatedBlue = lerp(Color.blue(colorStart), Color.blue(colorEnd), blockFloat);
      colorRgb = Color.rgb(interpolatedRed, interpolatedGreen, interpolatedBlue);
    }
    return colorRgb;
  }

  /**
   * alphaValue 0 gives alpha 255 (opaque), and alphaValue 255 gives 0.
   */
  private void updateAlpha() {
    alpha = 0XFF - alphaValue;
  }


  /**
   * Matches the color without its alpha against the cached list by exact value. A color that is
   * not on the gradient gets index -1, which is clamped to position 0. The alpha is converted back
   * into alphaValue. Before layout the color is stored in pendingColor instead, and onSizeChanged
   * applies it.
   */
  public final void setColor(int color) {
    int colorOut = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));

    if (ready) {
      value = colorList.indexOf(colorOut);
      value = value > maxValue ? maxValue : value;
      value = value < 0 ? 0 : value;
      alphaValue = 0XFF - Color.alpha(color);

      updateAlpha();
      invalidate();
      if (listener != null) {
        listener.onColorChanged(value, alphaValue, getSelectedColor());
      }

      invalidate();
    } else {
      pendingColor = color;
    }
  }

  public final void setOnColorChangeListener(ColorChangeListener listener) {
    this.listener = listener;
  }

  protected void onDraw(Canvas canvas) {
    if (vertical) {
      canvas.rotate(-90);
      canvas.translate(-getHeight(), 0);
      canvas.scale(-1, 1, (getHeight() / 2), (getWidth() / 2));
    }
    // Thumb x = trackStart + value / maxValue * trackLength. For example, trackStart 30,
    // trackLength 400 and value 25 of 100 give x = 130.
    float trackPercent = (float) value / maxValue;
    float pixelOffset = trackPercent * trackLength;

    Paint thumbCorePaint = new Paint();
    thumbCorePaint.setAntiAlias(true);

    int colorWithoutAlpha = getCurrentColor(false);

    int colorToDraw = Color.argb(maxAlpha, Color.red(colorWithoutAlpha), Color.green(colorWithoutAlpha), Color.blue(colorWithoutAlpha));
    int colorToDrawLessAlpha = Color.argb(0X0, Color.red(colorWithoutAlpha), Color.green(colorWithoutAlpha), Color.blue(colorWithoutAlpha));

    thumbCorePaint.setColor(colorWithoutAlpha);

    int[] fadeColors = {colorToDraw, colorToDrawLessAlpha};
    canvas.drawBitmap(bitmap, offset, offset, null);
    canvas.drawRect(trackRect, trackPaint);
    // The outer thumb fades radially from the opaque current color at its centre to fully
    // transparent at thumbRadius. The smaller solid core circle is drawn underneath it first.
    RadialGradient thumb = new RadialGradient((trackStart + pixelOffset), trackRect.top + ((trackRect.height() / 2)), thumbRadius, fadeColors, null, Shader.TileMode.MIRROR);
    canvas.drawCircle((trackStart + pixelOffset), trackRect.top + ((trackRect.height() / 2)), (barHeight / 2) + 5, thumbCorePaint);
    Paint thumbPaint = new Paint();
    thumbPaint.setAntiAlias(true);
    thumbPaint.setShader(thumb);
    canvas.drawCircle((trackStart + pixelOffset), trackRect.top + ((trackRect.height() / 2)), (thumbSize / 2), thumbPaint);

    if (showAlpha) {

      // Places the alpha track below the hue track. For example, thumbSize 60 (radius 30),
      // barHeight 4 and spacing 10 give a top of 104.
      int finalTopOfTrack = (int) ((thumbSize + thumbRadius) + barHeight + barSpacing);

      alphaRect = new Rect(trackStart, finalTopOfTrack, trackEnd, finalTopOfTrack + barHeight);
      Paint alphaPaint = new Paint();
      alphaPaint.setAntiAlias(true);

      alphaPaint.setShader(new LinearGradient(0, 0, alphaRect.width(), 0, fadeColors, null, Shader.TileMode.MIRROR));
      canvas.drawRect(alphaRect, alphaPaint);

      // The alpha thumb uses alphaValue over maxAlpha along the same track span. For example,
      // alphaValue 51 on a 400 px track sits 80 px from trackStart.
      float localTrackPercent = (float) alphaValue / maxAlpha;
      float localPixelOffset = localTrackPercent * trackLength;

      float alphaPixelOffset = trackStart + localPixelOffset;
      float alphaYOffset = alphaRect.top + ((alphaRect.height() / 2));
      RadialGradient alphaThumb = new RadialGradient(alphaPixelOffset, alphaYOffset, thumbRadius, fadeColors, null, Shader.TileMode.MIRROR);

      canvas.drawCircle(alphaPixelOffset, alphaYOffset, (barHeight / 2) + 5, thumbCorePaint);
      Paint alphaThumbPaint = new Paint();
      alphaThumbPaint.setAntiAlias(true);
      alphaThumbPaint.setShader(alphaThumb);
      canvas.drawCircle(alphaPixelOffset, alphaYOffset, (thumbSize / 2), alphaThumbPaint);
    }
    // The flag is cleared whether or not a listener is set, so a listener registered after the
    // first draw does not get this initial report.
    if (needsCallback) {
      if (listener != null) {
        listener.onColorChanged(value, alphaValue, getSelectedColor());
      }
      needsCallback = false;
    }
    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);

    MeasureSpec.getMode(heightMeasureSpec);

    int barHeightMeasure = barHeight;
    if (showAlpha) {
      barHeightMeasure = barHeight << 1;
    }

    int thumbSizeMeasure = thumbSize;
    if (showAlpha) {
      thumbSizeMeasure = thumbSize << 1;
    }


    if (!vertical) {
      if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
        measuredHeight = barHeightMeasure + thumbSizeMeasure + barSpacing;
        setMeasuredDimension(measuredWidth, measuredHeight);
      }
    } else {
      if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
        measuredWidth = barHeightMeasure + thumbSizeMeasure + barSpacing;
        setMeasuredDimension(measuredWidth, measuredHeight);
      }
    }
  }

  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    if (vertical) {
      // In vertical mode width and height are swapped, because onDraw draws in rotated
      // coordinates.
      bitmap = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_4444);
    } else {
      bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
    }
    bitmap.eraseColor(Color.TRANSPARENT);

    thumbRadius = (thumbSize / 2);
    thumbRadiusInt = (int) thumbRadius;

    // The track is inset by the thumb radius at both ends, so a thumb at position 0 or maxValue
    // stays inside the padding.
    trackStart = getPaddingLeft() + thumbRadiusInt;

    int verticalTrackEnd = getHeight() - getPaddingBottom() - thumbRadiusInt;
    int horizontalTrackEnd = getWidth() - getPaddingRight() - thumbRadiusInt;

    if (vertical) {
      trackEnd = verticalTrackEnd;
    } else {
      trackEnd = horizontalTrackEnd;
    }

    trackTop = getPaddingTop() + thumbRadiusInt;
    trackLength = trackEnd - trackStart;
    trackRect = new Rect(trackStart, trackTop, trackEnd, trackTop + barHeight);
    // The shader spans the track's width from x = 0, with the stops spread evenly as in colorAt.
    trackGradient = new LinearGradient(0, 0, trackRect.width(), 0, colors, null, Shader.TileMode.MIRROR);
    trackPaint = new Paint();
    trackPaint.setShader(trackGradient);
    trackPaint.setAntiAlias(true);
    updateColorList();
    updateAlpha();
    // Set before the pending color is applied, so setColor takes its ready branch instead of
    // storing the color again.
    ready = true;

    // Null until setColor is called before the first size change; any color, opaque white too, is
    // then applied here.
    if (pendingColor != null) {
      setColor(pendingColor);
    }
  }

  public boolean onTouchEvent(MotionEvent event) {
    // touchPos runs along the track and touchCross across it, so the same checks serve both
    // orientations.
    touchPos = vertical ? event.getY() : event.getX();
    touchCross = vertical ? event.getX() : event.getY();
    float local;
    switch (event.getAction()) {

      case MotionEvent.ACTION_DOWN:
        // The hue track is checked first; the alpha track is tested only when the touch misses it.
        if (trackRect != null && isInside(trackRect, touchPos, touchCross)) {
          draggingHue = true;
        } else if (showAlpha) {
          if (alphaRect != null && isInside(alphaRect, touchPos, touchCross)) {
            draggingAlpha = true;
          }
        }
        break;

      case MotionEvent.ACTION_MOVE:
        // Stops ancestors such as scroll containers from taking over the drag once it moves.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (draggingHue) {
          local = touchPos - trackStart;
          // The offset is scaled to a position and truncated. For example, touchPos 130,
          // trackStart 30, trackLength 400 and maxValue 100 give 25. The result is then clamped to
          // 0..maxValue.
          value = (int) ((local / trackLength) * maxValue);
          if (value < 0) {
            value = 0;
          }
          if (value > maxValue) {
            value = maxValue;
          }
        } else if (showAlpha) {
          if (draggingAlpha) {
            local = touchPos - trackStart;
            alphaValue = (int) (((local / trackLength) * maxAlpha) + offset);
            if (alphaValue < 0) {
              alphaValue = 0;
            } else if (alphaValue > maxAlpha) {
              alphaValue = maxAlpha;
            }
            updateAlpha();
          }
        }

        if (listener != null) {
          if (draggingAlpha || draggingHue) {
            listener.onColorChanged(value, alphaValue, getSelectedColor());
          }
        }
        invalidate();
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        draggingHue = false;
        draggingAlpha = false;
        break;

    }
    // Always consumes the event, so the view keeps receiving the MOVE and UP events of the
    // gesture.
    return true;
  }

}
