/*
 * Lets the user type or speak a registration number and then opens the vehicle details loader with
 * it. The TYPE extra chooses the toolbar title and is passed on unchanged. Typing, the enter key,
 * the clear and voice icons, and speech results all feed the single etFirst field. Both the search
 * button and the enter key call btnSearchVehicleDetailsClickListener, which checks the network and
 * the number before starting the loader.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.helpers.ToastHelper;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search by registration number for the vehicle details, insurance or finance tile (TYPE RC,
 * INSURANCE or FINANCE); the number field works as SearchChallanActivity's does.
 */
public class SearchVehicleActivity extends AppCompatActivity {

    /**
     * The TYPE extra from the intent, forwarded as is to the loader. Null or any value other than
     * INSURANCE or FINANCE gets the vehicle title.
     */
    public String type;
    public EditText etFirst;
    public Button btnSearchDetails;
    public ImageView imageClear, imageVoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_vehicle);

        type = getIntent().getStringExtra("TYPE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The navigation icon exists because home-as-up was enabled just before.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        TextView toolbar_title = toolbar.findViewById(R.id.action_bar_title);
        // The comparisons start from the constant, so a null type cannot throw and simply falls
        // through to the vehicle title.
        if ("INSURANCE".equalsIgnoreCase(type)) {
            toolbar_title.setText(R.string.activity_search_insurance);
        } else if ("FINANCE".equalsIgnoreCase(type)) {
            toolbar_title.setText(R.string.activity_search_finance);
        } else {
            toolbar_title.setText(R.string.activity_search_vehicle);
        }

        etFirst = findViewById(R.id.first_part);
        etFirst.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event searches, so one press of enter starts one search;
                // returning true keeps enter from also reaching the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    btnSearchVehicleDetailsClickListener(etFirst.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Upper case, at most 20 characters, as in the challan search.
        etFirst.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)});

        imageClear = findViewById(R.id.iv_clear);
        imageVoice = findViewById(R.id.iv_voice);
        btnSearchDetails = findViewById(R.id.btnSearchDetails);

        etFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Fires on every edit, including the setText("") calls from the clear icon and from
            // listen(), which bring the voice icon back.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one of the clear and voice icons is visible at a time.
                boolean empty = Utils.isNullOrEmpty(s.toString());
                imageClear.setVisibility(empty ? View.GONE : View.VISIBLE);
                imageVoice.setVisibility(empty ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imageClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing goes through the text watcher, which switches the icons.
                etFirst.setText("");
            }
        });

        imageVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listen();
            }
        });

        // Passes the raw text; the method trims and formats it itself.
        btnSearchDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSearchVehicleDetailsClickListener(etFirst.getText().toString());
            }
        });
    }

    /**
     * Starts speech recognition so the user can speak the vehicle no.
     */
    public final void listen() {
        // Builds a free-form speech request in the device's language with a prompt for the vehicle
        // number.
        Intent listenIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        listenIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        listenIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        listenIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.placeholder_speech_prompt_add_vehicle_no));
        listenIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        try {
            // Request code 1001 is the one onActivityResult checks before reading the spoken text.
            startActivityForResult(listenIntent, 1001);
        } catch (Exception e) {
            ToastHelper.showToast(SearchVehicleActivity.this, getString(R.string.txt_device_no_speech_recognition), true);
        }
        // The field is cleared whether or not recognition started, so a result replaces the old
        // text instead of adding to it.
        etFirst.setText("");
    }

    /**
     * Opens the vehicle details loader for the entered no., unless offline or the no. is empty or
     * too short.
     */
    public void btnSearchVehicleDetailsClickListener(String vehicleNo) {
        // Hides the keyboard first, so it is closed whichever check below stops the search.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(btnSearchDetails.getWindowToken(), 0);
        }

        // Offline searches stop here with a toast and never open the loader.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(SearchVehicleActivity.this, getString(R.string.app_internet_msg), true);
            return;
        }

        // Same normalising and minimum length as the celebrity vehicle search.
        vehicleNo = Utils.formatString(vehicleNo);
        // The check runs on the formatted value, so input that formats to under five characters is
        // rejected even if the raw text was longer.
        if (Utils.isNullOrEmpty(vehicleNo) || vehicleNo.length() < 5) {
            ToastHelper.showToast(SearchVehicleActivity.this, "Please enter the correct vehicle no!", true);
            return;
        }

        // ACTION SAVE and TYPE go to the loader together with the formatted number.
        Intent intent = new Intent(SearchVehicleActivity.this, SearchVehicleDetailsLoaderActivity.class);
        intent.putExtra("REGISTRATION_NO", vehicleNo);
        intent.putExtra("ACTION", "SAVE");
        intent.putExtra("TYPE", type);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers to this screen's speech request that succeeded and carry data are handled.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (thingsYouSaid != null && !thingsYouSaid.isEmpty()) {
                String formatedStr = "";
                // Takes the first recognition alternative whose formatted form is not empty. For
                // example, if the first formats to empty and the second to a valid number, the
                // second is used.
                for (String speechStr : thingsYouSaid) {
                    formatedStr = Utils.formatString(speechStr);
                    if (!Utils.isNullOrEmpty(formatedStr)) {
                        break;
                    }
                }
                // If every alternative formats to empty, the field stays empty and a toast reports
                // the number as invalid.
                if (!Utils.isNullOrEmpty(formatedStr)) {
                    etFirst.setText(formatedStr);
                } else {
                    ToastHelper.showToast(SearchVehicleActivity.this, "Invalid vehicle no.", true);
                }
            }
        }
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
}
