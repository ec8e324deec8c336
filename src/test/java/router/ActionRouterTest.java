/*
 * Puts Echo into ClassRegistry's private static class map under the name Echo, then runs its echo
 * action through ActionRouter with one argument and with none.
 */
package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import router.annotation.ActionName;
import router.registry.ClassRegistry;
import router.request.ActionRequest;

@RunWith(RobolectricTestRunner.class)
public class ActionRouterTest {
    public static class Echo {
        /**
         * Returns its one argument, so the result shows exactly what the router passed in.
         */
        @ActionName("echo")
        public Object echo(Object value) {
            return value;
        }
    }

    @Test
    public void actionRunsOnlyWithAFittingParamCount() {
        // The map is private, so it is read by reflection; the finally block removes Echo again so
        // other tests do not see it.
        Map<String, Class<?>> classes = ReflectionHelpers.getStaticField(ClassRegistry.class, "classes");
        classes.put("Echo", Echo.class);
        try {
            assertEquals("x", ActionRouter.execute(
                    new ActionRequest.ActionBuilder("Echo", "echo").withParams("x").build()).getValue());
            // no arguments: the action is not run, so no value comes back
            assertNull(ActionRouter.execute(
                    new ActionRequest.ActionBuilder("Echo", "echo").withParams().build()).getValue());
        } finally {
            classes.remove("Echo");
        }
    }
}
