/*
 * Stand-in for Nokia's FullCanvas, which no package registry serves: a canvas that takes the
 * whole screen, with only what this game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
