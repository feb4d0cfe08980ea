/*
 * Supplies screen sizes, density and dp-to-pixel conversion from the application's display
 * metrics, plus a navigation bar height that is computed once and cached. The metric-based methods
 * return 0 when the application instance or its resources are missing, and density falls back to
 * DENSITY_HIGH in that case. The navigation bar height is 0 for a listed set of device models and
 * for two manufacturers. Otherwise it comes from the platform's navigation_bar_height dimension
 * when the bar is configured as shown. Failing that, it is the gap between the display's real and
 * usable long side, read through reflection.
 */
package com.cyrenex.controlcenter.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.cyrenex.controlcenter.ControlCenterApplication;

import java.lang.reflect.Method;

public class DisplayUtils
{
  /**
   * Integer.MIN_VALUE means "not yet computed". Any other value, including 0 or a negative result,
   * is returned unchanged by later calls.
   */
  private static int cachedNavigationBarHeight = Integer.MIN_VALUE;

  public static int getDensityDpi()
  {
    return getDisplayMetrics() != null ? getDisplayMetrics().densityDpi : DisplayMetrics.DENSITY_HIGH;
  }

  public static int dpToPx(float dp)
  {
    // Example: at 240 dpi (density 1.5), 7 dp gives 10.5 px, returned as 10. Without metrics the
    // result is 0.
    DisplayMetrics metrics = getDisplayMetrics();
    // The result is truncated, e.g. 10.7 px becomes 10.
    float px = metrics == null ? 0.0F : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    return (int)px;
  }

  public static int getDimenPixelSize(int dimenId) {
    Context context = ControlCenterApplication.getInstance();
    Resources res =  context.getResources();
    return res.getDimensionPixelSize(dimenId);
  }

  public static int getDisplayHeight(Context context) {
    return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
  }

  public static int getScreenWidth() {
    DisplayMetrics metrics = getDisplayMetrics();
    return metrics == null ? 0 : metrics.widthPixels;
  }

