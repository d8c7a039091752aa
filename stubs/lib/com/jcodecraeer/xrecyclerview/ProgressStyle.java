// Stand-in for com.jcodecraeer.xrecyclerview.ProgressStyle (XRecyclerView library): only the constant the app names.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
