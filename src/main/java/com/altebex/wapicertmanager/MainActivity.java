/*
 * Builds the start screen in code: a list view with a heading over two rows, one for each
 * certificate string. The rows are fed by a VListContentAdapter, and the list is set as the
 * content view.
 */
package com.altebex.wapicertmanager;

import android.app.Activity;
import android.os.Bundle;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: the list of the certificate manager, a heading over one row per certificate kind.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WapiAccessibleListView listView = new WapiAccessibleListView(this);
        VListHeading heading = new VListHeading(this);
        heading.setTitle(getString(R.string.wapi_certificates));
        // Null data and false make the heading a header row that cannot be selected.
        listView.addHeaderView(heading, null, false);

        List<VListContent> rows = new ArrayList<>();
        // Rows appear in the order of this array.
        for (int title : new int[]{R.string.wapi_as_certificate, R.string.wapi_user_certificate}) {
            VListContent row = new VListContent(this);
            row.setTitle(getString(title));
            row.setWidgetType(2);
            rows.add(row);
        }
        listView.setAdapter(new VListContentAdapter(this, rows));
        setContentView(listView);
    }
}
