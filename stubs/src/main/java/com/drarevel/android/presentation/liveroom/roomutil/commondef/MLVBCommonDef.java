// Stand-in for the live room component's constants (part of the live streaming SDK).
package com.drarevel.android.presentation.liveroom.roomutil.commondef;

public class MLVBCommonDef {

    public enum CustomFieldOp {
        SET, INC, DEC
    }
}
