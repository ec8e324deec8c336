package com.coloros.focusmode.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.util.Logger

object IconUtils {
    private const val TAG = "OplusIconUtils"


    private fun drawableToBitmap(value: Drawable): Bitmap {
        val width = value.intrinsicWidth
        val height = value.intrinsicHeight
        // Opaque drawables use RGB_565 (2 bytes per pixel). Others use ARGB_8888 (4 bytes) to keep
        // alpha.
        val config = if (value.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        // Intrinsic sizes of -1, as with drawables without a fixed size, make this throw. zoomIcon
        // then returns the original drawable.
        val bitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        value.setBounds(0, 0, width, height)
        value.draw(canvas)
        return bitmap
    }

    /**
     * Zoom icon image to 36dp, keeping the original image if zooming fails.
     *
     * @param context the context of application
     * @param value drawable image
     * @return the zoomed drawable, or null if value is null
     */
    @JvmStatic
    fun zoomIcon(context: Context, value: Drawable?): Drawable? {
        // Width and height are both set to the 36dp pixel size.
        val size = DisplayUtils.dpToPxByConfig(36f)
        return value?.let {
            try {
                scaleDrawable(context, it, size, size)
            } catch (e: Exception) {
                Logger.error(TAG, "zoomDrawable error.")
                it
            }
        }
    }

    /**
     * Zoom drawable image as the parameters
     *
     * @param context the context of application
     * @param value drawable image
     * @param w the target of width
     * @param h the target of height
     * @return drawable object
     */
    private fun scaleDrawable(context: Context, value: Drawable, w: Int, h: Int): Drawable {
        val oldw = value.intrinsicWidth
        val oldh = value.intrinsicHeight
        val oldbmp = drawableToBitmap(value)
        val matrix = Matrix()
        // Each axis is scaled on its own, so aspect ratio is not kept. A 96x48 icon scaled to
        // 108x108 uses factors 1.125 and 2.25.
        val scaleWidth = w.toFloat() / oldw
        val scaleHeight = h.toFloat() / oldh
        matrix.postScale(scaleWidth, scaleHeight)
        // Filtering is on for smoother scaled edges.
        val newbmp = Bitmap.createBitmap(oldbmp, 0, 0, oldw, oldh, matrix, true)
        return BitmapDrawable(context.resources, newbmp)
    }
}
