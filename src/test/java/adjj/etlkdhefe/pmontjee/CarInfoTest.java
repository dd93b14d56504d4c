/*
 * Walks the car section from the main screen's car tab through brands, models, model details and
 * variant tabs. Along the way it checks the image carousel, the colour list, the share menu and
 * the variant's features tab. Further tests cover a variant screen whose data arrives between
 * create and start, a variant whose tabs end in the no-data state, and a brands screen opened with
 * no active network that recovers on retry. The static row and texts helpers defined here turn a
 * bound list row into one comparable string, and BikeInfoTest reuses them.
 */
package adjj.etlkdhefe.pmontjee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adjj.etlkdhefe.pmontjee.adapters.TabPagerAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarVariant;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CarInfoTest extends AppTestSupport
{
    @Test
    public void brandModelVariantTabs() throws Exception
    {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_car_info);
        CarBrandsActivity brands = follow(main, CarBrandsActivity.class);
        waitFor(() -> brands.adapter.getItemCount() == 2);
        // Two brands are expected, and the second one reads "Hyundai".
        assertEquals("Hyundai", texts(row(brands.recyclerView, 1)));
        row(brands.recyclerView, 0).performClick();

        CarModelsActivity models = follow(brands, CarModelsActivity.class);
        waitFor(() -> models.adapter.getItemCount() == 2);
        assertEquals("Swift ₹ 5.99 Lakh - 8.29 Lakh BS6", texts(row(models.recyclerViewList, 0)));
        assertTrue(texts(row(models.recyclerViewList, 1)).startsWith("Alto"));
        row(models.recyclerViewList, 0).performClick();

        CarModelDetailsActivity model = follow(models, CarModelDetailsActivity.class);
        waitFor(() -> model.variantsAdapter.getItemCount() == 3);
        // The carousel's first child is a ViewPager, and its adapter holds one page per image,
        // three here.
        assertEquals(3, ((ViewPager) model.carImagesCarousel.getChildAt(0)).getAdapter().getCount());
        assertEquals("Solid Fire Red", texts(row(model.recyclerViewColorList, 1)));
        // The share item starts a chooser, and the intent being shared travels inside the
        // chooser's EXTRA_INTENT extra.
        shadowOf(model).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(model).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Swift by Maruti Suzuki"));
        // Clicking the third variant row opens the variant details for that variant.
        row(model.recyclerViewVariantList, 2).performClick();

        CarVariantDetailsActivity variant = follow(model, CarVariantDetailsActivity.class);
        waitFor(() -> variant.tabLayout.getTabCount() == 3);
        assertEquals("Features", variant.tabLayout.getTabAt(2).getText());
        // Item 2 is the third tab, labelled "Features"; its fragment view holds the list checked
        // next.
        RecyclerView features = ((TabPagerAdapter) variant.viewPager.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerViewList);
        // The variant's own feature values replace the model's.
        assertTrue(texts(row(features, 0)), texts(row(features, 0)).startsWith("Safety Airbags 6"));
    }

    @Test
    public void variantAnsweredBeforeScreenIsShownFillsItsTabs() throws Exception
    {
        // Only the id is set, and the activity reads it from the "CAR_VARIANT" extra.
        Intent intent = new Intent().putExtra("CAR_VARIANT", new Gson().fromJson("{\"id\": 1003}", CarVariant.class));
        // The activity is only created here, not started, so the server's answer can arrive before
        // the screen is shown.
        ActivityController<CarVariantDetailsActivity> controller = Robolectric.buildActivity(CarVariantDetailsActivity.class, intent).create();
        // Waits for the answer to install the pager adapter while the activity is still only
        // created.
        waitFor(() -> controller.get().viewPager.getAdapter() != null);
        // Only now is the activity taken through start, resume and visible, and the adapter
        // installed earlier is kept for the checks.
        TabPagerAdapter tabs = (TabPagerAdapter) controller.start().resume().visible().get().viewPager.getAdapter();
        // The tab fragments build their views after the activity becomes visible, so both views
        // are polled before use.
        waitFor(() -> tabs.getItem(0).getView() != null && tabs.getItem(2).getView() != null);
        assertTrue(texts(row(tabs.getItem(2).getView().findViewById(R.id.recyclerViewList), 0)).startsWith("Safety Airbags 6"));
        // row waits until the first tab's list has bound its first row, and fails with "timed out"
        // if that tab stays empty.
        row(tabs.getItem(0).getView().findViewById(R.id.recyclerViewList), 0);
    }

    @Test
    public void unknownVariantShowsNoDataTabs() throws Exception
    {
        Intent intent = new Intent().putExtra("CAR_VARIANT", new Gson().fromJson("{\"id\": 9999}", CarVariant.class));
        CarVariantDetailsActivity variant = launch(CarVariantDetailsActivity.class, intent);
        waitFor(() -> variant.tabLayout.getTabCount() == 3);
        for (int i = 0; i < 3; i++) {
            View tab = ((TabPagerAdapter) variant.viewPager.getAdapter()).getItem(i).getView();
            assertEquals(View.VISIBLE, tab.findViewById(R.id.noInternetConnection).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.recyclerViewList).getVisibility());
        }
    }

    @Test
    public void offlineBrandsRetry() throws Exception
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CarBrandsActivity brands = launch(CarBrandsActivity.class, new Intent());
        // With no active network, the error container and retry label are already showing right
        // after launch, with no wait.
        assertEquals(View.VISIBLE, brands.errorContainer.getVisibility());
        assertEquals(brands.getString(R.string.btn_retry), brands.btnAction.getText());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry is pressed once the network is back; the brands then load and the error container
        // is hidden.
        brands.btnAction.performClick();
        waitFor(() -> brands.adapter.getItemCount() == 2);
        assertEquals(View.GONE, brands.errorContainer.getVisibility());
    }

    static View row(RecyclerView list, int position) throws InterruptedException
    {
        // Polls for up to 15 s until a holder is bound at that adapter position; a position that
        // never gets bound fails with "timed out".
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the view and its children, space-separated. */
    static String texts(View view)
    {
        // A TextView is a leaf, and this includes buttons, which extend it; its own text is
        // returned.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        // Children are visited in order and recursed into; a view that is neither a TextView nor a
        // ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(' ').append(texts(((ViewGroup) view).getChildAt(i)));
        }
        // Empty children leave extra spaces, which are collapsed here; for example "Swift", "" and
        // "BS6" become " Swift  BS6", which ends up as "Swift BS6".
        return texts.toString().trim().replaceAll(" +", " ");
    }
}
