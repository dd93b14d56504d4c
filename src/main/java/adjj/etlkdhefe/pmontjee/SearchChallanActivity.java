/*
 * Lets the user enter an RC or DL number by typing or by speech, checks it, records it in the
 * challan search history table and opens SearchResultLoaderActivity with the number and its search
 * type. The history list is reloaded on every resume and shown in a card: a tap repeats that
 * search, and a long press deletes the entry after confirmation. Back presses, including the
 * toolbar home button, update a shared counter in Glob that decides whether an interstitial ad is
 * shown before the screen finishes.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewLongClickListener;
import adjj.etlkdhefe.pmontjee.adapters.RecentChallanSearchHistoryAdapter;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.database.SearchChallanHistoryTableAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.SearchChallanHistory;
import adjj.etlkdhefe.pmontjee.helpers.ToastHelper;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SearchChallanActivity extends AppCompatActivity implements IRecyclerViewClickListener, IRecyclerViewLongClickListener {

    public EditText etFirst;
    public Button btnSearchDetails;
    public CardView cvRecentSearches;
    public ImageView imageClear, imageVoice;

    public RecentChallanSearchHistoryAdapter adapter;
    /**
     * Positions reported by the adapter's tap and long-press callbacks index into this list, so it
     * must hold the same entries in the same order as the adapter; loadSearchHistories replaces it
     * on every resume.
     */
    public List<SearchChallanHistory> historyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_challan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        TextView toolbar_title = toolbar.findViewById(R.id.action_bar_title);
        toolbar_title.setText(R.string.activity_search_challan);

        etFirst = findViewById(R.id.first_part);
        etFirst.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled, so one press of Enter runs a search once
                // rather than again on key-up.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // An empty field is the rejection path.
                    if (isRegistrationNoEmpty()) {
                        ToastHelper.showToast(SearchChallanActivity.this, "Please enter valid RC/DL No. to get challan details", true);
                    } else {
                        btnSearchChallanDetailsClickListener(etFirst.getText().toString());
                    }
                    // Returning true consumes Enter, so the field's default Enter handling does
                    // not run after the search.
                    return true;
                }
                // Delete on an empty field only keeps focus in the field; it still returns false,
                // so the event is not consumed.
                if (keyCode == KeyEvent.KEYCODE_DEL && etFirst.getText().length() == 0) {
                    etFirst.requestFocus();
                    return false;
                }
                return false;
            }
        });
        applyEditTextFilters();
        Google_Native_banner.Load_Google_Native(SearchChallanActivity.this,(LinearLayout)findViewById(R.id.Nativead));
        imageClear = findViewById(R.id.iv_clear);
        imageVoice = findViewById(R.id.iv_voice);
        btnSearchDetails = findViewById(R.id.btnSearchDetails);
        cvRecentSearches = findViewById(R.id.cvRecentSearches);
        RecyclerView rvSearchHistories = findViewById(R.id.recyclerViewSearchHistories);
        historyList = new ArrayList<>();
        // This activity is passed for every constructor argument, which covers the click and
        // long-click interfaces it implements as well as its role as the context.
        adapter = new RecentChallanSearchHistoryAdapter(this, this, this);
        // Stable ids must be set before setAdapter, since RecyclerView rejects the change once the
        // adapter has registered observers.
        adapter.setHasStableIds(true);
        rvSearchHistories.setLayoutManager(new LinearLayoutManager(this));
        rvSearchHistories.setAdapter(adapter);
        rvSearchHistories.setNestedScrollingEnabled(false);

        etFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows the clear icon and hides the voice icon; an empty field
                // does the reverse, so exactly one of the two is visible.
                if (!Utils.isNullOrEmpty(s.toString()) && s.toString().length() != 0) {
                    imageClear.setVisibility(View.VISIBLE);
                    imageVoice.setVisibility(View.GONE);
                } else {
                    imageClear.setVisibility(View.GONE);
                    imageVoice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imageClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty sequence, which swaps the
                // clear icon back to the voice icon.
                etFirst.setText("");
            }
        });

        imageVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listen();
            }
        });

        btnSearchDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRegistrationNoEmpty()) {
                    ToastHelper.showToast(SearchChallanActivity.this, "Please enter valid RC/DL No. to get challan details", true);
                } else {
                    btnSearchChallanDetailsClickListener(etFirst.getText().toString());
                }
            }
        });
    }

    /**
     * AllCaps upper-cases letters as they are entered and LengthFilter caps input at 20
     * characters; setFilters replaces any filters already set on the field, including ones from
     * the layout.
     */
    public final void applyEditTextFilters() {
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.AllCaps();
        filters[1] = new InputFilter.LengthFilter(20);
        etFirst.setFilters(filters);
    }

    /**
     * Starts speech recognition so the user can speak the RC/DL no. to search challans for
     */
    public final void listen() {
        Intent listenIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        listenIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        listenIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        listenIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.placeholder_speech_prompt_add_rc_dl_no));
        listenIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        try {
            // Request code 1001 is the value onActivityResult checks for; the catch covers devices
            // that have no activity able to handle speech recognition.
            startActivityForResult(listenIntent, 1001);
        } catch (Exception e) {
            ToastHelper.showToast(SearchChallanActivity.this, getString(R.string.txt_device_no_speech_recognition), true);
        }
        // The field is cleared whether or not recognition started, so a recognised result later
        // fills an empty field.
        etFirst.setText("");
    }

    /**
     * Checks the RC/Driving License no. entered by the user
     *
     * @return true when the entered no. is null or empty
     */
    public final boolean isRegistrationNoEmpty() {
        String regNo = etFirst.getText().toString();
        return Utils.isNullOrEmpty(regNo);
    }

    /**
     * Listener to get details by user entered vehicle no
     */
    public void btnSearchChallanDetailsClickListener(String rcOrDlNo) {
        // hide soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any check, so it also closes when the search is rejected.
        if (imm != null) {
            imm.hideSoftInputFromWindow(btnSearchDetails.getWindowToken(), 0);
        }

        // Without a network connection the method returns before formatting, so nothing is written
        // to history and no screen is opened.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(SearchChallanActivity.this, getString(R.string.app_internet_msg), true);
            return;
        }

        // normalise the entered no.
        rcOrDlNo = Utils.formatString(rcOrDlNo);
        // check vehicle no is validated
        if (Utils.isNullOrEmpty(rcOrDlNo)) {
            ToastHelper.showToast(SearchChallanActivity.this, "Please enter valid RC/DL No. to get challan details", true);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("CHALLAN_NO", rcOrDlNo);
        bundle.putString("content_type", "BUTTON");

        SearchChallanHistory searchHistory = new SearchChallanHistory();
        searchHistory.setRegistrationNo(rcOrDlNo);
        // The search type is worked out once from the normalised number and passed on as
        // SEARCH_TYPE, so the result screen receives the same type that is stored in history.
        searchHistory.setSearchType(Utils.getSearchTypeByNo(rcOrDlNo));
        // The entry is saved before the result screen opens; onResume reloads the list, so the new
        // entry is shown when the user comes back.
        new SearchChallanHistoryTableAdapter(this).insertSearchChallanHistory(searchHistory, true);

        Intent searchIntent = new Intent(SearchChallanActivity.this, SearchResultLoaderActivity.class);
        searchIntent.putExtra("REGISTRATION_NO", rcOrDlNo);
        searchIntent.putExtra("SEARCH_TYPE", searchHistory.getSearchType());
        startActivity(searchIntent);
    }

    /**
     * Method to hide or show search histories card view
     *
     * @param visible true to show the card view, false to hide it
     */
    public void showOrHideHistoryElements(boolean visible) {
        cvRecentSearches.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loading user challan search histories
     */
    public final void loadSearchHistories() {
        // The adapter is asked for at most 20 entries, and the result may be null, which the
        // checks below handle.
        historyList = new SearchChallanHistoryTableAdapter(this).getSearchChallanHistoryList(true, 20);
        Bundle bundleSearch = new Bundle();
        bundleSearch.putString("item_name", "Challan search histories loaded");
        if (historyList == null) {
            bundleSearch.putString("item_list", "0");
        } else {
            bundleSearch.putString("item_list", String.valueOf(this.historyList.size()));
        }
        bundleSearch.putString("content_type", "BUTTON");
        // Only a non-empty result shows the card and passes the list to the adapter; for null or
        // empty results the card and adapter are left as they were.
        if (historyList != null && historyList.size() > 0) {
            showOrHideHistoryElements(true);
            adapter.updateListData(historyList);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Taking the bounds from historyList guards against a position that has gone stale after
        // the list was reloaded or shortened.
        if (historyList != null && historyList.size() > 0 && position >= 0 && position < historyList.size()) {
            SearchChallanHistory historyItem = historyList.get(position);
            if (historyItem != null) {
                // A tap runs the full search again with the stored number, so it passes the same
                // network and format checks and saves a new history entry.
                btnSearchChallanDetailsClickListener(historyItem.getRegistrationNo());
            }
        }
    }

    @Override
    public void onItemLongClick(final int position) {
        // The position is captured when the long press happens, and the deletion runs only if the
        // user taps Yes.
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchChallanActivity.this);
        builder.setMessage(R.string.txt_confirm_delete_search_history)
                .setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bounds are checked again at confirmation time, because the list may
                        // have been reloaded or shortened while the dialog was open.
                        if (historyList != null && historyList.size() > 0 && position < historyList.size()) {
                            SearchChallanHistory historyItem = historyList.get(position);
                            if (historyItem != null) {
                                try {
                                    // A failed database delete is ignored, and the entry is still
                                    // removed from the in-memory list below.
                                    new SearchChallanHistoryTableAdapter(SearchChallanActivity.this).deleteHistoryById(String.valueOf(historyItem.getId()), true);
                                } catch (Exception ignored) {
                                }
                                historyList.remove(position);
                                adapter.notifyDataSetChanged();
                                // Removing the last entry hides the history card.
                                showOrHideHistoryElements(historyList.size() > 0);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.txt_no, null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String formatedStr = "";
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (thingsYouSaid != null && !thingsYouSaid.isEmpty()) {
                // The first candidate that formats to a non-empty value is used; for example, if
                // the first result formats to empty and the second does not, the second one fills
                // the field.
                for (String speechStr : thingsYouSaid) {
                    formatedStr = Utils.formatString(speechStr);
                    if (!Utils.isNullOrEmpty(formatedStr)) {
                        break;
                    }
                }
                if (!Utils.isNullOrEmpty(formatedStr)) {
                    // This only fills the field, and the AllCaps and 20-character filters still
                    // apply; the search runs when the user presses Enter or the button.
                    etFirst.setText(formatedStr);
                } else {
                    ToastHelper.showToast(SearchChallanActivity.this, "Invalid RC/DL No.", true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Glob.click_counter is static and shared, and the toolbar home button also reaches this
        // method, so both kinds of back press count toward the ad schedule.
        Glob.click_counter++;

        // This branch is checked first, so if ad_show_position equals click_count the ad path runs
        // and the counter is not reset here.
        if (Glob.click_counter == Glob.ad_show_position)
        {

            Google_Intertitial.Show_Intertitial_Ad(this);

            final Timer timer = new Timer();

            // The task polls every 5 ms on the Timer's background thread. If
            // Google_Intertitial.Load is false, it clears both flags, cancels the timer and
            // finishes at once. If Load is true, it keeps polling until close becomes true, then
            // clears both flags and finishes.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    if(Google_Intertitial.Load) {

                        if(Google_Intertitial.close) {

                            Log.d("AAA", "" + Google_Intertitial.close);

                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;

                            timer.cancel();

                            finish();
                        }
                        else
                            {
                            Log.d("AAA", "" + Google_Intertitial.close);
                        }
                    }
                    else
                        {

                        Google_Intertitial.close = false;
                        Google_Intertitial.Load = false;

                        timer.cancel();

                        finish();
                    }
                }
            }, 0, 5);
        }
        else if(Glob.click_counter==Glob.click_count)
        {
            finish();

            Glob.click_counter=0;
        }
        else
        {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share_details menu supplies action_share, which onOptionsItemSelected sends to
        // Utils.shareTo3rdPartyApps.
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it uses the same ad and counter
        // logic as the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_share) {
            Utils.shareTo3rdPartyApps(SearchChallanActivity.this);
        } else {
            super.onOptionsItemSelected(item);
        }
        // The method returns true for every item, including ones passed to the superclass, so all
        // menu selections count as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The history is reloaded on every resume, so entries added by a search or removed while
        // away appear as soon as the user returns.
        loadSearchHistories();
    }
}
