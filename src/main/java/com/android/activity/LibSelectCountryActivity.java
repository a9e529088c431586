/*
 * Lists the country names from the "countries" extra and returns the tapped row's position as
 * "index" with RESULT_OK. Leaving with back gives RESULT_CANCELED, which LibMainActivity ignores.
 */
package com.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class LibSelectCountryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getIntent().getStringArrayListExtra("countries")));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("index", position));
            finish();
        });
        setContentView(list);
    }
}
