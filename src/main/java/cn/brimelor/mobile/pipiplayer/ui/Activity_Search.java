/*
 * Hosts Fragment_Search in the container view and passes it a "hide" flag set to true.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_Search extends AppCompatActivity{
   @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_search);
       Fragment_Search search = new Fragment_Search();
       Bundle bundle = new Bundle();
       // The flag travels in the fragment's arguments, so the fragment reads it back from there.
       bundle.putBoolean("hide",true);
       search.setArguments(bundle);
       getSupportFragmentManager().beginTransaction().add(R.id.container, search).commit();

   }
}
