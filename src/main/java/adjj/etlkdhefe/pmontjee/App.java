package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.utils.PreferencesHelper;

import android.app.Application;

import io.github.inflationx.viewpump.ViewPump;

/**
 * Sets up the static helpers before any screen opens.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferencesHelper.init(this);
        ViewPump.init(ViewPump.builder().build());
    }
}
