/*
 * Record for one goods evaluation: a score, dates, the author's member name, the text, an avatar
 * and four image-URL lists. toString prints all eleven fields and renders each list through
 * List.toString.
 */
package com.galvebex.module.product.priducts;

import java.util.List;

public class Geval {

    /**
     * This is the only numeric field; it is 0 until something assigns it.
     */
    public int geval_scores;
    public String geval_addtime_date;
    public String geval_addtime;
    public String geval_frommembername;
    public String geval_content;
    public String member_avatar;
    public String geval_addtime_again_date;
    /**
     * The 240 and 1024 lists, and their "again" counterparts, are four independent lists; nothing
     * here keeps their lengths or orders aligned.
     */
    public List<String> geval_image_240;
    public List<String> geval_image_1024;
    public List<String> geval_image_again_240;
    public List<String> geval_image_again_1024;

    @Override
    public String toString() {
        // Lists are printed without quotes, so a null list shows as null and an empty one as [],
        // for example geval_image_240=[].
        return "Geval{" +
                "geval_scores=" + geval_scores +
                ", geval_addtime_date='" + geval_addtime_date + '\'' +
                ", geval_addtime='" + geval_addtime + '\'' +
                ", geval_frommembername='" + geval_frommembername + '\'' +
                ", geval_content='" + geval_content + '\'' +
                ", member_avatar='" + member_avatar + '\'' +
                ", geval_addtime_again_date='" + geval_addtime_again_date + '\'' +
                ", geval_image_240=" + geval_image_240 +
                ", geval_image_1024=" + geval_image_1024 +
                ", geval_image_again_240=" + geval_image_again_240 +
                ", geval_image_again_1024=" + geval_image_again_1024 +
                '}';
    }
}
