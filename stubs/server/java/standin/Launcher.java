/*
 * Starts the app the way Robolectric hosts it, against the stand-in server (StandInServer, set as the JVM's http proxy), and
 * prints what the home screen shows. Run it with `mvn -q test -Dtest=Launcher`; its name is outside surefire's test patterns,
 * so the test run leaves it out. It asserts nothing.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import adjj.etlkdhefe.pmontjee.MainActivity;
import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.SplashActivity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    // Each wait step lets the main looper run for 50 ms of its clock and the network threads for 50 ms of real time.
    private static final int MAX_STEPS = 300;

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start();
        server.useAsProxy();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent main = null;
            for (int step = 0; main == null && step < MAX_STEPS; step++) {
                idle();
                for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
                    if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) main = started;
                }
            }
            if (main == null) {
                System.out.println("== The splash screen did not open the home screen ==");
                return;
            }

            MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            for (int step = 0; step < MAX_STEPS; step++) {
                RecyclerView widgets = activity.findViewById(R.id.widgetsRecyclerView);
                if (widgets != null && widgets.getAdapter() != null) break;
                idle();
            }

            System.out.println("== Home screen ==");
            print(activity.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    /** A widget is complete once its fuel prices, if it has them, show their prices or their error. */
    private static boolean loaded(View widget) {
        TextView petrol = widget.findViewById(R.id.tv_petrol_price);
        View error = widget.findViewById(R.id.ll_no_internet);
        return petrol == null || petrol.getText().length() > 0 || (error != null && error.isShown());
    }

    /** Prints the visible texts, one a line, indented by list nesting; the home widgets list is scrolled through one widget at a time. */
    private static void print(View view, String indent) throws InterruptedException {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(indent + ((TextView) view).getText());
        if (view.getId() == R.id.widgetsRecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView widgets = (RecyclerView) view;
            for (int position = 0; position < widgets.getAdapter().getItemCount(); position++) {
                widgets.scrollToPosition(position);
                RecyclerView.ViewHolder widget = null;
                for (int step = 0; step < MAX_STEPS && (widget == null || !loaded(widget.itemView)); step++) {
                    widgets.measure(View.MeasureSpec.makeMeasureSpec(widgets.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(widgets.getHeight(), View.MeasureSpec.EXACTLY));
                    widgets.layout(widgets.getLeft(), widgets.getTop(), widgets.getRight(), widgets.getBottom());
                    idle();
                    widget = widgets.findViewHolderForAdapterPosition(position);
                }
                if (widget != null) print(widget.itemView, indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
        }
    }
}
