package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/**
 * Stand-in for the AWS SDK's Cognito credentials (Cognito can't be reached here): the S3 and
 * Lambda stand-ins need no credentials, so it holds nothing.
 */
public class CognitoCachingCredentialsProvider {
    public CognitoCachingCredentialsProvider(Context context, String szIdentityPoolId, Regions region) {}
}
