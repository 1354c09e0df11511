/*
 * Applies single animated property values to an Android View, one static setter per property,
 * converting web-unit lengths to native pixels through the supplied IDeviceResolutionTranslator.
 * Each setter checks the raw value's type on the calling thread and ignores values of the wrong
 * shape. It then captures the parsed value in a Runnable that runInUi posts to the host Activity's
 * UI thread. Border, corner and background setters change the view's GradientDrawable in place and
 * read the companion border values from the PicassoModel stored as a view tag. Rotation, scale and
 * opacity values are applied without conversion.
 */
package com.dianping.ppbind.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.android.bindingx.core.LogProxy;
import com.alibaba.android.bindingx.core.PlatformManager;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.R;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.vc.PCSHost;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;

public class ViewWrapper {
    /**
     * Returns the PicassoModel stored under the id_picasso_model tag, or null when the view is
     * null or the tag holds anything else. The border setters use it to supply the half of the
     * stroke they are not given.
     */
    private static PicassoModel getModel(View targetView) {
        if (targetView != null) {
            Object object = targetView.getTag(R.id.id_picasso_model);
            if ((object instanceof PicassoModel)) {
                return (PicassoModel) object;
            }
        }

        return null;
    }

    public static void setTranslate(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        // A list needs Doubles at indexes 0 and 1; any further elements are ignored. A list with a
        // non-Double entry matches neither branch and changes nothing.
        if (((value instanceof ArrayList)) && (((ArrayList) value).size() >= 2) && ((((ArrayList) value).get(0) instanceof Double)) && (((ArrayList) value).get(1) instanceof Double)) {
            final double x = (double) ((ArrayList) value).get(0);
            final double y = (double) ((ArrayList) value).get(1);
            // Conversion runs inside the Runnable on the UI thread, so the translator is used
            // after this method has returned.
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setTranslationX((float) translator.webToNative(x));
                    targetView.setTranslationY((float) translator.webToNative(y));
                }
            });
        } else if ((value instanceof Double)) {
            // A single Double moves both axes by the same amount, e.g. 10.0 sets both translationX
            // and translationY to webToNative(10.0).
            final double tmp = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setTranslationX((float) translator.webToNative(tmp));
                    targetView.setTranslationY((float) translator.webToNative(tmp));
                }
            });
        }
    }

    public static void setTranslateX(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        // Only a Double is accepted here and in the other single-axis setters; an Integer or
        // String value is dropped with no effect.
        if ((value instanceof Double)) {
            final double tmp = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setTranslationX((float) translator.webToNative(tmp));
                }
            });
        }
    }

    public static void setTranslateY(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if ((value instanceof Double)) {
            final double tmp = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setTranslationY((float) translator.webToNative(tmp));
                }
            });
        }
    }

    public static void setRotate(final View targetView, Object value, Map<String, Object> params,
            PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if ((value instanceof Double)) {
            final double tmp = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    // The value is taken as degrees exactly as given, with no resolution
                    // conversion.
                    targetView.setRotation((float) tmp);
                }
            });

        }
    }

    public static void setRotateX(final View targetView, Object value, Map<String, Object> params,
            PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if ((value instanceof Double)) {
            final double tmp = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setRotationX((float) tmp);
                }
            });
        }
    }

    public static void setRotateY(final View targetView, Object value, Map<String, Object> params,
            PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if ((value instanceof Double)) {
            final double tmp = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setRotationY((float) tmp);
                }
            });

        }
    }

    public static void setScale(final View targetView, Object value, Map<String, Object> params,
            PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        // Takes the same list and single-value shapes as setTranslate, but the factors are
        // unitless and skip the translator, so 2.0 doubles the view's size on both axes.
        if (((value instanceof ArrayList)) && (((ArrayList) value).size() >= 2) && ((((ArrayList) value).get(0) instanceof Double)) && (((ArrayList) value).get(1) instanceof Double)) {
            final double x = (double) ((ArrayList) value).get(0);
            final double y = (double) ((ArrayList) value).get(1);
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setScaleX((float) x);
                    targetView.setScaleY((float) y);
                }
            });
        } else if ((value instanceof Double)) {
            final double tmp = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setScaleX((float) tmp);
                    targetView.setScaleY((float) tmp);
                }
            });
        }
    }

    public static void setScaleX(final View targetView, Object value, Map<String, Object> params,
            PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if ((value instanceof Double)) {
            final double tmp = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setScaleX((float) tmp);
                }
            });
        }
    }

    public static void setScaleY(final View targetView, Object value, Map<String, Object> params,
            PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if ((value instanceof Double)) {
            final double tmp = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setScaleY((float) tmp);
                }
            });

        }
    }

    public static void setWidth(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        // The int cast truncates the converted size; if webToNative returns 99.8, the width
        // becomes 99 pixels.
        if (!(value instanceof Double)) {
            return;
        }
        final double tmp = (double) value;
        runInUi(host, new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = targetView.getLayoutParams();
                params.width = (int) translator.webToNative(tmp);
                // setLayoutParams is called again so the view requests a layout with the new
                // width; changing the field alone does not trigger one.
                targetView.setLayoutParams(params);
            }
        });
    }

    public static void setHeight(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if (!(value instanceof Double)) {
            return;
        }
        final double tmp = (double) value;
        runInUi(host, new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = targetView.getLayoutParams();
                params.height = (int) translator.webToNative(tmp);
                targetView.setLayoutParams(params);
            }
        });
    }

    public static void setX(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if (!(value instanceof Double)) {
            return;
        }
        final double tmp = (double) value;
        runInUi(host, new Runnable() {
            @Override
            public void run() {
                // Position is expressed as a left margin, so it takes effect only when the parent
                // supplies MarginLayoutParams; otherwise the value is dropped. Unlike
                // setTranslateX, this changes layout rather than drawing offset.
                ViewGroup.LayoutParams params = targetView.getLayoutParams();
                if ((params instanceof ViewGroup.MarginLayoutParams)) {
                    ((ViewGroup.MarginLayoutParams) params).leftMargin = (int) translator.webToNative(tmp);
                    targetView.setLayoutParams(params);
                }
            }
        });
    }


    public static void showKeyboard(final View targetView, Object value, Map<String, Object> params,
            PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        // A Double is turned into its Java string form, so 1.0 becomes "1.0" and 0.0 becomes
        // "0.0". An Integer 1 is not converted and is ignored by the String check.
        if ((value instanceof Double)) {
            value = "" + value;
        }
        if (!(value instanceof String)) {
            return;
        }
        final String tmp = (String) value;

        runInUi(host, new Runnable() {
            @Override
            public void run() {
                // Any string other than "true", "1.0", "false" or "0.0" leaves the keyboard as it
                // is. Showing uses SHOW_FORCED, and hiding uses the view's window token, so the
                // view must be attached for the hide to find its window.
                if ((tmp.equals("true")) || (tmp.equals("1.0"))) {
                    if (host.getContext() != null) {
                        InputMethodManager imm = (InputMethodManager) host.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(targetView, InputMethodManager.SHOW_FORCED);
                    }
                } else if (((tmp.equals("false")) || (tmp.equals("0.0"))) && (host.getContext() != null)) {
                    InputMethodManager imm = (InputMethodManager) host.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
                }
            }
        });
    }

    public static void setY(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if (!(value instanceof Double)) {
            return;
        }
        final double tmp = (double) value;
        runInUi(host, new Runnable() {
            @Override
            public void run() {
                // Mirrors setX using topMargin; the "top" property is routed here as well.
                ViewGroup.LayoutParams params = targetView.getLayoutParams();
                if ((params instanceof ViewGroup.MarginLayoutParams)) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = (int) translator.webToNative(tmp);
                    targetView.setLayoutParams(params);
                }
            }
        });
    }

    public static void setHidden(final View targetView, Object value, Map<String, Object> params, final PCSHost host) {
        // Uses the same string normalization as showKeyboard, so the Double 1.0 means hidden and
        // 0.0 means shown.
        if ((value instanceof Double)) {
            value = "" + value;
        }
        if (!(value instanceof String)) {
            return;
        }
        final String visible = (String) value;
        runInUi(host, new Runnable() {
            @Override
            public void run() {
                if ((visible.compareTo("true") == 0) || (visible.compareTo("1.0") == 0)) {
                    // Hidden maps to INVISIBLE, not GONE, so the view keeps its space in the
                    // layout.
                    targetView.setVisibility(View.INVISIBLE);
                } else {
                    // Strings other than the four recognized forms, e.g. "2.0", leave visibility
                    // unchanged.
                    if ((visible.compareTo("false") != 0) && (visible.compareTo("0.0") != 0)) {
                        return;
                    }
                    targetView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    public static void setBackgroundColor(final View targetView, Object value, Map<String, Object> params, final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        // Accepts a String that PicassoUtils.isValidColor approves, parsed by Color.parseColor, or
        // an Integer already holding a packed ARGB value. Anything else returns before a Runnable
        // is posted.
        final int color;
        if ((value instanceof String)) {
            String str = (String) value;
            if (!PicassoUtils.isValidColor(str)) {
                return;
            }
            color = Color.parseColor(str);
        } else {
            if (!(value instanceof Integer)) {
                return;
            }
            color = (int) value;
        }

        runInUi(host, new Runnable() {
            @Override
            public void run() {
                Drawable bg = targetView.getBackground();
                Object picassoModel = targetView.getTag(R.id.id_picasso_model);

                if (((bg instanceof GradientDrawable)) && ((picassoModel instanceof PicassoModel))) {
                    GradientDrawable gradient = (GradientDrawable) bg;
                    gradient.setColor(color);
                    PicassoModel model = (PicassoModel) picassoModel;
                    // When the model holds two valid gradient colors, they replace the solid color
                    // just set. orientation indexes GradientDrawable.Orientation.values() in
                    // declaration order, so 0 selects the first constant.
                    if ((PicassoUtils.isValidColor(model.startColor)) && (PicassoUtils.isValidColor(model.endColor))) {
                        int[] colors = {Color.parseColor(model.startColor), Color.parseColor(model.endColor)};
                        gradient.setColors(colors);
                        gradient.setOrientation(GradientDrawable.Orientation.values()[model.orientation]);
                    }
                }

                // Reached in every case; a background that is not a GradientDrawable, or has no
                // model, is passed back unchanged.
                targetView.setBackgroundDrawable(bg);
            }
        });
    }


    public static void setColor(final View targetView, Object value, Map<String, Object> params, final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        final int color;
        if ((value instanceof String)) {
            String str = (String) value;
            if (!PicassoUtils.isValidColor(str)) {
                return;
            }
            color = Color.parseColor(str);
        } else {
            if (!(value instanceof Integer)) {
                return;
            }
            color = (int) value;
        }
        // Only TextViews are updated; for other views the parsed color is discarded before
        // anything is posted.
        if ((targetView instanceof TextView)) {
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    ((TextView) targetView).setTextColor(color);
                }
            });
        }
    }

    public static void setContentOffset(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        // Unlike setTranslate, a list must hold exactly two Doubles. Any other list returns here
        // and does not fall through to the single-value branch.
        if ((value instanceof ArrayList)) {
            if (((ArrayList)value).size() != 2 || !(((ArrayList)value).get(0) instanceof Double) || !(((ArrayList)value).get(1) instanceof Double)) {
                return;
            }
            final double x = (Double)((ArrayList)value).get(0);
            final double y = (Double)((ArrayList)value).get(1);
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    // Offsets become scroll positions in whole pixels, with the int cast
                    // truncating the converted value.
                    targetView.setScrollX((int)translator.webToNative(x));
                    targetView.setScrollY((int)translator.webToNative(y));
                }
            });
            return;
        }
        if ((value instanceof Double)) {
            final double tmp = ((Double) value).doubleValue();
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setScrollX((int) translator.webToNative(tmp));
                    targetView.setScrollY((int) translator.webToNative(tmp));
                }
            });
        }
    }

    public static void setContentOffsetX(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if ((value instanceof Double)) {
            final double tmp = (double)value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setScrollX((int)translator.webToNative(tmp));
                }
            });
        }
    }

    public static void setContentOffsetY(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if ((value instanceof Double)) {
            final double tmp = (double)value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    targetView.setScrollY((int)translator.webToNative(tmp));
                }
            });
        }
    }

    public static void setText(final View targetView, Object value, Map<String, Object> params, PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        String text;
        // A Double is formatted with the default locale's NumberFormat without grouping. In an
        // English locale, 12345.0 becomes "12345" and not "12,345", and since at most three
        // fraction digits are kept by default, 3.14159 shows as "3.142".
        if ((value instanceof Double)) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            text = nf.format(value);
        } else {
            // A value that is neither a Double nor a String sets the text to empty.
            text = (value instanceof String) ? (String) value : "";
        }

        final String finalValue = text;
        runInUi(host, new Runnable() {
            @Override
            public void run() {
                // Here the TextView check runs on the UI thread after posting, whereas setColor
                // checks before it posts.
                if ((targetView instanceof TextView)) {
                    ((TextView) targetView).setText(finalValue);
                }
            }
        });
    }

    public static void setBorderColor(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        final int color;
        if ((value instanceof String)) {
            String color2 = (String) value;
            if (!PicassoUtils.isValidColor(color2)) {
                return;
            }
            color = Color.parseColor(color2);
        } else {
            if (!(value instanceof Integer)) {
                return;
            }
            color = (int) value;
        }

        runInUi(host, new Runnable() {
            @Override
            public void run() {
                Drawable bg = targetView.getBackground();

                PicassoModel model = ViewWrapper.getModel(targetView);
                // The stroke width comes from the model's borderWidth, converted to pixels.
                // Without a model or a GradientDrawable, the color is not applied.
                if ((bg instanceof GradientDrawable) && model != null) {
                    GradientDrawable gradient = (GradientDrawable) bg;
                    gradient.setStroke((int) translator.webToNative(model.borderWidth), color);
                }

                targetView.setBackgroundDrawable(bg);
            }
        });
    }


    public static void setCorner4Radius(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        // Expects five elements: flags for the top-left, top-right, bottom-left and bottom-right
        // corners, then the radius. A flag is on only when it is a nonzero Double, and a
        // non-Double radius counts as 0. Lists of any other size are ignored.
        if (((value instanceof ArrayList)) && (((ArrayList) value).size() == 5)) {
            boolean left_top = false;
            boolean right_top = false;
            boolean left_bottom = false;
            boolean right_bottom = false;
            Double radius;

            if (((ArrayList) value).get(0) instanceof Double) {
                left_top = (Double) ((ArrayList) value).get(0) != 0;
            }

            if (((ArrayList) value).get(1) instanceof Double) {
                right_top = (Double) ((ArrayList) value).get(1) != 0;
            }

            if (((ArrayList) value).get(2) instanceof Double) {
                left_bottom = (Double) ((ArrayList) value).get(2) != 0;
            }

            if (((ArrayList) value).get(3) instanceof Double) {
                right_bottom = (Double) ((ArrayList) value).get(3) != 0;
            }

            radius = (((ArrayList) value).get(4) instanceof Double)? (Double) ((ArrayList) value).get(4) : 0;

            final double final_radius = radius;
            final boolean finalLeft_top = left_top;
            final boolean finalRight_top = right_top;
            final boolean finalLeft_bottom = left_bottom;
            final boolean finalRight_bottom = right_bottom;

            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    Drawable bg = targetView.getBackground();
                    if ((bg instanceof GradientDrawable)) {
                        // setCornerRadii takes an x,y pair per corner in the order top-left,
                        // top-right, bottom-right, bottom-left, so flag index 3 fills slots 4–5
                        // before index 2 fills 6–7. Example: [1, 0, 0, 1, 8] rounds top-left and
                        // bottom-right by webToNative(8) and leaves the rest square.
                        float[] radius = new float[] {finalLeft_top ? (float) translator.webToNative(final_radius) : 0,
                                finalLeft_top ? (float) translator.webToNative(final_radius) : 0,
                                finalRight_top ? (float) translator.webToNative(final_radius) : 0,
                                finalRight_top ? (float) translator.webToNative(final_radius) : 0,
                                finalRight_bottom ? (float) translator.webToNative(final_radius) : 0,
                                finalRight_bottom ? (float) translator.webToNative(final_radius) : 0,
                                finalLeft_bottom ? (float) translator.webToNative(final_radius) : 0,
                                finalLeft_bottom ? (float) translator.webToNative(final_radius) : 0};
                        GradientDrawable gradient = (GradientDrawable) bg;
                        gradient.setCornerRadii(radius);
                        targetView.setBackgroundDrawable(bg);
                    }
                }
            });
        }
    }


    public static void setCornerRadius(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if ((value instanceof Double)) {
            final double radius = (double) value;
            runInUi(host, new Runnable() {
                @Override
                public void run() {
                    Drawable bg = targetView.getBackground();
                    // Only a GradientDrawable background can be rounded; other backgrounds are
                    // left as they are.
                    if ((bg instanceof GradientDrawable)) {
                        GradientDrawable gradient = (GradientDrawable) bg;
                        gradient.setCornerRadius((float) translator.webToNative(radius));
                        targetView.setBackgroundDrawable(bg);
                    }
                }
            });
        }
    }

    public static void setBorderWidth(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if (!(value instanceof Double)) {
            return;
        }

        final double tempWidth = (double) value;
        runInUi(host, new Runnable() {
            @Override
            public void run() {
                Drawable bg = targetView.getBackground();

                PicassoModel model = ViewWrapper.getModel(targetView);
                // Needs both a model and a valid model.borderColor. The stroke color is always
                // re-read from the model, so a color applied earlier through setBorderColor is
                // replaced by the model's value.
                if ((bg instanceof GradientDrawable) && model != null && PicassoUtils.isValidColor(model.borderColor)) {
                    GradientDrawable gradient = (GradientDrawable) bg;
                    gradient.setStroke((int) translator.webToNative(tempWidth), Color.parseColor(model.borderColor));
                }

                targetView.setBackgroundDrawable(bg);
            }
        });
    }

    public static void setOpacity(final View targetView, Object value, Map<String, Object> params,
            final PlatformManager.IDeviceResolutionTranslator translator, final PCSHost host) {
        if (!(value instanceof Double)) {
            return;
        }
        final double num = (double)value;
        runInUi(host, new Runnable() {
            @Override
            public void run() {
                // The value goes to setAlpha with no conversion or clamping; 0.5 gives half
                // opacity.
                targetView.setAlpha((float)num);
            }
        });
    }

    private static void runInUi(PCSHost host, Runnable runnable) {
        // Activity.runOnUiThread runs the Runnable immediately when already on the UI thread and
        // queues it otherwise. For any other context an error is logged and the update is lost.
        if (host.getContext() instanceof Activity) {
            ((Activity) host.getContext()).runOnUiThread(runnable);
        } else {
            LogProxy.e("The PCSHost is not instance of Activity");
        }
    }
}
