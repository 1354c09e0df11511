/*
 * Headless fragment, one per FragmentManager, that turns its own lifecycle callbacks into Event
 * dispatches on a CLTransceiver. On demand it also watches connectivity broadcasts to feed a
 * NetTransceiver. injectIfNeededIn finds the fragment by tag, or through pendingFragments while
 * the add transaction is still uncommitted, so repeated calls share one instance. Network
 * registration needs an active fragment: asking for the NetTransceiver before onCreate sets a
 * pending flag that onCreate acts on, and onDestroy unregisters the receiver.
 */
package com.drarevel.android.videoplayer.cl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.WeakHashMap;

public class ReportFragment extends Fragment implements CLState
{

    private static final String REPORT_FRAGMENT_TAG = "com.drarevel.android.videoplayer.report_fragment_tag";
    /**
     * Weak keys let a FragmentManager be collected. An entry lives only between the add
     * transaction and onCreate, the window in which findFragmentByTag cannot see the new fragment
     * yet.
     */
    private static final WeakHashMap<FragmentManager, ReportFragment> pendingFragments = new WeakHashMap<>();

    /**
     * Created together with the fragment, so callers get a transceiver immediately, before the
     * fragment is attached.
     */
    private CLTransceiver transceiver = new CLTransceiver(this);
    private boolean isVisibleToUser = false;
    private boolean isActive = false;

    private boolean networkRegisterPending = false;
    private NetTransceiver netTransceiver;
    private ConnectivityManager connectivityManager;
    private BroadcastReceiver netWorkReceiver;

    public static CLTransceiver injectIfNeededIn(FragmentManager fragmentManager)
    {
        ReportFragment fragment = (ReportFragment) fragmentManager.findFragmentByTag(REPORT_FRAGMENT_TAG);
        if (fragment == null)
        {
            fragment = pendingFragments.get(fragmentManager);
            if (fragment == null)
            {
                fragment = new ReportFragment();
                pendingFragments.put(fragmentManager, fragment);
                // The commit is asynchronous, so the pendingFragments entry above is what stops a
                // second call from adding a duplicate fragment. commitAllowingStateLoss also
                // permits injection after the host has saved its state.
                fragmentManager.beginTransaction().add(fragment, REPORT_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
        return fragment.transceiver;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Once created, the fragment can be found by tag, so the pending entry is no longer
        // needed.
        pendingFragments.remove(getFragmentManager());
        // Must be true before registerNetwork runs, because registration is skipped while the
        // fragment is inactive.
        isActive = true;
        dispatchEvent(Event.ON_CREATE);
        if (networkRegisterPending)
        {
            registerNetwork();
        }
    }

    @Override public void onResume()
    {
        super.onResume();
        onVisibleChanged(true);
    }

    @Override public void onPause()
    {
        // INVISIBLE is dispatched before the superclass pause handling, while onResume dispatches
        // VISIBLE after it.
        onVisibleChanged(false);
        super.onPause();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        dispatchEvent(Event.CONFIG);
    }

    @Override public void onDestroy()
    {
        // Cleared first, so listeners that query isActive during ON_DESTROY see false, and a later
        // getNetTransceiver call cannot register a receiver.
        isActive = false;
        unRegisterNetWork();
        dispatchEvent(Event.ON_DESTROY);
        super.onDestroy();
    }

    private void onVisibleChanged(boolean visble)
    {
        isVisibleToUser = visble;
        dispatchEvent(visble?Event.VISIBLE:Event.INVISIBLE);
    }

    private void dispatchEvent(Event event)
    {
        transceiver.onCLChangedEvent(this, event);
    }

    @Override
    public boolean isVisibleToUser()
    {
        return isVisibleToUser;
    }

    @Override
    public Configuration getConfiguration()
    {
        return getResources().getConfiguration();
    }

    @Override
    public boolean isActive()
    {
        return isActive;
    }

    @Override
    public NetTransceiver getNetTransceiver(boolean createOnNoExist)
    {
        // Creates the transceiver only once. With createOnNoExist false and nothing created yet,
        // the method returns null.
        if(createOnNoExist && netTransceiver==null)
        {
            netTransceiver = new NetTransceiver();
            registerNetwork();
        }
        return netTransceiver;
    }

    private void updateNetWorkType()
    {
        // Does nothing until both the connectivity manager and the transceiver exist.
        if(connectivityManager!=null && netTransceiver!=null)
        {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            int newType;
            // A network that is still connecting counts as connected. Any active type other than
            // Wi-Fi, such as mobile or ethernet, maps to NET_345G.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    newType = NetTransceiver.NET_WIFI;
                } else {
                    newType = NetTransceiver.NET_345G;
                }
            }
            else
            {
                newType = NetTransceiver.NET_NONE;
            }
            // Delivers even when the type is unchanged, so listeners can see the same value
            // repeatedly.
            netTransceiver.onNetworkChanged(newType);
        }
    }

    private void registerNetwork()
    {
        // Registers at most one receiver at a time, and only after onCreate.
        if(netWorkReceiver == null && isActive)
        {
            connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager!=null)
            {
                netWorkReceiver = new BroadcastReceiver()
                {
                    @Override public void onReceive(Context context, Intent intent)
                    {
                        updateNetWorkType();
                    }
                };
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                getContext().registerReceiver(netWorkReceiver,intentFilter);
                // Reports the current type right away instead of waiting for the first broadcast.
                updateNetWorkType();
            }

        }
        // Pending is true only when no receiver exists because the fragment is inactive, for
        // example when called before onCreate, which then retries. If the fragment is active but
        // the connectivity service is null, nothing stays pending.
        networkRegisterPending = netWorkReceiver == null && isActive == false;
    }

    private void unRegisterNetWork()
    {
        if(netWorkReceiver!=null)
        {
            getContext().unregisterReceiver(netWorkReceiver);
            // Nulled so that a later registerNetwork call is able to register again.
            netWorkReceiver = null;
        }
    }

}
