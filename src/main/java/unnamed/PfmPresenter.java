/*
 * Drives the statistics screen: start initialises the view and sends a ping, and only a successful
 * ping starts the statistics request. Each load rebuilds the request model from the view's current
 * dates and products. The callbacks then send the view one of three outcomes: the statistics, the
 * empty state or an error message.
 */
package unnamed;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.asynctask.PingTask;
import com.zalvilix.gosbankmobile.asynctask.StatisticsTask;
import com.zalvilix.gosbankmobile.model.pfm.Model;
import com.zalvilix.gosbankmobile.model.pfm.PingResult;
import com.zalvilix.gosbankmobile.model.pfm.Statistic;

import java.util.List;

public class PfmPresenter {
    private MyApplication app;
    private PfmView view;
    private Model model;
    /**
     * The latest tasks started; each load or ping replaces the reference with a new task.
     */
    private StatisticsTask statisticsTask;
    private PingTask pingTask;

    public PfmPresenter(PfmView view) {
        this.app = MyApplication.getInstance();
        this.view = view;
    }

    /**
     * Reads the view on every call, so a load after a date change uses the new range.
     */
    private void buildModel() {
        model = new Model();
        model.setBeginDate(view.getStartDate());
        model.setEndDate(view.getEndDate());
        model.setProducts(view.getProducts());
    }

    public void start() {
        view.initViews();
        ping();
    }

    public void loadStatistics() {
        buildModel();
        statisticsTask = new StatisticsTask(app.createDefaultRequest(), view.createRequestFactory(),
                new ResultCallback<List<Statistic>>() {
                    @Override
                    public void onResult(ApiResult<List<Statistic>> result) {
                        // On failure the result's message is shown as an error.
                        if (result.isSuccess()) {
                            // A successful but empty result shows the empty state instead of a
                            // chart.
                            if (result.getData().size() > 0) {
                                view.showStatistics(result.getData());
                            } else {
                                view.showEmptyState();
                            }
                        } else {
                            view.showError(result.getMessage());
                        }
                    }
                });
        statisticsTask.execute(model);
    }

    public void ping() {
        pingTask = new PingTask(app.createDefaultRequest(), view.createRequestFactory(), new ResultCallback<PingResult>() {
            @Override
            public void onResult(ApiResult<PingResult> result) {
                // Failure is checked at two levels, first the request itself and then the ping
                // result inside it, and each level reports its own message.
                if (result.isSuccess()) {
                    PingResult res = result.getData();
                    if (res.isSuccess()) {
                        loadStatistics();
                    } else {
                        view.showError(res.getMessage());
                    }
                } else {
                    view.showError(result.getMessage());
                }
            }
        });
        pingTask.execute();
    }

}
