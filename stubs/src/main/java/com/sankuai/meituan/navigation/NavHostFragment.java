/*
 * Stand-in for the navigation library's host (com.sankuai.meituan.navigation.NavHostFragment), which no
 * registry serves. Placed in a layout with the attribute navGraph naming an XML graph
 * (<navigation><fragment android:id android:name android:label/></navigation>), it holds the
 * NavController of the views inside it and takes back presses for its back stack.
 */
package com.sankuai.meituan.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.navigation.common.NavDestination;

import org.xmlpull.v1.XmlPullParser;

public class NavHostFragment extends Fragment {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String KEY_GRAPH = "navGraph";
    private int graphId;
    private NavController controller;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (KEY_GRAPH.equals(attrs.getAttributeName(i))) {
                graphId = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            graphId = savedInstanceState.getInt(KEY_GRAPH, graphId);
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(getId());
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = new NavController(view.getContext(), getChildFragmentManager(), getId());
        if (graphId != 0) {
            readGraph(view.getContext(), graphId);
        }
        Navigation.setViewNavController(view, controller);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GRAPH, graphId);
    }

    public NavController getNavController() {
        return controller;
    }

    private void readGraph(Context context, int resId) {
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "fragment".equals(parser.getName())) {
                    int id = parser.getAttributeResourceValue(ANDROID, "id", 0);
                    String name = parser.getAttributeValue(ANDROID, "name");
                    int labelRes = parser.getAttributeResourceValue(ANDROID, "label", 0);
                    CharSequence label = labelRes != 0 ? context.getText(labelRes) : parser.getAttributeValue(ANDROID, "label");
                    controller.addDestination(new NavDestination(id, name, label));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read navigation graph " + resId, e);
        }
    }
}
