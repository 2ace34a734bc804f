package com.dradavan.show.bean;

/**
 * A RecyclerView row of a multi-type list: a view type and its payload (not parsed).
 */
public class ObjectBean {
    private int type;
    private Object object;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
