/*
 * Gives an LRecyclerView one set of footer texts: loading, all loaded, and load failed.
 */
package com.example.cydyb.util;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class RecyclerViewUtil {

    /** The lists' footer hints. */
    public static void setStyle(LRecyclerView lRecyclerView) {
        lRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
    }
}
