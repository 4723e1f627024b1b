/*
 * Checks asset loading against the font file read straight from the source tree, and text drawn
 * into textures, on the app that RunningApp starts.
 */
package com.obsavik.hotelstory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obsavik.util.FontManager;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class AssetsAndFontsTest extends RunningApp {

    @Test
    public void assetsLoadWholeOrInSegments() throws Exception {
        byte[] font = Files.readAllBytes(Paths.get("src/main/assets/fonts/MAFW.ttf"));
        assertArrayEquals(font, AssetsManager.LoadFile("fonts/MAFW.ttf"));
        // A segment is length bytes from the offset, so offset 100 and length 64 give bytes 100 to
        // 163, and the last 8 bytes can be read exactly up to the end.
        assertArrayEquals(Arrays.copyOfRange(font, 100, 164), AssetsManager.LoadFileSegment("fonts/MAFW.ttf", 100, 64));
        assertArrayEquals(Arrays.copyOfRange(font, font.length - 8, font.length),
                AssetsManager.LoadFileSegment("fonts/MAFW.ttf", font.length - 8, 8));
    }

    @Test
    public void missingAssetsAndSegmentsPastTheEndGiveNull() {
        int size = AssetsManager.LoadFile("fonts/MAFW.ttf").length;
        // Offset size - 8 with length 9 reaches one byte past the end, and the whole call gives
        // null rather than a short array.
        assertNull(AssetsManager.LoadFileSegment("fonts/MAFW.ttf", size - 8, 9));
        assertNull(AssetsManager.LoadFile("fonts/none.ttf"));
        assertNull(AssetsManager.LoadFileSegment("fonts/none.ttf", 0, 1));
    }

    @Test
    public void textTextureHoldsTheDrawnTextInTheFontsSize() {
        // The result holds width and height first, then width*height pixel ints, which the loop
        // scans for any non-zero pixel.
        int[] info = FontManager.GetTextureInfo("Hi", 0);
        int width = info[0];
        int height = info[1];
        boolean inked = false;
        for (int i = 2; i < 2 + width * height; i++) {
            inked |= info[i] != 0;
        }
        assertTrue(inked);
        // The height must exceed font id 0's 44 px but stay at or under 128.
        assertTrue(width > 20 && height > 44 && height <= 128);
        // font id 12 is 14 px against id 0's 44 px
        assertTrue(FontManager.GetTextureInfo("Hi", 12)[1] < height);
    }

    @Test
    public void textWiderThanTheTextureGivesNull() {
        // Text too wide to fit gives null rather than a cut texture.
        assertNull(FontManager.GetTextureInfo("a text far wider than the texture", 0));
    }
}
