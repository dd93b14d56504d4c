/*
 * An activity where the user types or dictates a driving licence number, checks it and opens
 * SearchLicenseDetailsLoaderActivity with it, and lists up to 15 recent searches. onCreate wires
 * the views and listeners. onResume loads the history into historyList and the adapter. Taps on
 * history rows go through the same btnSearchLicenseDetailsClickListener path as typed input, and
 * long presses delete an entry after the user confirms. A speech result only fills the text field,
 * so the user still starts the search.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewLongClickListener;
import adjj.etlkdhefe.pmontjee.adapters.RecentLicenseSearchHistoryAdapter;
import adjj.etlkdhefe.pmontjee.database.LicenseDetailsTableAdapter;
import adjj.etlkdhefe.pmontjee.database.SearchLicenseHistoryTableAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.SearchLicenseHistory;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchLicenseNewActivity extends AppCompatActivity implements IRecyclerViewClickListener, IRecyclerViewLongClickListener
{
    /**
     * Request code passed to startActivityForResult in listen and checked in onActivityResult; the
     * two must match for a spoken result to reach the field.
     */
    public static final int SPEECH_RECOGNITION_CODE = 1001;

    public EditText etDlNumber;

    public Button btnSearchDetails;

    public ImageView imageVoice, imageClear;

    public CardView cvRecentSearches;

    public RecentLicenseSearchHistoryAdapter adapter;

    /**
     * Click callbacks look up positions in this list, so it must stay in the same order as the
     * data last given to the adapter.
     */
    public List<SearchLicenseHistory> historyList;

    // Date of birth sent along with the number; only SearchLicenseActivity asks for it.
    public String dob;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_license_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        TextView mTitle = toolbar.findViewById(R.id.action_bar_title);
        mTitle.setText(R.string.activity_search_license);

        etDlNumber = findViewById(R.id.etDlNumber);
        etDlNumber.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only key-down is handled, so one Enter press starts one search rather than one
                // on down and one on up.
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if(keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        // This branch rejects empty input and consumes the Enter key.
                        if(isDlNumberEmpty())
                        {
                            ToastHelper.showToast(SearchLicenseNewActivity.this, "Please enter driving license or DL number", false);
                            return true;
                        }
                        btnSearchLicenseDetailsClickListener(etDlNumber.getText().toString());
                        return true;
                    }
                    else if(keyCode == KeyEvent.KEYCODE_DEL)
                    {
                        // Delete on an empty field only keeps focus here; returning false lets the
                        // default key handling still run.
                        if(etDlNumber.getText().length() == 0)
                        {
                            etDlNumber.requestFocus();
                        }
                        return false;
                    }
                }
                return false;
            }
        });
        // setFilters replaces the whole filter array, so any filter declared for this field in the
        // layout is not kept alongside AllCaps.
        applyEditTextFilters();

        imageClear = findViewById(R.id.iv_clear);
        imageVoice = findViewById(R.id.iv_voice);

        btnSearchDetails = findViewById(R.id.btnSearchDetails);

        cvRecentSearches = findViewById(R.id.cvRecentSearches);
        RecyclerView rvSearchHistories = findViewById(R.id.recyclerViewSearchHistories);
        // Stays empty until onResume calls loadSearchHistories.
        historyList = new ArrayList<>();

        adapter = new RecentLicenseSearchHistoryAdapter(this, this, this);
        // Stable IDs only hold if the adapter's getItemId returns a fixed id for each entry.
        adapter.setHasStableIds(true);

        rvSearchHistories.setLayoutManager(new LinearLayoutManager(this));
        rvSearchHistories.setAdapter(adapter);
        rvSearchHistories.setNestedScrollingEnabled(false);

        etDlNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Swaps the two icons by content: the first typed character hides the mic and
                // shows the clear icon, and clearing the text swaps them back.
                if(Utils.isNullOrEmpty(s.toString()) || s.toString().length() == 0)
                {
                    imageClear.setVisibility(View.GONE);
                    imageVoice.setVisibility(View.VISIBLE);
                }
                else
                {
                    imageClear.setVisibility(View.VISIBLE);
                    imageVoice.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        imageClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting empty text fires onTextChanged above, which brings the mic icon back.
                etDlNumber.setText("");
            }
        });
        imageVoice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listen();
            }
        });
        btnSearchDetails.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isDlNumberEmpty())
                {
                    ToastHelper.showToast(SearchLicenseNewActivity.this, "Please provide valid driving license or DL Number", false);
                    return;
                }
                btnSearchLicenseDetailsClickListener(etDlNumber.getText().toString());
            }
        });
    }

    public final void applyEditTextFilters()
    {
        InputFilter[] filterArray = new InputFilter[1];
        // AllCaps applies to typed text and to text set in code, for example "ab12" becomes
        // "AB12". The speech result set in onActivityResult is uppercased the same way.
        filterArray[0] = new InputFilter.AllCaps();
        etDlNumber.setFilters(filterArray);
    }

    public final void listen()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.placeholder_speech_prompt_add_dl_no));
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        try
        {
            // If no app on the device handles speech recognition, this call throws and the toast
            // below is shown instead.
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
        }
        catch(Exception e)
        {
            ToastHelper.showToast(SearchLicenseNewActivity.this, getString(R.string.txt_device_no_speech_recognition), true);
        }
        // The field is cleared whether or not the recognizer started; a successful result fills it
        // later through onActivityResult.
        etDlNumber.setText("");
    }

    // Returns true when the entered number is empty
    public final boolean isDlNumberEmpty()
    {
        return Utils.isNullOrEmpty(etDlNumber.getText().toString());
    }

    public void btnSearchLicenseDetailsClickListener(String dlNo)
    {
        // The keyboard is hidden first, so it closes even when the search is rejected below.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
        {
            imm.hideSoftInputFromWindow(btnSearchDetails.getWindowToken(), 0);
        }

        // The network check comes before validation, so an offline user sees the internet message
        // even for an invalid number.
        if(!Utils.isNetworkConnected(this))
        {
            ToastHelper.showToast(SearchLicenseNewActivity.this, getString(R.string.app_internet_msg), true);
            return;
        }

        // Checks run in order: non-empty, at least 10 characters, then
        // Utils.isLicensePatternMatches. Each failure shows the same toast. For example "AB12" (4
        // characters) fails the length check and never reaches the pattern check.
        if(!dlNo.isEmpty())
        {
            if(dlNo.length() >= 10)
            {
                if(Utils.isLicensePatternMatches(dlNo))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("DL_NO", dlNo);
                    bundle.putString("DOB", "");
                    bundle.putString("content_type", "BUTTON");

                    // The loader receives the number, the dob field and ACTION "SAVE". This
                    // activity is not finished, so returning to it runs onResume and reloads the
                    // history.
                    Intent intent = new Intent(this, SearchLicenseDetailsLoaderActivity.class);
                    intent.putExtra("DL_NO", dlNo);
                    intent.putExtra("DOB", dob);
                    intent.putExtra("ACTION", "SAVE");
                    startActivity(intent);
                }
                else
                {
                    ToastHelper.showToast(SearchLicenseNewActivity.this, "Please enter the valid driving license no!", true);
                }
            }
            else
            {
                ToastHelper.showToast(SearchLicenseNewActivity.this, "Please enter the valid driving license no!", true);
            }
        }
        else
        {
            ToastHelper.showToast(SearchLicenseNewActivity.this, "Please enter the valid driving license no!", true);
        }
    }

    public void showOrHideHistoryElements(boolean isVisible)
    {
        cvRecentSearches.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void loadSearchHistories()
    {
        SearchLicenseHistoryTableAdapter historyTableAdapter = new SearchLicenseHistoryTableAdapter(this);
        // Asks the table adapter for at most 15 entries and replaces historyList with the result,
        // which may be null.
        historyList = historyTableAdapter.getSearchLicenseHistoryList(true, 15);

        Bundle bundle = new Bundle();
        bundle.putString("item_name", "License search histories loaded");
        bundle.putString("item_list", historyList == null ? "0" : String.valueOf(historyList.size()));
        bundle.putString("content_type", "BUTTON");

        // Only a non-empty result shows the card and updates the adapter. A null or empty result
        // leaves both as they were.
        if(historyList != null && historyList.size() > 0)
        {
            showOrHideHistoryElements(true);
            adapter.updateListData(historyList);
        }
    }

    @Override
    public void onItemSelected(int position)
    {
        // The bounds check skips positions outside the current list. A history tap still goes
        // through the network, length and pattern checks like typed input.
        if(historyList != null && historyList.size() > 0)
        {
            if(position >= 0 && position < historyList.size())
            {
                SearchLicenseHistory searchLicenseHistory = historyList.get(position);
                if(searchLicenseHistory != null)
                {
                    btnSearchLicenseDetailsClickListener(searchLicenseHistory.getDlNo());
                }
            }
        }
    }

    @Override
    public void onItemLongClick(final int position)
    {
        // The position is captured here and only used if the user confirms with Yes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_confirm_delete_search_history);
        builder.setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                if(historyList != null && historyList.size() > 0)
                {
                    // The position is checked again when Yes is pressed, since historyList is
                    // replaced each time onResume runs.
                    if(position < historyList.size())
                    {
                        SearchLicenseHistory searchLicenseHistory = historyList.get(position);
                        if(searchLicenseHistory != null)
                        {
                            // Deletes the history row by its id and the stored licence details by
                            // the DL number. Any exception is swallowed, so the entry is still
                            // removed from the screen below.
                            try
                            {
                                new SearchLicenseHistoryTableAdapter(SearchLicenseNewActivity.this).deleteHistoryById(String.valueOf(searchLicenseHistory.getId()), true);

                                new LicenseDetailsTableAdapter(SearchLicenseNewActivity.this).deleteHistoryByArgs(searchLicenseHistory.getDlNo());
                            }
                            catch(Exception e)
                            {
                            }

                            historyList.remove(position);

                            // The list was changed in place, so the adapter is told to redraw.
                            // Deleting the last entry hides the card.
                            adapter.notifyDataSetChanged();
                            showOrHideHistoryElements(historyList.size() > 0);
                        }
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.txt_no, null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled recognitions and other request codes are ignored.
        if(requestCode == SPEECH_RECOGNITION_CODE && resultCode == RESULT_OK)
        {
            if(data != null)
            {
                List<String> resultList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if(resultList != null && !resultList.isEmpty())
                {
                    String licenseNumber = "";
                    // Takes the first recognizer alternative that is non-empty after
                    // Utils.formatString. For example, with results [x, y] where x formats to
                    // empty, y is used.
                    for(String string : resultList)
                    {
                        String result = Utils.formatString(string);
                        if(!Utils.isNullOrEmpty(result))
                        {
                            licenseNumber = result;
                            break;
                        }
                    }
                    if(Utils.isNullOrEmpty(licenseNumber))
                    {
                        ToastHelper.showToast(SearchLicenseNewActivity.this, "Invalid driving license or DL no.", true);
                        return;
                    }
                    // setText passes through the AllCaps filter and the text watcher, so the clear
                    // icon appears. No search starts until the user presses search or Enter.
                    etDlNumber.setText(licenseNumber);
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes directly; the toolbar home item also routes here.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the share menu, whose action_share item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if(id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        else if(id == R.id.action_share)
        {
            Utils.shareTo3rdPartyApps(this);
            return true;
        }
        // Items not handled above are passed to super, but the method still reports them as
        // handled by returning true.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the foreground,
        // including after the loader screen saves a search.
        loadSearchHistories();
    }
}
