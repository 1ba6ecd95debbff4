/*
 * Implements AuthContext by turning the given SwipeRefreshLayout's spinner on in showProgress and
 * off in hideProgress.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Shows a list's pull-to-refresh spinner while its request runs.
 */
public class TemplateLoadAuth implements AuthContext {
    /**
     * Must be non-null, since both methods call it directly.
     */
    private final SwipeRefreshLayout refreshLayout;

    public TemplateLoadAuth(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void showProgress() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        refreshLayout.setRefreshing(false);
    }
}
