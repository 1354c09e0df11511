/*
 * Turns a verification type number into an IConfirm that can later build the matching page. Most
 * types wrap an anonymous ICreator of a BaseFragment in FragmentConfirm. Types 1, 71 and 103 wrap
 * a BaseDialogFragment creator in DialogFragmentConfirm, and any other number yields null. Each
 * creator returns a new page from getTarget, a tag taken from a class's simple name, and its own
 * type number. The ignoreFaceGuide entry of the UI config picks what types 108 and 109 build, and
 * only type 2147483644 forwards the extra Bundle.
 */
package com.meituan.android.yoda.action;

import android.os.Bundle;

import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.fragment.BaseDialogFragment;
import com.meituan.android.yoda.fragment.BaseFragment;
import com.meituan.android.yoda.fragment.CaptchaDialogFragment;
import com.meituan.android.yoda.fragment.CompleteBankCardFragment;
import com.meituan.android.yoda.fragment.CompleteBirthdayFragment;
import com.meituan.android.yoda.fragment.CompleteIDCardFragment;
import com.meituan.android.yoda.fragment.CompleteNameFragment;
import com.meituan.android.yoda.fragment.CompletePhoneFragment;
import com.meituan.android.yoda.fragment.ConfirmListFragment;
import com.meituan.android.yoda.fragment.CustomerServicesFragment;
import com.meituan.android.yoda.fragment.FaceDetectionFragment;
import com.meituan.android.yoda.fragment.FaceDetectionFragment2;
import com.meituan.android.yoda.fragment.FaceDetectionLoginFragment;
import com.meituan.android.yoda.fragment.FaceDetectionLoginFragment2;
import com.meituan.android.yoda.fragment.HistoryAddressFragment;
import com.meituan.android.yoda.fragment.HistoryBoughtFragment;
import com.meituan.android.yoda.fragment.InfoErrorFragment;
import com.meituan.android.yoda.fragment.MerchantTradeNumber;
import com.meituan.android.yoda.fragment.NineDiagramDialogFragment;
import com.meituan.android.yoda.fragment.PwdFragment;
import com.meituan.android.yoda.fragment.SliderDialogFragment;
import com.meituan.android.yoda.fragment.SmsFragment;
import com.meituan.android.yoda.fragment.VoiceFragment;
import com.meituan.android.yoda.fragment.VoicePrintVerifyFragment;
import com.meituan.android.yoda.fragment.YodaWebViewFragment;
import com.meituan.android.yoda.interfaces.ICreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every call reads UIConfigEntrance.get() afresh and builds a new IConfirm, and
 * nothing is cached between calls.
 */
public final class ConfirmFactory {

    /**
     * 根据type获取对应的IConfirm
     * @param type 验证type
     * @return IConfirm
     */
    public static IConfirm getConfirmByType(int type) {
        // Passes a null extra on, so the result equals the two-argument form with no Bundle; only
        // type 2147483644 would have used it.
        Bundle bundle = null;
        return getConfirmByType(type, bundle);
    }

