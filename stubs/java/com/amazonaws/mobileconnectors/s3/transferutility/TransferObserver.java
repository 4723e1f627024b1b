package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AWS S3 transfer observer (S3 can't be reached here). The transfer's outcome is
 * settled when it is made; the listener hears it on the main thread once it is set: progress and
 * COMPLETED, or onError.
 */
public class TransferObserver {
    private final int m_nId;
    private final long m_lBytes;
    private final Exception m_cError;

    TransferObserver(int nId, long lBytes, Exception cError) {
        m_nId = nId;
        m_lBytes = lBytes;
        m_cError = cError;
    }

    public void setTransferListener(final TransferListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (m_cError != null) {
                    listener.onError(m_nId, m_cError);
                } else {
                    listener.onProgressChanged(m_nId, m_lBytes, m_lBytes);
                    listener.onStateChanged(m_nId, TransferState.COMPLETED);
                }
            }
        });
    }
}
