package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the AWS Lambda invoker (the game's server functions can't be reached here). build()
 * gives the interface; each @LambdaFunction method sends its argument serialized by field name and
 * answers with the JSON it was sent, except hl_gp_iap_verify, the purchase check, which it always
 * refuses.
 */
public class LambdaInvokerFactory {
    public LambdaInvokerFactory(Context context, Regions region, CognitoCachingCredentialsProvider credentialsProvider) {}

    public <T> T build(Class<T> invokerInterface) {
        return invokerInterface.cast(Proxy.newProxyInstance(invokerInterface.getClassLoader(),
                new Class<?>[] { invokerInterface }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getAnnotation(LambdaFunction.class) == null) {
                            throw new UnsupportedOperationException(method.getName() + " is no Lambda function");
                        }
                        if ("hl_gp_iap_verify".equals(method.getName())) {
                            throw new IllegalStateException("hl_gp_iap_verify: the stand-in refuses every purchase");
                        }
                        return new Gson().toJson(args[0]);
                    }
                }));
    }
}
