// Stand-in for the analytics SDK's custom event: a name, a type and an id, set through chained
// setters.
package com.c.a.a;

public class k {

    private String name;
    private String type;
    private String id;

    public k() {
    }

    /** Sets the event name. */
    public k b(String name) {
        this.name = name;
        return this;
    }

    /** Sets the event type. */
    public k c(String type) {
        this.type = type;
        return this;
    }

    /** Sets the event id. */
    public k a(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String toString() {
        return "k{name=" + name + ", type=" + type + ", id=" + id + "}";
    }
}
