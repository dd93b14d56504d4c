package adjj.etlkdhefe.pmontjee;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Runs the app under Robolectric against the stand-in server, which the JVM's http proxy points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport
{
    /**
     * Shared by every test in a class. It starts once before them and stops once after.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = StandInServer.start();
        // From here on the app's http calls reach this server.
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    /** Lets the main looper and the network threads run until the condition holds (at most 15 s). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // At most 300 steps. Each step advances the main looper clock 50 ms and sleeps 50 ms of
        // real time so network threads can progress.
        for (int step = 0; step < 300 && !condition.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The condition is evaluated once more here, so a condition with side effects runs one
        // extra time.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent)
    {
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Waits for the activity to start another of the given class, and launches it with the same intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> activityClass) throws InterruptedException
    {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Drains every started intent. The last one of the wanted class wins and the others
            // are dropped.
            for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Implicit intents such as share or view have no component.
                if (started.getComponent() != null && started.getComponent().getClassName().equals(activityClass.getName())) next[0] = started;
            }
            return next[0] != null;
        });
        assertNotNull(next[0]);
        // A new instance, built from the exact intent the previous screen sent.
        return launch(activityClass, next[0]);
    }
}
