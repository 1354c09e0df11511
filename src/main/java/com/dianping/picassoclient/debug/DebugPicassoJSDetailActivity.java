/*
 * Shows what PicassoCache holds for one JS file or one group and lets the user refresh or delete
 * that entry. Callers start it through searchJsFileInfo or searchJsGroupInfo, which pass a "type"
 * extra of "file" or "group" and a "name" extra. onCreate reads both extras, wires the update
 * button and renders the entry with showJS or showGroup. Update re-queries the name through
 * PicassoClient and re-renders it on success. Delete removes the entry from the cache, broadcasts
 * a "delete_js" intent carrying the name and a type of "js" or "group", and finishes the screen.
 */
package com.dianping.picassoclient.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.picassocache.PicassoCache;
import com.dianping.picassocache.PicassoJsModel;
import com.dianping.picassoclient.PicassoClient;
import com.dianping.picassoclient.R;
import com.dianping.picassoclient.model.PicassoCdnDo;
import com.dianping.picassoclient.model.PicassoRequestParameter;

import java.util.Arrays;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DebugPicassoJSDetailActivity extends Activity {

    private TextView textView;
    private Button deleteButton;
    private Button updateButton;


    /**
     * The "type" and "name" extras set here are the only inputs onCreate reads; the group variant
     * below differs only in the type value.
     */
    public static void searchJsFileInfo(Context context, String fileName) {
        Intent intent = new Intent(context, DebugPicassoJSDetailActivity.class);
        intent.putExtra("type", "file");
        intent.putExtra("name", fileName);
        context.startActivity(intent);
    }

    public static void searchJsGroupInfo(Context context, String fileName) {
        Intent intent = new Intent(context, DebugPicassoJSDetailActivity.class);
        intent.putExtra("type", "group");
        intent.putExtra("name", fileName);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picasso_cache_debug_js_info);
        Intent intent = getIntent();
        final String type = intent.getStringExtra("type");
        final String name =  intent.getStringExtra("name");
        // Without a type, the screen stops before finding its views or attaching any listener,
        // leaving the bare layout. A type other than "file" or "group" wires the update button but
        // renders nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        textView = (TextView) findViewById(R.id.picassocache_js_info_tv);
        deleteButton = (Button) findViewById(R.id.picassocache_delete);
        updateButton = (Button) findViewById(R.id.picassocache_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // update
                PicassoRequestParameter reqpar = new PicassoRequestParameter();
                // The request carries either a one-element jsList or a groupName, matching how the
                // screen was opened.
                if (TextUtils.equals(type, "file")) {
                    reqpar.jsList = Arrays.asList(name);
                } else if (TextUtils.equals(type,"group")) {
                    reqpar.groupName = name;
                }
                // The query is subscribed on the io scheduler, so both callbacks may run off the
                // main thread; each one posts to the clicked view before showing a toast or
                // touching views. On success the entry is read from the cache again and redrawn.
                PicassoClient.instance()
                        .queryJs(Arrays.asList(reqpar), false)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<PicassoCdnDo>() {
                            @Override
                            public void call(PicassoCdnDo picassoCdnDo) {
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(v.getContext(), "更新成功", Toast.LENGTH_LONG).show();
                                        if (TextUtils.equals(type, "file")) {
                                            showJS(name);
                                        } else if (TextUtils.equals(type,"group")) {
                                            showGroup(name);
                                        }
                                    }
                                });
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(v.getContext(), "更新失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
            }
        });
        if (TextUtils.equals(type, "file")) {
            showJS(name);
        } else if (TextUtils.equals(type,"group")) {
            showGroup(name);
        }
    }

    /**
     * Builds the text from the name, followed by either a not-found note or the model's hashCode
     * shown as the version plus its content. The delete button is hidden when nothing is cached.
     * Otherwise it gets a new listener on every call, so after an update it deletes the freshly
     * read model.
     */
    private void showJS(final String name) {

        StringBuilder content = new StringBuilder();
        content.append("Js Name:")
                .append(name)
                .append("\n");
        final PicassoJsModel jsModel = PicassoCache.INSTANCE.getJsModel(name);
        if (jsModel ==  null) {
            content.append("不存在该js的缓存");
            deleteButton.setVisibility(View.GONE);
        } else {
            content.append("Version:")
                    .append(jsModel.hashCode)
                    .append("\n")
                    .append("Content:")
                    .append(jsModel.content);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the model's own name and hashCode, then broadcasts with type
                    // "js", the value the list screen checks, so that screen drops the name from
                    // its JS section.
                    PicassoCache.INSTANCE.deleteJsModel(jsModel.name, jsModel.hashCode);
                    Intent intent = new Intent();
                    intent.setAction("delete_js");
                    intent.putExtra("name", jsModel.name);
                    intent.putExtra("type", "js");
                    sendBroadcast(intent);
                    Context context = v.getContext();
                    // The screen closes only when the clicked view's context is an Activity.
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                }
            });
        }
        textView.setText(content.toString());
    }

    private void showGroup(final String name) {
        StringBuilder content = new StringBuilder();
        content.append("Group Name:")
                .append(name)
                .append("\n");
        // A null array means the group is not cached; otherwise the files are listed with
        // Arrays.toString, for example [a, b].
        String[] nameArray = PicassoCache.INSTANCE.getJsNameArrayForGroup(name);
        if (nameArray == null) {
            content.append("不存在该group的缓存");
            deleteButton.setVisibility(View.GONE);
        } else {
            content.append("Files:")
                    .append(Arrays.toString(nameArray));
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicassoCache.INSTANCE.deleteGroup(name);
                    Intent intent = new Intent();
                    intent.setAction("delete_js");
                    // The broadcast carries type "group", which sends the list screen down its
                    // group branch.
                    intent.putExtra("name", name);
                    intent.putExtra("type", "group");
                    sendBroadcast(intent);
                    Context context = v.getContext();
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                }
            });
        }
        textView.setText(content.toString());
    }

}
