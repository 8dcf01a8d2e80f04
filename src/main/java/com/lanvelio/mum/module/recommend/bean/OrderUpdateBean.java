package com.lanvelio.mum.module.recommend.bean;

import java.io.Serializable;

/**
 * Subscription change passed between screens in the Broadcast_UpdateOrder intent: id is the
 * author id, is_dy "1" subscribed or "0" not (null when the change was not recognised).
 */
public class OrderUpdateBean implements Serializable {

    /**
     * Both fields are Strings, which keeps the bean Serializable as an intent extra. A new field
     * must be Serializable too.
     */
    private String id;
    private String is_dy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_dy() {
        return is_dy;
    }

    public void setIs_dy(String is_dy) {
        this.is_dy = is_dy;
    }
}
