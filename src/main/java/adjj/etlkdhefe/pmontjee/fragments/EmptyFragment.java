package adjj.etlkdhefe.pmontjee.fragments;

import androidx.fragment.app.Fragment;

/**
 * A page with no view, for the home pager's slots whose bottom-navigation items open other screens.
 */
public class EmptyFragment extends Fragment {
}
