package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the AWS S3 transfer states (S3 can't be reached here): the one state the code reads.
 */
public enum TransferState {
    COMPLETED
}
