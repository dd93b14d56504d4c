/*
 * Shows a selection dialog for one step of a vehicle valuation: a header picked from type, a
 * search box and a list of ResaleValueVehicleData rows. newInstance sets the list and type as
 * fields. setListener must be called before the dialog is built, since onCreateDialog hands
 * mListener to SelectValuationRecyclerViewAdapter only once. Each edit of the search box filters
 * that adapter, and onDestroy clears the filter.
 */
package adjj.etlkdhefe.pmontjee.fragments;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.adapters.SelectValuationRecyclerViewAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.ResaleValueVehicleData;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SelectValuationDialogFragment extends DialogFragment {

    /**
     * Held in fields rather than arguments, so they are passed straight to the adapter in
     * onCreateDialog.
     */
    public List<ResaleValueVehicleData> listData;
    public IRecyclerViewClickListener mListener;
    public Activity mContext;

    public String type;

    private SelectValuationRecyclerViewAdapter adapter;

    public static SelectValuationDialogFragment newInstance(String type, List<ResaleValueVehicleData> listData) {

        SelectValuationDialogFragment dialogFragment = new SelectValuationDialogFragment();
        dialogFragment.listData = listData;
        dialogFragment.type = type;

        return dialogFragment;
    }

    /**
     * A listener set after onCreateDialog only changes this field; the adapter keeps the one it
     * was given.
     */
    public void setListener(IRecyclerViewClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // No parent exists yet, so the view is inflated with a null root and attached by the
        // builder through setView.
        View view = mContext.getLayoutInflater().inflate(R.layout.dialog_select_valuation, null);
        builder.setView(view);
        TextView tvHeader = view.findViewById(R.id.tvHeader);
        final EditText et = view.findViewById(R.id.et);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // Matching ignores case, so "model" selects txt_select_model. A null or empty type, as
        // judged by Utils.isNullOrEmpty, gives txt_select_item, and any unlisted type gets the
        // same header as BRAND.
        if (Utils.isNullOrEmpty(type))
            tvHeader.setText(getString(R.string.txt_select_item));
        else if (type.equalsIgnoreCase("BRAND"))
            tvHeader.setText(getString(R.string.txt_select_brand));
        else if (type.equalsIgnoreCase("MODEL"))
            tvHeader.setText(getString(R.string.txt_select_model));
        else if (type.equalsIgnoreCase("YEAR"))
            tvHeader.setText(getString(R.string.txt_select_year));
        else if (type.equalsIgnoreCase("VARIANT"))
            tvHeader.setText(getString(R.string.txt_select_variant));
        else if (type.equalsIgnoreCase("KM_DRIVEN"))
            tvHeader.setText(getString(R.string.txt_km_driven));
        else
            tvHeader.setText(getString(R.string.txt_select_brand));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // type and mListener are passed along with listData, so all three must be set by now.
        adapter = new SelectValuationRecyclerViewAdapter(getActivity(),type, listData, mListener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        et.addTextChangedListener(new TextWatcher() {

            // Reads the field rather than s; both hold the same text. With listData null the
            // adapter is never filtered, so typing "abc" leaves the list as it was.
            public void afterTextChanged(Editable s) {
                String text = et.getText().toString();
                if (listData != null) {
                    adapter.filter(text);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        return builder.create();
    }

    /**
     * The caller reads the picked row from its list by position after dismiss, so the list gets
     * its full set back only once the dialog is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.filter("");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an Activity; mContext is set here,
        // before onCreateDialog uses it.
        mContext = (Activity) context;
    }
}
