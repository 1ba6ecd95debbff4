package unnamed;

import android.text.TextUtils;

/**
 * Класс-контейнер, инкапсулирует в себе значение String.
 * <p>
 * Предназначен для отслеживания пустых значений.
 */
public class TextHolder {

    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    /**
     * Проверка объекта на содержание значения
     *
     * @return true, если значение не пустое
     * false, если значение пустое
     */
    public boolean hasText() {
        // False for both null and the empty string; a string of only spaces still counts as text.
        return !TextUtils.isEmpty(text);
    }

    public String getText() {
        return text;
    }
}
