/*
 * Checks the trending-persons screen: it is reached from a home widget and from an intent carrying
 * a Gson-built list, and a tapped row is followed through the vehicle loader to
 * VehicleDetailsActivity. shown finds a row's view by its text after a full layout, and tap clicks
 * the row that holds it.
 */
package adjj.etlkdhefe.pmontjee;

import static org.junit.Assert.assertEquals;

import adjj.etlkdhefe.pmontjee.datamodels.TrendingPersonList;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class TrendingPersonsTest extends AppTestSupport
{
    @Before
    public void resetAdCounter()
    {
        // Zeroes Glob.click_counter before each test, so each test starts from the same count.
        Glob.click_counter = 0;
    }

    /** Lays the list out in full and returns the shown view with that text, or null. */
    static View shown(ViewGroup list, String text)
    {
        // Measuring and laying out at 1080 by 20000 pixels lets the RecyclerView bind rows beyond
        // a normal screen height, so findViewsWithText can see them; rows that would fall below
        // 20000 stay unbound and are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // When the text shows up more than once, the first match is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the row that holds the view. */
    static void tap(View view)
    {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop stops at the nearest ancestor with a click listener, which is the view clicked
        // here; if no ancestor has one, the climb ends in a failed cast or a null parent.
        view.performClick();
    }

    @Test
    public void celebrityTypeFromHomeListsItsPeople() throws Exception
    {
        MainActivity main = launch(MainActivity.class, new Intent());
        View[] tile = new View[1];
        // Waits until the home widgets list shows the Actors entry.
        waitFor(() -> (tile[0] = shown(main.findViewById(R.id.widgetsRecyclerView), "Actors")) != null);
        tap(tile[0]);
        TrendingPersonsVehiclesActivity persons = follow(main, TrendingPersonsVehiclesActivity.class);

        assertEquals("Actors", ((TextView) persons.findViewById(R.id.action_bar_title)).getText().toString());
        ViewGroup list = persons.findViewById(R.id.recyclerViewList);
        assertEquals(2, persons.adapter.getItemCount());
        // The name is read from the same row: the parent of the registration number's view is
        // asked for its txvName.
        assertEquals("VIKRAM MALHOTRA", ((TextView) ((View) shown(list, "MH01DE1111").getParent()).findViewById(R.id.txvName)).getText().toString());
        assertEquals(View.VISIBLE, shown(list, "KABIR KHANNA").getVisibility());
    }

    @Test
    public void tapReachesTheVehicleDetails() throws Exception
    {
        // The list is built from JSON so the activity receives one sports person, with a
        // registration number, as its DATA extra.
        TrendingPersonList sports = new Gson().fromJson("{\"tag\":\"SPORTS_PERSONS\",\"description\":\"Sports Persons\","
                + "\"data\":[{\"personName\":\"Arjun Iyer\",\"registrationNo\":\"TN09BY0010\"}]}", TrendingPersonList.class);
        TrendingPersonsVehiclesActivity persons = launch(TrendingPersonsVehiclesActivity.class, new Intent().putExtra("DATA", sports));
        tap(shown(persons.findViewById(R.id.recyclerViewList), "TN09BY0010"));
        VehicleDetailsActivity details = follow(follow(persons, SearchVehicleDetailsLoaderActivity.class), VehicleDetailsActivity.class);

        assertEquals(View.VISIBLE, details.contentLayout.getVisibility());
        assertEquals("Arjun Iyer", ((TextView) details.findViewById(R.id.ownerNameValue)).getText().toString());
        assertEquals("Hunter 350", details.txvVehicleModelName.getText().toString());
    }
}
