/*
 * Extends the fragment pager with one title per page, for a TabLayout.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPagerAdapter whose pages carry the titles a TabLayout shows.
 */
public class TabPagerAdapter extends ViewPagerAdapter {

    public List<String> titleList = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Appends the fragment and its title together so indexes match; the one-argument addFragment
     * adds no title, and getPageTitle then goes out of range.
     */
    public void addFragment(Fragment fragment, String title) {
        addFragment(fragment);
        titleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
