/*
 * Holds the AppSearchManager singleton, created when this class is first loaded.
 */
package com.cyrenex.controlcenter.task;

final class ManagerHolder {
    static final AppSearchManager instance = new AppSearchManager((byte) 0);
}
