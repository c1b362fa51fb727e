package com.galvebex.greendao;

import java.io.Serializable;

/**
 * Entity for the extra data of a push message; a PushMessage refers to it by moreId.
 */
public class More implements Serializable {

    /**
     * Null until inserted. MoreDao then writes the new row id here.
     */
    private Long id;

    public More() {
    }

    public More(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
