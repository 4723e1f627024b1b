package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL stand-in: a GL10 for whoever plays the display (the launcher, tests) to hand to the
 * renderer. Every call does nothing, but glReadPixels gives a known picture, RGBA rows from the
 * bottom as GL gives them: the lower half red, the upper half blue.
 */
public class StandInGL {
    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("glReadPixels".equals(method.getName())) {
                            int nWidth = (Integer) args[2];
                            int nHeight = (Integer) args[3];
                            ByteBuffer buf = (ByteBuffer) args[6];
                            for (int y = 0; y < nHeight; y++) {
                                for (int x = 0; x < nWidth; x++) {
                                    buf.put(y < nHeight / 2 ? new byte[] { -1, 0, 0, -1 } : new byte[] { 0, 0, -1, -1 });
                                }
                            }
                            buf.rewind();
                        }
                        return method.getReturnType() == int.class ? (Object) 0 : null;
                    }
                });
    }
}
