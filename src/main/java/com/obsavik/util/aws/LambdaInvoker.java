/*
 * Declares the Lambda functions that AmazonManager can invoke; LambdaInvokerFactory builds a proxy
 * for this interface, and each of its methods calls the function of the same name.
 */
package com.obsavik.util.aws;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface LambdaInvoker {

    /**
     * Each method sends its LambdaParam serialized as JSON and returns the function's response as
     * a String. To be reachable, a name must also appear in CallLambdaFunction's switch.
     */
    @LambdaFunction
    String    hl_gp_iap_ping(LambdaParam value);

    @LambdaFunction
    String    hl_gp_iap_verify(LambdaParam value);

    @LambdaFunction
    String    hs_claimed_support(LambdaParam value);

    @LambdaFunction
    String    hs_exists_tour(LambdaParam value);

    @LambdaFunction
    String    hs_fetch_support(LambdaParam value);

    @LambdaFunction
    String    hs_fetch_tips(LambdaParam value);

    @LambdaFunction
    String    hs_follow(LambdaParam value);

    @LambdaFunction
    String    hs_get_followlist(LambdaParam value);

    @LambdaFunction
    String    hs_get_ranking(LambdaParam value);

    @LambdaFunction
    String    hs_get_tours(LambdaParam value);

    @LambdaFunction
    String    hs_get_user(LambdaParam value);

    @LambdaFunction
    String    hs_new_id(LambdaParam value);

    @LambdaFunction
    String    hs_tip(LambdaParam value);

    @LambdaFunction
    String    hs_write_tour(LambdaParam value);

    @LambdaFunction
    String    hs_write_user(LambdaParam value);
}
