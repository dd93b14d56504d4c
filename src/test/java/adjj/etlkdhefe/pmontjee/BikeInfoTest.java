/*
 * Drives the bike section end to end. Selecting the bike tab on the main screen leads through the
 * brand, model and variant screens, each reached by following the intent the previous screen
 * started. Each step waits until that screen's adapter has been filled from the server started in
 * AppTestSupport. Rows are compared as flat strings built by CarInfoTest's row and texts helpers.
 * A second test opens the variant screen directly with a parsed BikeVariant and checks that all
 * three tabs fall back to their no-connection view.
 */
package adjj.etlkdhefe.pmontjee;

import static adjj.etlkdhefe.pmontjee.CarInfoTest.row;
import static adjj.etlkdhefe.pmontjee.CarInfoTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adjj.etlkdhefe.pmontjee.adapters.BikeVariantAttributesAdapter;
import adjj.etlkdhefe.pmontjee.adapters.TabPagerAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeVariant;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Test;

public class BikeInfoTest extends AppTestSupport
{
    @Test
    public void brandModelVariantTabs() throws Exception
    {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_bike_info);
        BikeBrandsActivity brands = follow(main, BikeBrandsActivity.class);
        // The brands arrive on a network thread, so the count is polled; three brands are
        // expected, and the third reads "Ather".
        waitFor(() -> brands.adapter.getItemCount() == 3);
        assertEquals("Ather", texts(row(brands.recyclerView, 2)));
        // Clicking the first brand starts the models screen; follow picks up that intent and
        // launches it.
        row(brands.recyclerView, 0).performClick();

        BikeModelsActivity models = follow(brands, BikeModelsActivity.class);
        waitFor(() -> models.adapter.getItemCount() == 2);
        assertEquals("Hunter 350 ₹ 1.50 Lakh BS6", texts(row(models.recyclerViewList, 1)));
        row(models.recyclerViewList, 0).performClick();

        BikeModelDetailsActivity model = follow(models, BikeModelDetailsActivity.class);
        waitFor(() -> model.variantsAdapter.getItemCount() == 2);
        assertEquals("Halcyon Black", texts(row(model.recyclerViewColorList, 0)));
        assertTrue(texts(row(model.recyclerViewVariantList, 1)).startsWith("Chrome ₹ 2.25 Lakh"));
        row(model.recyclerViewVariantList, 1).performClick();

        BikeVariantDetailsActivity variant = follow(model, BikeVariantDetailsActivity.class);
        waitFor(() -> variant.tabLayout.getTabCount() == 3);
        // Item 1 of the pager adapter is the second tab, whose fragment view holds the
        // specifications list; its first card is the engine group.
        RecyclerView specifications = ((TabPagerAdapter) variant.viewPager.getAdapter()).getItem(1).getView().findViewById(R.id.recyclerViewList);
        assertTrue(texts(row(specifications, 0)).startsWith("Engine Type Single cylinder"));
        BikeVariantAttributesAdapter groups = (BikeVariantAttributesAdapter) specifications.getAdapter();
        Collections.reverse(groups.attributesList); // the cards are bound again, each to another group
        groups.notifyDataSetChanged();
        // Waits until the list has applied notifyDataSetChanged, so row 0 is rebound before it is
        // read; without this, row 0 could still show the engine card.
        waitFor(() -> !specifications.hasPendingAdapterUpdates());
        // An exact match shows that the rebound card lists only the dimensions group's two
        // attributes, with nothing left over from the group it showed before.
        assertEquals("Dimensions Seat Height 805 mm Fuel Tank 13 litres", texts(row(specifications, 0)));
    }

    @Test
    public void unknownVariantShowsNoDataTabs() throws Exception
    {
        // Gson builds a BikeVariant with only the id set, and the activity reads it from the
        // "BIKE_VARIANT" extra.
        Intent intent = new Intent().putExtra("BIKE_VARIANT", new Gson().fromJson("{\"id\": 9999}", BikeVariant.class));
        BikeVariantDetailsActivity variant = launch(BikeVariantDetailsActivity.class, intent);
        waitFor(() -> variant.tabLayout.getTabCount() == 3);
        // Each of the three tabs must show the no-connection view and hide its list.
        for (int i = 0; i < 3; i++) {
            View tab = ((TabPagerAdapter) variant.viewPager.getAdapter()).getItem(i).getView();
            assertEquals(View.VISIBLE, tab.findViewById(R.id.noInternetConnection).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.recyclerViewList).getVisibility());
        }
    }
}
