// Stand-in for the Answers content-view event: a name, a type and an id, set through chained
// setters.
package com.crashlytics.android.answers;

public class ContentViewEvent {

    private String name;
    private String type;
    private String id;

    public ContentViewEvent() {
    }

    public ContentViewEvent putContentName(String name) {
        this.name = name;
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        this.type = type;
        return this;
    }

    public ContentViewEvent putContentId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String toString() {
        return "ContentViewEvent{name=" + name + ", type=" + type + ", id=" + id + "}";
    }
}
