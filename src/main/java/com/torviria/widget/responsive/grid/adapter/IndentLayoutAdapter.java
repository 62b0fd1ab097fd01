package com.torviria.widget.responsive.grid.adapter;

/**
 * The layout adapter a grid rule gets for "indent": it lays the grid out as the spring adapter does.
 */
public class IndentLayoutAdapter extends SpringLayoutAdapter {
}
