package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.datamodels.SearchLicenseHistory;
import adjj.etlkdhefe.pmontjee.helpers.ToastHelper;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.os.Bundle;
import android.widget.EditText;

/**
 * The licence search that also asks for the date of birth, which the licence local source needs.
 * Everything else (number field, voice, history, checks) is SearchLicenseNewActivity's.
 */
public class SearchLicenseActivity extends SearchLicenseNewActivity
{
    public EditText etDob;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        etDob = findViewById(R.id.etDob);
    }

    // The parent's onCreate sets its own layout; this screen's layout adds the date of birth field.
    @Override
    public void setContentView(int layoutResID)
    {
        // The given id is ignored, so the parent's own setContentView call loads this layout
        // instead. The parent's views must therefore exist in this layout too.
        super.setContentView(R.layout.activity_search_license);
    }

    @Override
    public void btnSearchLicenseDetailsClickListener(String dlNo)
    {
        // The date is stored in the parent's dob before the parent's search runs. An empty date
        // stops the search here.
        dob = etDob.getText().toString().trim();
        if(Utils.isNullOrEmpty(dob))
        {
            ToastHelper.showToast(SearchLicenseActivity.this, "Please enter the date of birth!", true);
            return;
        }
        super.btnSearchLicenseDetailsClickListener(dlNo);
    }

    @Override
    public void onItemSelected(int position)
    {
        // A history entry searches again with the date of birth it was saved with.
        if(historyList != null && position >= 0 && position < historyList.size())
        {
            SearchLicenseHistory searchLicenseHistory = historyList.get(position);
            if(searchLicenseHistory != null && !Utils.isNullOrEmpty(searchLicenseHistory.getDob()))
            {
                // An entry saved without a date leaves the field as typed.
                etDob.setText(searchLicenseHistory.getDob());
            }
        }
        // Called after the date is set, so a search started from the entry uses that date.
        super.onItemSelected(position);
    }
}
