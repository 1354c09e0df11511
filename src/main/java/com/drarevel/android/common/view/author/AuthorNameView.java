/*
 * A TextView that shows an author's nickname, rewritten through PhoneUtils when the nickname
 * checks as a mobile phone number.
 */
package com.drarevel.android.common.view.author;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarevel.utils.PhoneUtils;

public class AuthorNameView extends TextView{

    public AuthorNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null user leaves the current text unchanged.
     */
    public void setAuthor(User user){
        if(user==null)
            return;
        setText(formatNickname(user.nickName));
    }

    private String formatNickname(String nickname) {
        // A null nickname is passed through unchanged, so the view is given null text.
        if (nickname != null && PhoneUtils.checkMobilePhone(nickname)) {
            nickname = PhoneUtils.formatMobilePhone(nickname);
        }
        return nickname;
    }

    public void setAuthorNameAndGender(String name,int gender){
        User u = new User();
        u.nickName = name;
        u.gender = gender;
        setAuthor(u);
    }
}
