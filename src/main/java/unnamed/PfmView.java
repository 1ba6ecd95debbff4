/*
 * Contract between PfmPresenter and its screen: inputs for the request, a request factory, and the
 * three ways to show results.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.pfm.Statistic;

import java.util.Date;
import java.util.List;

public interface PfmView {
    void initViews();
    void showError(String message);
    void showStatistics(List<Statistic> statistics);
    AuthContext createRequestFactory();
    Date getStartDate();
    Date getEndDate();
    List<String> getProducts();
    void showEmptyState();
}
