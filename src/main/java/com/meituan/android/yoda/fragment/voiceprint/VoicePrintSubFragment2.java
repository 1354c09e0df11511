package com.meituan.android.yoda.fragment.voiceprint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;

/**
 * The recording step of the voice print check. Recording is a device service the host lacks, so
 * the page tells the user so; back returns to the first step.
 */
public class VoicePrintSubFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_voice_print_sub2, container, false);
    }
}
