/*
 * Holds the one BitmapHolder, created when this class is first loaded, which happens on the first
 * getInstance call.
 */
package com.cyrenex.controlcenter.main;

final class BitmapHolderSingleton {
    static final BitmapHolder INSTANCE = new BitmapHolder();
}
