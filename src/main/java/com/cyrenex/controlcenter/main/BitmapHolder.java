/*
 * Holds one bitmap at a time so it can be passed between components in the same process, and names
 * the fixed file the saved background lives in.
 */
package com.cyrenex.controlcenter.main;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmapHolder {
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    BitmapHolder() {
    }

    public static BitmapHolder getInstance() {
        return BitmapHolderSingleton.INSTANCE;
    }
    
    public void addBitmap(final Bitmap aBitmap) {
        this.bitmaps.add(aBitmap);
    }
    
    /**
     * Returns the first bitmap added and empties the list, dropping any later ones; call only
     * after addBitmap, since get(0) on an empty list throws IndexOutOfBoundsException.
     */
    public Bitmap takeBitmap() {
        Bitmap bitmap = this.bitmaps.get(0);
        this.bitmaps.clear();
        return bitmap;
    }
    
    /**
     * Always bg.png in the app's private files directory; SaveBackgroundTask writes the chosen
     * background here.
     */
    public static File getBackgroundFile(Context context) {
        return new File(context.getFilesDir(), "bg.png");
    }
}
