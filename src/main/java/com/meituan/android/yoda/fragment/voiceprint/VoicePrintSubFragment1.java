/*
 * Shows the first step of a voiceprint check inside a parent VoicePrintVerifyFragment: a tip text
 * and a start button. The parent is captured in onAttach and used by onViewCreated, onClick and
 * the permission result handler. Tapping the button checks RECORD_AUDIO. If it is granted, the
 * parent's child fragment manager replaces this step with VoicePrintSubFragment2 under the tag
 * "voice_fragment2"; otherwise the permission is requested with code 100. The result handler
 * advances the same way on a grant, and on a denial offers the app detail page, showing a snackbar
 * if that call throws.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.fragment.VoicePrintVerifyFragment;
import com.meituan.android.yoda.interfaces.IEventCallback;
import com.meituan.android.yoda.util.OpenDetailPageUtil;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseTextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VoicePrintSubFragment1#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VoicePrintSubFragment1 extends Fragment implements View.OnClickListener {

    private static final String TAG = "VoicePrintSubFragment1";
    /**
     * Bundle keys shared by newInstance and onCreate; changing one side alone loses the value.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Custom tip text read in onCreate; when null or empty, onViewCreated shows the default tip
     * resource instead.
     */
    private String mParam1;
    private String mParam2;

    private BaseButton mStartVerifyButton;
    private BaseTextView mTipsTextView;
    /**
     * Assigned in onAttach by casting getParentFragment(); the cast throws ClassCastException if
     * the parent is any other type.
     */
    private VoicePrintVerifyFragment mParentFragment;

    public VoicePrintSubFragment1() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VoicePrintSubFragment1.
     */
    public static VoicePrintSubFragment1 newInstance(String param1, String param2) {
        VoicePrintSubFragment1 fragment = new VoicePrintSubFragment1();
        // Values go into the arguments Bundle rather than fields so that onCreate can read them
        // back when the fragment is recreated through the empty constructor.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so both params stay null and the
        // default tip is used.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_print_sub_fragment1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStartVerifyButton = (BaseButton) view.findViewById(R.id.btn_start_verify);
        mTipsTextView = (BaseTextView) view.findViewById(R.id.tips);

        if (!TextUtils.isEmpty(mParam1)) {
            mTipsTextView.setText(mParam1);
        } else {
            // With no context the default tip is skipped and the text from the layout stays.
            if (getContext() != null) {
                String fragment1Tips = Utils.getString(R.string.yoda_voice_verify_tips1);
                mTipsTextView.setText(fragment1Tips);
            }
        }

        mStartVerifyButton.setOnClickListener(this);
        // Lets the parent wire up the "choose other type" view in this layout; the callback here
        // only logs.
        mParentFragment.processChooseOtherTypeView(view, R.id.yoda_voiceprint_choose_other_type, null, new IEventCallback() {
            @Override
            public void onEvent() {
                Log.d(TAG, "onEvent: ");
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and onViewCreated, so the parent is set by the time those
        // methods use it.
        mParentFragment = (VoicePrintVerifyFragment) getParentFragment();
    }

    @Override
    public void onClick(View view) {
        // Request code 100 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // 已有权限
            mParentFragment.mChildFragmentManager.replace(new VoicePrintSubFragment2(),"voice_fragment2");
        } else {
            // 进入权限请求
            ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        }
    }

    /**
     * 返回结果给对应的Fragment
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, and so is an empty grant array, which is
        // what an interrupted request returns.
        if (requestCode == 100 && grantResults.length > 0) { // 检查同意，否则dialog提醒
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Both branches run the same steps, so whether a rationale should be shown does
                // not change what the user sees.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    try {
                        String title = Utils.getString(R.string.yoda_face_verify_permission_request_title);
                        String text = Utils.getString(R.string.yoda_voice_verify_permission_request_message);
                        String confirm = Utils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                        String cancel = Utils.getString(R.string.yoda_face_verify_permission_request_negative_text);

                        //去打开应用的详细页面
                        OpenDetailPageUtil.openApplicationDetailActivity(getActivity(), title, text, confirm, cancel);
                    } catch (Exception e) {
                        // If building or opening the detail page throws, the message is read from
                        // the activity's resources and shown as a snackbar instead.
                        String text = getActivity().getString(R.string.yoda_voice_verify_permission_request_message);
                        Utils.showSnackbar(getActivity(), text);
                    }
                } else {
                    try {
                        String title = Utils.getString(R.string.yoda_face_verify_permission_request_title);
                        String text = Utils.getString(R.string.yoda_voice_verify_permission_request_message);
                        String confirm = Utils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                        String cancel = Utils.getString(R.string.yoda_face_verify_permission_request_negative_text);

                        //去打开应用的详细页面
                        OpenDetailPageUtil.openApplicationDetailActivity(getActivity(), title, text, confirm, cancel);
                    } catch (Exception e) {
                        String text = getActivity().getString(R.string.yoda_voice_verify_permission_request_message);
                        Utils.showSnackbar(getActivity(), text);
                    }
                }
            } else {
                // Same transition as the already-granted path in onClick, so both routes reach
                // VoicePrintSubFragment2 with the same tag.
                mParentFragment.mChildFragmentManager.replace(new VoicePrintSubFragment2(),"voice_fragment2");
            }
        }
    }

}
