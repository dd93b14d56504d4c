/*
 * Fetches the challans for a registration or licence number passed in the intent and shows one of
 * four states in the same screen: a shimmer while loading, the challan list, or a message panel
 * for no challans, an error or no network. The number, search type and optional save action are
 * read once in onCreate. loadChallanDetails starts each fetch. showMessage switches to the message
 * panel, and its button either closes the screen or calls loadChallanDetails again.
 * ChallanListAdapter turns the answer's data array into rows.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.database.SearchChallanHistoryTableAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.SearchChallanHistory;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the challans of an RC or DL number (REGISTRATION_NO, SEARCH_TYPE) and shows them here: a
 * list, or the no-challan, error or offline state. ACTION "SAVE" first records the search in the
 * challan history.
 */
public class SearchResultLoaderActivity extends AppCompatActivity {

    /**
     * Copied from the intent extras in onCreate; loadChallanDetails sends registrationNo and
     * searchType with every retry.
     */
    public String registrationNo, searchType, actionName;

    /**
     * Only one of shimmerLayout, recyclerView and errorContainer is meant to be visible at a time;
     * each state change sets all three.
     */
    public ShimmerFrameLayout shimmerLayout;
    public RecyclerView recyclerView;
    public View errorContainer;
    public ImageView errorImage;
    public TextView txvTitle, txvSubTitle;
    public Button btnAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_result_loader);

        registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
        searchType = getIntent().getStringExtra("SEARCH_TYPE");
        actionName = getIntent().getStringExtra("ACTION");

        // As in the licence loader, a failure to save the search does not stop the loading.
        if (!Utils.isNullOrEmpty(actionName) && actionName.equalsIgnoreCase("SAVE")) {
            // A failure while saving the history is swallowed, so the screen still loads the
            // challans.
            try {
                SearchChallanHistory searchHistory = new SearchChallanHistory();
                searchHistory.setRegistrationNo(registrationNo);
                searchHistory.setSearchType(searchType);
                // Passing true closes the history database after the insert.
                new SearchChallanHistoryTableAdapter(this).insertSearchChallanHistory(searchHistory, true);
            } catch (Exception ignore) {
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The navigation icon exists because home-as-up is enabled just above; without that,
        // getNavigationIcon could return null here.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);
        TextView toolbar_title = toolbar.findViewById(R.id.action_bar_title);
        // A missing number leaves the title empty rather than showing the word null.
        toolbar_title.setText(!Utils.isNullOrEmpty(registrationNo) ? registrationNo : "");

        shimmerLayout = findViewById(R.id.shimmerLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        loadChallanDetails();
    }

    /**
     * Runs from onCreate and again from the message panel's retry and try-again buttons; each run
     * resets the screen to the shimmer before fetching.
     */
    public final void loadChallanDetails() {
        // When offline, the fetch is skipped and the retry panel is shown, so pressing retry
        // checks the network again.
        if (!Utils.isNetworkConnected(this)) {
            showMessage(R.drawable.wifi, getString(R.string.txt_connection_error_title), getString(R.string.no_network_message), R.string.btn_retry);
            return;
        }

        // The panel and an old list are hidden before the shimmer starts, so a retry never shows
        // stale rows under the loader.
        errorContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();

        TaskHandler.newInstance().fetchChallanDetails(this, registrationNo, searchType, false, new TaskHandler.ResponseHandler<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt returns 0 when statusCode is missing, and 0 falls through to the error
                // branch.
                int statusCode = response.optInt("statusCode");
                JSONArray challans = response.optJSONArray("data");
                // Only a 200 with at least one challan shows the list; for example, a 200 with an
                // empty data array goes to the no-challan panel below.
                if (statusCode == 200 && challans != null && challans.length() > 0) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    recyclerView.setAdapter(new ChallanListAdapter(challans));
                    recyclerView.setVisibility(View.VISIBLE);
                } else if (statusCode == 200 || statusCode == 404) {
                    showMessage(R.drawable.empty_folder, getString(R.string.oops), getString(R.string.no_challan_info), R.string.btn_go_back_search_again);
                } else {
                    // Any other status reuses onError with the server's statusMessage. For
                    // example, a 500 with an empty message ends up showing the no_info text.
                    onError(response.optString("statusMessage"));
                }
            }

            @Override
            public void onError(String message) {
                // An empty message is replaced with the no_info text so the subtitle is never
                // blank.
                showMessage(R.drawable.bug, getString(R.string.oops), Utils.isNullOrEmpty(message) ? getString(R.string.no_info) : message, R.string.btn_try_again);
            }
        });
    }

    /**
     * Shows the message state in place of the list; its button goes back for "search again" and
     * loads again otherwise.
     */
    public final void showMessage(int imageId, String title, String subTitle, final int actionTextId) {
        // Stops the shimmer, hides the list and shows the panel. Every caller reaches a final
        // state through this method, except the list branch.
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        errorImage.setImageResource(imageId);
        txvTitle.setText(title);
        txvSubTitle.setText(subTitle);
        btnAction.setText(actionTextId);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows the button text. Only the no-challan state closes the screen;
                // the offline and error states fetch again.
                if (actionTextId == R.string.btn_go_back_search_again) {
                    finish();
                } else {
                    loadChallanDetails();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per challan of the answer's data: number, date, amount, status, and the payment date
     * when there is one.
     */
    public static class ChallanListAdapter extends RecyclerView.Adapter<ChallanListAdapter.ChallanItemHolder> {

        /**
         * The answer's data array as received. Each row reads its JSON object by position.
         */
        public JSONArray challans;

        public ChallanListAdapter(JSONArray challans) {
            this.challans = challans;
        }

        @NonNull
        @Override
        public ChallanItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChallanItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_challan_detail_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChallanItemHolder holder, int position) {
            // Rows are bound straight from the JSON objects, and a missing field shows as an empty
            // string through optString.
            JSONObject challan = challans.optJSONObject(position);
            holder.txvChallanNoValue.setText(challan.optString("challanNo"));
            holder.txvChallanDate.setText(challan.optString("challanDate"));
            holder.txvChallanAmount.setText(challan.optString("amount"));
            holder.txvChallanStatus.setText(challan.optString("status"));
            // isNull is true for a missing key and for JSON null; checking it first keeps the text
            // null from being shown as a payment date.
            String paymentDate = challan.isNull("paymentDate") ? "" : challan.optString("paymentDate");
            // The payment date row is shown only when a date is present.
            holder.layoutPaymentDate.setVisibility(Utils.isNullOrEmpty(paymentDate) ? View.GONE : View.VISIBLE);
            holder.txvPaymentDate.setText(paymentDate);
        }

        @Override
        public int getItemCount() {
            // The row count is the length of the data array, which loadChallanDetails has already
            // checked is above zero.
            return challans.length();
        }

        /**
         * Holds each row's views so they are looked up once per inflated row, not on every bind.
         */
        public static class ChallanItemHolder extends RecyclerView.ViewHolder {
            public TextView txvChallanNoValue, txvChallanDate, txvChallanAmount, txvChallanStatus, txvPaymentDate;
            public View layoutPaymentDate;

            public ChallanItemHolder(View view) {
                super(view);
                txvChallanNoValue = view.findViewById(R.id.txvChallanNoValue);
                txvChallanDate = view.findViewById(R.id.txvChallanDate);
                txvChallanAmount = view.findViewById(R.id.txvChallanAmount);
                txvChallanStatus = view.findViewById(R.id.txvChallanStatus);
                layoutPaymentDate = view.findViewById(R.id.layoutPaymentDate);
                txvPaymentDate = view.findViewById(R.id.txvPaymentDate);
            }
        }
    }
}
