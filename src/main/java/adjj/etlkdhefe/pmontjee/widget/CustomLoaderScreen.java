package adjj.etlkdhefe.pmontjee.widget;

import adjj.etlkdhefe.pmontjee.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Full screen loader (progress and text from view_custom_loader). Setting a callback starts the loading: the callback's
 * {@code start} runs once the loader is on screen, and {@code finishLoading} hides it again.
 * */
public class CustomLoaderScreen extends FrameLayout
{
    private boolean loadingStarted;

    public interface Callback
    {
        void start();
    }

    public CustomLoaderScreen(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.view_custom_loader, this);
    }

    public void setCallback(final Callback callback)
    {
        // post runs on the main thread. For a view that is not yet attached, the block waits until
        // it is attached, so start never runs before the loader can be shown.
        post(() ->
        {
            // The flag is set before start, so a start that calls finishLoading leaves it false.
            loadingStarted = true;
            callback.start();
        });
    }

    public boolean isLoadingStarted()
    {
        return loadingStarted;
    }

    public void finishLoading()
    {
        // A setCallback still waiting in the queue sets the flag again when it runs.
        loadingStarted = false;
        setVisibility(GONE);
    }
}
