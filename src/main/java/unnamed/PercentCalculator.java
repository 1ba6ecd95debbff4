/*
 * Sets each item's percent share of the summed amounts during construction, changing the items in
 * place; getItems returns that same list.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.pfm.PieChartItem;

import java.util.List;

public class PercentCalculator <T extends PieChartItem> {
    private List<T> items;

    public PercentCalculator(List<T> items) {
        this.items = items;
        calculatePercents();
    }

    private double percentOf(double value, double percent) {
        // Share of the total, with value as the total: amounts 30 and 70 sum to 100, giving 30.0
        // and 70.0; a zero total yields infinity or NaN.
        return (100.0 * percent) / value;
    }

    private double totalAmount() {
        double sum = 0;
        for (int i = 0; i < items.size(); i++) {
            sum += items.get(i).getAmount();
        }
        return sum;
    }

    private List<T> calculatePercents() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPercentAmount(
                    percentOf(totalAmount(), items.get(i).getAmount())
            );
        }
        return items;
    }

    public List<T> getItems() {
        return items;
    }
}
