package com.zalvilix.gosbankmobile.model;

/**
 * A selectable card action reason whose label is caption and whose value is code, so a chooser
 * shows captions and returns codes. It also exposes description and a nullable Long id. The
 * blocking and reopening reason types extend it unchanged.
 */
public class CardActionReason implements SelectableValue {
    private String caption;
    private String code;
    private String description;
    private Long id;

    public final String getCaption() {
        return this.caption;
    }

    public final String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    public final Long getId() {
        return this.id;
    }

    @Override
    public String getLabel() {
        return this.caption;
    }

    @Override
    public String getValue() {
        return this.code;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setId(Long id) {
        this.id = id;
    }
}
