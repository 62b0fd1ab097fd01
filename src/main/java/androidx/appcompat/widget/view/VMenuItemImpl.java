/*
 * Declares an empty abstract MenuItem base for menu item implementations.
 */
package androidx.appcompat.widget.view;

import android.view.MenuItem;

public abstract class VMenuItemImpl implements MenuItem {

}