  private static int computeNavigationBarHeight(Context context)
  {
    WindowManager windowManager =  (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Resources resources = context.getResources();
    int navBarHeight = 0;
    // Framework resources are looked up by name in the "android" package. getIdentifier returns 0
    // for an unknown name, which the > 0 checks guard against.
    int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
    if ((identifier > 0) && (resources.getBoolean(identifier)))
    {
      int heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
      if (heightId > 0)
        navBarHeight = resources.getDimensionPixelSize(heightId);
    }
    if (navBarHeight <= 0)
    {
      // fall back to the difference between the real and the usable screen height
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // Comparing long sides makes the result independent of orientation. For example, a real size
      // of 1080x1920 and a usable size of 1080x1794 give 1920 - 1794 = 126 px.
      int max = Math.max(metrics.widthPixels, metrics.heightPixels);
      int fullHeight = 0;
      try {
        // getRealSize is called by reflection. When it does not exist, getRawHeight and then
        // getRealHeight are tried in turn, and the first one found supplies the height.
        Method method = display.getClass().getMethod("getRealSize", new Class[] { Point.class });
        Point point = new Point();
        method.invoke(display, new Object[] { point });
        fullHeight = Math.max(point.x, point.y);
      } catch (NoSuchMethodException e) {
        Method heightMethod = null;
        try {
          heightMethod = display.getClass().getMethod("getRawHeight", new Class[0]);
        } catch (NoSuchMethodException c) {
          try {
            heightMethod = display.getClass().getMethod("getRealHeight", new Class[0]);
          } catch (NoSuchMethodException ce) {

          }
        }
        if (heightMethod != null) {
          try {
            fullHeight = ((Integer)heightMethod.invoke(display, new Object[0])).intValue();
          } catch (Exception ie) {
            fullHeight = 0;
          }
        } else {
          fullHeight = 0;
        }
      } catch (Exception e) {

      }
      // If no real size could be read, fullHeight stays 0 and the result is the negated usable
      // long side, for example -1794.
      navBarHeight = fullHeight - max;
    }
    return navBarHeight;
  }

  public static int getScreenHeight()
  {
    DisplayMetrics metrics = getDisplayMetrics();
    return metrics == null ? 0 : metrics.heightPixels;
  }
  public static int getNavigationBarHeight()
  {
    if (cachedNavigationBarHeight == Integer.MIN_VALUE)
    {
      // The model list is consulted only on the first call. A null model, which comes from a
      // reflection failure, skips the list, but the manufacturer checks still apply.
      String str = getDeviceModel();
      // devices on which the navigation bar height is treated as zero
      boolean skipMeasure = ((!TextUtils.isEmpty(str)) && ((str.equals("ZTE U950")) || (str.equals("ZTE U817")) || (str.equals("ZTE V955")) || (str.equals("ZTE Q505T")) || (str.equals("GT-S5301L")) || (str.equals("LG-E425f")) || (str.equals("GT-S5303B")) || (str.equals("I-STYLE2.1")) || (str.equals("SCH-S738C")) || (str.equals("S120 LOIN")) || (str.equals("START 765")) || (str.equals("LG-E425j")) || (str.equals("Archos 50 Titanium")) || (str.equals("ZTE N880G")) || (str.equals("O+ 8.91")) || (str.equals("ZP330")) || (str.equals("Wise+")) || (str.equals("HUAWEI Y511-U30")) || (str.equals("Che1-L04")) || (str.equals("ASUS_T00I")) || (str.equals("Lenovo A319")) || (str.equals("Bird 72_wet_a_jb3")) || (str.equals("Sendtel Wise")) || (str.equals("cross92_3923")) || (str.equals("HTC X920e")) || (str.equals("ONE TOUCH 4033X")) || (str.equals("GSmart Roma")) || (str.equals("A74B")) || (str.equals("Doogee Y100 Pro")) || (str.equals("M4 SS1050")) || (str.equals("Ibiza_F2")) || (str.equals("Lenovo P70-A")) || (str.equals("Y635-L21")) || (str.equals("hi6210sft")) || (str.equals("TurboX6Z")) || (str.equals("ONE TOUCH 4015A")) || (str.equals("LENNY2")) || (str.equals("A66A*")) || (str.equals("ONE TOUCH 4033X")) || (str.equals("LENNY2")) || (str.equals("PGN606")) || (str.equals("MEU AN400")) || (str.equals("ONE TOUCH 4015X")) || (str.equals("4013M")) || (str.equals("HUAWEI MT1-T00")) || (str.equals("CHM-UL00")))) || ("OPPO".equals(Build.MANUFACTURER)) || ("Meizu".equals(Build.MANUFACTURER));
      if (!skipMeasure) {
        synchronized (DisplayUtils.class) {
          cachedNavigationBarHeight =  computeNavigationBarHeight(ControlCenterApplication.getInstance());
        }
      } else {
        cachedNavigationBarHeight = 0;
      }
    }
    return cachedNavigationBarHeight;
  }

  private static DisplayMetrics getDisplayMetrics(){
    Context context = ControlCenterApplication.getInstance();
    DisplayMetrics res = null;
    // Returns null when the application instance or its resources are not available. Callers turn
    // that null into 0, or into DENSITY_HIGH for density.
    if (context != null) {
      Resources resources = context.getResources();
      if (resources != null) {
        res = resources.getDisplayMetrics();
      }
    }
    return res;
  }

  private static String getDeviceModel() {
    String deviceModel = null;
    try {
      // Reads the ro.product.model system property through the hidden
      // SystemProperties.get(String). Any failure is printed and yields null.
      Class classType = Class.forName("android.os.SystemProperties");
      Method methodGet = classType.getDeclaredMethod("get", new Class[] { String.class });
      deviceModel = (String)methodGet.invoke(classType, new Object[] { "ro.product.model" });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return deviceModel;
  }

}
