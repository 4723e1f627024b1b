package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

/**
 * Stand-in for the AWS SDK's S3 client (S3 can't be reached here): TransferUtility's stand-in
 * keeps the objects itself.
 */
public class AmazonS3Client {
    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {}
}
