/*
 * Provider interface that creates an IAvatarDecorator from an integer id; the source-retained
 * Decorator annotation limits lint-checked ids to the four constants.
 */
package com.drarevel.android.common.view.author;

import android.content.Context;
import android.support.annotation.IntDef;

import com.drarevel.android.serviceloader.IProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDecoratorFactory extends IProvider {
    int DECORATOR_NONE = 0;

    int DECORATOR_LEVEL = 1;

    int DECORATOR_FANS = 2;

    int DECORATOR_CROWN = 3;

    @IntDef({DECORATOR_NONE, DECORATOR_LEVEL, DECORATOR_FANS, DECORATOR_CROWN})
    @Retention(RetentionPolicy.SOURCE)
    @interface Decorator {
    }

    IAvatarDecorator createDecorator(Context context, int decoratorId);
}
