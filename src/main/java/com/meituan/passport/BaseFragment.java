/*
 * Fragment base that joins a tree of back handlers and argument stores. When its view is created
 * it finds its nearest parent, preferring a parent fragment over the activity. It registers its
 * back listener there and attaches its ArgumentsCompat to that parent, and each onResume then
 * tells the parent it is the current child. A back press that reaches it goes first to its own
 * resumed child, then to the overridable onBackPressed. Lifecycle callbacks print trace lines with
 * the class name and isAdded to standard output.
 */
package com.meituan.passport;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.passport.base.argument.ArgumentsCompat;
import com.meituan.passport.base.argument.ArgumentsExtension;
import com.meituan.passport.base.argument.PassportArguments;

import java.util.Map;

public class BaseFragment extends Fragment implements OnBackExtension, ArgumentsExtension {

    private BackClickCompat backClickCompat;

    private OnBackExtension onBackExtensionParent;

    /**
     * Reports the press as not handled once the fragment is no longer added, so a detached
     * fragment never consumes back.
     */
    private BackClickCompat.OnBackClicked onBackClicked = () -> isAdded() && onBackClick();

    private ArgumentsCompat argumentsCompat;

    public BaseFragment() {
        setArguments(new Bundle());
        argumentsCompat = new ArgumentsCompat(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println(getClass().getName() + " create" + " " + isAdded());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(getClass().getName() + " createView" + " " + isAdded());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println(getClass().getName() + " createActivity" + " " + isAdded());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println(getClass().getName() + " saveInstance");
        argumentsCompat.saveInstanceState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // backClickCompat exists only from this point on, so addToBackList and onBackClick depend
        // on the view having been created; each new view gets a fresh, empty map.
        backClickCompat = new BackClickCompat();
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof OnBackExtension) {
            onBackExtensionParent = (OnBackExtension) fragment;
        } else if (isAdded() && getActivity() instanceof OnBackExtension) {
            onBackExtensionParent = (OnBackExtension) getActivity();
        }

        // In a BaseActivity or BaseFragment parent, registration is keyed by this class name, so
        // two sibling fragments of one class share one slot.
        if (onBackExtensionParent != null) {
            onBackExtensionParent.addToBackList(this, onBackClicked);
        }

        ArgumentsExtension argumentsExtension = null;

        if (fragment != null && fragment instanceof ArgumentsExtension) {
            argumentsExtension = (ArgumentsExtension) fragment;
        } else if (isAdded() && getActivity() instanceof ArgumentsExtension) {
            argumentsExtension = (ArgumentsExtension) getActivity();
        }

        if (argumentsExtension != null) {
            argumentsCompat.attach(argumentsExtension);
        }
        super.onViewCreated(view, savedInstanceState);
        System.out.println(getClass().getName() + " viewCreated" + " " + isAdded());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        System.out.println(getClass().getName() + " attach" + " " + isAdded());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println(getClass().getName() + " detach");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println(getClass().getName() + " pause");
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println(getClass().getName() + " start" + " " + isAdded());
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(getClass().getName() + " resume" + "" + isAdded());
        // Marks this fragment as the parent's current back target, so the most recently resumed
        // child receives back presses.
        if (onBackExtensionParent != null) {
            onBackExtensionParent.onResume(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println(getClass().getName() + " destory");
        // The parent reference is cleared so this fragment no longer reports resumes; its entry in
        // the parent's map is weak and is not removed here.
        argumentsCompat.detach();
        onBackExtensionParent = null;
    }

    public final boolean onBackClick() {
        // Nested children get the press first, and this fragment's own onBackPressed runs only if
        // none of them consumes it.
        return backClickCompat.onBackPressed() || onBackPressed();
    }

    /**
     * Override and return true to consume back; the default lets the press continue to the parent
     * or the activity.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void addToBackList(Object fragment, BackClickCompat.OnBackClicked onBackClicked) {
        backClickCompat.addToBackList(fragment, onBackClicked);
    }

    @Override
    public void onResume(Object object) {
        backClickCompat.onResume(object);
    }

    @Override
    public <T> T getArgument(String key) {
        return argumentsCompat.getArgument(key);
    }

    @Override
    public <T> T getArgument(String key, T defaultValue) {
        return argumentsCompat.getArgument(key, defaultValue);
    }

    @Override
    public PassportArguments getArgument() {
        return argumentsCompat.getArgument();
    }

    @Override
    public void putArgument(String key, Object value) {
        argumentsCompat.putArgument(key, value);
    }

    public void putArguments(Map args) {
        argumentsCompat.putArguments(args);
    }


    @Override
    public void removeArgument(String key) {
        argumentsCompat.removeArgument(key);
    }

    @Override
    public boolean hasArgument(String key) {
        return argumentsCompat.hasArgument(key);
    }

    public void putParentArgument(String key, Object value) {
        argumentsCompat.putArgumentToParent(key, value);
    }

    public <T> T getparentAsInterface() {
        try {
            // T is erased, so this cast is unchecked; a wrong type throws ClassCastException where
            // the caller assigns the result, not inside this catch.
            return (T) getParentFragment();
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T getActivityAsInterface() {
        try {
            // This is the same erased cast as above: the result is the activity or null, and a
            // type mismatch shows up at the caller.
            return (T) getActivity();
        } catch (Exception e) {
            return null;
        }
    }
}
