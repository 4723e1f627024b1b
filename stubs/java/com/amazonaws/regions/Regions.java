package com.amazonaws.regions;

/**
 * Stand-in for the AWS SDK's regions (AWS can't be reached here): the one region the code names.
 */
public enum Regions {
    US_EAST_1
}
