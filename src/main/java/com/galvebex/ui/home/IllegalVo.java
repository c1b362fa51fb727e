/*
 * Holds the list of report reasons, each pairing an illegal_id with a display name.
 */
package com.galvebex.ui.home;

import java.util.List;

/**
 * 举报的原因
 */
public class IllegalVo {
    public List<Illegal> list;

    /**
     * illegal_id : 1 违法信息，包含推广信息
     * name : 违法信息，包含推广信息
     */

    public class Illegal {
        public String illegal_id;
        public String name;
    }

}
