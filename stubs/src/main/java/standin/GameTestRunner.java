// Stand-in host: the game-test server's runner for @GameTestHolder classes.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;

/** Each test gets a fresh area of the overworld and runs, with the game ticking, until it ends. */
public final class GameTestRunner {
    private GameTestRunner() {
    }

    /** Runs every @GameTest method of the holder; the result maps each name to null (passed) or its error. */
    public static Map<String, String> run(Host host, Class<?> holder) throws ReflectiveOperationException {
        Map<String, String> results = new LinkedHashMap<>();
        Object instance = holder.getConstructor().newInstance();
        Method[] methods = holder.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        int area = 0;
        for (Method method : methods) {
            GameTest test = method.getAnnotation(GameTest.class);
            if (test == null) {
                continue;
            }
            BlockPos origin = new BlockPos(10_000 + 64 * area++, 64, 10_000);
            GameTestHelper helper = new GameTestHelper(host.level(), origin, host.server);
            try {
                method.invoke(instance, helper);
                for (int tick = 0; tick < test.timeoutTicks() && !helper.isDone(); tick++) {
                    host.tick();
                    helper.tick();
                }
            } catch (InvocationTargetException | RuntimeException e) {
                // fail() records its message before it throws; anything else is the error itself.
                if (helper.getError() == null) {
                    results.put(method.getName(), String.valueOf(e instanceof InvocationTargetException ? e.getCause() : e));
                    continue;
                }
            }
            results.put(method.getName(), helper.isDone() ? helper.getError() : "timed out after " + test.timeoutTicks() + " ticks");
        }
        return results;
    }
}
