/*
 * Runnable posted by the helper's fling; when run, it flings the list vertically with the stored
 * velocity and zero horizontal velocity.
 */
package com.torviria.widget.scrollbar;

class RecyclerViewHelper$3
    implements Runnable
{

    final RecyclerViewHelper helper;
    final int velocityY;

    @Override
    public void run()
    {
        helper.mView.fling(0, velocityY);
    }

    RecyclerViewHelper$3(RecyclerViewHelper recyclerviewhelper, int velocity)
    {
        helper = recyclerviewhelper;
        velocityY = velocity;
    }
}
