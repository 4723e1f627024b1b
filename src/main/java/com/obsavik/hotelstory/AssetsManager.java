/*
 * Reads bundled asset files into byte arrays through the asset manager of the running main
 * activity, either a whole file or a slice at a given offset. Both methods need the activity to
 * have been created first, and they return null on failure instead of throwing.
 */
package com.obsavik.hotelstory;

import com.obsavik.util.HLLog;

import java.io.IOException;
import java.io.InputStream;

public class AssetsManager {
    /**
     * Returns nSizeToRead bytes starting at nOffset, and the range must fit inside the size that
     * available() reports. For example, offset 100 with size 50 needs at least 150 bytes,
     * otherwise the method returns null.
     */
    static public byte[] LoadFileSegment(String szFilename, int nOffset, int nSizeToRead){
        MainActivity cActivity = MainActivity.GetStaticActivity();
        if(cActivity == null){
            HLLog.Log("main activity is not initialised");
            return null;
        }

        InputStream is = null;
        try{
            is = cActivity.getAssets().open(szFilename);
            int nSize = is.available();
            if(nSize < (nOffset + nSizeToRead)){
                HLLog.Log("buffer overrun: " + nSize + ", " + nOffset + " + " + nSizeToRead + " = " + (nOffset + nSizeToRead));
                is.close();
                return null;
            }

            // Skipping first positions the stream so that the buffer fill starts at the requested
            // offset.
            is.skip(nOffset);
            byte[] buffer = new byte[nSizeToRead];
            is.read(buffer);
            is.close();

            return buffer;
        }catch(IOException e){
            HLLog.Log("IOException:" + e);
        }finally{
            // The stream may already be closed on the success path, so closing again here covers
            // the exception path. A failing close in this block replaces any result with null.
            if(is != null){
                try{
                    is.close();
                }catch(IOException e){
                    HLLog.Log("IOException2:" + e);
                    return null;
                }
            }
        }

        return null;
    }

    static public byte[] LoadFile(String szFilename){
        MainActivity cActivity = MainActivity.GetStaticActivity();
        if(cActivity == null){
            HLLog.Log("main activity is not initialised");
            return null;
        }

        InputStream is = null;
        try{
            is = cActivity.getAssets().open(szFilename);
            int nSize = is.available();
            // An empty or zero-sized asset yields null rather than a zero-length array.
            if(nSize <= 0){
                is.close();
                return null;
            }

            byte[] buffer = new byte[nSize];
            is.read(buffer);
            is.close();

            return buffer;
        }catch(IOException e){
            HLLog.Log("IOException:" + e.getMessage());
        }finally{
            if(is != null){
                try{
                    is.close();
                }catch(IOException e){
                    HLLog.Log("IOException2:" + e.getMessage());
                    return null;
                }
            }
        }

        return null;
    }
}
