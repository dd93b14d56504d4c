/*
 * Start-up content: the top and bottom category lists and the groups of trending persons. It is
 * the data of InitDataResponse, and each list stays null when it is not set.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;
import java.util.List;

public class InitData implements Serializable {

    private List<TopBottomCategory> topCategories;
    private List<TopBottomCategory> bottomCategories;
    private List<TrendingPersonList> trendingPersons;

    public List<TopBottomCategory> getTopCategories() {
        return topCategories;
    }

    public List<TopBottomCategory> getBottomCategories() {
        return bottomCategories;
    }

    public List<TrendingPersonList> getTrendingPersons() {
        return trendingPersons;
    }
}
