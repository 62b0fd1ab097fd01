package com.torviria.widget.responsive.grid.adapter;

/**
 * The layout adapter a grid rule gets for "permut": it lays the grid out as the spring adapter does.
 */
public class PermutLayoutAdapter extends SpringLayoutAdapter {
}
