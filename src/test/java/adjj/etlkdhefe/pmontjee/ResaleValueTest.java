/*
 * Exercises the resale value calculator: each selection card opens a
 * SelectValuationDialogFragment, a row is tapped by its label, and once brand, model, year,
 * variant and km band are chosen the calculate button leads to ResaleValueResultActivity. open,
 * pick and choose wrap the dialog steps, and value turns the shown price range into a number so
 * tests can compare results across selections. Tests that change GlobalReferenceEngine statics or
 * the proxy port put them back in finally.
 */
package adjj.etlkdhefe.pmontjee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ResaleValueTest extends AppTestSupport
{
    /**
     * Tag under which the dialog fragment is looked up; open waits for it to appear and pick waits
     * for it to be removed.
     */
    private static final String DIALOG = "SelectValuationDialogFragment";

    /** Taps the card (again while its list is still coming) and gives the dialog that opens. */
    private static Dialog open(ResaleValueCalculatorActivity activity, int cardId) throws InterruptedException
    {
        FragmentManager fragments = activity.getSupportFragmentManager();
        waitFor(() -> {
            // Each poll that finds no dialog taps the card again, so a tap that came before the
            // card could react is simply repeated on the next poll.
            if (fragments.findFragmentByTag(DIALOG) != null) return true;
            activity.findViewById(cardId).performClick();
            return false;
        });
        // getDialog gives the platform Dialog, whose views pick then searches.
        return ((DialogFragment) fragments.findFragmentByTag(DIALOG)).getDialog();
    }

    /** Opens the card's dialog, then scrolls it to the label's row and taps it. */
    private static void choose(ResaleValueCalculatorActivity activity, int cardId, String label) throws InterruptedException
    {
        pick(activity, open(activity, cardId), label);
    }

    private static void pick(ResaleValueCalculatorActivity activity, Dialog dialog, String label) throws InterruptedException
    {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Walks the adapter positions in order, scrolling each one into view and waiting for its
        // holder, because RecyclerView binds only the rows it shows; the first row whose text
        // equals the label is kept.
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        View row = null;
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            final int position = i;
            list.scrollToPosition(position);
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            View item = list.findViewHolderForAdapterPosition(position).itemView;
            // Each row's item view is cast to TextView, so the cast fails for a row built any
            // other way.
            if (((TextView) item).getText().toString().equals(label)) row = item;
        }
        // Passing the label as the message names the missing entry if no row matched.
        assertNotNull(label, row);
        row.performClick();
        // Waiting for the dialog to go means the next choose starts with no dialog open.
        waitFor(() -> fragments.findFragmentByTag(DIALOG) == null);
    }

    private static ResaleValueResultActivity calculate(ResaleValueCalculatorActivity activity) throws InterruptedException
    {
        // Taps calculate and returns the result screen that the calculator opens.
        activity.btnCalculateValue.performClick();
        return follow(activity, ResaleValueResultActivity.class);
    }

    /** The lower end of the range shown. */
    private static long value(ResaleValueResultActivity result)
    {
        String range = ((TextView) result.findViewById(R.id.txvExpectedValueRange)).getText().toString();
        // For a range such as "₹ 4,50,000 - ₹ 5,00,000 **", splitting at " - " keeps "₹ 4,50,000",
        // and stripping the non-digits leaves 450000.
        return Long.parseLong(range.split(" - ")[0].replaceAll("[^0-9]", ""));
    }

    private static String text(ResaleValueResultActivity result, int id)
    {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void carValuedFromTheHomeTile() throws Exception
    {
        server.settings.addProperty("showSellCarButton", true);
        // The URLs are separated by a space; for this car result the sell button must open the
        // first one.
        server.settings.addProperty("sellCarUrl", "http://sell.example/car http://sell.example/bike");
        try {
            MainActivity main = launch(MainActivity.class, null);
            View[] tile = new View[1];
            // Waits until the sell-button static is true and the home screen shows the tile tagged
            // RESALE_VALUE_CALCULATOR.
            waitFor(() -> GlobalReferenceEngine.showSellCarButton && (tile[0] = main.getWindow().getDecorView().findViewWithTag("RESALE_VALUE_CALCULATOR")) != null);
            // The counter is zeroed again just before the tap, after the home screen has been
            // running.
            Glob.click_counter = 0;
            tile[0].performClick();
            ResaleValueCalculatorActivity calculator = follow(main, ResaleValueCalculatorActivity.class);
            choose(calculator, R.id.cvSelectBrand, "Maruti Suzuki");
            choose(calculator, R.id.cvSelectModel, "Swift");
            choose(calculator, R.id.cvSelectYear, "2020");
            choose(calculator, R.id.cvSelectVariant, "VXi");
            choose(calculator, R.id.cvSelectKmDriven, "20000 - 30000");
            ResaleValueResultActivity result = calculate(calculator);

            assertEquals("2020 Swift", text(result, R.id.action_bar_title));
            assertEquals("Maruti Suzuki VXi", text(result, R.id.brandValue) + " " + text(result, R.id.variantValue));
            // The range must read "₹ digits - ₹ digits" with commas allowed in the digits,
            // followed by two asterisks.
            assertTrue(text(result, R.id.txvExpectedValueRange).matches("₹ [0-9,]+ - ₹ [0-9,]+ \\*\\*"));
            // The lower bound shown first is kept, and choosing excellent must raise it.
            long veryGood = value(result);
            result.findViewById(R.id.excellent).performClick();
            assertTrue(value(result) > veryGood);
            result.findViewById(R.id.btnSell).performClick();
            assertEquals("http://sell.example/car", shadowOf(result).getNextStartedActivity().getDataString());
        } finally {
            // The statics are reset directly because the served settings had already been copied
            // into them.
            GlobalReferenceEngine.showSellCarButton = false;
            GlobalReferenceEngine.sellCarUrl = "";
        }
    }

    @Test
    public void olderYearOrMoreKmLowersTheValue() throws Exception
    {
        ResaleValueCalculatorActivity calculator = launch(ResaleValueCalculatorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResaleValueCalculatorActivity.class));
        // A car's 2023 variants are loaded first; the bike's 2023 must get its own.
        choose(calculator, R.id.cvSelectBrand, "Maruti Suzuki");
        choose(calculator, R.id.cvSelectModel, "Swift");
        choose(calculator, R.id.cvSelectYear, "2023");
        // After the switch to bike, brand, model and year are picked afresh before variant and km.
        calculator.radioBike.performClick();
        choose(calculator, R.id.cvSelectBrand, "Royal Enfield");
        choose(calculator, R.id.cvSelectModel, "Classic 350");
        choose(calculator, R.id.cvSelectYear, "2023");
        choose(calculator, R.id.cvSelectVariant, "Redditch");
        choose(calculator, R.id.cvSelectKmDriven, "0 - 5000");
        // The baseline uses the lowest km band, 0 - 5000.
        long value = value(calculate(calculator));

        // Only the km band changes here, so a lower result shows that more km lowers the value.
        choose(calculator, R.id.cvSelectKmDriven, "100000+");
        assertTrue(value(calculate(calculator)) < value);

        // After the year changes, variant and km are picked again, and the 2021 result must also
        // be below the 2023 baseline.
        choose(calculator, R.id.cvSelectYear, "2021");
        choose(calculator, R.id.cvSelectVariant, "Redditch");
        choose(calculator, R.id.cvSelectKmDriven, "0 - 5000");
        assertTrue(value(calculate(calculator)) < value);
    }

    @Test
    public void searchedDialogOffersEveryEntryAgain() throws Exception
    {
        ResaleValueCalculatorActivity calculator = launch(ResaleValueCalculatorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResaleValueCalculatorActivity.class));
        Dialog dialog = open(calculator, R.id.cvSelectBrand);
        // The unfiltered count is kept so it can be compared after the dialog is reopened.
        int brands = ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
        assertTrue(brands > 1);
        ((EditText) dialog.findViewById(R.id.et)).setText("hyun");
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        pick(calculator, dialog, "Hyundai");
        assertEquals("Hyundai", calculator.txvBrand.getText().toString());

        dialog = open(calculator, R.id.cvSelectBrand);
        // The reopened dialog must list every brand again, so the earlier filter text must not
        // carry over.
        assertEquals(brands, ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void failedBrandFetchShowsToast() throws Exception
    {
        // Setting http.proxyPort to 1 points requests at a port where nothing is expected to
        // answer, so the brand fetch fails; finally points them back at the server with
        // useAsProxy.
        System.setProperty("http.proxyPort", "1");
        try {
            ResaleValueCalculatorActivity calculator = launch(ResaleValueCalculatorActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ResaleValueCalculatorActivity.class));
            waitFor(() -> calculator.getString(R.string.txt_error_title).equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the brand card must have no click listener, so it cannot open an
            // empty dialog.
            assertFalse(calculator.cvSelectBrand.hasOnClickListeners());
        } finally {
            server.useAsProxy();
        }
    }
}
