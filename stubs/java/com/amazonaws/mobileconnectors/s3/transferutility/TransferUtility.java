package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the AWS S3 transfer utility (S3 can't be reached here), a small working store: an
 * object is the file <bucket>/<key> under the app's private folder app_s3, apart from the app's
 * files. Upload copies the file in, download copies it out; a key that isn't there is an error.
 */
public class TransferUtility {
    private static int s_nNextId = 1;
    private final File m_cRoot;

    public TransferUtility(AmazonS3Client s3, Context context) {
        m_cRoot = context.getDir("s3", Context.MODE_PRIVATE);
    }

    public TransferObserver upload(String szBucket, String szKey, File cFile) {
        return copy(cFile, new File(new File(m_cRoot, szBucket), szKey));
    }

    public TransferObserver download(String szBucket, String szKey, File cFile) {
        return copy(new File(new File(m_cRoot, szBucket), szKey), cFile);
    }

    private static synchronized TransferObserver copy(File cFrom, File cTo) {
        Exception error = null;
        try {
            cTo.getParentFile().mkdirs();
            Files.copy(cFrom.toPath(), cTo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            error = e;
        }
        return new TransferObserver(s_nNextId++, cFrom.length(), error);
    }
}
