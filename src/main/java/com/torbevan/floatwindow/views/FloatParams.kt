/*
 * Holds the width, height and gravity type that FloatManager.Builder.applyParams copies into the
 * window's layout params.
 */
package com.torbevan.floatwindow.views

class FloatParams(width: Int, height: Int, gravityX: Float, gravityY: Float, gravityType: Int) {

    private var gravity: Int = gravityType
    private var height: Int = height
    private var width: Int = width

    fun getHeight(): Int {
        return height
    }

    fun getGravity(): Int {
        return gravity
    }

    fun getWidth(): Int {
        return width
    }
}
