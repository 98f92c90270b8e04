/*
 * Shows a screen holding one list of six fixed text rows, built in code with no layout resource.
 */
package asia.sejong.comicpal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class Main3Activity extends Activity {
    LinearLayout linearLayout;
    ListView listView;
    ArrayAdapter<String> arrayAdapter;
    String[] items = new String[]{
            "item1",
            "item2",
            "item3",
            "item4",
            "item5",
            "item6",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        linearLayout = new LinearLayout(this);
        listView = new ListView(this);

        // The platform row layout simple_list_item_1 holds one TextView, which the adapter fills
        // with each item's text.
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(arrayAdapter);

        // No layout parameters are given here, so the ListView gets LinearLayout's default
        // parameters.
        linearLayout.addView(listView);

        setContentView(linearLayout);
    }
}
