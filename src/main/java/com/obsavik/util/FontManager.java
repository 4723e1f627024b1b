/*
 * Rasterizes one string at a time into a reusable 128x128 bitmap and returns its pixels for use as
 * a texture. Initialize loads the asset typeface and sets up white anti-aliased paint, and it must
 * run before any glyph is drawn. GetTextureInfo then picks a typeface and size from fixed tables
 * by font ID, draws the text and copies the pixels into one static array. Every call returns that
 * same array, so callers must read it before the next call.
 */
package com.obsavik.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class FontManager
{
    private static Paint m_cPaint = new Paint();
    private static Bitmap m_cBitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
    private static Canvas m_Canvas = new Canvas(m_cBitmap);
    /**
     * Two header slots (width, height) plus room for the full 128x128 = 16384 pixels.
     */
    private static int[] m_cColorArray = new int[16 * 1024 + 2];
    private static Typeface m_cMarkerFelt_Wide = null;
    private static Typeface m_cPrice = null;

    private static boolean m_bCurrentUseMarkerFelt = true;
    /**
     * Both tables are indexed by font ID 0 to 13; only the last entry uses the sans-serif
     * typeface.
     */
    private final static boolean[] m_bUseMarkerFelt = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, false };
    private final static float[] m_fFontSizes = new float[]{ 44, 40, 38, 34, 32, 30, 28, 26, 24, 20, 18, 16, 14, 24 };

    public static boolean Initialize(Activity cContext)
    {
        m_cPaint.setAntiAlias(true);
        m_cPaint.setTextAlign(Paint.Align.LEFT);
        m_cPaint.setARGB( 255, 255, 255,255 );
        
        m_cMarkerFelt_Wide = Typeface.createFromAsset(cContext.getAssets(), "fonts/MAFW.ttf");
        m_cPaint.setTypeface(m_cMarkerFelt_Wide);
        m_cPrice = Typeface.SANS_SERIF;
        
        return true;
    }

    public static int[] GetTextureInfo(String szChar, int nFontID)
    {
        // The typeface is swapped only when the font ID moves between the two typefaces.
        if (m_bCurrentUseMarkerFelt != m_bUseMarkerFelt[nFontID])
        {
            m_bCurrentUseMarkerFelt = m_bUseMarkerFelt[nFontID];
            m_cPaint.setTypeface(m_bCurrentUseMarkerFelt ? m_cMarkerFelt_Wide : m_cPrice);
        }
        m_cPaint.setTextSize(m_fFontSizes[nFontID]);

        m_cBitmap.eraseColor(0);

        // Rounds up and adds padding; for example, a measured width of 20.3 gives (int)21.2 + 1 =
        // 22.
        int nTexW = (int) (m_cPaint.measureText(szChar) + .9f) + 1;
        int nTexH = (int) (m_cPaint.getFontSpacing() + .9f) + 5;
        int[] cTextureInfo = null;
        if (128 >= nTexW && 128 >= nTexH)
        {
            m_cColorArray[0] = nTexW;
            m_cColorArray[1] = nTexH;
            
            // The baseline sits at 5 minus the negative ascent, which leaves the 5 pixels of top
            // padding counted in nTexH.
            m_Canvas.drawText(szChar, 0, 5 - (int) m_cPaint.ascent(), m_cPaint);
            // The row stride equals nTexW, so rows are packed back to back after the two header
            // slots.
            m_cBitmap.getPixels(m_cColorArray, 2, nTexW, 0, 0, nTexW, nTexH);
            cTextureInfo = m_cColorArray;
        } else {
            HLLog.Log("Error: size too big for :"+szChar+" "+nTexW+"x"+nTexH);
        }
        return cTextureInfo;
    }
}
