package adjj.etlkdhefe.pmontjee.fragments;

import adjj.etlkdhefe.pmontjee.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Features tab: the specifications tab's attribute list and no-result view, on its own layout.
 */
public class FeaturesTabFragment extends SpecificationsTabFragment {

    public FeaturesTabFragment() {
        // Required empty public constructor
    }

    public static FeaturesTabFragment newInstance() {
        FeaturesTabFragment fragment = new FeaturesTabFragment();
        return fragment;
    }

    /**
     * Only the layout differs from SpecificationsTabFragment. The view setup is inherited.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_features_tab, container, false);
    }
}
