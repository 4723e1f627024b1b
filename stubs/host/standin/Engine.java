package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine stand-in's record. The game's engine, native-lib, is not in this repository: the
 * Robolectric shadows beside this class (named in robolectric.properties) take its place, record
 * each call with its arguments here, from any thread, and play no game.
 */
public class Engine {
    private static final List<String> s_cCalls = new ArrayList<String>();

    public static synchronized void record(String szName, Object... args) {
        StringBuilder sb = new StringBuilder(szName).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ");
            sb.append(args[i] instanceof String ? "\"" + args[i] + "\"" : String.valueOf(args[i]));
        }
        s_cCalls.add(sb.append(')').toString());
    }

    public static synchronized List<String> calls() {
        return new ArrayList<String>(s_cCalls);
    }

    public static synchronized void clear() {
        s_cCalls.clear();
    }
}
