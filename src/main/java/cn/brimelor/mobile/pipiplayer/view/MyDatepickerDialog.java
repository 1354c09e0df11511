package cn.brimelor.mobile.pipiplayer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * 选择日期的对话框, 选中的日期由 getDate 取得(yyyy-MM-dd)
 */
public class MyDatepickerDialog extends AlertDialog {

    private DatePicker datePicker;

    public MyDatepickerDialog(Context context) {
        super(context);
        datePicker = new DatePicker(context);
        setView(datePicker);
    }

    public void setBackButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    public void setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public String getDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }
}