    /**
     * 根据type获取对应的IConfirm
     * @param type 验证type
     * @param extra 其他信息
     * @return IConfirm
     */
    public static IConfirm getConfirmByType(int type, Bundle extra) {
        // Defaults to showing the face guide. It stays true when the UI config is null, has no
        // ignoreFaceGuide key, or holds a value getBoolean cannot read.
        boolean showFaceGuide = true;
        // The config is fetched on every call; a null result, for example after
        // YodaUIConfig.setUIConfig(null), skips the lookup below.
        JSONObject uiConfig = UIConfigEntrance.get().getUIConfig();
        // has() guards getBoolean, which throws JSONException for a missing key. For example,
        // {"ignoreFaceGuide": true} gives showFaceGuide false, while {} leaves it true.
        if (uiConfig != null && uiConfig.has("ignoreFaceGuide")) {
            try {
                showFaceGuide = !uiConfig.getBoolean("ignoreFaceGuide");
            } catch (JSONException e) {
                // A malformed value is only printed, and the method goes on with the default true
                // instead of failing.
                e.printStackTrace();
            }
        }
        // Every listed case returns directly, so no case falls through into another; a type absent
        // here drops to the null return at the end.
        switch (type) {
            case 4:
                // getTarget builds a new SmsFragment on each call, getTag gives "SmsFragment", and
                // getType echoes the case value 4. The other cases follow this same three-method
                // pattern with their own class and number.
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    // The anonymous creator holds no fields, so what it builds depends only on the
                    // case that made it.
                    @Override
                    public BaseFragment getTarget() {
                        return new SmsFragment();
                    }

                    @Override
                    public String getTag() {
                        // The tag is the simple name of the class built by getTarget, so the tag
                        // and the created page stay in step.
                        return SmsFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 4;
                    }
                });
            // Type 40 builds VoiceFragment. getType returns the case label, which keeps the
            // creator's type equal to the number the caller asked for.
            case 40:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new VoiceFragment();
                    }

                    @Override
                    public String getTag() {
                        return VoiceFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 40;
                    }
                });
            // Type 18 builds PwdFragment; like types 4 and 40, it passes no extra.
            case 18:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new PwdFragment();
                    }

                    @Override
                    public String getTag() {
                        return PwdFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 18;
                    }
                });
            // Cases 100, 87, 89, 110 and 111 map, in that order, to CompleteNameFragment,
            // CompletePhoneFragment, CompleteBirthdayFragment, CompleteIDCardFragment and
            // CompleteBankCardFragment, each through FragmentConfirm.
            case 100:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new CompleteNameFragment();
                    }

                    @Override
                    public String getTag() {
                        return CompleteNameFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 100;
                    }
                });
            case 87:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new CompletePhoneFragment();
                    }

                    @Override
                    public String getTag() {
                        return CompletePhoneFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 87;
                    }
                });
            case 89:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new CompleteBirthdayFragment();
                    }

                    @Override
                    public String getTag() {
                        return CompleteBirthdayFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 89;
                    }
                });
            case 110:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new CompleteIDCardFragment();
                    }

                    @Override
                    public String getTag() {
                        return CompleteIDCardFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 110;
                    }
                });
            case 111:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new CompleteBankCardFragment();
                    }

                    @Override
                    public String getTag() {
                        return CompleteBankCardFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 111;
                    }
                });
            // Cases 79, 97 and 69 likewise build HistoryAddressFragment, MerchantTradeNumber and
            // HistoryBoughtFragment. MerchantTradeNumber's tag is just "MerchantTradeNumber",
            // since no suffix is added to the simple name.
            case 79:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new HistoryAddressFragment();
                    }

                    @Override
                    public String getTag() {
                        return HistoryAddressFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 79;
                    }
                });

            case 97:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new MerchantTradeNumber();
                    }

                    @Override
                    public String getTag() {
                        return MerchantTradeNumber.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 97;
                    }
                });
            case 69:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new HistoryBoughtFragment();
                    }

                    @Override
                    public String getTag() {
                        return HistoryBoughtFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 69;
                    }
                });
            // The largest int value, 2147483647, selects ConfirmListFragment. The other high
            // constants (2147483642, 2147483644, 2147483646) sit just below it and are written as
            // literals, so changing one means changing both the case label and its getType.
            case Integer.MAX_VALUE:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new ConfirmListFragment();
                    }

                    @Override
                    public String getTag() {
                        return ConfirmListFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return Integer.MAX_VALUE;
                    }
                });
            // 2147483642, which is Integer.MAX_VALUE minus 5, builds InfoErrorFragment and reports
            // the same literal from getType.
            case 2147483642:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new InfoErrorFragment();
                    }

                    @Override
                    public String getTag() {
                        return InfoErrorFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 2147483642;
                    }
                });
            // First of the three dialog cases, where DialogFragmentConfirm takes an ICreator of
            // BaseDialogFragment. Turning one of these types into a full-page fragment means
            // changing both the wrapper and the ICreator type argument.
            case 1:
                return new DialogFragmentConfirm(new ICreator<BaseDialogFragment>() {
                    @Override
                    public BaseDialogFragment getTarget() {
                        return new CaptchaDialogFragment();
                    }

                    @Override
                    public String getTag() {
                        return CaptchaDialogFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 1;
                    }
                });
            // Type 106 sits between dialog cases but is a plain FragmentConfirm, building
            // VoicePrintVerifyFragment.
            case 106:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new VoicePrintVerifyFragment();
                    }

                    @Override
                    public String getTag() {
                        return VoicePrintVerifyFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 106;
                    }
                });
            // Type 71 builds SliderDialogFragment, and type 103 below builds
            // NineDiagramDialogFragment, both through DialogFragmentConfirm.
            case 71:
                return new DialogFragmentConfirm(new ICreator<BaseDialogFragment>() {
                    @Override
                    public BaseDialogFragment getTarget() {
                        return new SliderDialogFragment();
                    }

                    @Override
                    public String getTag() {
                        return SliderDialogFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 71;
                    }
                });
            case 103:
                return new DialogFragmentConfirm(new ICreator<BaseDialogFragment>() {
                    @Override
                    public BaseDialogFragment getTarget() {
                        return new NineDiagramDialogFragment();
                    }

                    @Override
                    public String getTag() {
                        return NineDiagramDialogFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 103;
                    }
                });

            // 2147483646 builds CustomerServicesFragment with no extra Bundle.
            case 2147483646:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new CustomerServicesFragment();
                    }

                    @Override
                    public String getTag() {
                        return CustomerServicesFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 2147483646;
                    }
                });
            // The only case that forwards extra, as the second FragmentConfirm argument; it is
            // null when the one-argument getConfirmByType was used.
            case 2147483644:
                return new FragmentConfirm(new ICreator<BaseFragment>() {
                    @Override
                    public BaseFragment getTarget() {
                        return new YodaWebViewFragment();
                    }

                    @Override
                    public String getTag() {
                        return YodaWebViewFragment.class.getSimpleName();
                    }

                    @Override
                    public int getType() {
                        return 2147483644;
                    }
                }, extra);
            // With showFaceGuide true, type 108 builds FaceDetectionFragment; when ignoreFaceGuide
            // is true, it builds FaceDetectionLoginFragment instead.
            case 108:
                if (showFaceGuide) {
                    return new FragmentConfirm(new ICreator<BaseFragment>() {
                        @Override
                        public BaseFragment getTarget() {
                            return new FaceDetectionFragment();
                        }

                        @Override
                        public String getTag() {
                            return FaceDetectionFragment.class.getSimpleName();
                        }

                        // Has no @Override here but still overrides ICreator's getType, since the
                        // signature matches the annotated ones above.
                        public int getType() {
                            return 108;
                        }
                    });
                } else {
                    return new FragmentConfirm(new ICreator<BaseFragment>() {
                        @Override
                        public BaseFragment getTarget() {
                            return new FaceDetectionLoginFragment();
                        }

                        @Override
                        public String getTag() {
                            // The login variant reuses FaceDetectionFragment's simple name as its
                            // tag, so both branches of type 108 give the tag
                            // "FaceDetectionFragment" while building different classes.
                            return FaceDetectionFragment.class.getSimpleName();
                        }

                        public int getType() {
                            return 108;
                        }
                    });
                }
            // Type 109 follows the same rule with the "2" classes: FaceDetectionFragment2 when the
            // guide is shown, FaceDetectionLoginFragment2 otherwise.
            case 109:
                if (showFaceGuide) {
                    return new FragmentConfirm(new ICreator<BaseFragment>() {
                        @Override
                        public BaseFragment getTarget() {
                            return new FaceDetectionFragment2();
                        }

                        @Override
                        public String getTag() {
                            return FaceDetectionFragment2.class.getSimpleName();
                        }

                        public int getType() {
                            return 109;
                        }
                    });
                } else {
                    return new FragmentConfirm(new ICreator<BaseFragment>() {
                        @Override
                        public BaseFragment getTarget() {
                            return new FaceDetectionLoginFragment2();
                        }

                        @Override
                        public String getTag() {
                            // As with type 108, the login branch reports the tag
                            // "FaceDetectionFragment2", the same as the guide branch.
                            return FaceDetectionFragment2.class.getSimpleName();
                        }

                        public int getType() {
                            return 109;
                        }
                    });
                }

        }
        // Reached for any type without a case, for example 0, 2 or 2147483643. Callers get null
        // and have to check for it before use.
        return null;
    }
}
