/*
 * Builds a row showing an icon beside a text label, both read from the LoginItemView XML
 * attributes. Every constructor chains to the three-argument one, which reads the attributes
 * before inflating the layout, so the text and drawable fields are already filled when initUI
 * copies them into the child views.
 */
package com.meituan.passport.mtui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.mtui.R;

public class LoginItemView extends LinearLayout {
    private ImageView imageView;
    private TextView contentTextView;
    private String descContent;
    private Drawable imageDrawable;

    public LoginItemView(Context context) {
        this(context, null);
    }

    public LoginItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttribute(context, attrs);

        initUI();
    }

    private void parseAttribute(Context context, AttributeSet attrs){
        TypedArray typedArray =null;
        try {
            // With null attrs, as from the one-argument constructor, both values stay null; the
            // finally block recycles the TypedArray even if reading throws.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginItemView);
            descContent = typedArray.getString(R.styleable.LoginItemView_textContent);
            imageDrawable = typedArray.getDrawable(R.styleable.LoginItemView_imageSrc);
        }finally {
            if(typedArray != null){
                typedArray.recycle();
            }
        }
    }

    private void initUI(){
        // With attachToRoot true, inflate returns this view, so the lookups search its newly added
        // children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.passport_item_login,this,true);
        imageView = (ImageView) root.findViewById(R.id.image);
        contentTextView = (TextView) root.findViewById(R.id.desc);
        contentTextView.setText(descContent);
        imageView.setImageDrawable(imageDrawable);
    }

}
